package cn.melberix.android.sketch.album;

import androidx.fragment.app.Fragment;

/**
 * Sets up AlbumConfig for one album session and builds its AlbumFragment. A picture saved at the
 * end of the flow goes to the album listener's onPicked.
 */
public class AlbumFragmentBuilder {
    private final Fragment host;

    private AlbumFragmentBuilder(Fragment host) {
        this.host = host;
    }

    public static AlbumFragmentBuilder create(Fragment host, boolean allowCut, ImageLoader2 imageLoader) {
        AlbumConfig.reset();
        AlbumConfig.allowCut = allowCut;
        AlbumConfig.imageEngine = imageLoader;
        PhotoRepository.clear();
        return new AlbumFragmentBuilder(host);
    }

    /** One still picture at a time, no camera cell, no GIFs or videos. */
    public AlbumFragmentBuilder setDefaults() {
        AlbumConfig.maxCount = 1;
        AlbumConfig.showCamera = false;
        AlbumConfig.cameraHidden = true;
        AlbumConfig.showGif = false;
        AlbumConfig.showVideo = false;
        return this;
    }

    public AlbumFragmentBuilder setEditEnabled(boolean enabled) {
        AlbumConfig.editEnabled = enabled;
        return this;
    }

    public AlbumFragmentBuilder setAlbumListener(final AlbumListener listener) {
        AlbumConfig.albumListener = listener;
        AlbumConfig.saveCallback = listener == null ? null : new AlbumConfig.SaveCallback() {
            @Override
            public void onSaved(String path) {
                listener.onPicked(path);
            }
        };
        return this;
    }

    public AlbumFragment build(PhotosLoadedListener listener) {
        return AlbumFragment.newInstance(listener);
    }
}
