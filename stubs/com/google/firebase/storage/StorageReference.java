// Stand-in for Firebase Storage's StorageReference: uploads are kept in memory and served from the cache dir.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : childPath.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() > 0 ? "/" : "").append(segment);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    /** Reads the file's bytes and stores them at this location; the task's result is the upload snapshot. */
    public Task putFile(Uri file) {
        TaskCompletionSource<TaskSnapshot> upload = new TaskCompletionSource<>();
        try (InputStream in = open(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            storage.objects.put(path, bytes.toByteArray());
            upload.setResult(new TaskSnapshot(this, bytes.size()));
        } catch (IOException | RuntimeException e) {
            upload.setException(e);
        }
        return upload.getTask();
    }

    /** A file: Uri that serves the stored bytes. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> url = new TaskCompletionSource<>();
        byte[] bytes = storage.objects.get(path);
        if (bytes == null) {
            url.setException(new FileNotFoundException("Object does not exist at location: " + path));
            return url.getTask();
        }
        File served = new File(new File(cacheDir(), "firebase-storage"), path);
        served.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(served)) {
            out.write(bytes);
            url.setResult(Uri.fromFile(served));
        } catch (IOException e) {
            url.setException(e);
        }
        return url.getTask();
    }

    private static InputStream open(Uri file) throws IOException {
        if (file.getScheme() == null || "file".equals(file.getScheme())) {
            return new FileInputStream(file.getPath());
        }
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            throw new FileNotFoundException("No context to open " + file);
        }
        InputStream in = context.getContentResolver().openInputStream(file);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + file);
        }
        return in;
    }

    private static File cacheDir() {
        Context context = ActivityThread.currentApplication();
        return context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
    }

    @Override
    public String toString() {
        return "gs://default-bucket/" + path;
    }

    /** UploadTask.TaskSnapshot: what an upload stored. */
    public static class TaskSnapshot {
        private final StorageReference reference;
        private final long bytesTransferred;

        TaskSnapshot(StorageReference reference, long bytesTransferred) {
            this.reference = reference;
            this.bytesTransferred = bytesTransferred;
        }

        @Override
        public String toString() {
            return "TaskSnapshot{" + reference + ", " + bytesTransferred + " bytes}";
        }
    }
}
