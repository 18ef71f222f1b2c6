package cn.melberix.android.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.module.ide.view.DeviceAlbum;
import cn.melberix.android.kids.lite.module.ide.view.KidsActivity;

/** The kids photo album as a caller starts it (job D5). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KidsAlbumTest {
    @Test
    public void anEmptyAlbumShowsTheEmptyTip() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceAlbum.pictures.clear();
        Robolectric.setupContentProvider(DeviceAlbum.class, "media");
        KidsActivity album = Robolectric.buildActivity(KidsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KidsActivity.class).putExtra("isActor", true)).setup().get();
        TestServer.waitFor(() -> album.findViewById(R.id.emptyTips).isShown());
        assertEquals(album.getString(R.string.sketch_album_empty), ((android.widget.TextView) album.findViewById(R.id.emptyTips)).getText().toString());
        RecyclerView photos = album.findViewById(R.id.rv_photos);
        assertTrue(photos.getAdapter() == null || photos.getAdapter().getItemCount() == 0);
    }
}
