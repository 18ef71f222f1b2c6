/*
 * Shows a download prompt dialog whose content follows a PromoteType: no network, mobile data with
 * the file size, downloading with a progress bar and a moving animation, download failure, file
 * check failure, the view set by showKidsErrorView, and uploading. showPromote stores the resource
 * data, checks the network through checkPromoteType and draws the matching view. Later calls such
 * as updateProgress or the show...View methods change the same widgets in place. Taps go through
 * onClick, which may re-check the network, switch the view, dismiss, and report the current type
 * to a DownloadPromoteListener. The widgets exist only after onCreate, which Dialog runs on the
 * first show.
 */
package cn.melberix.android.kids.lite.module.course.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.utils.NetworkUtils;
import cn.melberix.android.kids.lite.module.course.model.Resource;
import cn.melberix.android.kids.lite.utils.CommonUtils;
import cn.melberix.android.kids.lite.utils.FileCacheUtils;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class DownloadPromoteDialog extends Dialog implements View.OnClickListener {

  private Context context;
  //提示信息
  private TextView promptText;
  //取消
  private TextView cancelButton;
  //确认
  private TextView confirmButton;
  //强制确认
  private TextView forceConfirmButton;
  //下载进度
  private ProgressBar progressBar;
  //进度动画
  private ImageView progressAnim;

  /**
   * Current prompt state, set by checkPromoteType or directly by some show...View methods, and
   * read by onClick to decide what each button does.
   */
  private PromoteType promoteType;
  private String resourceName;
  private List<Resource> resourceList;
  private DownloadPromoteListener listener;
  /**
   * Size passed to showPromote; only showMobileNetView reads it.
   */
  private int fileSize;
  private ImageView closeDialog;
  private CloseListener closeListener;

  /* 单个百分比对应屏幕的像素 */
  private float pixelPerPercent;

  /**
   * Pixel size read from a dimension in initViews; updateProgress subtracts half of it below 100%
   * and all of it at 100%.
   */
  private int progressBarPix;

  /* 从左边开始移动的像素 */
  private float promoteAnimMoveWidth;

  /**
   * Keeps the context for resources, network checks and Glide; the widgets are not created until
   * onCreate runs on the first show.
   */
  public DownloadPromoteDialog(@NonNull Context context) {
    super(context);
    this.context = context;
  }

  /**
   * requestWindowFeature must come before setContentView, because the window rejects feature
   * requests once content is set. The type is checked before initViews because initViews ends with
   * updateViewForType, which switches on promoteType and would throw on null.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_download_promote);
    CommonUtils.setupDialogWindow(this, context, false, true, R.dimen.dp_317);
    updatePromoteType();
    initViews();
    bindClickListeners();
  }

  private void bindClickListeners() {
    cancelButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
    forceConfirmButton.setOnClickListener(this);
    closeDialog.setOnClickListener(this);
  }

  /**
   * Binds the widgets and derives the progress geometry; for example, if the two dimensions
   * resolved to 257 and 74 pixels, pixelPerPercent would be 2.57 and promoteAnimMoveWidth 37.
   */
  private void initViews() {
    promptText = findViewById(R.id.download_prompt);
    cancelButton = findViewById(R.id.download_cancel);
    confirmButton = findViewById(R.id.download_confirm);
    forceConfirmButton = findViewById(R.id.force_confirm);
    progressBar = findViewById(R.id.download_progress);
    progressAnim = findViewById(R.id.loading_gif);
    closeDialog = findViewById(R.id.download_ivClose);

    /* 满100进度需要的像素 */
    int needPix = context.getResources().getDimensionPixelOffset(R.dimen.dp_257);
    pixelPerPercent = needPix * 1f / 100;
    progressBarPix = context.getResources().getDimensionPixelOffset(R.dimen.dp_74);
    promoteAnimMoveWidth = progressBarPix * 1f / 2;
    Log.d(
        DownloadPromoteDialog.class.getSimpleName(),
        "run: 正式获取宽度为：" + progressBarPix + " ｜需要平移的宽度 " + promoteAnimMoveWidth);

    updateViewForType();
  }

  private void updatePromoteType() {
    promoteType = checkPromoteType();
  }

  /**
   * CHECK_FAIL and KIDS_ERROR have no case here, so for them the current view stays unchanged.
   */
  private void updateViewForType() {
    switch (promoteType) {
      case NO_NET:
        showNoNetView();
        break;
      case MOBILE_NET:
        showMobileNetView();
        break;
      case DOWNLOADING:
        showDownloadingView();
        break;
      case DOWNLOAD_FAIL:
        showDownloadFailView();
        break;
    }
  }

  public String getResourceName() {
    return resourceName;
  }

  public PromoteType getPromoteType() {
    return promoteType;
  }

  public List<Resource> getResourceList() {
    return resourceList;
  }

  /**
   * The network decides the type: no connection gives NO_NET, a mobile connection gives
   * MOBILE_NET, and anything else gives DOWNLOADING; the failure types are never returned.
   */
  public PromoteType checkPromoteType() {
    if (!NetworkUtils.isNetworkAvailable(context)) {
      Log.d(DownloadPromoteDialog.class.getSimpleName(), "preStartDownload: 网络链接不可用");
      return PromoteType.NO_NET;
    } else if (NetworkUtils.isMobileNetwork(context)) {
      Log.d(DownloadPromoteDialog.class.getSimpleName(), "preStartDownload: 提示是否用wifi下载");
      return PromoteType.MOBILE_NET;
    } else {
      return PromoteType.DOWNLOADING;
    }
  }

  public DownloadPromoteDialog setListener(DownloadPromoteListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Only the close icon calls this listener, and the dialog does not dismiss itself on that tap.
   */
  public void setCloseListener(CloseListener listener) {
    closeListener = listener;
  }

  /**
   * Needs the widgets from onCreate, so call it only after the dialog has been shown once; the
   * same holds for updateProgress.
   */
  public void resetProgress() {
    progressBar.setProgress(0);
    progressAnim.setTranslationX(0);
  }

  /**
   * Above 100 the bar is left as it is and the animation does not move. Below 100 the animation
   * shifts by the progress pixels minus half its width, but only once that is positive; at exactly
   * 100 it shifts by the progress pixels minus its full width.
   */
  public void updateProgress(int percent) {
    if (percent <= 100) {
      progressBar.setProgress(percent);
    }

    // With 2.57 pixels per percent and a width of 74: 10% gives 25 px and 25 - 37 is negative, so
    // nothing moves; 50% gives 128 and a shift of 91; 100% gives 257 and a shift of 183.
    int moveWidth = (int) (pixelPerPercent * percent);

    float anim = moveWidth * 1f;
    if (anim - promoteAnimMoveWidth > 0 && percent < 100) {
      progressAnim.setTranslationX(anim - promoteAnimMoveWidth);
    } else if (percent == 100) {
      progressAnim.setTranslationX(moveWidth - progressBarPix);
    }

  }

  /**
   * 校验文件信息出错提示
   */
  public void showFileBrokenView() {
    // Showing first makes Dialog run onCreate if needed, so the widgets exist before they change;
    // this lets the method be used without showPromote.
    if (!isShowing()) {
      super.show();
    }
    // With CHECK_FAIL, the force-confirm button clears the file cache and dismisses in onClick.
    promoteType = PromoteType.CHECK_FAIL;
    cancelButton.setVisibility(View.GONE);
    confirmButton.setVisibility(View.GONE);
    forceConfirmButton.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    progressAnim.setVisibility(View.GONE);
    promptText.setText(context.getString(R.string.download_file_broken));
  }

  /**
   * Same layout as showFileBrokenView with another message; both share the CHECK_FAIL handling.
   */
  public void showPackageConfigErrorView() {
    if (!isShowing()) {
      super.show();
    }
    promoteType = PromoteType.CHECK_FAIL;
    cancelButton.setVisibility(View.GONE);
    confirmButton.setVisibility(View.GONE);
    forceConfirmButton.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    progressAnim.setVisibility(View.GONE);
    promptText.setText(context.getString(R.string.dwonload_package_config_error));
  }

  /**
   * Unlike the check-failure views, this does not show the dialog, so it must already have been
   * created. The button labels are rewritten because showMobileNetView sets other texts on the
   * same buttons.
   */
  public void showDownloadFailView() {
    promoteType = PromoteType.DOWNLOAD_FAIL;
    cancelButton.setVisibility(View.VISIBLE);
    confirmButton.setVisibility(View.VISIBLE);
    forceConfirmButton.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
    progressAnim.setVisibility(View.GONE);
    promptText.setText(context.getString(R.string.download_fail_reload));
    cancelButton.setText(context.getString(R.string.download_go_class_later));
    confirmButton.setText(context.getString(R.string.download_re_download));
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    Log.d(DownloadPromoteDialog.class.getSimpleName(), "onClick: 当前点击类型：" + promoteType.name());
    switch (view.getId()) {
      case R.id.download_ivClose:
        // 关闭按钮
        if (closeListener != null) {
          closeListener.onClose();
        }

        break;
      // In DOWNLOAD_FAIL the listener gets DOWNLOAD_FAIL. In any other state the network is
      // re-checked first, so the listener gets the current network type rather than the one on
      // screen. Either way the dialog is dismissed before the listener runs.
      case R.id.download_cancel:
        if (promoteType == PromoteType.DOWNLOAD_FAIL) {
          /* 取消按钮 处理 */
          dismiss();

          if (listener != null) {
            listener.onCancel(DownloadPromoteDialog.this, promoteType);
          }

        } else {
          /* 更新状态 */
          updatePromoteType();

          /* 用户取消下载，直接退出弹窗即可 */
          dismiss();

          if (listener != null) {
            listener.onCancel(DownloadPromoteDialog.this, promoteType);
          }
        }
        break;
      case R.id.download_confirm:
        // Retry after a failure: the network is re-checked, and MOBILE_NET also goes to the
        // downloading view, not back to the mobile prompt. The listener gets the new type, and the
        // dialog stays open.
        if (promoteType == PromoteType.DOWNLOAD_FAIL) {

          /* 更新状态 */
          updatePromoteType();

          /* 确定重新下载 */
          if (promoteType == PromoteType.DOWNLOADING || promoteType == PromoteType.MOBILE_NET) {
            /* 切换到下载中界面 */
            showDownloadingView();
          } else if (promoteType == PromoteType.NO_NET) {
            showNoNetView();
          }

          if (listener != null) {
            listener.onConfirm(DownloadPromoteDialog.this, promoteType);
          }
          break;
        }

        /* 更新状态 */
        updatePromoteType();

        // On this path DOWNLOADING, MOBILE_NET and NO_NET change the view.
        if (promoteType == PromoteType.DOWNLOADING || promoteType == PromoteType.MOBILE_NET) {
          /* 切换到下载中界面 */
          showDownloadingView();
        } else if (promoteType == PromoteType.NO_NET) {
          showNoNetView();
        }

        // Confirm from other states ends like the retry branch: the listener gets the freshly
        // checked type and the dialog is not dismissed.
        if (listener != null) {
          listener.onConfirm(DownloadPromoteDialog.this, promoteType);
        }
        break;
      case R.id.force_confirm:
        // Only CHECK_FAIL clears the cache and closes. Any other state, KIDS_ERROR and NO_NET
        // included, is replaced by a fresh network check, so this button never reports KIDS_ERROR.
        if (promoteType == PromoteType.CHECK_FAIL) {
          FileCacheUtils.clearCache(context, null);
          dismiss();
        } else {
          /* 更新状态 */
          updatePromoteType();
        }

        if (listener != null) {
          listener.onForceConfirm(DownloadPromoteDialog.this, promoteType);
        }
        break;
      default:
        break;
    }
    // Every tap is reported to the Sensors Data SDK after the handling above, whichever button it
    // was.
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  @SuppressLint("SetTextI18n")
  public void showDownloadingView() {
    cancelButton.setVisibility(View.GONE);
    confirmButton.setVisibility(View.GONE);
    forceConfirmButton.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
    progressAnim.setVisibility(View.VISIBLE);

    // The animated drawable goes into progressAnim, the view that updateProgress moves.
    Glide.with(context)
        .load(R.drawable.code_course_loading_gif)
        .into(progressAnim);

    promptText.setText(context.getString(R.string.download_downloading_hard));
  }

  /**
   * Shows the dialog if needed, like the check-failure views; on force confirm, onClick treats
   * KIDS_ERROR like any non-CHECK_FAIL state.
   */
  public void showKidsErrorView() {
    if (!isShowing()) {
      super.show();
    }

    promoteType = PromoteType.KIDS_ERROR;

    cancelButton.setVisibility(View.GONE);
    confirmButton.setVisibility(View.GONE);
    forceConfirmButton.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    progressAnim.setVisibility(View.GONE);

    forceConfirmButton.setText(context.getString(R.string.download_next_step));
    promptText.setText(context.getString(R.string.download_work_load_fail));
  }

  public void showMobileNetView() {
    cancelButton.setVisibility(View.VISIBLE);
    confirmButton.setVisibility(View.VISIBLE);
    forceConfirmButton.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
    progressAnim.setVisibility(View.GONE);

    // Zero or negative sizes print as 0.00MB, and other sizes go through
    // FileCacheUtils.formatSize.
    String size = fileSize <= 0 ? "0.00MB" : FileCacheUtils.formatSize(fileSize);

    String sourcePrompt = context.getResources()
        .getString(R.string.download_promote_with_file_size);
    String prompt = String.format(sourcePrompt, size);
    // The size is located in the formatted message so that only that part turns red;
    // SPAN_EXCLUSIVE_INCLUSIVE also covers text inserted at the span's end.
    int sizeIndex = prompt.indexOf(size);
    Log.d(DownloadPromoteDialog.class.getSimpleName(),
        "showMobileNetView: fileSize index is " + sizeIndex);
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(prompt);
    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
    spannableStringBuilder.setSpan(redSpan,
        sizeIndex,
        sizeIndex + size.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    promptText.setText(spannableStringBuilder);

    cancelButton.setText(context.getString(R.string.download_go_class_later));
    confirmButton.setText(context.getString(R.string.download_continue));
  }

  /**
   * Leaves only the force-confirm button, which in onClick re-checks the network and reports the
   * result.
   */
  public void showNoNetView() {
    cancelButton.setVisibility(View.GONE);
    confirmButton.setVisibility(View.GONE);
    forceConfirmButton.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    progressAnim.setVisibility(View.GONE);

    promptText.setText(context.getString(R.string.download_not_download_find_net));
  }


  /**
   * 开始上传
   */
  public void showUploadingView() {
    // Unlike the download views, this also reveals the close icon and loads another drawable into
    // the same animation view; promoteType is not changed here.
    if (!isShowing()) {
      super.show();
    }
    cancelButton.setVisibility(View.GONE);
    confirmButton.setVisibility(View.GONE);
    forceConfirmButton.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
    progressAnim.setVisibility(View.VISIBLE);
    closeDialog.setVisibility(View.VISIBLE);

    Glide.with(context)
        .load(R.drawable.download_loading_bg)
        .into(progressAnim);

    promptText.setText(context.getString(R.string.work_decorate_uploading_text_hint));
  }

  /**
   * Each callback gets the dialog and the type current when the event fired; only showPromote
   * calls onShow.
   */
  public interface DownloadPromoteListener {

    void onShow(DownloadPromoteDialog dialog, PromoteType promoteType);

    void onCancel(DownloadPromoteDialog dialog, PromoteType promoteType);

    void onConfirm(DownloadPromoteDialog dialog, PromoteType promoteType);

    void onForceConfirm(DownloadPromoteDialog dialog, PromoteType promoteType);
  }

  /**
   * super.show runs onCreate on the first call, which already draws with the old fileSize. The
   * fields are stored afterwards, and the type is re-checked and the view redrawn, so the
   * mobile-data view shows the new size. Each call re-checks the network.
   */
  public void showPromote(String resourceName, List<Resource> resourceList,
      int fileSize) {
    super.show();
    this.resourceName = resourceName;
    this.resourceList = resourceList;
    this.fileSize = fileSize;
    updatePromoteType();
    updateViewForType();

    if (listener != null) {
      listener.onShow(DownloadPromoteDialog.this, promoteType);
    }
  }

  /**
   * checkPromoteType yields only the first three values; the others are set by the show...View
   * methods.
   */
  public enum PromoteType {
    DOWNLOADING, //下载中
    MOBILE_NET, // 网络为非wifi
    NO_NET, // 无网络
    DOWNLOAD_FAIL, // 下载失败重新下载
    CHECK_FAIL, // 文件校验失败
    KIDS_ERROR
  }

  public interface CloseListener {

    void onClose();
  }
}
