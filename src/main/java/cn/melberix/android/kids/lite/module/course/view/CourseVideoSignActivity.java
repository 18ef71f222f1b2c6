/*
 * Shows the video check-in page for one term, course and period. The static launchers pack the
 * three ids as strings into a VideoSignBean extra. onCreate reads that extra and fetches the
 * check-in detail. On success the first video becomes current and its checkStatus is copied into
 * videoSignBean. playCurrentVideo and refreshStatusViews then use that status to choose one of
 * three panels (QR upload, awaiting review, reviewed with teacher feedback) and the player that
 * goes with it. The prev/next buttons and the upload button change the current video or status and
 * repeat that render step, while the lifecycle callbacks pass pause, resume, reset and back to up
 * to three players.
 */
package cn.melberix.android.kids.lite.module.course.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.network.rx.RxSchedulers;
import cn.melberix.android.kids.lite.audio.SoundPoolManager;
import cn.melberix.android.kids.lite.common.display.CollectionUtils;
import cn.melberix.android.kids.lite.common.display.DensityUtils;
import cn.melberix.android.kids.lite.common.ui.BaseActivity;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.http.response.ResponseObserver;
import cn.melberix.android.kids.lite.module.course.adapter.VideoVoiceAdapter;
import cn.melberix.android.kids.lite.module.course.model.CourseDetail;
import cn.melberix.android.kids.lite.module.course.model.VideoSign;
import cn.melberix.android.kids.lite.module.course.model.VideoSignBean;
import cn.melberix.android.kids.lite.module.course.model.VideoSignDetail;
import cn.melberix.android.kids.lite.module.ide.data.UploadVideoSuccessEvent;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
import cn.melberix.android.kids.lite.utils.DownloadUtil;
import cn.melberix.android.kids.lite.utils.ImageLoader2;
import cn.melberix.android.kids.lite.utils.NetworkUtils;
import cn.melberix.android.kids.lite.utils.ToastUtils;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;
import cn.melberix.mediaplayer.CMMediaExo;
import cn.melberix.mediaplayer.CMStdPosterVideoView;

import com.king.zxing.util.CodeUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 课程视频打卡详情页
 *
 */
public class CourseVideoSignActivity extends BaseActivity {
    @BindView(R.id.commentingLayout)
    ScrollView commentingLayout;
    @BindView(R.id.commentResultLayout)
    ScrollView commentResultLayout;
    @BindView(R.id.contentLayout)
    RelativeLayout contentLayout;

    @BindView(R.id.tv_course_title)
    FontTextView tv_course_title;
    @BindView(R.id.iv_qr_code)
    ImageView iv_qr_code;
    @BindView(R.id.tv_i_upload)
    FontTextView tv_i_upload;

    @BindView(R.id.iv_sprite)
    ImageView iv_sprite;
    @BindView(R.id.comment_course_title)
    FontTextView comment_course_title;
    @BindView(R.id.videoPic)
    ImageView videoPic;

    @BindView(R.id.finish_course_title)
    FontTextView finish_course_title;
    @BindView(R.id.videoPic_1)
    ImageView videoPic_1;

    @BindView(R.id.comment)
    FontTextView comment;
    @BindView(R.id.voice_rv)
    RecyclerView voice_rv;
    @BindView(R.id.teacherPic)
    ImageView teacherPic;
    @BindView(R.id.teacherName)
    FontTextView teacherName;

    @BindView(R.id.video)
    CMStdPosterVideoView video;
    @BindView(R.id.video_commenting)
    CMStdPosterVideoView videoCommenting;
    @BindView(R.id.load_view)
    LoadView load_view;

    @BindView(R.id.pre_video)
    View pre_video;
    @BindView(R.id.next_video)
    View next_video;
    @BindView(R.id.title_bar)
    SimpleToolbar simpleToolbar;
    /**
     * Created on the first render of a CHECKED video and reused afterwards, so the list setup in
     * refreshStatusViews runs once.
     */
    private VideoVoiceAdapter voiceAdapter;
    @BindView(R.id.root)
    ConstraintLayout csRoot;
    /**
     * Non-null only while the recording-guide overlay is shown; the close handlers clear it so the
     * lifecycle and back handlers skip it.
     */
    private CMStdPosterVideoView recordGuideVideo;

