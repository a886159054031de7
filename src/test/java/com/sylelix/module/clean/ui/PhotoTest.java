/*
 * Checks the photo album list and photo grid against a prepared media store. albums() adds two
 * camera photos, one screenshot and one audio file, opens the album list by route and waits for
 * its rows. The second test opens the camera album's grid, deletes one selected photo and then all
 * the rest, and expects the grid to close.
 */
package com.sylelix.module.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.module.clean.R;
import com.sylelix.speed.RunningApp;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Rule
    public RunningApp app = new RunningApp();

    /**
     * Kept so the grid test can add another photo after the albums were listed.
     */
    private Media media;

    private RecyclerView albums() throws Exception {
        media = Media.install();
        media.add("Pictures/Screenshots/s.png", "image/png", 2048);
        media.add("DCIM/Camera/a.jpg", "image/jpeg", 300);
        media.add("DCIM/Camera/b.jpg", "image/jpeg", 700);
        media.add("Music/song.mp3", "audio/mpeg", 5000);
        CleanServiceUtil.navigatePhotoAlbumList();
        RecyclerView list = Phone.open(PhotoAlbumActivity.class).findViewById(R.id.recycler_view);
        // The audio file forms no album, so two rows are expected: Camera and Screenshots.
        Phone.until(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void albumsShowTheirCountAndSizeByNameAndOpenTheirPhotos() throws Exception {
        RecyclerView list = albums();
        View camera = list.getChildAt(0);
        assertEquals("Camera", Phone.text(camera, R.id.tv_name));
        assertEquals("2张", Phone.text(camera, R.id.tv_count));
        // Camera's size is the sum of its photos, 300 + 700 = 1000 bytes, shown as 1000B.
        // Screenshots' 2048 bytes show as 2.0KB.
        assertEquals("1000B", Phone.text(camera, R.id.tv_size));
        assertEquals("Screenshots", Phone.text(list.getChildAt(1), R.id.tv_name));
        assertEquals("2.0KB", Phone.text(list.getChildAt(1), R.id.tv_size));

        camera.performClick();
        // Reads the intent the row click started; the album's name travels as an extra.
        Intent photos = Phone.started(PhotoListActivity.class);
        assertEquals("Camera", photos.getStringExtra(PhotoListActivity.KEY_BUCKET_DISPLAY_NAME));
    }

    @Test
    public void photoGridDeletesTheSelectedThenAllAndCloses() throws Exception {
        // The click leaves the grid's start intent queued for Phone.open, and c.jpg is added
        // before the grid loads, so three cells appear.
        albums().getChildAt(0).performClick();
        File c = media.add("DCIM/Camera/c.jpg", "image/jpeg", 100);
        PhotoListActivity screen = Phone.open(PhotoListActivity.class);
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        TextView clean = screen.findViewById(R.id.btn_clean);
        Phone.until(() -> grid.getChildCount() == 3);

        grid.getChildAt(0).performClick();
        // The button shows the selected size: c.jpg's 100 bytes.
        assertEquals("清理100B", clean.getText().toString());
        clean.performClick();
        // The delete only runs after the dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        assertFalse(c.exists());
        Phone.until(() -> grid.getChildCount() == 2);
        // After the delete, nothing is selected, so the size drops from the button's text.
        assertEquals("清理", clean.getText().toString());

        screen.findViewById(R.id.view_select_all).performClick();
        // Select all covers the two remaining photos, 300 + 700 = 1000 bytes.
        assertEquals("清理1000B", clean.getText().toString());
        clean.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        // The grid finishes itself once its last photos are deleted.
        Phone.until(screen::isFinishing);
        assertFalse(new File(c.getParentFile(), "a.jpg").exists());
    }
}
