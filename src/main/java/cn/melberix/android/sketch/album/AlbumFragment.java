/*
 * Shows a photo grid for one album with a collapsible album list above it, and passes the chosen
 * photos to a PhotosLoadedListener. onActivityCreated starts an AlbumManager query, and its change
 * callback runs initPhotos on the UI thread. initPhotos fills the grid with album 0, builds the
 * album list and measures the tool bar. The title and arrow toggle the list with animations that
 * are built on first use from toolBarOffset, and picking an album calls switchAlbum and collapses
 * the list. Each photo tap goes to PhotoRepository.addPhoto, and a return of 0 triggers
 * onPhotosConfirmed, which fixes photo sizes and reports PhotoRepository.selectedPhotos.
 */
package cn.melberix.android.sketch.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.album.entity.Album;
import cn.melberix.android.sketch.album.entity.Photo;
import cn.melberix.android.sketch.utils.BitmapUtils;
import cn.melberix.android.sketch.utils.DisplayUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class AlbumFragment extends Fragment implements PhotosAdapter.OnPhotoActionListener,
        AlbumItemsAdapter.ItemSelectListener, View.OnClickListener {
    public RecyclerView photosRecycler, albumItemsRecycler;
    public GridLayoutManager gridLayoutManager;
    /**
     * Backing list shared with photosAdapter and changed in place, so the adapter sees every
     * change; a null entry at index 0 stands for the camera cell.
     */
    private ArrayList<Object> photoItems = new ArrayList<>();
    public AlbumItemsAdapter albumItemsAdapter;
    private PhotosLoadedListener listener;
    public View toolBar, backView, albumListContainer, albumArrowView;
    public TextView titleView;
    public View rootView;
    public AlbumManager albumManager;
    /**
     * Copy of albumManager.getAlbumItems() handed to albumItemsAdapter; entries are cast to Album
     * when read.
     */
    private ArrayList<Object> albumItems = new ArrayList<>();
    private ArrayList<Photo> selectedPhotos = new ArrayList<>();
    /**
     * Filled by the post in measureToolBar and used as the slide distance of both album list
     * animations.
     */
    public int toolBarOffset;//头部工具栏位移量
    public PhotosAdapter photosAdapter;
    /**
     * Both sets are built together on the first toggle; showAnimator collapses the list and
     * hideAnimator expands it.
     */
    private AnimatorSet showAnimator, hideAnimator;

    /**
     * isShow true makes the container visible first, so the fade-in can be drawn, and then starts
     * hideAnimator, which expands the list; false starts showAnimator, which fades the list out
     * and sets it GONE at the end. Because the animators are built only once, toolBarOffset is
     * read only at the first call.
     */
    private void toggleAlbumList(boolean isShow) {
        // Both sets are created in the same call, so checking one of them is enough.
        if (hideAnimator == null) {
            toggleAlbumAnimation();
        }
        if (isShow) {
            albumListContainer.setVisibility(View.VISIBLE);
            hideAnimator.start();
        } else {
            showAnimator.start();
        }
    }

    /**
     * Written only by switchAlbum.
     */
    private int currentAlbumIndex;

    /**
     * Replaces the grid contents in place with the photos of the album at position, adds the
     * camera placeholder under the same config checks as initPhotos, then returns the grid to the
     * top.
     */
    private void switchAlbum(int position) {
        this.currentAlbumIndex = position;
        photoItems.clear();
        photoItems.addAll(albumManager.getPhotos(position));
        if (AlbumConfig.showCamera) {
            if (!AlbumConfig.isCameraHidden()) {
                // With the placeholder at index 0, photo k of the album sits at index k + 1, which
                // keeps grid positions equal to photoItems indexes.
                photoItems.add(0, null);
            }
        }
        photosAdapter.refreshSelectState();
        photosRecycler.scrollToPosition(0);
    }

    /**
     * The listener is kept only in a field; it is not put into the fragment arguments.
     */
    static AlbumFragment newInstance(PhotosLoadedListener listener) {
        AlbumFragment fragment = new AlbumFragment();
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * For each selected photo, loads a missing size and swaps width and height when BitmapUtils
     * reports rotation; for example 4000x3000 becomes width 3000, height 4000. An IOException on
     * one photo is printed and the loop moves on. The listener is then given
     * PhotoRepository.selectedPhotos with allSuccess false.
     */
    private void onPhotosConfirmed() {
        for (Photo item : PhotoRepository.selectedPhotos) {
            try {
                // The size is loaded only when either dimension is still 0.
                if (item.width == 0 || item.height == 0) {
                    BitmapUtils.loadPhotoSize(getContext(), item);
                }
                if (BitmapUtils.isPhotoRotated(getContext(), item)) {
                    int temp = item.width;
                    item.width = item.height;
                    item.height = temp;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // finishSelection runs before the listener reads PhotoRepository.selectedPhotos.
        PhotoRepository.finishSelection();
        if (listener != null) {
            listener.onPhotosLoaded(PhotoRepository.selectedPhotos, false);
        }
    }

    /**
     * Needs rootView to be inflated; selected index 0 matches album 0, which initPhotos shows
     * first.
     */
    private void initAlbumItems() {
        albumItemsRecycler = rootView.findViewById(R.id.rv_album_items);
        albumArrowView = rootView.findViewById(R.id.iv_album_items);
        setClickListeners(R.id.iv_album_items);
        albumItems.clear();
        albumItems.addAll(albumManager.getAlbumItems());
        albumItemsAdapter = new AlbumItemsAdapter(getContext(), albumItems, 0, this);
        albumItemsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        albumItemsRecycler.setAdapter(albumItemsAdapter);
    }

    /**
     * The change callback may arrive off the UI thread, so it posts initPhotos to the UI thread;
     * it is dropped when the fragment has no activity. Each reported change runs initPhotos again
     * in full.
     */
    private void loadAlbums() {
        AlbumManager.AlbumChangeListener albumChangeListener = new AlbumManager.AlbumChangeListener() {
            @Override
            public void onAlbumChanged() {//后台主线程更新列表
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initPhotos();
                        }
                    });
                }
            }
        };
        albumManager = AlbumManager.getInstance();
        albumManager.query(getContext(), albumChangeListener);
    }

    /**
     * The post waits until after layout, so both getBottom values are real; for example a root
     * bottom of 1920 and a tool bar bottom of 160 give 1760.
     */
    private void measureToolBar() {
        toolBar = rootView.findViewById(R.id.m_tool_bar);
        toolBar.post(new Runnable() {
            @Override
            public void run() {
                toolBarOffset = rootView.getBottom() - toolBar.getBottom();
            }
        });
    }

    // 构建相册列表的显示与隐藏动画
    private void toggleAlbumAnimation() {
        buildShowAnimation();
        buildHideAnimation();
    }

    /**
     * Collapse: the list slides from 0 to -toolBarOffset in 200 ms, the container fades from 1 to
     * 0 at the default duration, and the arrow turns from 180 to 360 degrees in 300 ms, all
     * together. At the end the container is set GONE, so it takes no touches.
     */
    private void buildShowAnimation() {
        ObjectAnimator imgMoveAnimator = ObjectAnimator.ofFloat(albumItemsRecycler, "translationY", 0, -toolBarOffset);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(albumListContainer, "alpha", 1, 0);
        imgMoveAnimator.setDuration(200);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(albumArrowView, "rotation", 180, 360);
        rotationAnimator.setDuration(300);
        showAnimator = new AnimatorSet();
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                albumListContainer.setVisibility(View.GONE);
            }
        });
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.play(imgMoveAnimator).with(alphaAnimator).with(rotationAnimator);
    }

    /**
     * Expand: the reverse slide from -toolBarOffset to 0 in 300 ms, a fade-in, and the arrow from
     * 0 to 180 degrees; there is no end listener because toggleAlbumList sets visibility before
     * starting.
     */
    private void buildHideAnimation() {
        ObjectAnimator hideImgMoveAnimator = ObjectAnimator.ofFloat(albumItemsRecycler, "translationY", -toolBarOffset, 0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(albumListContainer, "alpha", 0, 1);
        hideImgMoveAnimator.setDuration(300);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(albumArrowView, "rotation", 0, 180);
        rotationAnimator.setDuration(300);
        hideAnimator = new AnimatorSet();
        hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimator.play(hideImgMoveAnimator).with(alphaAnimator).with(rotationAnimator);
    }

    /**
     * With no albums it shows the empty views and returns early, so the grid, album list, tool bar
     * offset and title click listener are not set up.
     */
    private void initPhotos() {
        backView = rootView.findViewById(R.id.iv_back);
        titleView = rootView.findViewById(R.id.tv_album_items);
        albumListContainer = rootView.findViewById(R.id.root_view_album_items);
        setClickListeners(R.id.iv_back);
        if (albumManager.getAlbumItems().isEmpty()) {
            rootView.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.emptyTips).setVisibility(View.VISIBLE);
            return;
        }
        // The column count comes from resources, so it can differ by configuration.
        int columnCount = getResources().getInteger(R.integer.album_columns);
        // Album 0 is shown first, and both the title and the grid use it.
        Album album = (Album) albumManager.getAlbumItems().get(0);
        if (album != null) {
            titleView.setText(album.name);
        }
        photosRecycler = rootView.findViewById(R.id.rv_photos);
        // Turning off change animations stops rows from cross-fading on notifyItemChanged;
        // requireNonNull throws before the cast if the grid has no item animator.
        final RecyclerView.ItemAnimator itemAnimator = photosRecycler.getItemAnimator();
        Objects.requireNonNull(itemAnimator);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        photoItems.clear();
        photoItems.addAll(albumManager.getPhotos(0));
        if (AlbumConfig.showCamera) {
            if (!AlbumConfig.isCameraHidden()) {
                photoItems.add(0, null);
            }
        }
        photosAdapter = new PhotosAdapter(getContext(), photoItems, this);
        gridLayoutManager = new GridLayoutManager(getContext(), columnCount);
        // 12 dp is converted to pixels once, and every side of every cell gets it, so neighbouring
        // cells are 24 dp apart and edge cells have 12 dp of margin.
        final int offset = DisplayUtils.dp2px(getContext(), 12);
        photosRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = offset;
                outRect.left = offset;
                outRect.right = offset;
                outRect.bottom = offset;
            }
        });
        photosRecycler.setLayoutManager(gridLayoutManager);
        photosRecycler.setAdapter(photosAdapter);
        // The album list and tool bar measurement are set up after the grid, from the same
        // rootView.
        initAlbumItems();
        measureToolBar();
        // A tap on the title or on the container behind the list goes to onClick.
        setClickListeners(titleView, albumListContainer);
    }

    private void setListener(PhotosLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Each id must exist in rootView, or findViewById returns null and setOnClickListener throws.
     */
    private void setClickListeners(@IdRes int... ids) {
        for (int id : ids) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    private void setClickListeners(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }


    /**
     * The limit argument is not used; a fixed toast is shown.
     */
    @Override
    public void onSelectLimit(@Nullable Integer limit) {
        Toast.makeText(getContext(), "超出选择范围", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSelectionChanged() {

    }

    /**
     * Only realPosition is used, for both the grid and the title. The back view is made visible
     * again because opening the list hid it.
     */
    @Override
    public void onAlbumSelected(int position, int realPosition) {
        backView.setVisibility(View.VISIBLE);
        switchAlbum(realPosition);
        toggleAlbumList(false);
        titleView.setText(((Album) albumManager.getAlbumItems().get(realPosition)).name);
    }

    @Override
    public void onCameraClicked() {
        Toast.makeText(getContext(), "启动相机", Toast.LENGTH_SHORT).show();
    }


    /**
     * position indexes photoItems directly, placeholder slot included; a return of 0 from addPhoto
     * ends the selection at once.
     */
    @Override
    public void onPhotoClicked(int spanCount, int position) {
        int count = PhotoRepository.addPhoto((Photo) photoItems.get(position));
        if (count == 0) {
            onPhotosConfirmed();
        }
    }

    /**
     * Loading is skipped, with only a log line, when no default engine exists and imageEngine is
     * null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!AlbumConfig.hasDefaultImageEngine) {//开发者未传递图片加载引擎接口实现
            if (AlbumConfig.imageEngine == null) {
                Log.d("AlbumFragment", "onActivityCreated: imageEngine 不能为 null");
                return;
            }
        }
        loadAlbums();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Title and arrow taps flip the back view's visibility in step with the list.
        if (R.id.tv_album_items == v.getId() || R.id.iv_album_items == v.getId()) {
            backView.setVisibility(backView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            // 8 is the value of View.GONE, so the list expands only when it is fully hidden; while
            // it is visible, including mid-collapse, the tap collapses it.
            toggleAlbumList(8 == albumListContainer.getVisibility());
        } else if (R.id.root_view_album_items == v.getId()) {
            // A tap on the container itself, outside the list rows, collapses the list.
            toggleAlbumList(false);
        } else if (R.id.iv_back == v.getId()) {
            onBackPressed();
        }
        // Each tap is reported to the analytics helper after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the view is recreated, so views found
        // through rootView stay valid.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_album, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // albumManager is null when loadAlbums never ran.
        if (albumManager != null) {
            albumManager.stopQuery();
        }
        super.onDestroy();
    }

    /**
     * 返回事件，退出
     */
    public boolean onBackPressed() {
        // An open list is collapsed and the event is consumed by returning true. Otherwise the
        // query is stopped, the global album listener is told to cancel, and false lets the caller
        // handle the back press. onClick calls this method and ignores the result.
        if (albumListContainer != null && albumListContainer.getVisibility() == View.VISIBLE) {
            toggleAlbumList(false);
            return true;
        } else {
            if (albumManager != null) {
                albumManager.stopQuery();
            }
            if (AlbumConfig.albumListener != null) {
                AlbumConfig.albumListener.onCancel();
            }
            return false;
        }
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
