/*
 * Fetches an UploadToken through dataManager on the io pool and hands it, or the failure code and
 * message, to the listener on the main thread via ResultObserver. It returns a Disposable that
 * cancels the pending answer.
 */
package cn.melberix.android.kids.lite.module.parentcenter.model

import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.module.parentcenter.data.UploadToken
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import io.reactivex.disposables.Disposable

/**
 * Upload tokens for the avatar picture.
 */
class TokenRepository : BaseModel() {

    fun fetchToken(listener: BaseModel.Result2<UploadToken?>): Disposable {
        return dataManager.uploadToken.compose(RxSchedulers.applySchedulers())
            .subscribeWith(ResultObserver(listener))
    }
}
