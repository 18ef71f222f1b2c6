/*
 * Shows a teacher's review of a submitted course work and lets the user reopen that work in the
 * course IDE. The static startActivity packs the work, course, package id and type, and
 * math-course flag into an Intent, and onCreate reads them back into fields, closing at once if
 * the work or course is missing. initUI then shows or hides views by the work's reviewState. A
 * click on the upload text either posts a WorkInfoEvent (math-course mode) or runs startIDE.
 * startIDE finds or creates the local work record for this course and user, then starts
 * CourseIDEActivity with objects built from the same shared fields.
 */
package cn.melberix.android.kids.lite.module.course.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.common.ui.BaseActivity;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.db.RealmDBHelper;
import cn.melberix.android.kids.lite.db.listener.RealmResult;
import cn.melberix.android.kids.lite.db.table.WorksRB;
import cn.melberix.android.kids.lite.module.course.model.Course;
import cn.melberix.android.kids.lite.module.course.model.Work;
import cn.melberix.android.kids.lite.module.course.model.WorkInfoEvent;
import cn.melberix.android.kids.lite.module.ide.data.CourseIDE;
import cn.melberix.android.kids.lite.module.ide.data.MediaBean;
import cn.melberix.android.kids.lite.module.ide.view.CourseIDEActivity;
import cn.melberix.android.kids.lite.utils.BcmUtil;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
import cn.melberix.android.kids.lite.utils.ImageLoader2;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class WorkCommentActivity extends BaseActivity {
    @BindView(R.id.teacherPic)
    ImageView teacherPic;
    @BindView(R.id.teacher_name)
    FontTextView teacher_name;
    @BindView(R.id.tv_i_upload)
    FontTextView tv_i_upload;
    @BindView(R.id.view_pic)
    ImageView view_pic;
    @BindView(R.id.view_tips)
    FontTextView view_tips;
    @BindView(R.id.comment_content)
    FontTextView comment_content;
    @BindView(R.id.look_back_class_text)
    FontTextView look_back_class_text;
    @BindView(R.id.title_bar)
    SimpleToolbar simpleToolbar;
    /**
     * Filled only in onCreate from the Intent extras; after the null check there, work and course
     * are non-null for every later method.
     */
    private Work work;
    private Course course;
    private long packageId;
    private String packageType;
    private boolean isFromMathCourse;

    /**
     * Passes this activity as the Context that startIDE later uses to start the IDE screen.
     */
    private void launchIde(String wtype) {
        startIDE(this, wtype);
    }


    private void initUI() {
        ImageLoader2.loadRoundedImage(teacherPic, work.teacherAvatar, 8.0F, null, null);
        teacher_name.setText(work.teacherName);

        // The look-back text stays visible only in math-course mode, which is also the only mode
        // where clicking it posts its event.
        if (!isFromMathCourse) {
            look_back_class_text.setVisibility(View.GONE);
        }

        // reviewState must be non-null here, because a switch on a null String throws
        // NullPointerException.
        switch (work.reviewState) {
            case "NOT_SUBMIT":
                //ignore
                break;
            // UNREVIEW falls through to NOT_PASS_AGAIN_REVIEW, so both pending states hide the
            // comment and teacher views and show the waiting picture and tips.
            case "UNREVIEW":
                // 审核中
            case "NOT_PASS_AGAIN_REVIEW":
                //再评价中
                comment_content.setVisibility(View.INVISIBLE);
                view_pic.setVisibility(View.VISIBLE);
                view_tips.setVisibility(View.VISIBLE);

                teacherPic.setVisibility(View.INVISIBLE);
                teacher_name.setVisibility(View.INVISIBLE);
                tv_i_upload.setText(R.string.course_detail_view_work);

                break;
            // PASS leaves the teacher views at their layout visibility and shows the comment text.
            case "PASS":
                //审核完成
                comment_content.setVisibility(View.VISIBLE);
                comment_content.setText(work.comment);
                view_pic.setVisibility(View.INVISIBLE);
                view_tips.setVisibility(View.INVISIBLE);

                tv_i_upload.setText(R.string.course_detail_view_work);
                break;
            // Same views as PASS, but the button text changes to ask the user to redo the work.
            case "NOT_PASS":
                //审核失败
                comment_content.setVisibility(View.VISIBLE);
                comment_content.setText(work.comment);
                view_pic.setVisibility(View.INVISIBLE);
                view_tips.setVisibility(View.INVISIBLE);

                tv_i_upload.setText(R.string.course_detail_retry_do_work);

                break;
            default:
                //ignore
                break;
        }

        simpleToolbar.setBackListener(this::finish);
    }

    /**
     * Work and Course are passed as Parcelable extras and read back with getParcelableExtra; the
     * key "isFormMathCourse" must stay spelled the same as in onCreate.
     */
    public static void startActivity(Context context, Work work, Course course, long packageId, String packageType, boolean isFormMathCourse) {
        Intent intent = new Intent(context, WorkCommentActivity.class);
        intent.putExtra("work", work);
        intent.putExtra("course", course);
        intent.putExtra("packageId", packageId);
        intent.putExtra("packageType", packageType);
        intent.putExtra("isFormMathCourse", isFormMathCourse);
        context.startActivity(intent);
    }

    /**
     * work_id is the local record id from startIDE, while course_work_id carries work.id from the
     * Work passed in; newWork is true only when startIDE just created the record.
     */
    public CourseIDE createCourseIDE(String work_id, boolean newWork) {
        CourseIDE courseIDE = new CourseIDE();
        courseIDE.setWork_id(work_id);
        courseIDE.set_new(newWork);
        courseIDE.setCourse_work_id(work.id);
        courseIDE.setCourse_bcm_url(course.bcmUrl);
        courseIDE.setCourse_term_id(course.termId);
        courseIDE.setCourse_id(course.id);
        courseIDE.setCourse_name(course.name);
        courseIDE.setCourse_attribute(course.attribute);
        courseIDE.setCourse_preview_url(course.previewUrl);
        courseIDE.setCourse_package_type(packageType);
        courseIDE.setCourse_package_id(packageId);
        return courseIDE;
    }

    public MediaBean createMediaBean(String work_id) {
        MediaBean mediaBean = new MediaBean();
        mediaBean.setVideo_url(course.videoUrl);
        mediaBean.setVideo_name(course.name);
        mediaBean.setCourse_id(course.id);
        mediaBean.setTerm_id(course.termId);
        // Upload is offered unless the state is exactly "PASS"; TextUtils.equals treats null
        // safely, so a null reviewState gives true.
        mediaBean.setShow_upload(!TextUtils.equals(work.reviewState, "PASS"));
        mediaBean.setWork_id(work_id);
        mediaBean.setQuestions(course.questions);
        return mediaBean;
    }

    /**
     * Builds the local record that startIDE inserts when none exists; create and update times
     * share one timestamp, and the author is the current account's user id.
     */
    public WorksRB createWorksRB(String work_id) {
        long now = System.currentTimeMillis();
        WorksRB worksRB = new WorksRB();
        worksRB.setId(work_id);
        worksRB.setCreate_time(now);
        worksRB.setUpdate_time(now);
        worksRB.setVideo_course_id(course.id);
        worksRB.setVideo_course_title(course.name);
        worksRB.setVideo_course_package_id(packageId);
        worksRB.setVideo_course_package_type(packageType);
        worksRB.setAuthor(MelbeRixAccountHelper.getUserId());
        return worksRB;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_work_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there is no Intent, work stays null and the check below closes the activity.
        if (getIntent() != null) {
            work = getIntent().getParcelableExtra("work");
            course = getIntent().getParcelableExtra("course");
            // Missing extras fall back to packageId 0, a null packageType and a false math-course
            // flag.
            packageId = getIntent().getLongExtra("packageId", 0L);
            packageType = getIntent().getStringExtra("packageType");
            isFromMathCourse = getIntent().getBooleanExtra("isFormMathCourse", false);
        }

        if (work == null || course == null) {
            Logger.info(logTag, "work is null");
            this.finish();
            // Returning after finish keeps initUI from dereferencing the null work or course.
            return;
        }

        initUI();
    }

    @OnClick({R.id.tv_i_upload, R.id.look_back_class_text})
    public void onViewWorkClick(View view) {
        switch (view.getId()) {
            case R.id.tv_i_upload:
                // In math-course mode the IDE is not opened here; the event is posted whatever the
                // review state is.
                if (isFromMathCourse) {
                    EventBus.getDefault().post(new WorkInfoEvent(true, true));
                } else {
                    // Both non-empty groups open the IDE with type "work"; NOT_SUBMIT and any
                    // unknown state do nothing.
                    switch (work.reviewState) {
                        case "NOT_SUBMIT":
                            //ignore
                            break;
                        case "UNREVIEW":
                            // 审核中
                        case "NOT_PASS_AGAIN_REVIEW":
                            //再评价中
                            launchIde("work");
                            break;
                        case "PASS":
                            //审核完成
                        case "NOT_PASS":
                            //审核失败
                            launchIde("work");
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.look_back_class_text:
                // Posts the event with both flags false, the opposite of the upload click in
                // math-course mode.
                EventBus.getDefault().post(new WorkInfoEvent(false, false));
                break;
            default:
                break;
        }
    }

    public void startIDE(Context context, final String wtype) {
        //1.找到对应的work_id ，不为空，说明是编辑作品，否则新建作品
        //2.更新 work表 或者 创建新的work
        //3.进入ide
        RealmDBHelper.getInstance().findAndUpdateWorkById(course.id, course.name, MelbeRixAccountHelper.getUserId(),
                new RealmResult<WorksRB>() {
                    @Override
                    public void onSuccess(List<WorksRB> list) {
                        // A null or empty result counts as no existing record, so a new id is
                        // generated and the record is marked new. With several matches, only the
                        // first element's id is reused.
                        boolean isNew = false;
                        String work_id = null;
                        if (null == list || list.size() == 0) {
                            work_id = BcmUtil.generateWorkId();
                            isNew = true;
                        } else {
                            work_id = list.get(0).getId();
                        }
                        if (isNew) {
                            // Only a new record is inserted; an existing one is used as found, and
                            // the null argument means no result listener.
                            RealmDBHelper.getInstance().insertOrUpdate(createWorksRB(work_id), null);
                        }
                        CourseIDE courseIDE = createCourseIDE(work_id, isNew);
                        MediaBean mediaBean = createMediaBean(work_id);
                        CourseIDEActivity.startActivity(context, courseIDE, mediaBean, wtype);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the error is only logged, and the IDE is not opened.
                        Logger.info(logTag, "find work failed: " + t);
                    }
                });
    }
}
