/*
 * Holds the observable profile fields of a baby detail screen and fetches an upload token. The
 * fields start from the account helper's cached user info. currentUser is replaced only when an
 * event-bus UserInfoVO reaches updateUserInfo, which also reformats the birthday. refreshDisplay
 * and onResume copy the nickname from currentUser into the bound field. onResume also re-reads the
 * cached user info and avatar URL and derives birthday from them. fetchUploadToken asks
 * TokenRepository for a token, stores it, forwards the outcome to the caller's listener and
 * updates loadState.
 */
package cn.melberix.android.kids.lite.module.parentcenter.viewmodel

import android.util.Log
import androidx.databinding.ObservableField
import androidx.lifecycle.LifecycleOwner
import cn.melberix.android.account.bean.UserInfoVO
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.common.display.AppContextProvider
import cn.melberix.android.kids.lite.common.display.DateUtils2
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.module.main.data.PersonInfo
import cn.melberix.android.kids.lite.module.parentcenter.data.UploadToken
import cn.melberix.android.kids.lite.module.parentcenter.model.TokenRepository
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as AccountHelper
import org.greenrobot.eventbus.Subscribe

class BabyDetailViewModel : BaseViewModel() {
    val isMale = ObservableField(false)
    val isEditable = ObservableField(false)
    val userInfo = ObservableField(AccountHelper.getCachedUserInfo())
    val nickname =
        ObservableField(AppContextProvider.appContext.getString(R.string.baby_default_name))
    val birthday = ObservableField("2014-1-1")
    val account = ObservableField("")
    private var personInfo: PersonInfo? = null
    private var uploadToken: UploadToken? = null
    private val tokenRepository = TokenRepository()
    private var currentUser: UserInfoVO? = AccountHelper.getCachedUserInfo()

    private fun refreshFields() {
        nickname.set(currentUser?.nickname)
        // isMale is true only when sex equals 1. Any other value, or a null currentUser, gives
        // false.
        isMale.set(currentUser?.sex == 1)
    }

    fun refreshDisplay() {
        refreshFields()
    }

    fun fetchUploadToken(listener: BaseModel.Result2<UploadToken>) {
        tokenRepository.fetchToken(object : BaseModel.Result2<UploadToken?> {
            override fun onSuccess(result: UploadToken?) {
                // A successful call that returns null counts as no data, so the listener gets
                // onFail with code -1 and the message "no data".
                if (result == null) {
                    loadState.set(LoadState.NO_DATA)
                    listener.onFail(-1, "no data")
                } else {
                    // The token is stored before the listener runs, and loadState becomes SUCCESS
                    // only after the listener returns.
                    setUploadToken(result)
                    listener.onSuccess(result)
                    loadState.set(LoadState.SUCCESS)
                }
            }

            override fun onFail(code: Int, msg: String?) {
                loadState.set(LoadState.ERROR)
                listener.onFail(code, msg)
            }
        })
    }


    fun setUploadToken(uploadToken: UploadToken) {
        this.uploadToken = uploadToken
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Any exception in these steps, including the !! on a null cached user, is only logged.
        // Fields set before the failure keep their new values, and the later ones are skipped.
        try {
            userInfo.set(AccountHelper.getCachedUserInfo())
            nickname.set(currentUser?.nickname)
            account.set(AccountHelper.getAvatarUrl())
            val vo = userInfo.get()
            // The birthday value is scaled by 1000 in Long arithmetic before formatting, so
            // 1388534400 becomes 1388534400000.
            birthday.set(DateUtils2.formatDate(vo!!.birthday * 1000L))
        } catch (e: Exception) {
            Logger.info("BabyDetailViewModel", e.localizedMessage)
        }
    }

    /**
     * EventBus calls this when a UserInfoVO is posted, but only while this instance is registered.
     * It changes currentUser and birthday, while nickname and isMale change only at the next
     * refreshDisplay or onResume.
     */
    @Subscribe
    fun updateUserInfo(userInfoVO: UserInfoVO) {
        currentUser = userInfoVO
        Log.i("Test",""+DateUtils2.formatDate(userInfoVO.birthday *1000L))
        birthday.set(DateUtils2.formatDate(userInfoVO.birthday *1000L))
    }
}
