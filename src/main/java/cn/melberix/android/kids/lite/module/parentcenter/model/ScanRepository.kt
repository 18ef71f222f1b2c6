package cn.melberix.android.kids.lite.module.parentcenter.model

import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import com.google.gson.JsonObject
import io.reactivex.disposables.Disposable

/**
 * Reads the interactive-video configuration that a scanned QR code points to.
 */
class ScanRepository : BaseModel() {

    fun scan(url: String, listener: BaseModel.Result2<JsonObject?>): Disposable {
        return dataManager.scan(url).compose(RxSchedulers.applySchedulers())
            .subscribeWith(ResultObserver(listener))
    }
}
