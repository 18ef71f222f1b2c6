/*
 * Builds the account data for a binding screen by wrapping two callback-based helper calls, auth
 * info and bind status, as Rx observables. queryUserBindingInfo2 zips them into one AccountMgrBean
 * wrapped in a successful Retrofit Response. It delivers that result on the main thread to an
 * IUserInfoResultListener through AccountInfoObserver. Each nested callback turns a null result or
 * a failure into an error, so the zipped stream errors if either source fails. The class also
 * starts WeChat authorization and queries course path data through dataManager. Callers receive
 * Disposables and must dispose them.
 */
package cn.melberix.android.kids.lite.module.course.viewmodel.binding

import android.content.Context

import cn.melberix.android.account.bean.AuthResultVO
import cn.melberix.android.account.bean.BindStatusVO
import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.http.response.BaseObserver
import cn.melberix.android.kids.lite.module.accountManager.data.AccountMgrBean
import cn.melberix.android.kids.lite.module.course.model.CoursePathData
import cn.melberix.android.kids.lite.mvp.account.model.AccountManagerModel
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class UserBindingViewModel : BaseModel() {

  fun requestAuthorization(context: Context, resultCallback: MelbeRixAccountHelper.ResultCallback<String>) {
    MelbeRixAccountHelper.bindWechat(context, resultCallback)
  }

  /**
   * create observable for get auth result
   */
  fun createAuthResultObservable(): Observable<AuthResultVO> {
    // Observable.create defers the helper call until subscription, and subscribeOn makes that call
    // start on an io thread.
    return Observable.create(AuthResultSubscriber())
      .subscribeOn(Schedulers.io())
  }

  /**
   * create observable for get bind result
   */
  fun createBindStatusObservable2(): Observable<List<BindStatusVO>> {
    return Observable.create(BindStatusSubscriber())
      .subscribeOn(Schedulers.io())
  }

  /**
   * The result is wrapped in a successful Response because AccountInfoObserver, a
   * BaseObserver<AccountMgrBean>, is subscribed to a stream of Response<AccountMgrBean>.
   */
  private fun combineResponse(vo: AuthResultVO, list: List<BindStatusVO>): Response<AccountMgrBean> {
    return Response.success(assembleData2(vo, list))
  }

  private fun assembleData2(vo: AuthResultVO, list: List<BindStatusVO>): AccountMgrBean {
    val accountBean = AccountMgrBean()
    accountBean.username = vo.username
    accountBean.hasPassword = vo.isHas_password
    accountBean.phoneNumber = vo.phone_number
    // Only the first entry named "wechat" counts, because the return inside the inline forEach
    // exits the whole function. For example, [qq bound, wechat unbound, wechat bound] gives
    // wechatBound false. With no "wechat" entry, wechatBound keeps AccountMgrBean's default.
    list.forEach {
      if ("wechat" == it.name) {
        accountBean.wechatBound = it.isIs_bound
        return accountBean
      }
    }
    return accountBean
  }

  /**
   * query course path info
   */
  fun queryCoursePath(listener: BaseModel.Result<CoursePathData>?, packageId: Long, termId: Long): Disposable {
    // If listener is null the request still runs, but its result is dropped.
    return dataManager.getCoursesInfo(packageId, termId)
      .compose(RxSchedulers.applySchedulers())
      .subscribeWith(CoursePathObserver(listener))
  }

  /**
   * query user info
   */
  fun queryUserBindingInfo2(callback: AccountManagerModel.IUserInfoResultListener): Disposable {
    // Each source emits one value and then completes, so zip produces exactly one combined bean.
    // An error from either source ends the stream without a value.
    return Observable.zip(
      createAuthResultObservable(),
      createBindStatusObservable2(),
      BiFunction<AuthResultVO, List<BindStatusVO>, Response<AccountMgrBean>> { t1, t2 -> combineResponse(t1, t2) })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeWith(AccountInfoObserver(callback))
  }

  /**
   * Observer for course path
   */
  class CoursePathObserver(private val listener: BaseModel.Result<CoursePathData>?) : BaseObserver<CoursePathData>() {
    override fun onFailure(code: Int, msg: String) {
      listener?.onFailure(code, msg)
    }

    override fun onSuccess(data: CoursePathData?) {
      listener?.onSuccess(data)
    }
  }

  /**
   * Observer for user info
   */
  class AccountInfoObserver(private val callback: AccountManagerModel.IUserInfoResultListener) : BaseObserver<AccountMgrBean>() {
    override fun onFailure(code: Int, msg: String) {
      // The code and message are discarded, and the listener gets only onFail.
      callback.onFail()
    }

    override fun onSuccess(data: AccountMgrBean?) {
      callback.onSuccess(data)
    }
  }


  /**
   * Get auth result
   */
  class AuthResultSubscriber : ObservableOnSubscribe<AuthResultVO> {
    override fun subscribe(emitter: ObservableEmitter<AuthResultVO>) {
      // The callback keeps the emitter, so the value reaches the stream whenever the helper calls
      // back.
      MelbeRixAccountHelper.getPrivacyInfo(AuthResultCallback(emitter))
    }

    class AuthResultCallback(private val emitter: ObservableEmitter<AuthResultVO>) : MelbeRixAccountHelper.ResultCallback<AuthResultVO> {
      override fun onSuccess(result: AuthResultVO?) {
        // A null result is turned into an error because RxJava 2 does not allow null in onNext.
        if (result == null) {
          emitter.onError(Throwable())
        } else {
          // 完成返回
          emitter.onNext(result)
          emitter.onComplete()
        }
      }

      override fun onFailure(code: String?, msg: String?) {
        // The helper's code and msg are dropped, so the error carries no message.
        emitter.onError(Throwable())
      }
    }
  }


  /**
   * Get bind result
   */
  class BindStatusSubscriber : ObservableOnSubscribe<List<BindStatusVO>> {
    override fun subscribe(emitter: ObservableEmitter<List<BindStatusVO>>) {
      MelbeRixAccountHelper.checkBindStatus(BindStatusCallback(emitter))
    }

    class BindStatusCallback(private val emitter: ObservableEmitter<List<BindStatusVO>>) : MelbeRixAccountHelper.ResultCallback<List<BindStatusVO>> {
      override fun onSuccess(result: List<BindStatusVO>?) {
        // A null list becomes an error for the same reason as in AuthResultCallback, so zip never
        // pairs with a missing list.
        if (result == null) {
          emitter.onError(Throwable())
        } else {
          // 完成返回
          emitter.onNext(result)
          emitter.onComplete()
        }
      }

      override fun onFailure(code: String?, msg: String?) {
        emitter.onError(Throwable())
      }
    }
  }


}
