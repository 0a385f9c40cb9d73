/*
 * Uploads a chosen picture file as multipart/form-data together with a username and password, on a
 * background thread, and reports the outcome on the main thread. On HTTP 200 the same file is
 * copied into the app's files directory as profile.jpg. The main-thread step then decodes that
 * copy scaled to the target ImageView and broadcasts uploadComplete locally. An IOException or a
 * non-200 reply shows a toast and leaves the stored picture unchanged.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a new profile picture to the picture server. Once the server has it, it is kept as the
 * profile picture, shown, and "uploadComplete" is broadcast.
 */
final class ProfilePictureUploader {

    private final Context context;

    ProfilePictureUploader(Context context) {
        this.context = context;
    }

    /**
     * The picture, halved while it stays at least height x width (0 keeps the full size);
     * null when the file is no picture.
     */
    static Bitmap decodeBitmap(String path, int height, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outHeight and outWidth, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still meets both limits. Example: a
        // 2000x1600 image for a 400x300 view halves to 1000x800, then 500x400, both of which fit;
        // 250x200 does not, so inSampleSize ends at 4 and gives 500x400.
        while (height > 0 && width > 0 && options.outHeight / (options.inSampleSize * 2) >= height
                && options.outWidth / (options.inSampleSize * 2) >= width)
            options.inSampleSize *= 2;
        // The second pass decodes the pixels with the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    static File getProfilePictureFile(Context context, String name) {
        // Always the same profile.jpg in the app's private files directory, whatever name is
        // passed.
        return new File(context.getFilesDir(), "profile.jpg");
    }

    /**
     * Posts the picture with the account's username and password as a multipart form, on a
     * thread of its own; the outcome is shown on the main thread.
     */
    final void upload(final String url, final ImageView view, final String username, final String password, final String path) {
        // Android does not allow network calls on the main thread, so a plain thread does the
        // upload. A Handler on the main looper then brings the result back for the view and the
        // toast.
        new Thread() {
            @Override
            public void run() {
                final boolean sent = send(url, username, password, path);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!sent) {
                            Toast.makeText(context, "The profile picture could not be uploaded", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Decoded from the stored copy at the view's current size. A view not yet
                        // laid out has 0 height or width, which keeps the full size.
                        view.setImageBitmap(decodeBitmap(getProfilePictureFile(context, null).getAbsolutePath(),
                                view.getHeight(), view.getWidth()));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("uploadComplete"));
                    }
                });
            }
        }.start();
    }

    private boolean send(String url, String username, String password, String path) {
        // The boundary carries the current time, making it unlikely to appear inside the picture
        // bytes.
        String boundary = "--ProfilePicture" + System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            // Each part starts with "--" plus the boundary, and the body ends with "--" plus the
            // boundary plus "--". The parts are username, password and uploadedfile, which carries
            // the file's own name.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"username\"\r\n\r\n" + username
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"password\"\r\n\r\n" + password
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploadedfile\"; filename=\""
                    + new File(path).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
            copy(new FileInputStream(path), out);
            write(out, "\r\n--" + boundary + "--\r\n");
            out.close();
            // getResponseCode sends the request and waits for the reply; anything but 200 counts
            // as a failure, and no local copy is made.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            // The local copy is written only after the server has accepted the upload.
            OutputStream picture = new FileOutputStream(getProfilePictureFile(context, null));
            copy(new FileInputStream(path), picture);
            picture.close();
            return true;
        } catch (IOException e) {
            // Any network or file error is logged and reported as not sent.
            Log.e("ProfileImage", "Upload failed " + e);
            return false;
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 at the end of the stream; closes the input but leaves the
        // output open for the caller.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
    }
}
