/*
 * Feeds a photo grid in a RecyclerView. Position 0 may hold a camera tile, and every other
 * position gets a thumbnail cell whose selection state is kept in step with PhotoRepository.
 * Binding reads each Photo's selected flag and asks the repository for its number to draw the
 * selector badge. Tapping a badge adds or removes the photo in the repository, and the listener
 * hears about selection changes, limits, camera taps and photo taps. allSelected records whether
 * the repository holds exactly AlbumConfig.maxCount photos; whenever it flips, the whole list is
 * redrawn so that unselected badges switch between the enabled and disabled look.
 */
package cn.melberix.android.sketch.album;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.album.entity.Photo;
import cn.melberix.android.sketch.utils.TimeFormatUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * Raw adapter, so one list can serve both holder types; the list is typed Object, and each
 * position bound as a photo cell is cast to Photo.
 */
public class PhotosAdapter extends RecyclerView.Adapter {

  /**
   * True while the repository holds exactly AlbumConfig.maxCount photos; while set, unselected
   * cells draw a disabled badge and taps on them report a limit instead of selecting.
   */
  private boolean allSelected;
  /**
   * Set when AlbumConfig.maxCount is 1; the number badge is then kept invisible and no badge click
   * handler is attached.
   */
  private boolean singleMode;
  /**
   * Written by updateSelectorView while binding and read by toggleSelect to redraw the previously
   * chosen cell.
   */
  private int selectedPosition;//单选模式下记录之前选中的位置
  /**
   * Held by reference, not copied; its size is the item count, and when the camera tile is shown
   * the entry at index 0 is never read as a photo.
   */
  private ArrayList<Object> photos;
  private LayoutInflater inflater;
  private OnPhotoActionListener listener;
  private boolean hasPendingChange = false;

