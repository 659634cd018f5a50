// Stand-in for the support library's NotificationCompat: its Builder and BigPictureStyle build a framework android.app.Notification.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;
        private BigPictureStyle style;
        /** The content intent. */
        public PendingIntent f;

        public Builder(Context context) {
            this(context, null);
        }

        public Builder(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= 26 && channelId != null
                    ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        /** setContentTitle. */
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText. */
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setTicker. */
        public Builder d(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** setAutoCancel(true). */
        public Builder a() {
            builder.setAutoCancel(true);
            return this;
        }

        /** setPriority(PRIORITY_HIGH). */
        public Builder b() {
            builder.setPriority(Notification.PRIORITY_HIGH);
            return this;
        }

        /** setSmallIcon(int). */
        public Builder a(int icon) {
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

        public Builder setStyle(BigPictureStyle style) {
            this.style = style;
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        /** build(). */
        public Notification d() {
            builder.setContentIntent(f);
            if (style != null) {
                builder.setStyle(new Notification.BigPictureStyle().bigPicture(style.a));
            }
            return builder.build();
        }
    }

    public static class BigPictureStyle {
        /** The picture. */
        public Bitmap a;

        public BigPictureStyle() {
        }
    }
}
