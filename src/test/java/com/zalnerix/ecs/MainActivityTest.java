/*
 * Robolectric tests call MainActivity's static entry points by reflection against a single
 * activity, launched with a "user" extra. getAppData is checked against that launch intent's
 * extras. SavePhoto is called once before any image exists and once after a JPEG is written to the
 * app's external files path. After those calls the file must decode as PNG, with one gallery
 * insert, one scanned path and a toast recorded.
 */
package com.zalnerix.ecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    // MainActivity keeps its first activity for good: start it once.
    private static Activity activity;

    @Before
    public void start() {
        // The static field outlives each test instance, so only the first test builds the activity
        // and later tests reuse it.
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class,
                    new Intent().putExtra("user", "ada")).setup().get();
        }
    }

    // As the Unity side calls it, through JNI.
    private static Object call(String name, String... args) throws Exception {
        // One String.class per argument, so the lookup only matches a method taking exactly that
        // many String parameters.
        Method method = MainActivity.class.getDeclaredMethod(name,
                Collections.nCopies(args.length, String.class).toArray(new Class<?>[0]));
        method.setAccessible(true);
        // A null receiver works only because the looked-up methods are static.
        return method.invoke(null, (Object[]) args);
    }

    @Test
    public void getAppDataReadsTheLaunchingIntent() throws Exception {
        assertEquals("ada", call("getAppData", "user"));
        assertNull(call("getAppData", "missing"));
    }

    @Test
    public void savePhotoRewritesCityAsPngAndAddsItToTheGallery() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + activity.getPackageName() + "/files/city.png");
        // Creates the directory so the later JPEG write can open the file.
        file.getParentFile().mkdirs();
        // Runs before the file exists; since only one insert is expected at the end, this call
        // must add nothing to the gallery.
        call("SavePhoto");
        // A 4x4 JPEG gives the PNG check below something to tell apart.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
        call("SavePhoto");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding fills outMimeType from the file's own contents, whatever its extension.
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        // Exactly one path may have been scanned: city.png.
        assertEquals(Collections.singleton(file.getPath()), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals("截图已保存到相册", ShadowToast.getTextOfLatestToast());
    }
}
