/*
 * Holds the video call view model for this binding. setViewModel only stores the model and wires
 * no views, and getViewModel returns null until it has been set.
 */
package live.stream.audio.voice.chat.cuddle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import live.stream.audio.voice.chat.cuddle.vivi.ui.VideoCallViewModel;

/** The binding of fragment_video_call; the screen draws the call itself. */
public class FragmentVideoCallBinding extends ViewDataBinding {

    private VideoCallViewModel viewModel;

    public FragmentVideoCallBinding(View root) {
        super(root);
    }

    public VideoCallViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(VideoCallViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
