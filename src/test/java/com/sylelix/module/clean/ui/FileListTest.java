/*
 * Robolectric tests of the file list screen for APKs and documents, run against the Media provider
 * so the screen queries rows the test put there. The APK test checks the list, opening a file
 * through the app's file provider, select-all, the confirm dialog and the deletion that empties
 * the list. The document test switches tabs and checks that each tab lists only its kinds of file.
 * The names helper reads only laid-out children, so each read is wrapped in Phone.until until the
 * list has loaded.
 */
package com.sylelix.module.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.lib.widget.Common2Dialog;
import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.module.clean.R;
import com.sylelix.speed.RunningApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {

    @Rule
    public RunningApp app = new RunningApp();

    /**
     * Reads only children that are laid out, so it sees what is on screen, not every adapter
     * position.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(Phone.text(list.getChildAt(i), R.id.tv_name));
        }
        return names;
    }

    private static String text(FileListActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void apkListOpensAFileAndDeletesTheSelectedAfterTheConfirm() throws Exception {
        Media media = Media.install();
        File old = media.add("Download/old.apk", "application/vnd.android.package-archive", 2048);
        File fresh = media.add("Download/new.apk", "application/vnd.android.package-archive", 1024);
        // The zip row has a different MIME type and stays out of the APK list.
        media.add("Download/backup.zip", "application/zip", 4096);

        CleanServiceUtil.navigateApkFileList();
        FileListActivity screen = Phone.open(FileListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Phone.until(() -> list.getChildCount() == 2);
        // new.apk was added after old.apk, so it has the later date_added from Media.add, and it
        // also has the smaller size.
        assertEquals(List.of("new", "old"), names(list));
        // 1024 bytes gives 1.0KB.
        assertEquals("1.0KB", Phone.text(list.getChildAt(0), R.id.tv_size));
        assertEquals("0/2", text(screen, R.id.tv_select_count));

        // a tap opens the file in a viewer through the app's file provider
        list.getChildAt(0).performClick();
        Intent view = Shadows.shadowOf(screen).getNextStartedActivity();
        // The file provider's URI maps the external storage root to the external path segment.
        assertEquals("content://com.sylelix.speed.clean.fileProvider/external/Download/new.apk", view.getDataString());
        // The viewer needs both flags: one to read the content URI, one to start from outside an
        // activity task.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Opening the URI through the content resolver reaches the 1024-byte file itself.
        try (ParcelFileDescriptor file = screen.getContentResolver().openFileDescriptor(view.getData(), "r")) {
            assertEquals(1024, file.getStatSize());
        }

        screen.findViewById(R.id.ll_select_all).performClick();
        assertEquals("2/2", text(screen, R.id.tv_select_count));
        // Both selected: 1024 + 2048 = 3072 bytes, shown as 3.0KB.
        assertEquals("清理3.0KB", text(screen, R.id.btn_clean));
        screen.findViewById(R.id.btn_clean).performClick();
        // Deletion waits for this dialog; its right button confirms.
        Common2Dialog confirm = (Common2Dialog) ShadowDialog.getLatestDialog();
        assertEquals("选中的文件，删除后不可恢复，是否确认删除", ((TextView) confirm.findViewById(R.id.tv_dialog_message)).getText().toString());
        confirm.findViewById(R.id.btn_dialog_right).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(old.exists() || fresh.exists());
        // With both rows gone the list shows its empty view and hides the clean button.
        Phone.until(() -> Phone.shown(screen.getWindow().getDecorView(), R.id.empty_view));
        assertFalse(Phone.shown(screen.getWindow().getDecorView(), R.id.btn_clean));
    }

    @Test
    public void documentTabsListTheirKindOfDocument() throws Exception {
        Media media = Media.install();
        media.add("Documents/notes.txt", "text/plain", 10);
        media.add("Documents/sheet.xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", 20);
        media.add("Documents/old-sheet.xls", "application/vnd.ms-excel", 30);
        media.add("Documents/slides.pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation", 40);
        media.add("Documents/report.pdf", "application/pdf", 50);
        media.add("Documents/letter.doc", "application/msword", 60);

        CleanServiceUtil.navigateDocFileList();
        FileListActivity screen = Phone.open(FileListActivity.class);
        // The document list has no selection counter.
        assertFalse(Phone.shown(screen.getWindow().getDecorView(), R.id.fl_select_count));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The first tab lists plain text only.
        Phone.until(() -> list.getChildCount() == 1);
        assertEquals(List.of("notes"), names(list));
        int[] tabs = {R.id.tab_excel, R.id.tab_ppt, R.id.tab_pdf, R.id.tab_doc};
        // The Excel tab takes both .xls and .xlsx; old-sheet was added after sheet, so it has the
        // later date_added.
        String[][] expected = {{"old-sheet", "sheet"}, {"slides"}, {"report"}, {"letter"}};
        for (int i = 0; i < tabs.length; i++) {
            screen.findViewById(tabs[i]).performClick();
            List<String> want = List.of(expected[i]);
            // A tab click reloads the list asynchronously, so each check waits until the names
            // match.
            Phone.until(() -> names(list).equals(want));
        }
    }
}
