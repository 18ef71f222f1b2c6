/*
 * Backs the parent-centre screen with observable login state, profile fields, star count and
 * course packages for data binding, plus the click handlers for its buttons. Every handler plays a
 * click sound first; several then send logged-out users to the login screen, and some route
 * through showValidatorThen so a parent check runs before the target page opens. loadCourses
 * chooses one of two repository calls by login state. Both calls feed updateCoursePackages, which
 * stamps lastRefreshTime for isRefreshDue, and the logged-in call also stores the personInfo that
 * goAchievement reads. EventBus handlers keep login state, avatar and nickname in step with
 * changes made elsewhere.
 */
package cn.melberix.android.kids.lite.module.main.viewmodel

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.Router
import cn.melberix.android.kids.lite.audio.BackgroundMusicPlayer
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.course.repository.CourseModel
import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.http.net.AbstractViewModelCallback
import cn.melberix.android.kids.lite.http.net.BaseCourseViewModel2
import cn.melberix.android.kids.lite.module.accountManager.view.AccountManagerActivity
import cn.melberix.android.kids.lite.module.course.view.StudyReportActivity2
import cn.melberix.android.kids.lite.module.login.data.LoginEvent
import cn.melberix.android.kids.lite.module.login.view.LoginMainActivity
import cn.melberix.android.kids.lite.module.main.data.CourseCompose
import cn.melberix.android.kids.lite.module.main.data.CoursePackageItem
import cn.melberix.android.kids.lite.module.main.data.CoursePathExtra
import cn.melberix.android.kids.lite.module.main.data.PersonInfo
import cn.melberix.android.kids.lite.module.main.view.AchievementEmptyPopup
import cn.melberix.android.kids.lite.module.main.view.AchievementPopup
import cn.melberix.android.kids.lite.module.parentcenter.data.UpdateNickNameEvent
import cn.melberix.android.kids.lite.module.parentcenter.model.UpdateAvatarEvent
import cn.melberix.android.kids.lite.module.parentcenter.view.BabyDetailActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.FAQActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.MineOrderActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.SettingActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.ValidatorDialog
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ParentViewModel : BaseCourseViewModel2() {
    /**
     * Work that is deferred until parent validation passes; see showValidatorThen.
     */
    interface ValidatedAction {
        fun execute()
    }

    //登录状态
    val loginState = ObservableField(MelbeRixAccountHelper.isLoggedIn())

    /**
     * Seeded from the cached account once at construction; refreshUserInfo re-reads the cache
     * after login.
     */
    val userInfo = ObservableField(MelbeRixAccountHelper.getCachedUserInfo())

    /**
     * Starts empty, is filled from PersonInfo or an UpdateAvatarEvent, and is set to null on
     * logout.
     */
    val avatarUrl = ObservableField("")

    /**
     * Written from three sources: the cached user info, PersonInfo from a course load, and
     * UpdateNickNameEvent; whichever arrives last wins.
     */
    val nickname = ObservableField("")

    //学习星的个数
    val starCount = ObservableField<String>()

    //课程包
    val coursePackageItems = ObservableArrayList<CoursePackageItem>()

    /**
     * Minimum age of the course list before isRefreshDue reports true, measured on the
     * elapsedRealtime clock.
     */
    private val refreshIntervalMs = 30000L // 约 30 秒

    /**
     * Zero until the first updateCoursePackages call, so isRefreshDue is true before any load once
     * the device has been up for 30 seconds.
     */
    private var lastRefreshTime = 0L

    private val repository = CourseModel()

    // 需要家长验证时先弹出验证框，验证通过后再执行
    private fun showValidatorThen(context: Context, action: ValidatedAction) {
        // When validation is required, the action runs only from onSuccess; on cancel or a wrong
        // answer it is never run and the caller is not told.
        if (ValidatorDialog.shouldValidate()) {
            ValidatorDialog(context, R.layout.dialog_parent_validator)
                .setListener(object : ValidatorDialog.ValidatorCallback {
                    override fun onSuccess() {
                        action.execute()
                    }

                    override fun onCancel() { }

                    override fun onWrong() { }
                })
                .show()
        } else {
            // No validation is needed, so the action runs synchronously inside this call.
            action.execute()
        }
    }

    fun goAccountManager(view: View) {
        SoundPoolManager.instanceLazy.play(R.raw.click_ui_audio)

        // Logged-out users get the login screen instead, and the account page is not opened
        // afterwards, even if they do log in.
        if (!MelbeRixAccountHelper.isLoggedIn()) {
            view.context.startActivity(
                Intent(view.context, LoginMainActivity::class.java)
            )
            return
        }

        showValidatorThen(view.context, object : ValidatedAction {
            override fun execute() {
                AccountManagerActivity.start(view.context, "account_manage")
            }
        })
    }

    fun goAchievement(view: View) {
        SoundPoolManager.instanceLazy.play(R.raw.click_ui_audio)
        AnalyticsReporter.reportAchievementClick()

        if (!MelbeRixAccountHelper.isLoggedIn()) {
            view.context.startActivity(
                Intent(view.context, LoginMainActivity::class.java)
            )
            return
        }

        // personInfo is only set by a logged-in course load, so until one completes with a
        // non-empty list, the tap does nothing beyond the sound and the analytics report.
        personInfo?.let { info ->
            if (info.achievement.ncompletedCourses == 0) {
                // Suggests the first NORMAL package; with none the path is (-1, -1), and those ids
                // are still passed to loadCourseData from the popup callback.
                val path = findNormalCoursePath()
                XPopup.Builder(view.context)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(
                        AchievementEmptyPopup(view.context, path) {
                            loadCourseData(view.context, path.packageId, path.termId)
                        }
                    )
                    .show()
            } else {
                XPopup.Builder(view.context)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(
                        AchievementPopup(
                            view.context,
                            object : AchievementPopup.DataCallback<PersonInfo> {
                                // Hands the popup the PersonInfo captured at tap time, not any
                                // later value of the field.
                                override fun getData(): PersonInfo = info
                            }
                        )
                    )
                    .show()
            }
        }
    }

    fun goBabyDetail(view: View) {
        SoundPoolManager.instanceLazy.play(R.raw.click_ui_audio)
        showValidatorThen(view.context, object : ValidatedAction {
            override fun execute() {
                val intent = Intent(view.context, BabyDetailActivity::class.java)
                view.context.startActivity(intent)
            }
        })
    }

    fun goFAQ(view: View) {
        SoundPoolManager.instanceLazy.play(R.raw.click_ui_audio)
        // The account token is read at tap time and sent along with the FAQ page.
        FAQActivity.start(
            view.context,
            "https://help.example/kids/faq",
            false,
            MelbeRixAccount.getAccountToken()
        )
        // Background music is paused after the FAQ page is requested; nothing in this class
        // resumes it.
        BackgroundMusicPlayer.pause()
    }

    fun goLogin(view: View) {
        SoundPoolManager.instanceLazy.play(R.raw.click_ui_audio)
        LoginMainActivity.startWithFromType(view.context)
    }

    fun goOrderActivity(view: View) {
        SoundPoolManager.instanceLazy.play(R.raw.click_ui_audio)
        if (!MelbeRixAccountHelper.isLoggedIn()) {
            view.context.startActivity(
                Intent(view.context, LoginMainActivity::class.java)
            )
            return
        }

        showValidatorThen(view.context, object : ValidatedAction {
            override fun execute() {
                val intent = Intent(view.context, MineOrderActivity::class.java)
                view.context.startActivity(intent)
            }
        })
    }

    fun goReport(view: View) {
        SoundPoolManager.instanceLazy.play(R.raw.click_ui_audio)
        Router.openBrowser(
            view.context,
            "https://www.sobot.com/ticketclient/index.html?sysNum=YOUR_SOBOT_SYS_NUM&deployId=YOUR_SOBOT_DEPLOY_ID"
        )
    }

    fun goSetting(view: View) {
        SoundPoolManager.instanceLazy.play(R.raw.click_ui_audio)
        // Settings opens without a login check or parent validation.
        val intent = Intent(view.context, SettingActivity::class.java)
        view.context.startActivity(intent)
    }

    fun goShareBanner(view: View) {
        SoundPoolManager.instanceLazy.play(R.raw.click_ui_audio)
        // The referral click is reported before the login check, so taps from logged-out users are
        // counted too.
        AnalyticsReporter.reportReferralClick()

        if (!MelbeRixAccountHelper.isLoggedIn()) {
            view.context.startActivity(
                Intent(view.context, LoginMainActivity::class.java)
            )
            return
        }

        // A failed request and a blank URL both end in the same network-error toast; only a
        // non-empty URL opens the page, together with the current token.
        repository.getShareBannerUrl2(object : BaseModel.Result2<String> {
            override fun onError(code: Int, message: String) {
                ToastUtils.showResToast(R.string.parent_net_error, false)
            }

            override fun onSuccess(shareBannerUrl: String?) {
                if (!TextUtils.isEmpty(shareBannerUrl)) {
                    StudyReportActivity2.launch(
                        view.context,
                        shareBannerUrl!!,
                        false,
                        MelbeRixAccount.getAccountToken()
                    )
                } else {
                    ToastUtils.showResToast(R.string.parent_net_error, false)
                }
            }
        })
    }

    fun loadCourses() {
        // Logged-in users get the combined call carrying person info and packages; guests get only
        // the package list, so personInfo is left untouched.
        if (MelbeRixAccountHelper.isLoggedIn()) {
            repository.getCourseCompose(object : AbstractViewModelCallback<CourseCompose>(this) {
                override fun onSuccess(t: CourseCompose?) {
                    // A null or empty compose list counts as no data, and its person info is
                    // dropped with it, so stars, avatar and personInfo keep their old values.
                    if (t?.list.isNullOrEmpty()) {
                        loadState.postValue(LoadState.NO_DATA)
                    } else {
                        // The non-null assertion holds because the empty check above returned
                        // false, which requires a non-null t.
                        applyCompose(t!!)
                    }
                }

                override fun onError(code: Int, message: String?) {
                    loadState.postValue(LoadState.ERROR)
                }

                // Both callbacks suppress the loading indicator; results show through loadState or
                // the list itself.
                override fun showLoading(): Boolean = false
            })
        } else {
            repository.getCoursePackages(object : AbstractViewModelCallback<List<CoursePackageItem>>(this) {
                override fun onSuccess(t: List<CoursePackageItem>?) {
                    if (t.isNullOrEmpty()) {
                        loadState.postValue(LoadState.NO_DATA)
                    } else {
                        updateCoursePackages(t)
                    }
                }

                override fun onError(code: Int, message: String?) {
                    loadState.postValue(LoadState.ERROR)
                }

                override fun showLoading(): Boolean = false
            })
        }
    }

    private fun applyCompose(compose: CourseCompose) {
        // Person info is applied before the list, so the star count and avatar update before
        // coursePackageItems fires its change events.
        applyPersonInfo(compose.info)
        updateCoursePackages(compose.list)
    }

    /**
     * Scans packages in list order and returns the first NORMAL entry. For items [A with a null
     * list, B with [TRIAL, NORMAL id 7 term 3]], the result is (7, 3); with no NORMAL entry
     * anywhere, it is (-1, -1).
     */
    fun findNormalCoursePath(): CoursePathExtra {
        for (coursePackageItem in coursePackageItems) {
            // Items without a package list are skipped rather than ending the search.
            val packageList = coursePackageItem.packageList ?: continue
            for (coursePackage in packageList) {
                if ("NORMAL" == coursePackage.attribute) {
                    return CoursePathExtra(
                        packageId = coursePackage.id,
                        termId = coursePackage.termId,
                    )
                }
            }
        }
        return CoursePathExtra(-1, -1)
    }

    /**
     * The last PersonInfo passed to applyPersonInfo; null before the first logged-in load, and
     * null again whenever a null info is applied.
     */
    private var personInfo: PersonInfo? = null

    fun refreshUserInfo() {
        if (MelbeRixAccountHelper.isLoggedIn()) {
            userInfo.set(MelbeRixAccountHelper.getCachedUserInfo())
            // Reads the cache a second time instead of reusing the value just set on userInfo.
            nickname.set(MelbeRixAccountHelper.getCachedUserInfo()?.nickname)
        }
    }

    fun updateCoursePackages(packages: List<CoursePackageItem>?) {
        // A null list keeps the current items, but the refresh time below is still stamped.
        packages?.let {
            // Clear followed by addAll replaces the whole list, so observers see a full removal
            // and then an insertion, not a diff.
            coursePackageItems.clear()
            coursePackageItems.addAll(it)
        }
        lastRefreshTime = SystemClock.elapsedRealtime()
    }

    fun applyPersonInfo(info: PersonInfo?) {
        // Assigned even when null, which makes goAchievement show no popup; the observable fields
        // keep their old values in that case.
        personInfo = info
        info?.let {
            // Stored as text for binding; for example, nstars 12 becomes "12".
            starCount.set(it.achievement.nstars.toString())
            avatarUrl.set(it.avatarUrl)
            nickname.set(it.nickname)
        }
    }

    fun isRefreshDue(): Boolean {
        // For example, a load stamped at 100000 ms is not due at 125000 (25000 elapsed) but is due
        // from 130000 on.
        return SystemClock.elapsedRealtime() - lastRefreshTime >= refreshIntervalMs
    }

    @Subscribe
    fun loginEvent(event: LoginEvent) {
        // Registered without a thread mode, unlike the two handlers below, so it runs on the
        // thread that posted the event.
        loginState.set(event.login)
        if (event.login) {
            // On login, the cached profile is refreshed and courses reload through the logged-in
            // path.
            refreshUserInfo()
            loadCourses()
        } else {
            // Logout clears only the avatar; nickname, stars, personInfo and the course list keep
            // their last values.
            avatarUrl.set(null)
        }
    }

    override fun isEventBusEnabled() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateAvatar(updateAvatarEvent: UpdateAvatarEvent) {
        avatarUrl.set(updateAvatarEvent.avatarUrl)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNickName(updateNickNameEvent: UpdateNickNameEvent) {
        nickname.set(updateNickNameEvent.nickname)
    }

}
