/*
 * Fills a caller-supplied map from screen identifiers to page names. Each key is a fully qualified
 * class name taken from Class.name, sometimes followed by a colon and a variant tag, so one class
 * can carry several names. The values are the names tied to those screens. The function only
 * writes: it replaces any entry with the same key, leaves other entries in place and returns
 * nothing.
 */
package live.stream.audio.voice.chat.cuddle.logger

import live.stream.audio.voice.chat.cuddle.ui.coin.CashOutActivity
import live.stream.audio.voice.chat.cuddle.ui.coin.MyLiveCoinActivity
import live.stream.audio.voice.chat.cuddle.ui.coin.MyLiveDiamondActivity
import live.stream.audio.voice.chat.cuddle.ui.coin.MyLiveDiamondTransactionsFragment
import live.stream.audio.voice.chat.cuddle.ui.coin.MyLiveCoinTransactionsFragment
import live.stream.audio.voice.chat.cuddle.ui.discover.DiscoverFragment
import live.stream.audio.voice.chat.cuddle.ui.live.LiveSetupActivity
import live.stream.audio.voice.chat.cuddle.ui.live.ListeningUsersDialogFragment
import live.stream.audio.voice.chat.cuddle.ui.live.adult.AdultsOnlyDialog
import live.stream.audio.voice.chat.cuddle.ui.live.reward.RewardCoinDialog
import live.stream.audio.voice.chat.cuddle.ui.live.broadcaster.AdminListActivity
import live.stream.audio.voice.chat.cuddle.ui.live.broadcaster.BlockListActivity
import live.stream.audio.voice.chat.cuddle.ui.live.broadcaster.BroadcasterClosedFragment
import live.stream.audio.voice.chat.cuddle.ui.live.broadcaster.BroadcasterFragment
import live.stream.audio.voice.chat.cuddle.ui.live.broadcaster.VoiceCallListDialogFragment
import live.stream.audio.voice.chat.cuddle.ui.live.listener.LiveClosedFragment
import live.stream.audio.voice.chat.cuddle.ui.live.listener.ListenerRoomFragment
import live.stream.audio.voice.chat.cuddle.ui.live.listener.VoiceCallFragment
import live.stream.audio.voice.chat.cuddle.ui.live.multihost.MultiHostCallListDialogFragment
import live.stream.audio.voice.chat.cuddle.ui.personal.FollowListActivity
import live.stream.audio.voice.chat.cuddle.ui.personal.LiveCoverBrowserActivity
import live.stream.audio.voice.chat.cuddle.ui.personal.LivePersonalActivity
import live.stream.audio.voice.chat.cuddle.ui.search.SearchActivity
import live.stream.audio.voice.chat.cuddle.ui.topfans.TopFansActivity
import live.stream.audio.voice.chat.cuddle.ui.web.WebViewActivity
import live.stream.audio.voice.chat.cuddle.vivi.ui.VideoChatActivity
import live.stream.audio.voice.chat.cuddle.vivi.ui.follow.FollowRelationFragment
import live.stream.audio.voice.chat.cuddle.vivi.ui.follow.FollowerRelationActivity
import live.stream.audio.voice.chat.cuddle.vivi.ui.personprofile.PersonalProfileActivity
import live.stream.audio.voice.chat.cuddle.vivi.ui.story.StoryPlayActivity

/**
 * A lookup matches only when its key is built exactly as here. For example, ListenerRoomFragment's
 * class name plus ":mh" gives "lv_rm_listener_mh", but the bare class name has no entry.
 */
