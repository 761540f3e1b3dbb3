/*
 * Serves the app's bundled JavaScript and JSON assets to the Titanium runtime through
 * KrollAssetHelper.AssetCrypt by slicing one shared byte blob. When the class loads, the static
 * block builds the blob from a string and builds a fixed table that maps each asset path to an
 * offset and a length; both are then read-only statics shared by every instance. readAsset looks a
 * path up in that table and hands the whole blob plus the range to filterDataInRange. That method
 * calls a runtime class by reflection to turn the range into bytes, and readAsset builds a String
 * from them.
 */
package com.belrono.rc;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * Holds no instance state, so every instance returns the same result for a given path. Paths must
 * be spelled exactly as the keys in initAssets, e.g. "app.js" or "lib/moment.js". No normalisation
 * is done, so a leading slash or different letter case misses.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt {

    // - Concatenation of all encrypted JavaScript assets
    private static final byte[] assetsBytes;

    // - Map of path to Range(offset,length) for each module
    private static final Map<String,Range> assets;

    static {
        // Initialize persisted byte array

        assetsBytes = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array();


        // Runs after the blob is built, though the table never reads assetsBytes. Both fields are
        // static final, so an exception in either initializer fails class loading and no asset can
        // be read at all.
        assets = initAssets();
    }

    /**
     * The app's encrypted JavaScript is not part of this project and is not rebuilt: a blank
     * placeholder as long as the ranges below need, so that every listed path reads its range.
     */
    private static String initAssetsBytes() {
        // 788032 is where the last range ends: 787392 + 640 for _app_props_.json. ISO-8859-1
        // encodes each character as one byte, so every range fits inside the encoded array. A
        // shorter string would leave the last ranges pointing past the data.
        return " ".repeat(788032);
    }

    /**
     * Describes the slice from offset up to, but not including, offset + length in assetsBytes.
     * Its fields are set only in the constructor, so each entry stays fixed once initAssets has
     * built it.
     */
    private static class Range {
        int offset;
        int length;

        public Range(int offset, int length) {
            this.offset = offset;
            this.length = length;
        }
    }

    /**
     * Builds the path table with entries laid end to end: each offset is the previous offset plus
     * that entry's length. For example, ActionBarView.js covers 0 to 2144 and
     * acs/ProgramTVFollowACS.js starts at 2144 with 1056 bytes, ending at 3200. Checked across the
     * whole list, no ranges overlap and there are no gaps from 0 to 788032. Inserting or resizing
     * an entry therefore means shifting every later offset and the blob length together.
     */
    private static Map<String, Range> initAssets() {
        Map<String, Range> assets = new HashMap<String, Range>();





        assets.put("ActionBarView.js", new Range(0, 2144));


        assets.put("acs/ProgramTVFollowACS.js", new Range(2144, 1056));


        assets.put("acs/activityACS.js", new Range(3200, 1536));


        assets.put("acs/badgeShowPermissionACS.js", new Range(4736, 400));


        assets.put("acs/badgesACS.js", new Range(5136, 1168));


        assets.put("acs/channelACS.js", new Range(6304, 432));


        assets.put("acs/checkinACS.js", new Range(6736, 7616));


        assets.put("acs/commentACS.js", new Range(14352, 7376));


        assets.put("acs/countryACS.js", new Range(21728, 1056));


        assets.put("acs/fbAutoPostACS.js", new Range(22784, 128));


        assets.put("acs/friendsACS.js", new Range(22912, 6000));


        assets.put("acs/leaderBoardACS.js", new Range(28912, 1392));


        assets.put("acs/levelACS.js", new Range(30304, 544));


        assets.put("acs/myBadgeACS.js", new Range(30848, 1024));


        assets.put("acs/newFeedACS.js", new Range(31872, 4176));


        assets.put("acs/notificationInboxACS.js", new Range(36048, 928));


        assets.put("acs/pointACS.js", new Range(36976, 1376));


        assets.put("acs/productACS.js", new Range(38352, 3072));


        assets.put("acs/rewardACS.js", new Range(41424, 1152));


        assets.put("acs/topicACS.js", new Range(42576, 4416));


        assets.put("acs/tvprogramACS.js", new Range(46992, 9904));


        assets.put("acs/userACS.js", new Range(56896, 4128));


        assets.put("acs/userReportACS.js", new Range(61024, 400));


        assets.put("app.js", new Range(61424, 8048));


        assets.put("ctb/pushnotificationCTB.js", new Range(69472, 2608));


        assets.put("header/includehead.js", new Range(72080, 5872));


        assets.put("helpers/ProgramWithFriends.js", new Range(77952, 576));


        assets.put("helpers/badgeCondition.js", new Range(78528, 3376));


        assets.put("helpers/cacheHelper.js", new Range(81904, 1456));


        assets.put("helpers/errorHandling.js", new Range(83360, 144));


        assets.put("helpers/facebookAuthenListeners.js", new Range(83504, 4960));


        assets.put("helpers/facebookSharing.js", new Range(88464, 6400));


        assets.put("helpers/removeFacebookAuthenListeners.js", new Range(94864, 160));


        assets.put("helpers/settingHelper.js", new Range(95024, 1376));


        assets.put("helpers/updateActivity.js", new Range(96400, 1376));


        assets.put("jsOAuth-1.3.1.js", new Range(97776, 11104));


        assets.put("lib/Ti.Google.Analytics.js", new Range(108880, 5616));


        assets.put("lib/UrbanAirship.js", new Range(114496, 2048));


        assets.put("lib/acs.js", new Range(116544, 3888));


        assets.put("lib/analytics.js", new Range(120432, 5488));


        assets.put("lib/analyticsSetup.js", new Range(125920, 544));


        assets.put("lib/cacheFromRemote.js", new Range(126464, 768));


        assets.put("lib/cacheImageView.js", new Range(127232, 752));


        assets.put("lib/cachedImageView.js", new Range(127984, 448));


        assets.put("lib/date.js", new Range(128432, 3232));


        assets.put("lib/debug.js", new Range(131664, 112));


        assets.put("lib/language.js", new Range(131776, 2544));


        assets.put("lib/moment.js", new Range(134320, 10128));


        assets.put("lib/userCheckinTracking.js", new Range(144448, 1952));


        assets.put("model/activity.js", new Range(146400, 3040));


        assets.put("model/badge.js", new Range(149440, 2912));


        assets.put("model/bet.js", new Range(152352, 7136));


        assets.put("model/channel.js", new Range(159488, 1360));


        assets.put("model/check_checkin.js", new Range(160848, 1104));


        assets.put("model/checkin.js", new Range(161952, 8640));


        assets.put("model/comment.js", new Range(170592, 10224));


        assets.put("model/commentcheckin.js", new Range(180816, 384));


        assets.put("model/friend.js", new Range(181200, 6048));


        assets.put("model/game.js", new Range(187248, 2800));


        assets.put("model/level.js", new Range(190048, 1696));


        assets.put("model/notification.js", new Range(191744, 3648));


        assets.put("model/notificationInbox.js", new Range(195392, 8528));


        assets.put("model/point.js", new Range(203920, 7584));


        assets.put("model/pollmain.js", new Range(211504, 1680));


        assets.put("model/product.js", new Range(213184, 7472));


        assets.put("model/programtv_follow.js", new Range(220656, 2176));


        assets.put("model/programtvrate.js", new Range(222832, 3904));


        assets.put("model/reward.js", new Range(226736, 1664));


        assets.put("model/rewards_user.js", new Range(228400, 1824));


        assets.put("model/topic.js", new Range(230224, 10064));


        assets.put("model/tvprogram.js", new Range(240288, 25376));


        assets.put("model/user.js", new Range(265664, 5152));


        assets.put("model/youtube.js", new Range(270816, 1312));


        assets.put("pubnub-chat.js", new Range(272128, 9728));


        assets.put("pubnub.js", new Range(281856, 26480));


        assets.put("twitter.js", new Range(308336, 3024));


        assets.put("ui/common/Am_CheckinGuideline.js", new Range(311360, 608));


        assets.put("ui/common/Am_ChooseCountry.js", new Range(311968, 3376));


        assets.put("ui/common/Am_EnterUsernameWindow.js", new Range(315344, 3472));


        assets.put("ui/common/Am_LoginFbOnlyWindow.js", new Range(318816, 3808));


        assets.put("ui/common/Am_LoginTabGroup.js", new Range(322624, 480));


        assets.put("ui/common/Am_NativeLogin.js", new Range(323104, 3008));


        assets.put("ui/common/Am_NativeSignup.js", new Range(326112, 7328));


        assets.put("ui/common/Am_NoInternetConnectivity.js", new Range(333440, 272));


        assets.put("ui/common/Am_SettingWindow.js", new Range(333712, 6480));


        assets.put("ui/common/Am_SettingWindowAccount.js", new Range(340192, 7408));


        assets.put("ui/common/Am_SettingWindowNotification.js", new Range(347600, 4032));


        assets.put("ui/common/Am_SettingWindowSocialsharing.js", new Range(351632, 2624));


        assets.put("ui/common/ApplicationTabGroup.js", new Range(354256, 17792));


        assets.put("ui/common/Cs_ChannelInGuideTableViewRow.js", new Range(372048, 1792));


        assets.put("ui/common/Cs_ChannelInGuideWindow.js", new Range(373840, 2416));


        assets.put("ui/common/Cs_ChannelSelectionMainWindow.js", new Range(376256, 928));


        assets.put("ui/common/Cs_CheckinMainWindow.js", new Range(377184, 19024));


        assets.put("ui/common/Cs_CheckinPopup.js", new Range(396208, 9520));


        assets.put("ui/common/Cs_CheckinPopupBadge.js", new Range(405728, 80));


        assets.put("ui/common/Cs_CheckinRatingPopup.js", new Range(405808, 4000));


        assets.put("ui/common/Cs_CheckinSummary.js", new Range(409808, 9008));


        assets.put("ui/common/Cs_FriendsWindow.js", new Range(418816, 192));


        assets.put("ui/common/Cs_FriendsWindowTableViewRow.js", new Range(419008, 96));


        assets.put("ui/common/Cs_GamePopUp.js", new Range(419104, 6496));


        assets.put("ui/common/Cs_GameResultsPopUp.js", new Range(425600, 5968));


        assets.put("ui/common/Cs_GameVoteResultsPopUp.js", new Range(431568, 5520));


        assets.put("ui/common/Cs_GuideWindow.js", new Range(437088, 2064));


        assets.put("ui/common/Cs_PhotoGallery.js", new Range(439152, 3040));


        assets.put("ui/common/Cs_PopularTimeSelectionView.js", new Range(442192, 80));


        assets.put("ui/common/Cs_PopularWindow.js", new Range(442272, 6336));


        assets.put("ui/common/Cs_PopularWindowTableViewRow.js", new Range(448608, 96));


        assets.put("ui/common/Cs_PopularWindowTimeSelectionScrollView.js", new Range(448704, 160));


        assets.put("ui/common/Cs_SocialFeed.js", new Range(448864, 2768));


        assets.put("ui/common/Cs_UserReviews.js", new Range(451632, 7424));


        assets.put("ui/common/Cs_VideoListing.js", new Range(459056, 6976));


        assets.put("ui/common/Ct_ChatMainWindow.js", new Range(466032, 3120));


        assets.put("ui/common/Ct_ChatMessageTableViewRow.js", new Range(469152, 6032));


        assets.put("ui/common/Ct_ChatOpenLink.js", new Range(475184, 608));


        assets.put("ui/common/Ct_ChatParticipantsScrollView.js", new Range(475792, 1472));


        assets.put("ui/common/Ct_ChatTableViewRow.js", new Range(477264, 1200));


        assets.put("ui/common/Ct_ChatTopMainWindow.js", new Range(478464, 2624));


        assets.put("ui/common/Ct_ChatTopMessageView.js", new Range(481088, 2320));


        assets.put("ui/common/Ds_FeaturedPrograms.js", new Range(483408, 2288));


        assets.put("ui/common/Ds_RecentlyWatchedPrograms.js", new Range(485696, 2736));


        assets.put("ui/common/Ds_TrendingPrograms.js", new Range(488432, 2304));


        assets.put("ui/common/Fd_FeedMainWindow.js", new Range(490736, 17328));


        assets.put("ui/common/FullScreenImage.js", new Range(508064, 784));


        assets.put("ui/common/Mb_CommentHeaderTableViewRow.js", new Range(508848, 4064));


        assets.put("ui/common/Mb_CommentPollWindow.js", new Range(512912, 7456));


        assets.put("ui/common/Mb_CommentReplyTableViewRow.js", new Range(520368, 5088));


        assets.put("ui/common/Mb_CommentWindow.js", new Range(525456, 14096));


        assets.put("ui/common/Mb_MessageboardAddImageWindow.js", new Range(539552, 4976));


        assets.put("ui/common/Mb_MessageboardAddPollWindow.js", new Range(544528, 4288));


        assets.put("ui/common/Mb_MessageboardAddWindow.js", new Range(548816, 4816));


        assets.put("ui/common/Mb_MessageboardHeader.js", new Range(553632, 2912));


        assets.put("ui/common/Mb_MessageboardMainWindow.js", new Range(556544, 10512));


        assets.put("ui/common/Mb_MessageboardTableViewRow.js", new Range(567056, 4224));


        assets.put("ui/common/Mb_MessageboardTableViewRow_Poll.js", new Range(571280, 1344));


        assets.put("ui/common/Mb_PlayYoutube.js", new Range(572624, 480));


        assets.put("ui/common/Mb_PreviewImageWindow.js", new Range(573104, 1872));


        assets.put("ui/common/MenuWindow.js", new Range(574976, 11152));


        assets.put("ui/common/Module_CongratsWindow.js", new Range(586128, 2064));


        assets.put("ui/common/Module_CountdownBox.js", new Range(588192, 2000));


        assets.put("ui/common/Module_TutorialWindow.js", new Range(590192, 1488));


        assets.put("ui/common/NotificationInboxMessage.js", new Range(591680, 1152));


        assets.put("ui/common/NotificationInboxWindow.js", new Range(592832, 6608));


        assets.put("ui/common/NotificationWindow.js", new Range(599440, 13408));


        assets.put("ui/common/Nw_FeedBoardView.js", new Range(612848, 6384));


        assets.put("ui/common/Nw_FeedContainer.js", new Range(619232, 2192));


        assets.put("ui/common/Nw_FeedShopView.js", new Range(621424, 3520));


        assets.put("ui/common/Nw_FeedTriviaGameView.js", new Range(624944, 12592));


        assets.put("ui/common/Nw_FeedView.js", new Range(637536, 2400));


        assets.put("ui/common/Nw_GameBWPlaceBet.js", new Range(639936, 5056));


        assets.put("ui/common/Nw_GameContainer.js", new Range(644992, 7520));


        assets.put("ui/common/Nw_GamePickEvent.js", new Range(652512, 4224));


        assets.put("ui/common/Nw_LeaderboardContainer.js", new Range(656736, 4576));


        assets.put("ui/common/Nw_NowWindow.js", new Range(661312, 11728));


        assets.put("ui/common/PagingControl.js", new Range(673040, 1136));


        assets.put("ui/common/Pd_ProductBuyWindow.js", new Range(674176, 8176));


        assets.put("ui/common/Pd_ProductComments.js", new Range(682352, 1712));


        assets.put("ui/common/Pd_ProductMainWindow.js", new Range(684064, 4064));


        assets.put("ui/common/Pd_ProductMainWindowTableViewRow.js", new Range(688128, 6240));


        assets.put("ui/common/Pd_ProductRewardWindow.js", new Range(694368, 11760));


        assets.put("ui/common/Pd_ProductTabTableViewRow.js", new Range(706128, 432));


        assets.put("ui/common/Pf_AddFriendMainWindow.js", new Range(706560, 112));


        assets.put("ui/common/Pf_AddFriendTableViewRow.js", new Range(706672, 80));


        assets.put("ui/common/Pf_BadgeDetailsWindow.js", new Range(706752, 2000));


        assets.put("ui/common/Pf_ProfileDetails.js", new Range(708752, 2464));


        assets.put("ui/common/Pf_ProfileDetails_Activity.js", new Range(711216, 5936));


        assets.put("ui/common/Pf_ProfileDetails_Badge.js", new Range(717152, 5152));


        assets.put("ui/common/Pf_ProfileDetails_Reward.js", new Range(722304, 2976));


        assets.put("ui/common/Pf_ProfileDetails_Stats.js", new Range(725280, 5648));


        assets.put("ui/common/Pf_ProfileHeader.js", new Range(730928, 6608));


        assets.put("ui/common/Pf_ProfileMainWindow.js", new Range(737536, 3808));


        assets.put("ui/common/Pf_RedeemPopup.js", new Range(741344, 6288));


        assets.put("ui/common/Pf_RewardDetailsWindow.js", new Range(747632, 1472));


        assets.put("ui/common/Pf_RewardWindow.js", new Range(749104, 2816));


        assets.put("ui/common/SearchWindow.js", new Range(751920, 4208));


        assets.put("ui/common/SideMenuWindow.js", new Range(756128, 2992));


        assets.put("ti.cloud.js", new Range(759120, 28272));


        // This is the only entry that is not JavaScript, and it is the last in the layout. Its
        // end, 787392 + 640, fixes the blob length used in initAssetsBytes.
        assets.put("_app_props_.json", new Range(787392, 640));


        // The wrapper makes put on the returned map throw UnsupportedOperationException, so the
        // table can change only inside this method. After class loading, readAsset calls only read
        // from it.
        return Collections.unmodifiableMap(assets);
    }

    // --- Decryption ------------------------------------------------
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String readAsset(String path) {
        // A path missing from the table, or a null path, makes HashMap.get return null. readAsset
        // then returns null instead of throwing.
        Range r = assets.get(path);
        // Passes the whole blob rather than a copy of the slice, so the callee resolves the range.
        // new String(byte[]) decodes with the platform default charset, not ISO-8859-1. When the
        // reflective call fails, the empty array becomes an empty string. So a failed read returns
        // "" while an unknown path returns null.
        return (r == null) ? null : new String(filterDataInRange(assetsBytes, r.offset, r.length));
    }

    /**
     * Resolves the class and the method by name on every call without caching anything. Each
     * readAsset therefore pays the full reflection cost.
     */
    private static byte[] filterDataInRange(byte[] data, int offset, int length)
    {
        byte [] result;
        try
        {
            // The class is looked up at run time, so this file compiles without it on the
            // classpath. If it is absent, the ClassNotFoundException falls into the catch below.
            Class targetClass = Class.forName("org.appcelerator.titanium.TiVerify");
            // The parameter types must match exactly: byte[] (taken from data.getClass()) followed
            // by two primitive ints. Integer.class would not match, and getMethod finds only
            // public methods, so a mismatch throws NoSuchMethodException and is caught.
            Method targetMethod = targetClass.getMethod("filterDataInRange", new Class[]{data.getClass(),
                    int.class,int.class});
            // The Class object is passed as the receiver, which Method.invoke ignores only when
            // the target method is static. offset and length are boxed to Integer and unboxed for
            // the int parameters. If the returned object is not a byte[], the ClassCastException
            // is caught as well.
            result = (byte[])targetMethod.invoke(targetClass, data, offset, length);
        }
        catch(Exception e){
            // Logs under this class's tag with the stack trace. An exception thrown inside the
            // called method arrives wrapped in InvocationTargetException, so its real cause
            // appears nested in the log.
            Log.e("AssetCryptImpl", "Unable to load asset data.", e);
            // Returns an empty array rather than null, so new String in readAsset always gets an
            // array. Only Exception is caught, so an Error thrown during the call still propagates
            // to the caller.
            result = new byte[]{};
        }
        return result;
    }
}
