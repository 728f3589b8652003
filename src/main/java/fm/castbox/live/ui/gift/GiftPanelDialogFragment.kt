/*
 * Dialog for sending a gift in a room. After injection in onAttach, onViewCreated wires two grid
 * adapters that share one selection, so a pick in one grid clears the other's pick and redraws
 * that grid. The catalogue grid is filled once from the root store. The bag grid follows a live
 * Firestore listener, which is removed in onDestroyView. send posts the picked gift's pid to the
 * backend and, on success, sets up the store again and closes the dialog.
 */
package fm.castbox.live.ui.gift

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.audio.radio.podcast.data.firebase.store.FirestoreManager
import fm.castbox.audio.radio.podcast.data.model.firebase.GiftProduct
import fm.castbox.audio.radio.podcast.data.model.firebase.UserBagGift
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.data.store.helper.StoreHelper
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.model.data.room.Room
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.injection.component.FragmentComponent
import javax.inject.Inject

/**
 * The gift panel of a room: the catalogue's gifts and the user's bag, one gift picked at a time;
 * Send gives it to the room's host, paid in coins or taken from the bag.
 */
class GiftPanelDialogFragment : DialogFragment() {

    @Inject
    lateinit var mRootStore: RootStore

    @Inject
    lateinit var mLiveDataManager: LiveDataManager

    @Inject
    lateinit var mFirestoreManager: FirestoreManager

    @Inject
    lateinit var mGiftAdapter: GiftGridAdapter

    @Inject
    lateinit var mBagAdapter: BagGiftGridAdapter

    @Inject
    lateinit var glideLoadCoverUtils: GlideLoadCoverUtils

    @Inject
    lateinit var mClickUtil: SingleClickUtil

    /**
     * After any pick, at most one of selectedGift and selectedBagGift is non-null; if both are
     * null, Send does nothing.
     */
    private var selectedGift: GiftProduct? = null

    private var selectedBagGift: UserBagGift? = null

    /**
     * Kept so onDestroyView can detach the bag's snapshot listener.
     */
    private var bagRegistration: ListenerRegistration? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to happen before onViewCreated reads the lateinit fields; reading one
        // earlier throws UninitializedPropertyAccessException.
        FragmentComponent(App.getAppComponent(), this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.dialog_live_gift, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The caller must pass a Room under "room" in the arguments; if either the arguments or
        // the room is missing, this throws a NullPointerException.
        val room = arguments!!.getParcelable<Room>("room")!!
        val products = mRootStore.products()
        mGiftAdapter.glideLoadCoverUtils = glideLoadCoverUtils
        mGiftAdapter.mClickUtil = mClickUtil
        // Each grid asks its callback which item is picked. A pick here clears the bag pick and
        // redraws the bag grid so that its highlight goes.
        mGiftAdapter.mSelectedCallback = object : SelectedCallBack<GiftProduct> {
            override fun getSelected() = selectedGift

            override fun select(item: GiftProduct) {
                selectedGift = item
                selectedBagGift = null
                mBagAdapter.notifyDataSetChanged()
            }
        }
        mBagAdapter.glideLoadCoverUtils = glideLoadCoverUtils
        mBagAdapter.mClickUtil = mClickUtil
        mBagAdapter.mSelectedCallback = object : SelectedCallBack<UserBagGift> {
            override fun getSelected() = selectedBagGift

            override fun select(item: UserBagGift) {
                selectedBagGift = item
                selectedGift = null
                mGiftAdapter.notifyDataSetChanged()
            }
        }
        val giftList = view.findViewById<RecyclerView>(R.id.gift_list)
        val bagList = view.findViewById<RecyclerView>(R.id.bag_list)
        // Both grids use four columns. The tabs below only swap which grid is visible, so both
        // adapters and the current pick survive a tab change.
        giftList.layoutManager = GridLayoutManager(context, 4)
        giftList.adapter = mGiftAdapter
        bagList.layoutManager = GridLayoutManager(context, 4)
        bagList.adapter = mBagAdapter
        // The catalogue is read once, when the view is created; later changes to the store do not
        // refill this grid.
        mGiftAdapter.setNewData(products.getProducts(GiftProduct::class.java))
        // The bag is the user's Firestore bag_gifts, each with its catalogue gift, kept current.
        bagRegistration = FirebaseFirestore.getInstance().collection(mFirestoreManager.userCollection)
                .document(mRootStore.getAccount().uid.toString()).collection("bag_gifts").addSnapshotListener { snapshot, _ ->
                    mBagAdapter.setNewData(snapshot.documents.map { it.toObject(UserBagGift::class.java)!! }.filter { it.count > 0 }
                            .onEach { it.giftProduct = products.getProduct(GiftProduct::class.java, it.pid) })
                }
        view.findViewById<View>(R.id.tab_gifts).setOnClickListener {
            giftList.visibility = View.VISIBLE
            bagList.visibility = View.GONE
        }
        view.findViewById<View>(R.id.tab_bag).setOnClickListener {
            giftList.visibility = View.GONE
            bagList.visibility = View.VISIBLE
        }
        // Shows the coin balance as it is when the dialog opens, or 0 when the store has none.
        view.findViewById<TextView>(R.id.balance).text = getString(R.string.live_gift_balance, mRootStore.liveBalance().balance?.coinBalance ?: 0)
        view.findViewById<View>(R.id.send).setOnClickListener { send(room) }
    }

    private fun send(room: Room) {
        // fromBag is worked out before pid. Because picks exclude each other, a bag pick makes the
        // request take from the bag, and a catalogue pick leaves it false.
        val fromBag = selectedBagGift != null
        // A catalogue pick wins the elvis chain; with nothing picked, Send returns without making
        // a request.
        val pid = selectedGift?.pid ?: selectedBagGift?.pid ?: return
        // The count is always 1. The request runs on the io scheduler and its result comes back on
        // the main thread, so it can show toasts and close the dialog.
        mLiveDataManager.sendGift(room.id, pid, 1, fromBag).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    when (result.code) {
                        // Code 0 means success: StoreHelper.setup runs with the store and the data
                        // manager, then the dialog closes.
                        0 -> {
                            StoreHelper.setup(mRootStore, mLiveDataManager)
                            dismiss()
                        }
                        // Code 205 shows the not-enough-coins toast; any other code, or an error
                        // in the stream, shows the general send-failed toast.
                        205 -> ToastUtil.show(R.string.live_gift_coin_not_enough)
                        else -> ToastUtil.show(R.string.live_gift_send_failed)
                    }
                }, { ToastUtil.show(R.string.live_gift_send_failed) })
    }

    override fun onDestroyView() {
        // The listener is removed before super, so no more bag snapshots reach the adapter once
        // the view is gone.
        bagRegistration?.remove()
        super.onDestroyView()
    }
}
