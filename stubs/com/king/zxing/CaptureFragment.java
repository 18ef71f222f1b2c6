// Stand-in for ZXingLite 1.x's CaptureFragment (com.king.zxing): a scanning screen whose layout holds a SurfaceView
// (id surfaceView), a ViewfinderView (id viewfinderView) and an optional torch button (id ivTorch); a CaptureHelper
// does the scanning.
package com.king.zxing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class CaptureFragment extends Fragment {
    private CaptureHelper captureHelper;
    private View root;

    public static CaptureFragment newInstance() {
        CaptureFragment fragment = new CaptureFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private int id(String name, String type) {
        return getResources().getIdentifier(name, type, requireContext().getPackageName());
    }

    public int getLayoutId() {
        return id("zxl_capture", "layout");
    }

    public int getSurfaceViewId() {
        return id("surfaceView", "id");
    }

    public int getViewfinderViewId() {
        return id("viewfinderView", "id");
    }

    public int getIvTorchId() {
        return id("ivTorch", "id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutId(), container, false);
        SurfaceView surfaceView = root.findViewById(getSurfaceViewId());
        ViewfinderView viewfinderView = root.findViewById(getViewfinderViewId());
        View ivTorch = getIvTorchId() != 0 ? root.findViewById(getIvTorchId()) : null;
        // When the layout has no surfaceView id, this stub inserts a new SurfaceView as the root's
        // first child; ZXingLite's fragment adds no such view.
        if (surfaceView == null) {
            surfaceView = new SurfaceView(inflater.getContext());
            ((ViewGroup) root).addView(surfaceView, 0);
        }
        captureHelper = new CaptureHelper(inflater.getContext(), surfaceView, viewfinderView, ivTorch);
        captureHelper.onCreate();
        return root;
    }

    public View getRootView() {
        return root;
    }

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (captureHelper != null) captureHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (captureHelper != null) captureHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captureHelper != null) captureHelper.onDestroy();
    }
}
