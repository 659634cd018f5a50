// Stand-in for the support library's NotificationCompat (obfuscated in the app): its Builder and BigTextStyle build a framework android.app.Notification.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

public class z {

    /** NotificationCompat.Builder (obfuscated). */
    public static class d {
        private final Notification.Builder builder;
        private c_2 style;
        /** The content intent. */
        public PendingIntent f;

        public d(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= 26 && channelId != null
                    ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        /** setSmallIcon(int). */
        public d a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setContentTitle. */
        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText. */
        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setSubText. */
        public d c(CharSequence subText) {
            builder.setSubText(subText);
            return this;
        }

        /** setTicker. */
        public d d(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** setAutoCancel(true). */
        public d a() {
            builder.setAutoCancel(true);
            return this;
        }

        /** setPriority(PRIORITY_HIGH). */
        public d b() {
            builder.setPriority(Notification.PRIORITY_HIGH);
            return this;
        }

        /** setSound(Uri). */
        public d a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        /** setLargeIcon(Bitmap). */
        public d a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** setStyle(BigTextStyle). */
        public d a(c_2 style) {
            this.style = style;
            return this;
        }

        /** addAction(icon, title, intent). */
        public d a(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        /** build(). */
        public Notification d() {
            builder.setContentIntent(f);
            if (style != null) {
                builder.setStyle(new Notification.BigTextStyle().bigText(style.text));
            }
            return builder.build();
        }
    }

    /** NotificationCompat.BigTextStyle (obfuscated). */
    public static class c_2 {
        CharSequence text;

        public c_2() {
        }

        /** bigText(CharSequence). */
        public c_2 a(CharSequence text) {
            this.text = text;
            return this;
        }
    }
}