    /**
     * Converts the numeric ids to strings because VideoSignBean carries them as strings for the
     * request.
     */
    public static void startActivity(Context mContext, long termId, long courseId, long periodId) {
        startActivity(mContext, new VideoSignBean(String.valueOf(termId),
            String.valueOf(courseId),
            String.valueOf(periodId)));
    }

    public static void startActivity(Context mContext, VideoSignBean videoWork) {
        Intent intent = new Intent(mContext, CourseVideoSignActivity.class);
        intent.putExtra("videoSignBean", videoWork);
        mContext.startActivity(intent);
    }

    /**
     * Checks the whole chain before launching; if the detail, its videoWork or its course is
     * missing, a toast is shown and no page opens.
     */
    public static void startActivity(Context mContext, CourseDetail courseDetail) {
        if (courseDetail == null || courseDetail.videoWork == null || courseDetail.course == null) {
            ToastUtils.showShortTextToast("数据异常");
            return;
        }
        startActivity(mContext, new VideoSignBean(String.valueOf(courseDetail.course.termId),
            String.valueOf(courseDetail.course.id),
            String.valueOf(courseDetail.videoWork.periodId)));
    }

    /**
     * Holds the request ids plus the checkStatus of the current video, which is the value
     * refreshStatusViews switches on; uploadVideoSign overwrites all four from the server.
     */
    public VideoSignBean videoSignBean;
    private VideoSignDetail videoSignDetail;
    private VideoSign currentVideoSign;
    /**
     * Position of currentVideoSign in videoSignDetail.videos; reset to 0 on every successful load.
     */
    private int currentVideoIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_video_sign;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both status panels stay hidden until the detail arrives and a status is known.
        commentingLayout.setVisibility(View.INVISIBLE);
        commentResultLayout.setVisibility(View.INVISIBLE);

