package cn.melberix.android.kids.lite.bridge

import cn.melberix.android.kids.lite.module.ide.data.LoadBcmEV

import com.melberix.liu.block.bean.JsRequestBean
import com.melberix.liu.block.event.NativeEV
import com.melberix.liu.block.utils.getJson
import com.melberix.liu.musicsketch.SetResourceBean
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import wendu.dsbridge.OnReturnValue

/**
 * Every request is posted on the default EventBus as a NativeEV. Any reply comes back only through
 * the OnReturnValue callback attached to the event.
 */
object IdeBridge {

  /**
   * 设置工程需要的资源
   *
   * @param data 资源项
   */
  fun sendResourceData(data: SetResourceBean) {
    // The bean is serialised as-is and sent without a JsRequestBean wrapper, unlike the other sync
    // calls.
    val json = Gson().toJson(data)
    callNativeSync(json, null)
  }

  /**
   * 设置是否为探索者模式
   *
   * @param isExploreMode 是否为探索者模式
   */
  fun setExploreMode(isExploreMode: Boolean) {
    val config = getJson("is_explore_mode", isExploreMode)
    val jsonStr = JsRequestBean("set_explore_mode", config).toString()
    callNativeSync(jsonStr, null)
  }

  fun setExtensionConfig(course_id: String, term_id: String) {
    val config = getJson("course_id", course_id, "term_id", term_id)
    val jsonStr = JsRequestBean("set_extension_config", config).toString()
    callNativeSync(jsonStr, null)
  }

  /**
   * 告诉 liu-blockly 素材的 cdn 域名
   *
   * @param prefix cdn 域名
   * @param main cdn 版本
   * @param hiding 版本是否过审
   */
  fun setMaterials(prefix: String, main: String, hiding: Boolean) {
    // The hiding flag is sent under the key "authorized".
    val config = getJson("prefix", prefix, "main", main, "authorized", hiding)
    val jsonStr = JsRequestBean("set_materials", config).toString()
    callNativeSync(jsonStr, null)
  }

  /**
   * 停止运行工程
   */
  fun stopProject() {
    // Requests without arguments carry an empty string as the payload instead of a JSON object.
    val jsonStr = JsRequestBean("stop_project", "").toString()
    callNativeSync(jsonStr, null)
  }

  /**
   * JS 同步调用
   *
   * @param jsonStr 请求 json 字符串
   * @param callback JS 回调
   */
  private fun callNativeSync(jsonStr: String, callback: OnReturnValue<out Any>?) {
    EventBus.getDefault().post(NativeEV("native_call_sync", jsonStr, callback))
  }

  /**
   * 向nativeMsgCallback发送IDE行为事件
   */
  fun postNativeMessage(dataContent: String, msg: String, eventType: String) {
    // The payload nests audio_tag and msg inside dataContent. "\/" is first turned into "/", then
    // every remaining backslash is dropped, so a\/b\"c becomes a/b"c.
    getJson("dataContent", getJson("audio_tag", dataContent, "msg", msg), "eventType", eventType).toString()
        .replace("\\/", "/").replace("\\", "").let {
          // This goes out under its own method name rather than native_call_sync, and its empty
          // callback means any reply is ignored.
          callNative("nativeMsgCallback", it) {}
        }
  }

  /**
   * 上传工程
   *
   * @param projectId 工程主键
   * @param work_name 工程名称
   * @param callback JS 回调
   */
  fun uploadProject(projectId: Long, work_name: String, callback: OnReturnValue<out Any>?) {
    val config = getJson("work_id", projectId, "work_name", work_name)
    val jsonStr = JsRequestBean("upload_project", config).toString()
    callNativeAsync(jsonStr, callback)
  }

  /**
   * 上传 cdn
   *
   * @param callback JS 回调
   */
  fun uploadProjectToCdn(callback: OnReturnValue<out Any>?) {
    // No fields are needed, so getJson with no pairs supplies the config.
    val config = getJson()
    val jsonStr = JsRequestBean("upload_project_to_cdn", config).toString()
    callNativeAsync(jsonStr, callback)
  }

  /**
   * JS 异步调用
   *
   * @param jsonStr 请求 json 字符串
   * @param callback JS 回调
   */
  private fun callNativeAsync(jsonStr: String, callback: OnReturnValue<out Any>?) {
    EventBus.getDefault().post(NativeEV("native_call_async", jsonStr, callback))
  }

  /**
   * 取消上传工程
   */
  fun cancelUpload() {
    val jsonStr = JsRequestBean("cancel_upload", "").toString()
    callNativeSync(jsonStr, null)
  }

  /**
   * 检查工程主程序是否包含自选帽子块
   */
  fun isUsingHatBlock(callback: OnReturnValue<out Any>?) {
    // This sends the same request as queryUsingHatBlock but accepts a callback of any type.
    val jsonStr = JsRequestBean("is_using_hat_block", "").toString()
    callNativeSync(jsonStr, callback)
  }

