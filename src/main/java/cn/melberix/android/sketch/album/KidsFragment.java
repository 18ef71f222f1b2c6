/*
 * Runs a flow of child fragments in R.id.fl_content: the album picker, then a sketch screen for
 * the first picked photo, then a cut screen. Each step is added on top with its own back stack
 * entry. goBack pops one step, or with an empty back stack calls the global album listener's
 * onCancel. Settings come in through newInstance and the setters, are held in fields, and are
 * passed on when each child is created. setCropOptions and setCutListener take effect only if
 * called before the cut screen opens, because they are read at that moment.
 */
package cn.melberix.android.sketch.album;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.activity.ICutFragment;
import cn.melberix.android.sketch.album.entity.Photo;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import java.util.ArrayList;

public class KidsFragment extends Fragment {
    public View rootView;
    public AlbumFragment albumFragment;
    private boolean allowCut, enableEdit;
    private ImageLoader2 imageLoader;
    private boolean cropEnabled;
    private AlbumListener closeListener;
    private CutListener cutListener;
    /**
     * Crop settings stay false and 0 until setCropOptions is called.
     */
    private int cropWidth, cropHeight, cropRatio;


    /**
     * add, not replace, keeps the earlier screens underneath; commitAllowingStateLoss lets the
     * commit run after state is saved, in which case the transaction is not kept in the saved
     * state.
     */
    private void addFragment(Fragment targetFragment, String name) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, targetFragment, name);
        transaction.addToBackStack(name);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Pops the newest child screen; only when none is left is the whole flow cancelled.
     */
    private void goBack() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else if (AlbumConfig.albumListener != null) {
            AlbumConfig.albumListener.onCancel();
        }

    }

    /**
     * The values are stored only in fields, not in the fragment arguments.
     */
    public static KidsFragment newInstance(boolean allowCut, boolean enableEdit, @NonNull ImageLoader2 imageLoader,
                                           AlbumListener closeListener) {
        KidsFragment fragment = new KidsFragment();
        fragment.init(allowCut, enableEdit, imageLoader, closeListener);
        return fragment;
    }

    /**
     * When photos arrive, the sketch screen opens and then PhotoRepository is cleared.
     */
    private void showAlbumFragment() {
        albumFragment = AlbumFragmentBuilder.create(this, allowCut, imageLoader).setDefaults().setEditEnabled
                (enableEdit).setAlbumListener(closeListener).build(new PhotosLoadedListener() {
            @Override
            public void onPhotosLoaded(final ArrayList<Photo> photos, boolean allSuccess) {
                showSketchFragment(photos);
                // showSketchFragment reads photos.get(0) before this clear runs, so the order
                // matters.
                PhotoRepository.clear();
            }
        });
        addFragment(albumFragment, "AlbumFragment");
    }

    private void init(boolean allowCut, boolean enableEdit, ImageLoader2 imageLoader, AlbumListener closeListener) {
        this.allowCut = allowCut;
        this.imageLoader = imageLoader;
        this.enableEdit = enableEdit;
        this.closeListener = closeListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adds the album screen only on first creation; restored child fragments are kept otherwise.
        if (savedInstanceState == null) {
            showAlbumFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated anew on each call, with no parent.
        rootView = inflater.inflate(R.layout.kids_album, null);
        return rootView;
    }

    /**
     * Takes cutout info from the given sketch screen; its close action steps back once. The crop
     * options and cut listener are read from the fields now.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showCutFragment(SketchFragmentForKids targetFragment) {
        ICutFragment cutFragment = new ICutFragment();
        cutFragment.setData(targetFragment.buildCutoutInfo(), new CloseListener() {
            @Override
            public void onViewClicked(View view, Fragment fragment) {
                goBack();
            }
        });
        cutFragment.setHelpLayout(cropEnabled, cropWidth, cropHeight, cropRatio);
        cutFragment.setHelpListener(cutListener);
        addFragment(cutFragment, "ICutFragment");
    }

    /**
     * Only the first photo is used, and an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public void showSketchFragment(final ArrayList<Photo> photos) {
        SketchFragmentForKids fragment = SketchFragmentForKids.newInstance(photos.get(0), enableEdit, new CloseListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onViewClicked(View view, Fragment fragment) {
                // The close icon steps back; any other view opens the cut screen, so fragment must
                // be a SketchFragmentForKids.
                if (view.getId() == R.id.iv_close) {
                    goBack();
                } else {
                    showCutFragment((SketchFragmentForKids) fragment);
                }
            }
        });
        addFragment(fragment, "SketchFragmentForKids");
    }

    /**
     * Stores the crop settings read later by showCutFragment.
     */
    public void setCropOptions(boolean enableCrop, int cropWidth, int cropHeight, int cropRatio) {
        this.cropEnabled = enableCrop;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.cropRatio = cropRatio;
    }

    public void setCutListener(CutListener cutListener) {
        this.cutListener = cutListener;
    }

    /**
     * This and the following lifecycle overrides call super and then forward the event to the
     * analytics helper.
     */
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
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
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
