package com.valbevio.sleep.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valbevio.sleep.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: copying a bundled asset out to storage, and sharing the share picture.
 */
public class FileUtils {

    /**
     * Copies the asset assetName to the file dstPath, creating its folders and replacing an older
     * copy. Failures are only logged.
     */
    public static void copyAssetsToDst(Context context, String assetName, String dstPath) {
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        // The mkdirs result is not checked; a failure surfaces as the FileNotFoundException from
        // FileOutputStream below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtils.d("copyAssetsToDst failed : " + assetName + " -> " + dstPath);
            e.printStackTrace();
        }
    }

    /**
     * Offers the picture at Constants.SHRARE_PATH (copied there from the asset share.png when it is
     * not there yet) to the apps that take images, through the system chooser titled title; text
     * goes along as the message.
     */
    public static void share(Context context, String title, String text) {
        // The copy happens only once, so a changed share.png asset is not picked up while the old
        // file exists.
        if (!new File(Constants.SHRARE_PATH).exists()) {
            copyAssetsToDst(context, "share.png", Constants.SHRARE_PATH);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Constants.SHRARE_PATH)));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser shows the picker every time, even when the user has set a default app.
        context.startActivity(Intent.createChooser(intent, title));
    }
}
