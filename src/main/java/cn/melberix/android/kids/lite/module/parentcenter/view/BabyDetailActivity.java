/*
 * Edits a child's profile (nickname, sex, birthday and avatar), shown through observable fields on
 * BabyDetailViewModel. Tapping the avatar opens an image grid, and its result starts a chain:
 * network check, upload-token fetch, upload of the first picked image, then a save of the new
 * avatar URL alone. Nickname, sex and birthday edits only change local state and raise the view
 * model's editable flag; the save button sends them together through MelbeRixAccountHelper and
 * posts the results on EventBus. Most toasts from callbacks go through a Handler created with the
 * activity, and init must run before the pickers or the upload manager are used.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melberix.android.account.bean.UpdateInformationVO;
import cn.melberix.android.account.bean.UserInfoVO;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.audio.SoundPoolManager;
import cn.melberix.android.kids.lite.base.activity.BaseActivity;
import cn.melberix.android.kids.lite.common.display.DateUtils2;
import cn.melberix.android.kids.lite.common.display.KeyboardUtils;
import cn.melberix.android.kids.lite.databinding.ActivityBabyDetailBinding;
import cn.melberix.android.kids.lite.module.parentcenter.data.TokenInfo;
import cn.melberix.android.kids.lite.module.parentcenter.data.UpdateNickNameEvent;
import cn.melberix.android.kids.lite.module.parentcenter.data.UploadToken;
import cn.melberix.android.kids.lite.module.parentcenter.model.UpdateAvatarEvent;
import cn.melberix.android.kids.lite.module.parentcenter.viewmodel.BabyDetailViewModel;
import cn.melberix.android.kids.lite.base.model.BaseModel;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
import cn.melberix.android.kids.lite.utils.NetworkUtils;
import cn.melberix.android.kids.lite.utils.ToastUtils;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 孩子信息页面
 */
public class BabyDetailActivity extends BaseActivity<ActivityBabyDetailBinding, BabyDetailViewModel> implements View.OnClickListener, SimpleToolbar.BackListener {
    /**
     * Built once in initTimePicker; showTimePicker depends on it not being null.
     */
    private TimePickerView picker;
    /**
     * Created while the activity is constructed, so it posts its work to that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until the user confirms a date in the picker; the save click sends a birthday
     * only when it is set.
     */
    private Date birthday;
    /**
     * Filled from the image grid result and sent back to the grid on the next open; uploadImage
     * reads element 0.
     */
    private ArrayList<ImageItem> selectedImages;
    /**
     * Created in init; uploadImage needs it to be set first.
     */
    private UploadManager uploadManager;

    @Override
    protected int contentViewId() {
        return R.layout.activity_baby_detail;
    }

    @Override
    protected void initView2() {
        dataBinding.setViewModel(viewModel);
    }

    @Override
    protected void initData() {
        // The view model is created here, so initView2 and init can only use it after this runs.
        viewModel = new BabyDetailViewModel();
    }

    /**
     * 判断已保存的性别值是否为1
     */
    private boolean isMale() {
        // Reads the saved profile, not the current choice held in the view model's isMale field,
        // so the gender taps can compare the two. The profile must already be loaded, or the get()
        // result is null.
        return dataBinding.getViewModel().getUserInfo().get().getSex() == 1;
    }

