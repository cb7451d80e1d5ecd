/*
 * Static helpers that the test classes share. The tests register the MediaProvider class and
 * create files before launching an activity, because the index rereads storage at every query.
 * Once the activity is running, they read what its lists show and inspect private fields.
 */
package sytelio.videoplayer;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Video files on the test's external storage, the MediaStore stand-in that indexes them, and
 * reading what a list shows.
 */
final class TestVideos {

    static void registerMediaStore() {
        // Registers MediaProvider under the authority "media", so that MediaStore queries made by
        // the app reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    static File make(String folder, String name, long modified, long bytes) throws IOException {
        // An empty folder name puts the file directly in the storage root.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            // setLength gives the file that many bytes without writing content, and this length is
            // what the index reports as _size.
            data.setLength(bytes);
        }
        // Set after the file is written, since writing would update the time. The index reads it
        // as datetaken in milliseconds and as date_added in seconds.
        file.setLastModified(modified);
        return file;
    }

    /** The names that a list's rows show, after it has laid them out. */
    static List<String> rowNames(RecyclerView list) {
        // Runs pending main-looper work, such as adapter updates, before the list is laid out.
        shadowOf(getMainLooper()).idle();
        list.measure(0, 0);
        // A RecyclerView creates child views only during layout. A height of 4000 pixels leaves
        // room for every row these tests make, so getChildAt reaches each of them.
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the exact runtime class, not its superclasses, so the
        // field must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