fun initLiveEventLogger(sMapPageNames: HashMap<String, String>) {
    sMapPageNames[DiscoverFragment::class.java.name] = "lv_discover"
    // The three ListenerRoomFragment variants get separate names, and BroadcasterFragment below
    // repeats the same three suffixes with "lv_rm_creator_" values.
    sMapPageNames[ListenerRoomFragment::class.java.name + ":sh"] = "lv_rm_listener_sh"
    sMapPageNames[ListenerRoomFragment::class.java.name + ":mh"] = "lv_rm_listener_mh"
    sMapPageNames[ListenerRoomFragment::class.java.name + ":dh"] = "lv_rm_listener_dh"
    sMapPageNames[TopFansActivity::class.java.name] = "lv_top_fans"
    sMapPageNames[BroadcasterFragment::class.java.name + ":sh"] = "lv_rm_creator_sh"
    sMapPageNames[BroadcasterFragment::class.java.name + ":mh"] = "lv_rm_creator_mh"
    sMapPageNames[BroadcasterFragment::class.java.name + ":dh"] = "lv_rm_creator_dh"
    sMapPageNames[LiveSetupActivity::class.java.name] = "lv_rm_setup"
    sMapPageNames[AdminListActivity::class.java.name] = "lv_admin_list"
    sMapPageNames[BlockListActivity::class.java.name] = "lv_block_list"
    sMapPageNames[VoiceCallFragment::class.java.name] = "lv_call_in"
    // Two different dialog classes share one value, so the name alone does not tell them apart.
    sMapPageNames[MultiHostCallListDialogFragment::class.java.name] = "lv_call_in_list"
    sMapPageNames[VoiceCallListDialogFragment::class.java.name] = "lv_call_in_list"
    sMapPageNames[ListeningUsersDialogFragment::class.java.name] = "lv_listener_list"
    // Both variants give the same value, but the suffix must still be present because the bare
    // class name is not a key.
    sMapPageNames[LivePersonalActivity::class.java.name + ":self"] = "lv_profile"
    sMapPageNames[LivePersonalActivity::class.java.name + ":other"] = "lv_profile"
    // FollowListActivity uses ":fans" and ":following"; the follow screens further down use their
    // own suffix sets.
    sMapPageNames[FollowListActivity::class.java.name + ":fans"] = "lv_fans"
    sMapPageNames[FollowListActivity::class.java.name + ":following"] = "lv_following"
    sMapPageNames[LiveCoverBrowserActivity::class.java.name] = "lv_profile_img"
    sMapPageNames[TopFansActivity::class.java.name] = "lv_top_fans"
    sMapPageNames[MyLiveCoinActivity::class.java.name] = "lv_my_coins"
    sMapPageNames[MyLiveCoinTransactionsFragment::class.java.name] = "lv_coin_transactions"
    sMapPageNames[MyLiveDiamondTransactionsFragment::class.java.name] = "lv_star_transactions"
    sMapPageNames[MyLiveDiamondActivity::class.java.name] = "lv_my_stars"
    sMapPageNames[CashOutActivity::class.java.name] = "lv_cash_out"
    // Dialogs are keyed by class name in the same way as activities and fragments.
    sMapPageNames[RewardCoinDialog::class.java.name] = "lv_newbie_coins"
    sMapPageNames[BroadcasterClosedFragment::class.java.name] = "lv_rm_creator_end"
    sMapPageNames[LiveClosedFragment::class.java.name] = "lv_rm_listener_end"
    sMapPageNames[AdultsOnlyDialog::class.java.name] = "explicit_dlg"
    sMapPageNames[SearchActivity::class.java.name] = "lv_search"
    // WebViewActivity has no bare entry, so each of its four pages is told apart only by its
    // suffix.
    sMapPageNames[WebViewActivity::class.java.name + ":ranking"] = "ranking"
    sMapPageNames[WebViewActivity::class.java.name + ":user_level"] = "user_level"
    sMapPageNames[WebViewActivity::class.java.name + ":user_bag"] = "user_bag"
    sMapPageNames[WebViewActivity::class.java.name + ":help"] = "help"
    // Both video call variants belong to one activity class and are keyed ":private" and ":match".
    sMapPageNames[VideoChatActivity::class.java.name + ":private"] = "private_video_call_rm"
    sMapPageNames[VideoChatActivity::class.java.name + ":match"] = "match_video_call_rm"

    // The remaining screens come from the vivi packages, and their values start with "vivi_" or
    // "profile_".
    sMapPageNames[StoryPlayActivity::class.java.name] = "vivi_video_play"
    sMapPageNames[PersonalProfileActivity::class.java.name] = "vivi_profile"
    sMapPageNames[FollowRelationFragment::class.java.name + ":following"] = "profile_following"
    // The fragment keys its fan list ":followers", while FollowerRelationActivity below uses
    // ":fans". Both give "profile_fans", so the suffix must match the class it is paired with.
    sMapPageNames[FollowRelationFragment::class.java.name + ":followers"] = "profile_fans"
    sMapPageNames[FollowerRelationActivity::class.java.name + ":following"] = "profile_following"
    sMapPageNames[FollowerRelationActivity::class.java.name + ":fans"] = "profile_fans"
}
