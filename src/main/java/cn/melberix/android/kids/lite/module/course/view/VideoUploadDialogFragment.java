/*
 * Dialog fragment showing a course title, a QR code image and two buttons, close and upload, whose
 * taps go to the public listener. The views are inflated and filled in onCreateView, the window is
 * sized in onResume, and show adds the fragment through a transaction that tolerates saved state.
 * The remaining lifecycle overrides only pass events on to the Sensors Data fragment tracker after
 * calling super.
 */
package cn.melberix.android.kids.lite.module.course.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.utils.ImageLoader2;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

public class VideoUploadDialogFragment extends DialogFragment implements View.OnClickListener{
    private ConstraintLayout dialogLayout;
    private ImageView closeBtn;
    private ImageView qrCode;
    private FontTextView uploadBtn;
    private FontTextView courseTitle;
    private String courseTitleStr;
    private String qrCodeUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout size is not applied; the window is sized
        // in onResume instead.
        View view = inflater.inflate(R.layout.course_video_upload_dialog_layout, null);
        dialogLayout = (ConstraintLayout) view.findViewById(R.id.dialog_layout);
        closeBtn = (ImageView) view.findViewById(R.id.iv_close_btn);
        qrCode = (ImageView) view.findViewById(R.id.iv_qr_code);
        uploadBtn = (FontTextView) view.findViewById(R.id.tv_i_upload);
        courseTitle = (FontTextView) view.findViewById(R.id.tv_course_title);

        closeBtn.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);

        bindContent();

        return view;
    }

    /**
     * An empty or null title keeps the layout's own text, and the QR URL is passed to ImageLoader2
     * as it is; both fields need their values before onCreateView for them to appear.
     */
    private void bindContent() {
        if (!TextUtils.isEmpty(courseTitleStr)) {
            courseTitle.setText(courseTitleStr);
        }
        ImageLoader2.loadImage(qrCode, qrCodeUrl, null, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();

        // Height keeps a 350:545 ratio to the width with integer division; a width of 700 px gives
        // 700 * 545 / 350 = 1090 px. The size is applied again on each resume.
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_350);
        int height = width * 545 / 350;
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(width, height);
        }
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Close notifies the listener and then dismisses; upload only notifies and leaves the
        // dialog open. With no listener, close still dismisses.
        switch (v.getId()) {
            case R.id.iv_close_btn:
                if (listener != null) {
                    listener.onClose();
                }

                VideoUploadDialogFragment.this.dismiss();
                break;
            case R.id.tv_i_upload:
                if (listener != null) {
                    listener.onUpload();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface UploadDialogListener {
        void onUpload();

        void onClose();
    }

    /**
     * Set directly by callers and checked for null on every tap.
     */
    public UploadDialogListener listener;

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the add go through after the host has saved its state,
        // where commit would throw; the fragment may then be lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
