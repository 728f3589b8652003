/*
 * Routes calls arriving from Flutter over a method channel to native work, picking the action by
 * the call's method name. Arguments are read from the MethodCall, and JSON arguments are parsed
 * with JsonHolder before being passed to the injected stores, the live manager, the preferences or
 * the event bus. Screens come from the ActivityStack at call time, so those branches act only when
 * an activity is present. A null method or an unknown name does nothing.
 */
package live.stream.audio.voice.chat.cuddle.flutter.trigger

import android.content.Context
import android.text.TextUtils

import fm.castbox.live.model.data.info.LiveUserInfo
import fm.castbox.live.model.event.im.message.content.network.MessageDeleteRequestContent

import fm.castbox.net.JsonHolder

import io.flutter.plugin.common.MethodCall

import javax.inject.Inject

import live.stream.audio.voice.chat.cuddle.data.event.DeleteAccountEvent
import live.stream.audio.voice.chat.cuddle.data.event.LogoutEvent
import live.stream.audio.voice.chat.cuddle.data.model.TransformData
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.data.store.helper.StoreHelper
import fm.castbox.audio.radio.podcast.data.store.account.AccountActions
import fm.castbox.audio.radio.podcast.data.store.balance.BalanceActions
import live.stream.audio.voice.chat.cuddle.data.store.time.DisTimeReducer
import live.stream.audio.voice.chat.cuddle.engine.tracker.EventTracker
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.mgr.LiveManager
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import live.stream.audio.voice.chat.cuddle.ui.base.activity.stack.ActivityStack
import fm.castbox.audio.radio.podcast.ui.main.MainActivity
import live.stream.audio.voice.chat.cuddle.ui.personal.TransfromType
import fm.castbox.audio.radio.podcast.util.RxEventBus
import live.stream.audio.voice.chat.cuddle.util.SettingUtils

class FlutterTrigger @Inject constructor(
    val context: Context,
    val rootStore: RootStore,
    val mStoreHelper: StoreHelper,
    val mPreferencesManager: PreferencesManager,
    val mLiveManager: LiveManager,
    val mLiveDataManager: LiveDataManager,
    val mRxEventBus: RxEventBus
) {

    /**
     * Handles one incoming call. A bare `return` in any branch leaves the whole method, so a
     * missing required argument ends the call with no effect.
     */
    fun trigger(call: MethodCall) {
        // A call with a null method name is ignored.
        call.method?.let { method ->
            when (method) {
                "refresh_user_info" -> {
                    // The stream from dispatch is subscribed with no callbacks, so nothing here
                    // observes whether the refresh succeeds or fails.
                    rootStore.dispatch(AccountActions.RefreshUserInfoAction(mLiveDataManager, rootStore)).subscribe()
                }
                "refresh_finance" -> {
                    rootStore.dispatch(BalanceActions.RewardCoinAction(mLiveDataManager)).subscribe()
                }
                "refresh_user_privilege" -> {
                    mStoreHelper.privilegeStore().refresh()
                }
                "send_dm_message" -> {
                    // All three arguments are required. If any one is absent, no message is sent.
                    val txt = call.argument<String>("txt") ?: return
                    val relation = call.argument<Int>("relation") ?: return
                    val json = call.argument<String>("json") ?: return
                    // The parsed user is passed to sendDmMessage without a null check.
                    val destUser = JsonHolder.instance().parseJson(json, LiveUserInfo::class.java)
                    mLiveManager.sendDmMessage(txt, relation, destUser)
                }
                "refresh_level" -> {
                    mStoreHelper.levelStore().refresh()
                }
                "refresh_social_data" -> {
                    mStoreHelper.socialDataStore().refresh(false)
                }
                "open_setting" -> {
                    // If the stack has no top activity, no settings screen opens.
                    ActivityStack.getInstance().topActivity?.let {
                        SettingUtils.openAppSetting(it)
                    }
                }
                "open_notification" -> {
                    ActivityStack.getInstance().topActivity?.let {
                        SettingUtils.openAppSetting(it)
                        // These four notification flags are set to true only when a top activity
                        // exists, right after the settings screen is launched. They are set
                        // whatever the user then does in that screen.
                        mPreferencesManager.setSystemNotificationEnabled(true)
                        mPreferencesManager.setMessageNotificationEnabled(true)
                        mPreferencesManager.setFollowNotificationEnabled(true)
                        mPreferencesManager.setLiveNotificationEnabled(true)
                    }
                }
                "refresh_location" -> {
                    // Defaults to false when absent. The refresh runs only when the root activity
                    // is a MainActivity.
                    val force = call.argument<Boolean>("force") ?: false
                    (ActivityStack.getInstance().rootActivity as? MainActivity)?.refreshLocation(force)
                }
                "share" -> {
                    // Unlike send_dm_message, missing share fields become empty strings instead of
                    // ending the call.
                    val title = call.argument<String>("title") ?: ""
                    val msg = call.argument<String>("msg") ?: ""
                    val shortUri = call.argument<String>("short_uri") ?: ""
                    val category = call.argument<String>("category") ?: ""
                    val item = call.argument<String>("item") ?: ""
                    val coverUrl = call.argument<String>("cover_url") ?: ""
                    val transformData = TransformData(TransfromType.SHARE.code, title, msg, shortUri, category, item, coverUrl)
                    // topActivity is passed as-is and may be null.
                    EventTracker.handleTransform(ActivityStack.getInstance().topActivity, transformData)
                }
                "refresh_dis_time" -> {
                    // Required. The dispatched value is the local clock minus the given time: if
                    // now is 1,000,000 and ms is 999,400, the action carries 600.
                    val ms = call.argument<Long>("ms") ?: return
                    rootStore.dispatch(DisTimeReducer.UpdateDisTimeAction(System.currentTimeMillis() - ms)).subscribe()
                }
                "logout" -> {
                    // Only posts the event. Any handling happens in bus subscribers.
                    mRxEventBus.post(LogoutEvent())
                }
                "delete_account" -> {
                    mRxEventBus.post(DeleteAccountEvent())
                }
                "delete_dm_history_message" -> {
                    val json = call.argument<String>("json") ?: return
                    // A null or empty string ends the call before parsing.
                    if (TextUtils.isEmpty(json)) {
                        return
                    }
                    val messageDeleteRequestContent = JsonHolder.instance().parseJson(json, MessageDeleteRequestContent::class.java)
                    // If parsing yields null or the list is null, nothing is deleted. Otherwise
                    // deleteDmMessage is called once per listed message, in list order.
                    val list = messageDeleteRequestContent?.messages
                    list?.let {
                        for (item in it) {
                            mLiveManager.deleteDmMessage(item.messageId)
                        }
                    }
                }
                "connect_im" -> {
                    // Takes no arguments and forwards straight to the live manager.
                    mLiveManager.connectIm()
                }
                else -> {

                }
            }
        }
    }

}