  public PhotosAdapter(Context context, ArrayList<Object> photos,
      OnPhotoActionListener onPhotoActionListener) {
    this.photos = photos;
    this.listener = onPhotoActionListener;
    inflater = LayoutInflater.from(context);
    // Derives the starting full flag from the repository, so an adapter created after a maximal
    // selection starts with disabled badges.
    allSelected = PhotoRepository.count() == AlbumConfig.maxCount;
    singleMode = (AlbumConfig.maxCount == 1);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    // View type 1 is the camera tile from getItemViewType; any other type gets a photo cell.
    if (viewType != 1) {
      viewHolder =
          new PhotoViewHolder(inflater.inflate(R.layout.item_rv_photos, parent, false));
    } else {
      viewHolder = new CameraViewHolder(
          inflater.inflate(R.layout.item_camera_photos, parent, false));
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof PhotoViewHolder) {

      // Only photo-type positions reach this cast, so such entries must be a Photo; a null entry
      // leaves the recycled cell as it was.
      Photo photo = (Photo) photos.get(position);

      if (photo == null) {
        return;
      }
      PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
      updateSelectorView(photoViewHolder.selectorText, photo.selected, photo, position);
      String path = photo.path;
      Uri imageUri = photo.uri;
      String mimeType = photo.type;
      long duration = photo.duration;
      // A photo counts as a GIF if either its path or its MIME type ends in "gif"; with GIFs
      // disabled it falls through to the later branches.
      boolean isGif = path.endsWith("gif") || mimeType.endsWith("gif");
      if (AlbumConfig.showGif && isGif) {
        AlbumConfig.imageEngine.loadGif(photoViewHolder.image.getContext(), imageUri,
            photoViewHolder.image);
        //动态在图片底部显示"动图"
        photoViewHolder.typeText.setText("动图");
        photoViewHolder.typeText.setVisibility(View.VISIBLE);
      } else if (AlbumConfig.showVideo && mimeType.contains("video")) {
        AlbumConfig.imageEngine.loadRounded(photoViewHolder.image.getContext(), imageUri,
            photoViewHolder.image, 6, 4, -1);
        photoViewHolder.typeText.setText(TimeFormatUtils.formatDuration(duration));
        photoViewHolder.typeText.setVisibility(View.VISIBLE);
      } else {
        AlbumConfig.imageEngine.loadRounded(photoViewHolder.image.getContext(), imageUri,
            photoViewHolder.image, 6, 4, -1);
        photoViewHolder.typeText.setVisibility(View.GONE);
      }

      photoViewHolder.selectorView.setVisibility(View.VISIBLE);
      photoViewHolder.selectorText
          .setVisibility(singleMode ? View.INVISIBLE : View.VISIBLE);

      photoViewHolder.image.setOnClickListener(
          new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
              // Both the adapter position and the camera-adjusted index go to the listener; with
              // the camera tile shown, a tap at position 5 reports (5, 4).
              int gridPosition = position;
              //camera存在时,添加了view type,需要剔除该position(第一个item),否则position与实际不符合
              if (AlbumConfig.showCamera && !AlbumConfig.isCameraHidden()) {
                gridPosition = gridPosition - 1;
              }
              listener.onPhotoClicked(position, gridPosition);
              SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
          });
      /** 处理选中栏点击状态 */
      if (singleMode) {
        // Single mode stops here, so these cells get no selector click handler.
        return;
      }
      photoViewHolder.selectorView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
              if (singleMode) {
                toggleSelect(photo, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
              }
              //多选模式
              if (allSelected) {
                // With the limit reached a tap can only deselect: a selected photo is removed, the
                // full flag cleared and every badge rebound, while a tap on an unselected photo
                // reports the limit with a null number.
                if (photo.selected) {
                  PhotoRepository.removePhoto(photo);
                  if (allSelected) {
                    allSelected = false;
                  }
                  listener.onSelectionChanged();
                  notifyDataSetChanged();
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
                  return;
                } else {
                  listener.onSelectLimit(null);
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
                  return;
                }
              } else {
                //a.反选,b.选中逻辑判断
                photo.selected = !photo.selected;
                if (photo.selected) {
                  // A result of 0 is taken as success; any other value is passed to onSelectLimit,
                  // and the flag flipped just above is set back.
                  int result = PhotoRepository.addPhoto(photo);
                  if (result != 0) {
                    listener.onSelectLimit(result);
                    photo.selected = false;
                    //反选逻辑
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                  } else {
                    ((PhotoViewHolder) holder).selectorText.setBackgroundResource(
                        R.drawable.bg_select_true_easy_photos);
                    ((PhotoViewHolder) holder).selectorText
                        .setText(String.valueOf(PhotoRepository.count()));
                    //选中数等于最大数设置全部不可点击
                    if (PhotoRepository.count() == AlbumConfig.maxCount) {
                      // With maxCount 9, the ninth add lands here and redraws all cells; below the
                      // limit only this cell's badge is updated in place with the new count.
                      allSelected = true;
                      notifyDataSetChanged();
                    }
                  }
                } else {
                  // Deselecting rebinds every cell from the repository and lifts the full state,
                  // so disabled badges become tappable again.
                  PhotoRepository.removePhoto(photo);
                  if (allSelected) {
                    allSelected = false;
                  }
                  notifyDataSetChanged();
                }
              }
              // Reached only after a successful add or a removal; failed adds return earlier with
              // just the limit callback.
              listener.onSelectionChanged();
              SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
          });
    } else if (holder instanceof CameraViewHolder) {
      ((CameraViewHolder) holder).cameraFrame.setOnClickListener(
          new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
              PhotosAdapter.this.listener.onCameraClicked();
              SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
          });
    }
  }

  @Override
  public int getItemViewType(int position) {
    // The camera tile takes position 0 only when the camera is enabled and not hidden; the same
    // condition drives the index shift on photo taps, so the two must stay in step.
    if (position == 0 && AlbumConfig.showCamera && !AlbumConfig.isCameraHidden()) {
      return 1;
    }

    return 2;
  }

  @Override
  public int getItemCount() {
    return photos.size();
  }

  /**
   * Call after the repository changes outside this adapter so that the full flag and every badge
   * match it again.
   */
  public void refreshSelectState() {
    allSelected = PhotoRepository.count() == AlbumConfig.maxCount;
    notifyDataSetChanged();
  }

  /**
   * Single-selection swap keyed on the repository's first entry. Tapping the held photo clears it,
   * tapping another replaces entry 0 and redraws both the old cell and the new one, and an empty
   * repository simply adds the photo.
   */
  private void toggleSelect(Photo photo, int position) {
    if (!PhotoRepository.isEmpty()) {
      // Identity is decided by path, not by object.
      if (PhotoRepository.getPhotoPath(0).equals(photo.path)) {
        PhotoRepository.removePhoto(photo);
        notifyItemChanged(position);
      } else {
        PhotoRepository.removePhotoAt(0);
        PhotoRepository.addPhoto(photo);
        notifyItemChanged(selectedPosition);
        notifyItemChanged(position);
      }
    } else {
      PhotoRepository.addPhoto(photo);
      notifyItemChanged(position);
    }
    listener.onSelectionChanged();
  }

  /**
   * A selected photo shows the number the repository gives it, and a number of "0" is drawn as
   * unselected with no text; unselected photos take the disabled look while the limit is reached.
   */
  private void updateSelectorView(TextView photoSelector, boolean isSelected, Photo photo,
      int position) {
    if (isSelected) {
      String selectedNumber = PhotoRepository.getSelectorNumber(photo);
      if (selectedNumber.equals("0")) {
        photoSelector.setBackgroundResource(R.drawable.bg_select_false_easy_photos);
        photoSelector.setText(null);
      } else {
        photoSelector.setText(selectedNumber);
        photoSelector.setBackgroundResource(R.drawable.bg_select_true_easy_photos);
        // In single mode the badge text is forced to 1 and the position is remembered for
        // toggleSelect.
        if (singleMode) {
          selectedPosition = position;
          photoSelector.setText("1");
        }
      }
    } else {
      // unchecked
      if (allSelected) {
        photoSelector.setBackgroundResource(R.drawable.bg_select_false_unable_easy_photos);
      } else {
        photoSelector.setBackgroundResource(R.drawable.bg_select_false_easy_photos);
      }
      photoSelector.setText(null);
    }
  }

  /**
   * Callbacks to the host screen; onSelectLimit gets the repository's non-zero add result, or null
   * when the tap came while the limit was already reached.
   */
  public interface OnPhotoActionListener {

    void onSelectionChanged();

    void onSelectLimit(@Nullable Integer limitNumber);

    void onCameraClicked();

    /**
     * Called with the adapter position first and the camera-adjusted index second.
     */
    void onPhotoClicked(int toPagerPosition, int totalPosition);
  }

  private static class CameraViewHolder extends RecyclerView.ViewHolder {

    final FrameLayout cameraFrame;

    CameraViewHolder(View v) {
      super(v);
      cameraFrame = (FrameLayout) v.findViewById(R.id.fl_camera);
    }
  }

  public static class PhotoViewHolder extends RecyclerView.ViewHolder {

    final ImageView image;
    final TextView selectorText;
    final View selectorView;
    final TextView typeText;

    PhotoViewHolder(View v) {
      super(v);
      image = (ImageView) v.findViewById(R.id.iv_photo);
      selectorText = (TextView) v.findViewById(R.id.tv_selector);
      selectorView = v.findViewById(R.id.v_selector);
      typeText = (TextView) v.findViewById(R.id.tv_type);
    }
  }
}
