// Stand-in for the support library's NotificationCompat: its Builder and styles (BigPictureStyle, BigTextStyle) build a framework android.app.Notification.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

/**
 * Each Builder setter writes straight into a framework Notification.Builder, unlike the support
 * library, which stores the values and builds them per API level; here only the style and
 * mContentIntent wait until build.
 */
public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;
        private Style style;
        public PendingIntent mContentIntent;

        public Builder(Context context) {
            this(context, null);
        }

        public Builder(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= 26 && channelId != null
                    ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setSubText(CharSequence subText) {
            builder.setSubText(subText);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** setAutoCancel(true). */
        public Builder setAutoCancel() {
            builder.setAutoCancel(true);
            return this;
        }

        /** setPriority(PRIORITY_HIGH). */
        public Builder setPriority() {
            builder.setPriority(Notification.PRIORITY_HIGH);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        public Notification build() {
            builder.setContentIntent(mContentIntent);
            if (style != null) {
                builder.setStyle(style.toFramework());
            }
            return builder.build();
        }
    }

    public abstract static class Style {
        /** The framework style this one stands for. */
        abstract Notification.Style toFramework();
    }

    public static class BigPictureStyle extends Style {
        public Bitmap mPicture;

        public BigPictureStyle() {
        }

        @Override
        Notification.Style toFramework() {
            return new Notification.BigPictureStyle().bigPicture(mPicture);
        }
    }

    public static class BigTextStyle extends Style {
        private CharSequence bigText;

        public BigTextStyle() {
        }

        public BigTextStyle bigText(CharSequence text) {
            bigText = text;
            return this;
        }

        @Override
        Notification.Style toFramework() {
            return new Notification.BigTextStyle().bigText(bigText);
        }
    }
}