  /**
   * 隐藏或者显示“退出”按钮
   *
   * @param shown 是否显示
   */
  fun toggleExitButton(shown: Boolean) {
    // Both toggle methods send toggle_custom_component and differ only in the component id.
    // to_mount carries the shown flag.
    val config = getJson("component", "btn_exit_ide", "to_mount", shown)
    val jsonStr = JsRequestBean("toggle_custom_component", config).toString()
    callNativeSync(jsonStr, null)
  }

  fun toggleUploadButton(shown: Boolean) {
    val config = getJson("component", "btn_upload", "to_mount", shown)
    val jsonStr = JsRequestBean("toggle_custom_component", config).toString()
    callNativeSync(jsonStr, null)
  }

  /**
   * The Boolean-typed callback receives the reply to the synchronous is_using_hat_block request.
   */
  fun queryUsingHatBlock(callback: OnReturnValue<Boolean>?) {
    val jsonStr = JsRequestBean("is_using_hat_block", "").toString()
    callNativeSync(jsonStr, callback)
  }

  /**
   * native 调用
   *
   * @param method 方法名
   * @param jsonStr 请求 json 字符串
   * @param callback JS 回调
   */
  /**
   * 询问工程自打开后是否有改动
   */
  fun queryWorkModified(callback: (Boolean) -> Unit) {
    val jsonStr = JsRequestBean("is_work_modified", "").toString()
    callNativeSync(jsonStr, OnReturnValue<Any> { callback(it?.toString()?.toBoolean() ?: false) })
  }

  private fun callNative(method: String, jsonStr: String, callback: OnReturnValue<out Any>?) {
    EventBus.getDefault().post(NativeEV(method, jsonStr, callback))
  }

  /**
   * 加载本地工程
   *
   * @param id 工程主键
   * @param bcm 工程文件本地路径
   */
  fun loadLocalProject(id: String, bcm: String, source: String = "normal") {
    val config = getJson("id", id, "bcm", bcm)
    val jsonStr = JsRequestBean("load_local_project", config).toString()
    callNativeAsync(jsonStr) {
      // Gson returns null for an empty or "null" reply, so the caller's source is set only on a
      // parsed result. A parsed result is then reposted on EventBus.
      val result = Gson().fromJson(it.toString(), LoadBcmEV::class.java)
      result?.source = source
      if (result != null) EventBus.getDefault().post(result)
    }
  }

  /**
   * 加载本地工程，并指定 IDE 模式
   *
   * @param id 工程主键
   * @param bcm 工程文件本地路径
   * @param advanced 是否为高级模式
   */
  fun loadLocalProjectWithMode(
    id: String,
    bcm: String,
    advanced: Boolean,
    source: String = "normal"
  ) {
    // ide_mode is "advanced" when advanced is true and "normal" otherwise, nested under "config".
    val config = getJson("id", id, "bcm", bcm, "config", getJson("ide_mode", if (advanced) {
      "advanced"
    }
    else {
      "normal"
    }))
    // This is the same load_local_project request as loadLocalProject, plus the mode config.
    val jsonStr = JsRequestBean("load_local_project", config).toString()
    callNativeAsync(jsonStr) {
      val result = Gson().fromJson(it.toString(), LoadBcmEV::class.java)
      result?.source = source
      if (result != null) EventBus.getDefault().post(result)
    }
  }

  /**
   * 加载线上BCM格式工程
   *
   * @param id 工程主键
   * @param bcm_url 工程文件链接
   */
  fun loadOnlineBcm(id: String, bcm_url: String, source: String = "normal") {
    val config = getJson("id", id, "bcm_url", bcm_url)
    val jsonStr = JsRequestBean("load_online_bcm", config).toString()
    callNativeAsync(jsonStr) {
      val result = Gson().fromJson(it.toString(), LoadBcmEV::class.java)
      result?.source = source
      if (result != null) EventBus.getDefault().post(result)
    }
  }

  /**
   * 加载 cdn 的线上工程
   *
   * @param id 工程主键
   * @param workId 工程云端 id
   */
  fun loadOnlineProject(id: String, workId: Long, source: String = "normal") {
    val config = getJson("id", id, "work_id", workId)
    val jsonStr = JsRequestBean("load_online_project", config).toString()
    callNativeAsync(jsonStr) {
      val result = Gson().fromJson(it.toString(), LoadBcmEV::class.java)
      result?.source = source
      if (result != null) EventBus.getDefault().post(result)
    }
  }

  /**
   * 保存项目
   *
   * @param loader 是否显示 loader
   */
  fun saveProject(loader: Boolean, callback: OnReturnValue<out Any>?) {
    val config = getJson("show_loader", loader)
    val jsonStr = JsRequestBean("save_project", config).toString()
    callNativeAsync(jsonStr, callback)
  }

  /**
   * 保存项目
   *
   * @param loader 是否显示 loader
   */
  fun saveProjectWithCallback(loader: Boolean, value: OnReturnValue<Any>) {
    // This sends the same request as saveProject, but the callback must not be null.
    val config = getJson("show_loader", loader)
    val jsonStr = JsRequestBean("save_project", config).toString()
    callNativeAsync(jsonStr, value)
  }

}
