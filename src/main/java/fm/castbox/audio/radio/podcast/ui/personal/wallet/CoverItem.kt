package fm.castbox.audio.radio.podcast.ui.personal.wallet

import java.io.File

/** A profile photo: its URL once saved, and the cropped file while it waits to be uploaded. */
class CoverItem(var url: String?, var file: File?)
