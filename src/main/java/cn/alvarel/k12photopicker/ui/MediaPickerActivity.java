/*
 * Shows the device's images or videos from MediaStore as a multiple-choice list and returns the
 * ticked ones to the caller. onCreate fills uris, paths and names from one query, so each index
 * refers to the same file in all three lists. The rows show the names, and the action-bar item
 * maps the ticked positions back through those same indexes. The limit is checked only when
 * finishing, not while ticking.
 */
package cn.alvarel.k12photopicker.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The device's pictures (or videos) as a list to tick, at most "max" of them; "完成" in the action
 * bar (the manifest gives the activity a theme with one) returns the ticked files.
 */
public class MediaPickerActivity extends Activity {
    public static final String EXTRA_MAX = "max";
    public static final String EXTRA_VIDEO = "video";

    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<Uri> uris = new ArrayList<>();
    private ListView listView;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the limit is 9.
        max = getIntent().getIntExtra(EXTRA_MAX, 9);
        boolean video = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        setTitle(video ? "选择视频" : "选择图片");
        Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList<String> names = new ArrayList<>();
        // No filter or sort order is given, so rows come in the provider's order; a null cursor
        // leaves the list empty.
        Cursor cursor = getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The content address is built from the row's _ID on the table that was queried.
                uris.add(ContentUris.withAppendedId(table, cursor.getLong(0)));
                paths.add(cursor.getString(1));
                names.add(cursor.getString(2));
            }
            cursor.close();
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        setContentView(listView);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        menu.add("完成").setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        ArrayList<String> chosenPaths = new ArrayList<>();
        ArrayList<Uri> chosenUris = new ArrayList<>();
        // Positions index straight into paths and uris because the adapter was built from names in
        // the same order.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                chosenPaths.add(paths.get(i));
                chosenUris.add(uris.get(i));
            }
        }
        // Too many ticks shows a toast and keeps the picker open, while zero ticks returns two
        // empty lists with RESULT_OK.
        if (chosenPaths.size() > max) {
            Toast.makeText(this, "最多选择" + max + "个", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Both lists are in list order, not in the order the items were ticked.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection_path", chosenPaths)
                .putParcelableArrayListExtra("extra_result_selection", chosenUris));
        finish();
        return true;
    }
}