        simpleToolbar.setBackListener(this::onBackPressed);
        if (getIntent() != null) {
            videoSignBean = getIntent().getParcelableExtra("videoSignBean");
        }
        // Without the extra there are no ids to request, so the page closes at once.
        if (videoSignBean == null) {
            Logger.info(logTag, "videoWork is null");
            finish();
            return;
        }
        load_view.setVisibility(View.VISIBLE);
        load_view.showLoading();
        // The error view's retry button shows the spinner again and repeats the same request with
        // the unchanged ids.
        load_view.setRetryListener(v -> { load_view.showLoading(); loadVideoSignDetail(); }, R.id.btn_err);
        loadVideoSignDetail();
    }

    private void loadVideoSignDetail() {
        ApiService apiService = ServiceManager.getInstance().create(ApiService.class);
        addDisposable(apiService.getVideoSignDetail(videoSignBean.termId, videoSignBean.courseId, videoSignBean.periodId)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(new ResponseObserver<VideoSignDetail>() {
                @Override
                protected void onSuccess(VideoSignDetail videoSignDetail) {
                    // The loader is hidden even when the body is null, so a null detail leaves a
                    // blank page rather than an error.
                    load_view.setVisibility(View.INVISIBLE);
                    CourseVideoSignActivity.this.videoSignDetail = videoSignDetail;
                    if (CourseVideoSignActivity.this.videoSignDetail != null) {
                        // With an empty video list no current video is chosen, and
                        // refreshStatusViews below relies on whatever status videoSignBean already
                        // holds.
                        if (!CollectionUtils.isEmpty(CourseVideoSignActivity.this.videoSignDetail.videos)) {
                            boolean equalsOne = CourseVideoSignActivity.this.videoSignDetail.videos.size() == 1;

                            // A single video has nowhere to step to, so both arrows are hidden;
                            // two or more show both.
                            if (equalsOne) {
                                pre_video.setVisibility(View.INVISIBLE);
                                next_video.setVisibility(View.INVISIBLE);
                            } else {
                                pre_video.setVisibility(View.VISIBLE);
                                next_video.setVisibility(View.VISIBLE);
                            }

                            currentVideoSign = CourseVideoSignActivity.this.videoSignDetail.videos.get(0);
                            videoSignBean.checkStatus = currentVideoSign.checkStatus;
                            // Reloading after an upload also starts again from the first video.
                            currentVideoIndex = 0;
                            playCurrentVideo();
                        }
                        refreshStatusViews();
                    } else {
                        Logger.info(logTag, "videoSignDetail is null");
                    }

                }

                @Override
                protected void onFailure(int statusCode, String errorMessage) {
                    // Shows the error state, whose btn_err retry re-runs this method.
                    load_view.setVisibility(View.VISIBLE);
                    load_view.showError();
                }
            }));
    }

    private void playCurrentVideo() {
        if (currentVideoSign != null) {
            // Only the player for the current status is prepared: UNCHECK uses the awaiting-review
            // player, CHECKED uses the reviewed player, and UNUPLOAD or any other value prepares
            // none.
            switch (currentVideoSign.checkStatus) {
                case "UNCHECK":
                    videoCommenting.setUp(currentVideoSign.videoUrl,
                        "",
                        0,
                        CMMediaExo.class);
                    // The poster comes from the shared placeholder; if that is empty, the video
                    // URL itself is handed to Glide.
                    if (TextUtils.isEmpty(videoSignDetail.videoPlaceholder)) {
                        // Glide.with throws on a destroyed activity, and this can run from a
                        // network callback after the page has closed.
                        if (!isDestroyed()) {
                            com.bumptech.glide.Glide.with(this)
                                .load(currentVideoSign.videoUrl)
                                .into(videoCommenting.posterImageView);
                        }
                    } else {
                        if (!isDestroyed()) {
                            com.bumptech.glide.Glide.with(this)
                                .load(videoSignDetail.videoPlaceholder)
                                .into(videoCommenting.posterImageView);
                        }
                    }
                    break;
                case "CHECKED":
                    video.setUp(currentVideoSign.videoUrl,
                        "",
                        0,
                        CMMediaExo.class);
                    if (TextUtils.isEmpty(videoSignDetail.videoPlaceholder)) {
                        if (!isDestroyed()) {
                            com.bumptech.glide.Glide.with(this)
                                .load(currentVideoSign.videoUrl)
                                .into(video.posterImageView);
                        }
                    } else {
                        if (!isDestroyed()) {
                            com.bumptech.glide.Glide.with(this)
                                .load(videoSignDetail.videoPlaceholder)
                                .into(video.posterImageView);
                        }
                    }
                    break;
                case "UNUPLOAD":
                default:
                    break;
            }
        }
    }

    private void showRecordVideoGuide() {
        // Inflates the guide as an overlay inside the root layout instead of a dialog, so it fills
        // the screen above the page content.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.course_video_sign_dialog_layout, null);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT);
        csRoot.addView(dialogView, layoutParams);
        ConstraintLayout layout = dialogView.findViewById(R.id.dialog_layout);
        ImageView closeBtn = dialogView.findViewById(R.id.iv_close_btn);
        recordGuideVideo = dialogView.findViewById(R.id.video);
        ImageView videoPic = dialogView.findViewById(R.id.videoPic);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // removeView runs before the field is cleared, so the detach callback below still
                // sees the player and resets it.
                csRoot.removeView(dialogView);
                recordGuideVideo = null;
            }
        });
        // A tap on the backdrop closes the overlay in the same way as the close button.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                csRoot.removeView(dialogView);
                recordGuideVideo = null;
            }
        });

        recordGuideVideo.setUp(videoSignDetail.videoRecordingGuideAddress, "");
        com.bumptech.glide.Glide.with(this).load(videoSignDetail.videoPlaceholder).into(videoPic);
        // Resetting on detach stops the guide video both when the overlay is closed and when the
        // page itself is torn down.
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (recordGuideVideo != null) {
                    recordGuideVideo.reset();
                }
            }
        });

    }

    private void refreshStatusViews() {
        // Every panel is hidden first so that exactly one, or none for an unknown status, is
        // visible after the switch.
        contentLayout.setVisibility(View.INVISIBLE);
        iv_sprite.setVisibility(View.INVISIBLE);
        commentingLayout.setVisibility(View.INVISIBLE);
        commentResultLayout.setVisibility(View.INVISIBLE);
        switch (videoSignBean.checkStatus) {
            case "UNUPLOAD":
                tv_course_title.setText(videoSignDetail.courseNames);
                // Encodes the upload address as a 120dp QR code; the null argument means no logo
                // is drawn in the centre.
                Bitmap qrCodeBitmap = CodeUtils.createQRCode(videoSignDetail.uploadVideoAddress,
                    DensityUtils.dp2px(this, 120.0F),
                    null);
                iv_qr_code.setImageBitmap(qrCodeBitmap);
                contentLayout.setVisibility(View.VISIBLE);
                iv_sprite.setVisibility(View.VISIBLE);
                break;
            case "UNCHECK":
                commentingLayout.setVisibility(View.VISIBLE);
                comment_course_title.setText(videoSignDetail.courseNames);
                ImageLoader2.loadRoundedImage(videoPic, videoSignDetail.videoPlaceholder, 10.0F, null, null);
                break;
            case "CHECKED":
                commentResultLayout.setVisibility(View.VISIBLE);
                finish_course_title.setText(videoSignDetail.courseNames);
                // The reviewed panel shows the signed-in user's avatar, with load_error as the
                // fallback drawable.
                ImageLoader2.loadRoundedImage(videoPic_1,
                    MelbeRixAccountHelper.INSTANCE.getAvatarUrl(),
                    10.0F,
                    getDrawable(R.drawable.load_error),
                    null);
                // Teacher comment, avatar, name and voice clips come from the current video, so
                // they change when stepping between videos.
                if (currentVideoSign != null) {
                    comment.setText(currentVideoSign.comment);
                    ImageLoader2.loadRoundedImage(teacherPic, currentVideoSign.teacherAvatar, 8.0F, null, null);
                    teacherName.setText(currentVideoSign.teacherName);
                    // Item decorations accumulate on a RecyclerView, so the decoration and layout
                    // manager are added only once; later renders only swap the data.
                    if (voiceAdapter == null) {
                        voiceAdapter = new VideoVoiceAdapter(this);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                        int padding = DensityUtils.dp2px(this, 10.0F);
                        voice_rv.addItemDecoration(new VideoVoiceItemDecoration(padding));
                        voice_rv.setLayoutManager(layoutManager);
                        voice_rv.setHasFixedSize(true);

                    }
                    voiceAdapter.setData(currentVideoSign.videoVoices);
                    voice_rv.setAdapter(voiceAdapter);
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Each player gets a chance to consume back in this order (awaiting-review player, guide
        // overlay, reviewed player); a true result stops the chain before the activity closes.
        if (backPressed(videoCommenting)) {
            return;
        }
        if (backPressed(recordGuideVideo)) {
            return;
        }
        if (backPressed(video)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // recordGuideVideo is null whenever the overlay is closed; the helpers below skip null
        // players.
        goOnPlayOnPuase(video);
        goOnPlayOnPuase(recordGuideVideo);
        goOnPlayOnPuase(videoCommenting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        goOnPlayOnResume(video);
        goOnPlayOnResume(recordGuideVideo);
        goOnPlayOnResume(videoCommenting);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets every player that exists so that none keeps playing after the page is gone.
        release(video);
        release(recordGuideVideo);
        release(videoCommenting);
    }

    /**
     * 释放
     */
    public void release(CMStdPosterVideoView cm_video) {
        if (cm_video != null) {
            cm_video.reset();
        }
    }

    public void goOnPlayOnPuase(CMStdPosterVideoView cm_video) {
        if (cm_video != null) {
            cm_video.pause();
        }
    }

    //继续播放
    public void goOnPlayOnResume(CMStdPosterVideoView cm_video) {
        if (cm_video != null) {
            cm_video.resume();
        }
    }

    /**
     * A null player never consumes the back press.
     */
    public boolean backPressed(CMStdPosterVideoView cm_video) {
        if (cm_video == null) return false;
        return cm_video.backPress();
    }

    @OnClick(R.id.tv_i_upload)
    public void onUploadClick(View view) {
        // The click sound is played before the status refresh request is sent.
        SoundPoolManager.getInstance().play(R.raw.button_click_audio);
        uploadVideoSign();
    }

    @OnClick(R.id.pre_video)
    public void onPreVideo(View view) {
        // With no videos the index is forced back to 0 and nothing changes.
        if (CollectionUtils.isEmpty(videoSignDetail.videos)) {
            currentVideoIndex = 0;
            return;
        }
        // At the first video nothing happens; for example, with three videos index 2 steps to 1,
        // then 0, then stops.
        if (currentVideoIndex > 0) {
            currentVideoIndex--;
            if (currentVideoIndex >= videoSignDetail.videos.size()) {
                return;
            }
            currentVideoSign = videoSignDetail.videos.get(currentVideoIndex);
            videoSignBean.checkStatus = currentVideoSign.checkStatus;
            playCurrentVideo();
            refreshStatusViews();

        }
    }

    /**
     * Mirrors onPreVideo: with three videos, index 0 steps to 1 and then 2, and further taps do
     * nothing.
     */
    @OnClick(R.id.next_video)
    public void onNextVideo(View view) {
        if (CollectionUtils.isEmpty(videoSignDetail.videos)) {
            currentVideoIndex = 0;
            return;
        }
        if (currentVideoIndex < videoSignDetail.videos.size() - 1) {
            currentVideoIndex++;
            currentVideoSign = videoSignDetail.videos.get(currentVideoIndex);
            videoSignBean.checkStatus = currentVideoSign.checkStatus;
            playCurrentVideo();
            refreshStatusViews();
        }
    }

    private void uploadVideoSign() {
        // With no connection only a hint is shown and no request is made.
        if (NetworkUtils.isConnected(this)) {
            ApiService apiService = ServiceManager.getInstance().create(ApiService.class);
            // The check-in status is read from the course detail rather than the check-in detail
            // request; NORMAL_JUMP is passed unchanged as the third argument.
            addDisposable(apiService.getCourseDetail(videoSignBean.termId, videoSignBean.courseId, "NORMAL_JUMP")
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseObserver<CourseDetail>() {
                    @Override
                    protected void onSuccess(CourseDetail courseDetail) {
                        if (courseDetail != null) {
                            if (courseDetail.videoWork != null && courseDetail.course != null) {
                                // The ids are replaced with the server's values so the following
                                // reload queries what the server reports.
                                videoSignBean.courseId = String.valueOf(courseDetail.course.id);
                                videoSignBean.periodId = String.valueOf(courseDetail.videoWork.periodId);
                                videoSignBean.termId = String.valueOf(courseDetail.course.termId);
                                videoSignBean.checkStatus = courseDetail.videoWork.checkStatus;
                                // If the server still reports UNUPLOAD, the user is told the video
                                // is not there yet; any other status counts as uploaded, so
                                // listeners are notified and the page reloads.
                                if (TextUtils.equals(videoSignBean.checkStatus, "UNUPLOAD")) {
                                    ToastUtils.showShortResToast(R.string.course_detail_video_sign_un_uploaded_tip);
                                } else {
                                    EventBus.getDefault()
                                        .post(new UploadVideoSuccessEvent(courseDetail.course.id));
                                    loadVideoSignDetail();
                                }
                            }
                        }

                    }

                    @Override
                    protected void onFailure(int statusCode, String message) {
                        try {
                            // The failure message is parsed as JSON to read error_code; a non-JSON
                            // message throws into the catch and is only logged.
                            JSONObject jsonObject = new JSONObject(message);
                            Object errorCode = jsonObject.get("error_code");
                            Logger.debug(logTag, errorCode);
                            // Only an HTTP 422 carrying the force-update error code triggers the
                            // force-update check.
                            if (statusCode == 422 && "Is-Force-Update@codecamp-app-api".equals(errorCode)) {
                                DownloadUtil.checkForceUpdate(CourseVideoSignActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Logger.warn(logTag, message);

                    }
                }));
        } else {
            ToastUtils.showShortResToast(R.string.cm_no_network_hint);
        }
    }

    @OnClick(R.id.iv_record_video_title)
    public void onRecordVideoTipClick(View view) {
        showRecordVideoGuide();
    }
}
