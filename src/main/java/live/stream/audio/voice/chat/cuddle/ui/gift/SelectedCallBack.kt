package live.stream.audio.voice.chat.cuddle.ui.gift

/** The item picked in a grid; a tap picks, a long press is told apart. */
interface SelectedCallBack<T> {
    fun getSelectedItem(): T?

    fun onSelectedChange(item: T)

    fun onLongSelectedChange(item: T)
}
