/*
 * A row view that inflates the course_progress layout into itself and binds its three child views.
 * It shows one CourseProgres as a name, a progress bar and a "done/total" label. updateProgress
 * parses the two count strings and falls back to zero when either one fails to parse.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.main.data.CourseProgres;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class CourseProgressView extends RelativeLayout {

    @BindView(R.id.course_name)
    FontTextView courseNameTextView;
    @BindView(R.id.course_progress_indicator)
    ZzHorizontalProgressBar zzHorizontalProgressBar; // 课程进度条
    @BindView(R.id.progress_num)
    FontTextView progressNumTextView;

    private CourseProgres progress;

    public CourseProgressView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.course_progress, this, true);
        // Must run after the inflate, because the bound views can only be found once the layout is
        // attached to this view.
        ButterKnife.bind(this);
    }

    public void updateProgress(CourseProgres progress) {
        this.progress = progress;

        String currProcessStr = progress.getFinishedCount();
        String totalProcessStr = progress.getTotalCount();
        int currProcess = 0;
        int totalProcess;
        // currProcess is assigned only after both counts parse. So "3" and "10" give 3/10, while
        // "3" and "x" give 0/0. A null count also lands in the catch, since Integer.parseInt(null)
        // throws NumberFormatException.
        try {
            // both counts must parse before either is used
            int finishedProcess = Integer.parseInt(currProcessStr);
            totalProcess = Integer.parseInt(totalProcessStr);
            currProcess = finishedProcess;
        } catch (NumberFormatException e) {
            totalProcess = 0;
        }
        courseNameTextView.setText(progress.getPackageName());
        zzHorizontalProgressBar.setProgress(currProcess);
        zzHorizontalProgressBar.setMax(totalProcess);
        progressNumTextView.setText(currProcess + "/" + totalProcess);
    }
}
