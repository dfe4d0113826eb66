/*
 * Hosts the Unity player and keeps the first activity created in static fields, so static helpers
 * can reach its intent, context and UI thread. onCreate calls init, which must run before
 * getAppData or SavePhoto because both use those fields. SavePhoto rewrites a PNG from the app's
 * external files folder, adds it to the system image store, has the media scanner index it, and
 * shows a toast.
 */
package com.zalnerix.ecs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends UnityPlayerActivity {

    private static Context mContext = null;
    private static Activity mainActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(this);
    }

    /**
     * Only the first call sets each field, so activities created later leave the stored references
     * unchanged.
     */
    private static void init(Context context) {
        if(mContext == null) {
            mContext = context;
        }
        if (mainActivity == null) {
            mainActivity = (Activity) context;
        }
    }


    /**
     * Returns the named string extra from the stored activity's launch intent, or null when it is
     * absent.
     */
    private static String getAppData(String AppDataName)
    {
        return mainActivity.getIntent().getStringExtra(AppDataName);
    }

    //保存照片
    private static void SavePhoto()
    {
        String fileName = "city.png";
        // All file work runs later in this UI-thread runnable, so the method returns before saving
        // finishes.
        mainActivity.runOnUiThread(() -> {
            String imagePath = Environment.getExternalStorageDirectory()
                    + "/Android/data/"+ mContext.getPackageName() +"/files/";
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath+"/"+fileName);
            // A missing or undecodable file ends the task silently.
            if (bitmap == null) return;
            File file = new File(imagePath, fileName);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Runs only after a successful write, because an IOException returns early and skips
            // it.
            bitmap.recycle();
            // 把文件插入到系统图库
            try {
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        file.getAbsolutePath(),
                        "/"+fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // 通知图库更新
            String[] paths = {file.getAbsolutePath()};
            MediaScannerConnection.scanFile(mContext, paths, null, null);
            Toast.makeText(mContext, "截图已保存到相册" , Toast.LENGTH_SHORT).show();
        });
    }
}
