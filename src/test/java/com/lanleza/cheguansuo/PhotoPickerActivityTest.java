/*
 * Exercises the album picker as the feedback form opens it, against a content provider registered
 * under the media store authority that lists three pictures in two folders. Before each test the
 * photos are moved into Camera and WeiXin folders under the cache dir and the provider is
 * registered. picker opens the form, optionally hands it photos it already holds through a first
 * picker result, then opens PhotoPickerActivity from the grid's last add cell and waits for its
 * cells to load. Tests cover picking and the finish label, folder filtering, the selection limit
 * and the camera cell.
 */
package com.lanleza.cheguansuo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ImageInfo;
import com.lanleza.cheguansuo.service.YiHaoFeedActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoPickerActivityTest extends CgsTestBase {

    /** The device's pictures, as its media store lists them: newest first. */
    public static class DeviceImages extends ContentProvider {
        /**
         * Shared static list that query reads; each test clears and refills it.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row assumes the projection asks for exactly five columns in this order. The
            // value 1000 - i gives earlier entries larger values, keeping list order newest first.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < PATHS.size(); i++) {
                String path = PATHS.get(i);
                // With selection arguments, the first one is stripped of % and matched against the
                // path. For example, "%WeiXin%" keeps only c's path.
                if (args != null && !path.contains(args[0].replace("%", ""))) {
                    continue;
                }
                cursor.addRow(new Object[]{path, new File(path).getName(), 1000 - i, i, 20L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Moves the generated photo into the named folder under the cache dir and returns its absolute
     * path.
     */
    private static String picture(String folder, String name) {
        File dir = new File(app().getCacheDir(), folder);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        new File(photo(name)).renameTo(file);
        return file.getAbsolutePath();
    }

    @Before
    public void threePicturesInTwoFolders() {
        DeviceImages.PATHS.clear();
        DeviceImages.PATHS.add(picture("Camera", "a"));
        DeviceImages.PATHS.add(picture("Camera", "b"));
        DeviceImages.PATHS.add(picture("WeiXin", "c"));
        // Registering under MediaStore.AUTHORITY routes the picker's media queries to
        // DeviceImages.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
    }

    /** The picker as the feedback form opens it, after the photos it already holds. */
    private static PhotoPickerActivity picker(ArrayList<ImageInfo> held) {
        signIn();
        YiHaoFeedActivity form = start(YiHaoFeedActivity.class);
        // The first picker visit only delivers the held photos to the form, as a real picker
        // result would.
        if (!held.isEmpty()) {
            GridView grid = form.findViewById(R.id.gridView);
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.area_add).performClick();
            form.findViewById(R.id.tv_album).performClick();
            shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().putExtra("photoPickSelectedList", held));
        }
        GridView grid = form.findViewById(R.id.gridView);
        // The add cell is always the last grid item: position 0 with no photos (count 1), position
        // 2 with two held photos (count 3).
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.area_add).performClick();
        form.findViewById(R.id.tv_album).performClick();
        PhotoPickerActivity picker = follow(form, PhotoPickerActivity.class);
        GridView images = picker.findViewById(R.id.photo_picker_gv);
        // Four cells: the camera cell at position 0 followed by the three pictures.
        waitFor(() -> images.getAdapter().getCount() == 4);
        return picker;
    }

    private static void tap(PhotoPickerActivity picker, int position) {
        GridView images = picker.findViewById(R.id.photo_picker_gv);
        images.getAdapter().getView(position, null, images).performClick();
    }

    @SuppressWarnings("unchecked")
    private static List<ImageInfo> result(PhotoPickerActivity picker) {
        // The result intent is only read once the picker is finishing.
        assertTrue(picker.isFinishing());
        return (List<ImageInfo>) shadowOf(picker).getResultIntent().getSerializableExtra("photoPickSelectedList");
    }

    @Test
    public void picturesPickedUpToTheCountAskedAreHandedBack() {
        PhotoPickerActivity picker = picker(new ArrayList<>());
        // Finish stays disabled until something is picked.
        assertFalse(picker.findViewById(R.id.photo_picker_finish_tv).isEnabled());
        // The camera cell shifts pictures by one, so positions 1 and 3 are PATHS entries 0 and 2.
        tap(picker, 1);
        tap(picker, 3);
        // The finish label counts the pictures picked so far.
        assertEquals("确定(2)", text(picker, R.id.photo_picker_finish_tv));
        picker.findViewById(R.id.photo_picker_finish_tv).performClick();
        List<ImageInfo> picked = result(picker);
        assertEquals(2, picked.size());
        assertEquals(DeviceImages.PATHS.get(0), picked.get(0).getPath());
        assertEquals(DeviceImages.PATHS.get(2), picked.get(1).getPath());
    }

    @Test
    public void aFolderShowsOnlyItsPictures() {
        PhotoPickerActivity picker = picker(new ArrayList<>());
        picker.findViewById(R.id.tv_title).performClick();
        ListView folders = (ListView) popup(R.id.lsv_folder);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            // A null adapter item is recorded as all, so indexOf still matches adapter positions.
            names.add(((com.lanleza.cheguansuo.bean.FolderInfo) folders.getAdapter().getItem(i)) == null ? "all"
                    : ((com.lanleza.cheguansuo.bean.FolderInfo) folders.getAdapter().getItem(i)).name);
        }
        int weixin = names.indexOf("WeiXin");
        tapRow(folders, weixin);
        // 200 ms of main-looper time lets the folder's pictures reload.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("WeiXin", text(picker, R.id.tv_title));
        GridView images = picker.findViewById(R.id.photo_picker_gv);
        // WeiXin holds one picture, so the grid shows two cells: the camera cell and c.
        assertEquals(2, images.getAdapter().getCount());
    }

    @Test
    public void picturesTheFormHoldsCountAsPickedAndTheRestStopAtTheLimit() {
        ArrayList<ImageInfo> held = new ArrayList<>();
        held.add(new ImageInfo(DeviceImages.PATHS.get(0), "a", 1, false));
        held.add(new ImageInfo(DeviceImages.PATHS.get(1), "b", 2, false));
        PhotoPickerActivity picker = picker(held);
        // The two held photos already count as picked before any tap.
        assertEquals("确定(2)", text(picker, R.id.photo_picker_finish_tv));
        tap(picker, 3);
        assertEquals("确定(3)", text(picker, R.id.photo_picker_finish_tv));
        GridView images = picker.findViewById(R.id.photo_picker_gv);
        // Position 0 is the camera cell; at the limit of 3 it only toasts.
        images.getAdapter().getView(0, null, images).performClick();
        assertEquals("已经到达最大选择数量", ShadowToast.getTextOfLatestToast());
        // The camera is not launched once the limit is reached.
        assertEquals(null, shadowOf(picker).peekNextStartedActivity());
    }

    @Test
    public void aPhotoTakenWithTheCameraCellIsHandedBack() throws Exception {
        PhotoPickerActivity picker = picker(new ArrayList<>());
        GridView images = picker.findViewById(R.id.photo_picker_gv);
        // Position 0 is the camera cell, which starts an image-capture intent.
        images.getAdapter().getView(0, null, images).performClick();
        Intent camera = next(picker);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is placed where the picker expects camera output. A successful result with no
        // data then makes the picker hand that file back as the first pick.
        new File(photo("shot")).renameTo(AppUtils.cameraFile);
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        List<ImageInfo> picked = result(picker);
        assertEquals(AppUtils.cameraFile.getPath(), picked.get(0).getPath());
    }
}
