/*
 * Holds the app-wide state and is also the dispatcher that changes it. Async actions run against
 * this store, and each action they emit is dispatched again; plain actions are matched in dispatch
 * and stored. The account and the balance live in BehaviorSubjects, so observers get the current
 * value first and then each change. The account is also mirrored into the preferences and into
 * LiveConfig's live user info. Firestore data is read through snapshot listeners, and the other
 * fields are replaced by their reducers as their actions arrive.
 */
package fm.castbox.audio.radio.podcast.data.store

import fm.castbox.audio.radio.podcast.data.local.PreferencesHelper
import fm.castbox.audio.radio.podcast.data.model.account.Account
import fm.castbox.audio.radio.podcast.data.store.abtest.ApiAbTest
import fm.castbox.audio.radio.podcast.data.store.account.AccountActions
import fm.castbox.audio.radio.podcast.data.store.account.LoginStoreActions
import fm.castbox.audio.radio.podcast.data.store.balance.BalanceActions
import fm.castbox.audio.radio.podcast.data.store.balance.LiveBalanceState
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import fm.castbox.audio.radio.podcast.data.model.firebase.FirestoreChat
import fm.castbox.audio.radio.podcast.data.model.firebase.FirestoreChats
import fm.castbox.audio.radio.podcast.data.model.firebase.FirestoreUser
import fm.castbox.audio.radio.podcast.data.model.firebase.FirestoreUserDocument
import fm.castbox.audio.radio.podcast.data.model.firebase.AvatarProduct
import fm.castbox.audio.radio.podcast.data.model.firebase.BadgeProduct
import fm.castbox.audio.radio.podcast.data.model.firebase.GiftProduct
import fm.castbox.audio.radio.podcast.data.model.firebase.Products
import fm.castbox.live.model.config.LiveConfig
import fm.castbox.live.model.config.LiveSettings
import fm.castbox.net.GsonProvider
import info.izumin.android.droidux.Action
import info.izumin.android.droidux.Dispatcher
import info.izumin.android.droidux.thunk.AsyncAction
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import fm.castbox.audio.radio.podcast.data.model.account.UserExperience
import fm.castbox.live.model.data.account.PrivilegeData
import fm.castbox.live.model.data.account.SocialData
import live.stream.audio.voice.chat.cuddle.data.store.account.UserExperienceReducer
import live.stream.audio.voice.chat.cuddle.data.store.privilege.PrivilegeDataReducer
import live.stream.audio.voice.chat.cuddle.data.store.social.SocialDataReducer
import live.stream.audio.voice.chat.cuddle.data.store.time.DisTime
import live.stream.audio.voice.chat.cuddle.data.store.time.DisTimeReducer
import live.stream.audio.voice.chat.cuddle.vivi.data.store.videochat.FirestoreVideoChatReducer

/**
 * The app state: the account, restored from and saved to the preferences, and the live balance.
 */
class RootStore(private val preferences: PreferencesHelper) : Dispatcher, LoginStoreActions.AccountHolder {

    /**
     * Starts from the saved account, or from an empty Account when none is saved. Only non-null
     * Accounts are pushed afterwards, so the !! in getAccount holds.
     */
    private val account = BehaviorSubject.createDefault(preferences.account ?: Account())

    init {
        // Who this user is in rooms and direct messages follows the signed-in account; no one once signed out.
        account.subscribe { LiveConfig.liveUserInfo = if (it.isLogin) it.toLiveUserInfo() else null }
    }

    /**
     * Part of AccountHolder, so an async action such as FetchAccountAction can read the account
     * from the dispatcher it is given.
     */
    override fun getAccount(): Account = account.value!!

    fun currentAccount(): Account = getAccount()

    /** The account now, then each change. */
    fun observeAccount(): Observable<Account> = account

    private val abTest = ApiAbTest(preferences)

    fun getSessionId(): Any = preferences.sessionId

    fun getDeviceId(): Any = preferences.deviceId

    /** The A/B test groups this device is in. */
    fun getAbTest(): Any = abTest

    /**
     * Has no value until the first BalanceLoaded arrives, so observers see nothing before a load.
     */
    private val balance = BehaviorSubject.create<LiveBalanceState>()

    /** Emits each loaded balance, the last one first. */
    fun observeLiveBalanceState(): Observable<LiveBalanceState> = balance

    /**
     * Before any load this returns a state whose balance is null, so callers still get a state
     * object.
     */
    fun liveBalance(): LiveBalanceState = balance.value ?: LiveBalanceState(null)