    /**
     * 格式化时间
     *
     * @param date need to format date
     * @return formatted date
     */
    private String formatDate(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // Formats in the device's default time zone, so a picked date of 1 January 2014 becomes
        // "2014-01-01", the form isBirthdayChanged compares against.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 初始化上传图片相关配置
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());//设置图片加载器
        // Single-select mode with a camera entry and a circular crop. The 800×800 focus area is
        // scaled to a 1000×1000 output image.
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setMultiMode(false);
        imagePicker.setSelectLimit(9);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);//裁剪框的形状
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
        imagePicker.setSaveRectangle(false);
    }

    /**
     * 初始化出生日期时间选择
     */
    private void initTimePicker() {
        //默认选中时间
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months start at 0, so this is 1 January 2014. The other fields keep the current
        // time of day.
        selectedDate.set(2014, 0, 1);
        //日期选择器开始时间
        Calendar startDate = Calendar.getInstance();
        // Month 1 means February, so the range starts on 1 February 2000.
        startDate.set(2000, 1, 1);
        //日期选择器结束时间
        Calendar endDate = Calendar.getInstance();
        // Month 2 means March, so the range ends on 28 March 2017.
        endDate.set(2017, 2, 28);
        picker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Keeps the raw Date for the save request, while the formatted string only feeds
                // the display and the change check.
                birthday = date;
                String changedDate = formatDate(date);
                dataBinding.getViewModel().getBirthday().set(changedDate);
                if (isBirthdayChanged(changedDate)) {
                    // The flag is only ever raised here; choosing the original date again does not
                    // clear it.
                    dataBinding.getViewModel().isEditable().set(true);
                }
                Log.i("pvTime", "onTimeSelect");
            }
        }).setLayoutRes(R.layout.custom_date_pickview, new CustomListener() {
            @Override
            public void customLayout(View v) {
                Button submit = v.findViewById(R.id.btnSubmit);
                Button cancel = v.findViewById(R.id.btnCancel);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // returnData delivers the wheel's current date to onTimeSelect, so the
                        // order matters: it has to run before dismiss.
                        picker.returnData();
                        picker.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        picker.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate).isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).isCyclic(true).isCenterLabel(false)
                .setBgColor(getResources().getColor(R.color.wheel_back_ground_color))
                .setTitleBgColor(getResources().getColor(R.color.wheel_back_ground_base_color))
                .setLabel(getString(R.string.baby_year), getString(R.string.baby_month), getString(R.string.baby_day)
                        , getString(R.string.baby_hour), getString(R.string.baby_minte), getString(R.string.baby_second)).setItemVisibleCount(5)
                .setLineSpacingMultiplier(3 * 1f).build();
        // Only when the picker is hosted in a dialog. The view from getDialogContainerLayout() gets full-width,
        // bottom-aligned params with no side margins. The window is pinned to the bottom, uses
        // picker_view_slide_anim, and dims the background to 0.3.
        Dialog mDialog = picker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            picker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * 显示日期选择
     */
    private void showTimePicker(View view) {
        // Requires initTimePicker to have run during init.
        picker.show(view);
    }

    /**
     * 显示昵称编辑框
     */
    private void showNicknameInput() {
        dataBinding.nicknameEdit.setVisibility(View.VISIBLE);
        // Focus goes to the field before the caret is moved and the keyboard is shown, so typing
        // starts at the end of the existing nickname.
        dataBinding.nicknameEdit.requestFocus();
        //将光标置于文本末尾
        dataBinding.nicknameEdit.setSelection(dataBinding.nicknameEdit.getText().length());
        KeyboardUtils.showSoftInput(dataBinding.nicknameEdit);
    }

    /**
     * 打开图片选择列表
     */
    private void openImageGrid() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("IMAGES", selectedImages);
        // Request code 1002 is the one onActivityResult checks before it reads the picked images.
        startActivityForResult(intent, 1002);
    }

    /**
     * 上传图片到服务器
     *
     * @param uploadToken upload token obtained from the server
     */
    private void uploadImage(UploadToken uploadToken) {
        // Uses only the first token and only the first selected image. Both must be present:
        // selectedImages is filled by onActivityResult before this runs.
        List<TokenInfo> tokenInfoList = uploadToken.getData();
        String bucketUrl = uploadToken.getBucket_url();
        if (tokenInfoList == null || tokenInfoList.isEmpty()) {
            handler.post(() -> ToastUtils.showShortResToast(R.string.obtain_upload_token_fail_prompt));
            return;
        }
        TokenInfo tokenInfo = tokenInfoList.get(0);
        ToastUtils.showShortResToast(R.string.upload_waiting_prompt);
        String filePath = selectedImages.get(0).path;
        uploadManager.put(filePath, tokenInfo.getFilename(), tokenInfo.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                // On success the new avatar is shown first, then saved. If the save fails,
                // updateAvatar restores the previously saved image.
                if (responseInfo.isOK()) {
                    handler.post(() -> ToastUtils.showResToast(R.string.upload_success_prompt, true));
                    // The bucket URL ends in a slash (WorkDecorateVM joins it the same way):
                    // bucket "b/" and key "k" give "b/k".
                    String avatarUrl = bucketUrl + key;
                    // Glide refuses a destroyed activity, so loading is skipped once the screen
                    // has gone.
                    if (!BabyDetailActivity.this.isDestroyed()) {
                        com.bumptech.glide.Glide.with(BabyDetailActivity.this).load(avatarUrl).into(dataBinding.avatarImage);
                    }
                    updateAvatar(avatarUrl);
                    // Lets the save button become active after an avatar change, even though the
                    // avatar is already saved separately.
                    dataBinding.getViewModel().isEditable().set(true);
                } else
                    handler.post(() -> ToastUtils.showShortResToast(R.string.upload_fail_prompt));
            }
        }, null);
    }

    /**
     * Saves only the avatar field. On success other screens get the new URL through
     * UpdateAvatarEvent; a failure shows the error and puts the saved avatar back.
     */
    private void updateAvatar(String avatarUrL) {
        UpdateInformationVO updateInformationVO = new UpdateInformationVO();
        updateInformationVO.avatar_url(avatarUrL);
        MelbeRixAccountHelper.INSTANCE.updateUserInfo(updateInformationVO, new MelbeRixAccountHelper.ResultCallback<UserInfoVO>() {
            @Override
            public void onSuccess(UserInfoVO userInfoVO) {
                Log.i("BabyDetailActivity","update avatar success");
                EventBus.getDefault().post(new UpdateAvatarEvent(avatarUrL));
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i("BabyDetailActivity","update avatar fail");
                // Runs on the Handler's thread. It restores the avatar view from the view model's
                // saved URL because the uploaded image was already displayed.
                handler.post(() -> {
                    ToastUtils.showShortTextToast(s1);
                    UserInfoVO userInfoVO = viewModel.getUserInfo().get();
                    if (userInfoVO != null && !BabyDetailActivity.this.isDestroyed()) {
                        com.bumptech.glide.Glide.with(BabyDetailActivity.this).load(userInfoVO.getAvatar_url()).into(dataBinding.avatarImage);
                    }
                });
            }
        });
    }

    @Override
    protected void init() {
        // The profile is loaded before the listeners are wired, so the change checks have user
        // info to compare against.
        viewModel.refreshDisplay();
        uploadManager = new UploadManager();
        dataBinding.titleBar.setTitleBackListener(this);
        dataBinding.femaleOption.setOnClickListener(this);
        dataBinding.maleOption.setOnClickListener(this);
        dataBinding.avatarImage.setOnClickListener(this);
        dataBinding.birthBackground.setOnClickListener(this);
        dataBinding.nicknameBackground.setOnClickListener(this);
        dataBinding.submitButton.setOnClickListener(this);
        dataBinding.nicknameView.setOnClickListener(this);
        // The edit field starts hidden; the text label shows the nickname until a tap on the label
        // or its background calls showNicknameInput.
        dataBinding.nicknameEdit.setVisibility(View.INVISIBLE);
        dataBinding.nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String nickName = s.toString();
                // Text over 20 characters is cut back; a 25-character paste keeps its first 20.
                // setText re-enters this watcher, and the shorter text then takes the normal path,
                // so the recursion ends after one extra pass.
                if (s.toString().length() > 20) {
                    String truncate = nickName.substring(0, 20);
                    dataBinding.getViewModel().getNickname().set(truncate);
                    dataBinding.nicknameEdit.setText(truncate);
                    dataBinding.nicknameEdit.setSelection(truncate.length());
                    dataBinding.getViewModel().isEditable().set(true);
                    dataBinding.nicknameView.setText(truncate);
                    return;
                }
                // Mirrors the typed text into the label and the view model. Like the other edits,
                // it only raises the editable flag and never clears it.
                dataBinding.getViewModel().getNickname().set(nickName);
                dataBinding.nicknameView.setText(nickName);
                if (isNickNameChanged(s.toString())) {
                    dataBinding.getViewModel().isEditable().set(true);
                }
            }
        });
        dataBinding.nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both gaining and losing focus hide the label, so after the first focus only the
                // edit field shows the nickname until a save restores the label.
                dataBinding.nicknameView.setVisibility(View.INVISIBLE);
            }
        });
        EditTextHelper.setup(dataBinding.nicknameEdit);
        // Both pickers are set up here, so birthday and avatar taps only work after init.
        initTimePicker();
        initImagePicker();
    }

    /**
     * 生日是否改变
     *
     * @return true for changed
     */
    public boolean isBirthdayChanged(String changedDate) {
        UserInfoVO userInfoVO = dataBinding.getViewModel().getUserInfo().get();
        // The saved birthday is in seconds and becomes milliseconds here; 1388534400 becomes
        // 1388534400000. The L suffix keeps the product in long arithmetic. The comparison is
        // between formatted text, so both sides must produce the same date pattern.
        String originBirth = DateUtils2.formatDate(userInfoVO.getBirthday() * 1000L);
        return !TextUtils.equals(originBirth, changedDate);
    }

    /**
     * 昵称是否改变
     *
     * @return true for changed
     */
    public boolean isNickNameChanged(String changedNickName) {
        UserInfoVO userInfoVO = dataBinding.getViewModel().getUserInfo().get();
        String nickName = userInfoVO.getNickname();
        // TextUtils.equals treats two nulls as equal, so a missing saved nickname with a null
        // input counts as unchanged.
        return !TextUtils.equals(changedNickName, nickName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 is handled; any other result is ignored without feedback. A 1004
        // with no data or a different request code shows the no-data toast.
        if (resultCode == 1004) {
            if (data != null && requestCode == 1002) {
                //上一个页面返回的数据
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (selectedImages == null || selectedImages.size() == 0) {
                    Log.i("BabyDetailActivity", "no selected img");
                    return;
                }
                // Stops before the token request when the network is down, so no token is fetched
                // for an upload that cannot run.
                if (!NetworkUtils.isConnected(this) || !NetworkUtils.isAvailable(this)) {
                    handler.post(() -> ToastUtils.showShortResToast(R.string.network_unavailable_prompt));
                    return;
                }
                ((BabyDetailViewModel) viewModel).fetchUploadToken(new BaseModel.Result2<UploadToken>() {
                    @Override
                    public void onError(int code, String msg) {
                        handler.post(() -> ToastUtils.showShortResToast(R.string.obtain_upload_token_fail_prompt));
                    }

                    @Override
                    public void onSuccess(UploadToken t) {
                        if (t == null) {
                            handler.post(() -> ToastUtils.showShortResToast(R.string.obtain_upload_token_fail_prompt));
                            return;
                        }
                        uploadImage(t);
                    }
                });
            } else {
                ToastUtils.showShortResToast(R.string.no_data_prompt);
            }
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baby_nickname_content:
            case R.id.nickname_bg:
                showNicknameInput();
                break;
            case R.id.baby_birth_bg:
                showTimePicker(v);
                break;
            // Both gender options update the current choice straight away. Edits are flagged only
            // when the new choice differs from the saved sex.
            case R.id.avatar_boy_indicator:
                SoundPoolManager.getInstance().play(R.raw.button_click_audio);
                dataBinding.getViewModel().isMale().set(true);
                if (!isMale()) {
                    dataBinding.getViewModel().isEditable().set(true);
                }
                break;
            case R.id.avatar_girl_indicator:
                SoundPoolManager.getInstance().play(R.raw.button_click_audio);
                dataBinding.getViewModel().isMale().set(false);
                if (isMale()) {
                    dataBinding.getViewModel().isEditable().set(true);
                }
                break;
            case R.id.btn_save:
                SoundPoolManager.getInstance().play(R.raw.button_click_audio);
                UpdateInformationVO updateInformationVO = new UpdateInformationVO();
                // The birthday is sent only when picked in this session, converted from
                // milliseconds to seconds: 1388534400000 becomes 1388534400. The nickname is
                // always taken from the edit field, and sex is sent as 1 or 0.
                if (birthday != null) {
                    updateInformationVO.birthday(birthday.getTime() / 1000);
                }
                updateInformationVO.nickname(dataBinding.nicknameEdit.getText().toString());
                if (viewModel.isMale().get()) {
                    updateInformationVO.sex(1);
                } else {
                    updateInformationVO.sex(0);
                }
                MelbeRixAccountHelper.INSTANCE.updateUserInfo(updateInformationVO, new MelbeRixAccountHelper.ResultCallback<UserInfoVO>() {
                    @Override
                    public void onSuccess(UserInfoVO userInfoVO) {
                        Log.i("BabyDetailActivity", "save success " + userInfoVO.toString());
                        // Posts the updated profile object itself on the default EventBus, then
                        // moves the UI changes onto the Handler.
                        EventBus.getDefault().post(userInfoVO);
                        handler.post(() -> onSaveSuccess());
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Log.i("BabyDetailActivity", "save fail  s: " + s + "s1: " + s1);
                        handler.post(() -> ToastUtils.showShortTextToast(s1));
                    }

                    private void onSaveSuccess() {
                        dataBinding.nicknameEdit.setVisibility(View.INVISIBLE);
                        dataBinding.nicknameView.setVisibility(View.VISIBLE);
                        // Hides the edit field and shows the label again, then announces the saved
                        // nickname text.
                        EventBus.getDefault().post(new UpdateNickNameEvent(dataBinding.nicknameEdit.getText().toString()));
                        ToastUtils.showShortResToast(R.string.save_success_prompt);
                    }
                });
                break;
            case R.id.avatar:
                openImageGrid();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the grid only when request 1001's first permission was granted; a denial or an
        // empty result does nothing.
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImageGrid();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the display on every return to the screen, in addition to the load in init.
        viewModel.refreshDisplay();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs before onResume, so this shows the avatar from whatever user info the view
        // model already holds.
        UserInfoVO userInfoVO = viewModel.getUserInfo().get();
        if (userInfoVO != null && !isDestroyed()) {
            com.bumptech.glide.Glide.with(this).load(userInfoVO.getAvatar_url()).into(dataBinding.avatarImage);
        }
    }
}
