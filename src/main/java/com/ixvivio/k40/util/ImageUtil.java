/*
 * Resolves display URLs for image links and saves or shares images. Both save and share fetch the
 * URL as a Bitmap through Glide and, when Glide calls back, write it as a PNG at a randomly
 * numbered path from AppSettings. saveImage then asks the media scanner to index the file, while
 * shareImage sends it by content URI to a given app or to a chooser. Both return before the
 * download finishes; failures are printed, and file-writing failures are also reported with a
 * toast.
 */
package com.ixvivio.k40.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixvivio.k40.R;
import com.ixvivio.k40.model.ImageLink;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;

public final class ImageUtil {

    /**
     * Static and overwritten by each saveImage call, so it holds the Context of the latest save.
     */
    static Context appContext;
    /**
     * Shared by saves and shares to pick the number that goes into each file path.
     */
    public static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Only links whose url contains ".gif" or ".mp4" consult the gifQuality setting (default 1): 0
     * picks autoQualityUrl, 1 and unknown values pick url, and 2 picks alternateQualityUrl. The
     * test is a plain substring check, so ".gif" inside a query string also counts. Other links
     * use url.
     */
    public static String getImageUrl(ImageLink link) {
        String url;
        if (link.url.contains(".gif") || link.url.contains(".mp4"))
        {
            switch(AppSettings.getPrefInt(FlickrConstants.PrefKeys.gifQuality, 1 ))
            {
                // Falls back to url when autoQualityUrl is "0".
                case 0:
                    url = link.autoQualityUrl;
                    if (url.equals("0"))
                    {
                        url = link.url;
                    }
                    break;
                case 1:
                    url = link.url;
                    break;
                case 2:
                    url = link.alternateQualityUrl;
                    break;
                default:
                    url = link.url;
                    break;
            }
        }
        else
        {
            url = link.url;
        }
        // Drops any query string by splitting on '?' and keeping the first piece, so "a.gif?w=1"
        // becomes "a.gif"; a URL without '?' comes back unchanged.
        String[] parts = url.split("\\?");
        url = parts[0];
        return url;
    }


    public static void saveImage(final ImageLink link, final Context context){
        appContext = context;
        String imageLink = link.url;
        final String directoryName = AppSettings.getPrefString("directory_name", context.getString(R.string.app_name));
        try {
            // DiskCacheStrategy.ALL lets Glide keep both the source and the decoded result on
            // disk, and HIGH priority puts this load ahead of normal-priority requests.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);

            // The load is asynchronous: saveImage returns at once, and the file exists only after
            // onResourceReady runs.
            Glide.with(context).asBitmap().load(imageLink).apply(options).
                    into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            try {
                                AppLog.log("Ready 1");
                                try {
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    // Any failure in opening or writing the file, or in the
                                    // broadcast after it, lands in the catch below, which shows
                                    // the error1 toast.
                                    File file = new File(AppSettings.buildImagePath(secureRandom.nextInt(), directoryName, ".png"));
                                    FileOutputStream outStream = new FileOutputStream(file);
                                    try {
                                        // PNG is lossless, so the quality argument 0 is ignored;
                                        // closing in finally releases the file even if compress
                                        // throws.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outStream);
                                    } finally {
                                        outStream.close();
                                    }
                                    Uri contentUri = Uri.fromFile(file);
                                    Uri uri = FileProvider.getUriForFile(context, "com.ixvivio.k40.provider", file);
                                    mediaScanIntent.setData(contentUri);
                                    // Asks the media scanner to index the new file so it shows up
                                    // in galleries; the scanner takes file URIs only.
                                    context.sendBroadcast(mediaScanIntent);
                                    MediaScanNotifier notifier = new MediaScanNotifier(context, file);
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                    ToastHelper.showToast(context.getString(R.string.error1));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            AppLog.log("onLoadStarted 1");
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * packageName selects the target: an empty name means a chooser, an installed package receives
     * the intent directly, and a package that is not installed also falls back to the chooser.
     */
    public static void shareImage(String imageUrl, final String packageName, final Context context){
        final String directoryName = AppSettings.getPrefString("directory_name", context.getString(R.string.app_name));
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        Glide.with(context).asBitmap().load(imageUrl).apply(options).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        try {
                            AppLog.log("Ready 1");
                            try {
                                File file = new File(AppSettings.buildImagePath(secureRandom.nextInt(), directoryName, ".png"));
                                FileOutputStream outStream = new FileOutputStream(file);
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, outStream);
                                } finally {
                                    outStream.close();
                                }
                                Uri uri;
                                try {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    // NEW_TASK lets startActivity work from a Context that is not
                                    // an Activity, such as the application context.
                                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    // A content URI from the FileProvider lets the receiving app
                                    // open the file through the provider; the authority string
                                    // must match the provider declared for this app, or
                                    // getUriForFile throws.
                                    uri = FileProvider.getUriForFile(context, "com.ixvivio.k40.provider", file);
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                    share.setType("image/png");
                                    if (packageName.isEmpty()){
                                        try {
                                            context.startActivity(Intent.createChooser(share, "مشاركة بواسطة"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else if(isPackageInstalled(packageName, context)){
                                        // Unlike the two chooser branches, this direct launch has
                                        // no try of its own; a failure here is caught by the
                                        // enclosing catch, which prints it without a toast.
                                        share.setPackage(packageName);
                                        context.startActivity(share);
                                    }
                                    else {
                                        try {
                                            context.startActivity(Intent.createChooser(share, "مشاركة بواسطة"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastHelper.showToast(context.getString(R.string.error1));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        AppLog.log("onLoadStarted 1");
                    }
                });
    }

    private static boolean isPackageInstalled(String packageName, Context context) {
        if(packageName.isEmpty()){
            return false;
        }
        PackageManager pm = context.getPackageManager();
        boolean installed = true;
        try {
            // getPackageInfo returning means the package is installed; NameNotFoundException means
            // it is not. The empty-name check above answers false without asking PackageManager.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

}
