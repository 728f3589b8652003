// Stand-in for ExoPlayer (not served here), a renderer not rebuilt: it takes a clip, says it is
// ready and loops it, and draws nothing.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
