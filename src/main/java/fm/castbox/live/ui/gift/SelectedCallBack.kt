package fm.castbox.live.ui.gift

/** The one item picked in a grid. */
interface SelectedCallBack<T> {
    fun getSelected(): T?

    fun select(item: T)
}
