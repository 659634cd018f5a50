// Stand-in for the support library's TaskStackBuilder: hands on to the framework android.app.TaskStackBuilder.
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder {
    private final android.app.TaskStackBuilder stack;

    private TaskStackBuilder(Context context) {
        stack = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addNextIntentWithParentStack(Intent intent) {
        stack.addNextIntentWithParentStack(intent);
        return this;
    }

    /** getPendingIntent(0, FLAG_UPDATE_CURRENT). */
    public PendingIntent getPendingIntent() {
        // FLAG_IMMUTABLE is passed too, beyond the FLAG_UPDATE_CURRENT that the library call would
        // take alone.
        return stack.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