    /** The product catalogue: Firestore's products, each with its category (1 avatar, 2 badge, 3 gift), kept current. */
    private val products by lazy {
        // The empty catalogue is returned at once and filled in place when a snapshot arrives.
        // Each later snapshot replaces all three maps.
        Products(emptyMap(), emptyMap(), emptyMap()).apply {
            // The listener is added on the first access to products and stays attached, so the
            // catalogue follows later changes to the collection. Documents are split by their
            // numeric category field and keyed by their pid: a document with category 3 and pid 12
            // goes into giftProduct under 12. A document with no numeric category is left out.
            FirebaseFirestore.getInstance().collection("products").addSnapshotListener { snapshot, _ ->
                fun <T> of(category: Int, type: Class<T>) = snapshot.documents.filter { (it.get("category") as? Number)?.toInt() == category }
                        .associate { (it.get("pid") as Number).toInt() to it.toObject(type)!! }
                avatarProducts = of(1, AvatarProduct::class.java)
                badgeProduct = of(2, BadgeProduct::class.java)
                giftProduct = of(3, GiftProduct::class.java)
            }
        }
    }

    /**
     * The first call here is what registers the lazy listener above.
     */
    fun products(): Products = products

    /** The live settings from remote config. */
    fun getLiveSettings(): LiveSettings =
            GsonProvider.gson().fromJson(FirebaseRemoteConfig.getInstance().getString("live_settings"), LiveSettings::class.java)

    /** The signed-in user's Firestore document (what they wear), now and after each change. */
    fun observeFirestoreUser(): Observable<FirestoreUser> = Observable.create { emitter ->
        val registration = FirebaseFirestore.getInstance().collection("users").document(getAccount().uid.toString())
                .addSnapshotListener { snapshot, _ ->
                    emitter.onNext(FirestoreUser(emptyMap(), emptyMap(), emptyMap(), snapshot.toObject(FirestoreUserDocument::class.java)))
                }
        // The document path uses the account at subscription time, so a different user needs a new
        // subscription. Disposing removes the Firestore listener.
        emitter.setCancellable { registration.remove() }
    }

    /** The signed-in user's chats with the system users, now and after each change. */
    fun observeFirestoreChats(): Observable<FirestoreChats> = Observable.create { emitter ->
        val registration = FirebaseFirestore.getInstance().collection("users").document(getAccount().uid.toString()).collection("chats")
                .addSnapshotListener { snapshot, _ ->
                    emitter.onNext(FirestoreChats(snapshot.documents.map { FirestoreChat(it.id.toInt(), (it.get("unread") as? Number)?.toInt() ?: 0) }))
                }
        // Each chat's id is its document id parsed as an Int. A missing or non-numeric unread
        // field counts as 0.
        emitter.setCancellable { registration.remove() }
    }

    /**
     * Starts with an empty call document, so observers get a value even before any
     * UpdateVideoCallAction.
     */
    private val videoCallDoc = BehaviorSubject.createDefault(FirestoreVideoChatReducer.VideoCallDoc(null))

    /** The user's video call from their call document, now and after each change. */
    fun observeVideoCallDoc(): Observable<FirestoreVideoChatReducer.VideoCallDoc> = videoCallDoc

    /** How far the local clock is ahead of the server's, once known. */
    var currentTime: DisTime? = null

    /** The signed-in user's privileges, level and social counts, once refreshed. */
    var privilegeData: PrivilegeData? = null

    /**
     * Each UpdaterAction is applied to the current value, or to an empty UserExperience when none
     * is set yet.
     */
    var userExperience: UserExperience? = null

    /**
     * Replaced whole by each SocialDataReducer.ChangeAction.
     */
    var socialData: SocialData? = null

    override fun dispatch(action: Action): Observable<Action> {
        if (action is AsyncAction) {
            // concatMap dispatches each emitted action fully before the next one, keeping them in
            // order.
            return action.call(this).concatMap { dispatch(it) }
        }
        // The state change waits for subscription, so a dispatch that is never subscribed changes
        // nothing.
        return Observable.fromCallable {
            // Any unlisted action passes through without changing state. All three account actions
            // go through setAccount, and a time update starts from DisTime(0) when no time is
            // known yet.
            when (action) {
                is LoginStoreActions.LoginResult -> setAccount(action.account)
                is LoginStoreActions.AccountFetched -> setAccount(action.account)
                is AccountActions.UpdateAccountAction -> setAccount(action.account)
                is BalanceActions.BalanceLoaded -> balance.onNext(LiveBalanceState(action.balance))
                is FirestoreVideoChatReducer.UpdateVideoCallAction -> videoCallDoc.onNext(FirestoreVideoChatReducer.VideoCallDoc(action.videoCall))
                is PrivilegeDataReducer.ChangeAction -> privilegeData = PrivilegeDataReducer().onRefreshPrivilege(action)
                is UserExperienceReducer.UpdaterAction -> userExperience = UserExperienceReducer().update(userExperience ?: UserExperience(), action)
                is SocialDataReducer.ChangeAction -> socialData = SocialDataReducer().onRefreshSocial(action)
                is DisTimeReducer.UpdateDisTimeAction -> currentTime = DisTimeReducer().updateDisTime(currentTime ?: DisTime(0), action)
            }
            // The action is emitted back so callers can chain on it.
            action
        }
    }

    private fun setAccount(value: Account) {
        // The account is saved to the preferences before observers are notified, so anyone reading
        // the preferences on the change sees the new account. The notification also updates
        // LiveConfig through the subscription in init.
        preferences.account = value
        account.onNext(value)
    }
}
