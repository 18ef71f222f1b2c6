/*
 * Binds the check-in activity's view fields and click handlers to its inflated layout. The
 * constructor looks up each required view by id under source, casts it and assigns it to the
 * matching activity field. Four views are also wired to activity handlers through debouncing click
 * listeners. unbind reverses this by nulling every field and detaching those listeners, and it can
 * run only once.
 */
package cn.melberix.android.kids.lite.module.course.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;
import cn.melberix.mediaplayer.CMStdPosterVideoView;

public class CourseVideoSignActivity_ViewBinding implements Unbinder{

    private CourseVideoSignActivity target;
    /**
     * These four click views are kept so that unbind can remove their listeners.
     */
    private View uploadView;
    private View preVideoView;
    private View nextVideoView;
    private View recordVideoTitleView;

    @UiThread
    public CourseVideoSignActivity_ViewBinding(CourseVideoSignActivity target, View source){
        this.target=target;
        target.commentingLayout=Utils.findRequiredViewAsType(source, R.id.commentingLayout, "field 'commentingLayout'", ScrollView.class);
        target.commentResultLayout=Utils.findRequiredViewAsType(source, R.id.commentResultLayout, "field 'commentResultLayout'", ScrollView.class);
        target.contentLayout=Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", RelativeLayout.class);
        target.tv_course_title=Utils.findRequiredViewAsType(source, R.id.tv_course_title, "field 'tv_course_title'", FontTextView.class);
        target.iv_qr_code=Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'iv_qr_code'", ImageView.class);
        // tv_i_upload is both a field and a click target, so it is fetched as a plain View, wired
        // for clicks, then cast for the field.
        View view=Utils.findRequiredView(source, R.id.tv_i_upload, "field 'tv_i_upload' and method 'onUploadClick'");
        target.tv_i_upload=Utils.castView(view, R.id.tv_i_upload, "field 'tv_i_upload'", FontTextView.class);
        uploadView=view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled, so a double tap starts only one upload request.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onUploadClick(v);
            }
        });
        target.iv_sprite=Utils.findRequiredViewAsType(source, R.id.iv_sprite, "field 'iv_sprite'", ImageView.class);
        target.comment_course_title=Utils.findRequiredViewAsType(source, R.id.comment_course_title, "field 'comment_course_title'", FontTextView.class);
        target.videoPic=Utils.findRequiredViewAsType(source, R.id.videoPic, "field 'videoPic'", ImageView.class);
        target.finish_course_title=Utils.findRequiredViewAsType(source, R.id.finish_course_title, "field 'finish_course_title'", FontTextView.class);
        target.videoPic_1=Utils.findRequiredViewAsType(source, R.id.videoPic_1, "field 'videoPic_1'", ImageView.class);
        target.comment=Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", FontTextView.class);
        target.voice_rv=Utils.findRequiredViewAsType(source, R.id.voice_rv, "field 'voice_rv'", RecyclerView.class);
        target.teacherPic=Utils.findRequiredViewAsType(source, R.id.teacherPic, "field 'teacherPic'", ImageView.class);
        target.teacherName=Utils.findRequiredViewAsType(source, R.id.teacherName, "field 'teacherName'", FontTextView.class);
        target.video=Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", CMStdPosterVideoView.class);
        target.videoCommenting=Utils.findRequiredViewAsType(source, R.id.video_commenting, "field 'videoCommenting'", CMStdPosterVideoView.class);
        target.load_view=Utils.findRequiredViewAsType(source, R.id.load_view, "field 'load_view'", LoadView.class);
        View view0=Utils.findRequiredView(source, R.id.pre_video, "field 'pre_video' and method 'onPreVideo'");
        target.pre_video=view0;
        preVideoView=view0;
        // Both arrows route through the same debouncing listener, so fast tapping moves the index
        // one step per handled click.
        view0.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onPreVideo(v);
            }
        });
        View view1=Utils.findRequiredView(source, R.id.next_video, "field 'next_video' and method 'onNextVideo'");
        target.next_video=view1;
        nextVideoView=view1;
        view1.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onNextVideo(v);
            }
        });
        target.simpleToolbar=Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'simpleToolbar'", SimpleToolbar.class);
        target.csRoot=Utils.findRequiredViewAsType(source, R.id.root, "field 'csRoot'", ConstraintLayout.class);
        // This view has no field in the activity; only its click is bound, and it opens the
        // recording guide overlay.
        View view2=Utils.findRequiredView(source, R.id.iv_record_video_title, "method 'onRecordVideoTipClick'");
        recordVideoTitleView=view2;
        view2.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onRecordVideoTipClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind(){
        CourseVideoSignActivity target=this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if(target==null)throw new IllegalStateException("Bindings already cleared.");
        this.target=null;
        target.commentingLayout=null;
        target.commentResultLayout=null;
        target.contentLayout=null;
        target.tv_course_title=null;
        target.iv_qr_code=null;
        target.tv_i_upload=null;
        target.iv_sprite=null;
        target.comment_course_title=null;
        target.videoPic=null;
        target.finish_course_title=null;
        target.videoPic_1=null;
        target.comment=null;
        target.voice_rv=null;
        target.teacherPic=null;
        target.teacherName=null;
        target.video=null;
        target.videoCommenting=null;
        target.load_view=null;
        target.pre_video=null;
        target.next_video=null;
        target.simpleToolbar=null;
        target.csRoot=null;
        // Listeners are removed so that the retained views no longer reference the activity
        // through the anonymous callbacks.
        uploadView.setOnClickListener(null);
        uploadView=null;
        preVideoView.setOnClickListener(null);
        preVideoView=null;
        nextVideoView.setOnClickListener(null);
        nextVideoView=null;
        recordVideoTitleView.setOnClickListener(null);
        recordVideoTitleView=null;
    }
}
