/*
 * Asks a remote function for a time value and logs it, formatted, each time the job runs. The
 * extras "title" and "method" choose the function path and a query value. The uid sent is the
 * signed-in account's or the locally stored id. The reply is parsed as a long and passed to
 * AppSettings.formatTime. Every failure is only logged, and the job still reports SUCCESS.
 */
package com.ixvivio.jobs;

import com.evernote.android.job.Job;
import com.google.firebase.auth.FirebaseAuth;
import com.ixvivio.k40.net.ContactConstants;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;

import java.util.Date;

public final class GetTimeJob extends Job {
    public static final String TAG = "job_get_time_tag";

    @Override
    public final Job.Result onRunJob(Job.Params params) {

        AppLog.logText("Job Run", new Date().toString());
        try {
            AppLog.log(new Date().toString());

            String title = ((String) params.getExtras().get("title"));

            // method becomes the path right after the host, and title becomes the last query
            // value.
            String method = ((String) params.getExtras().get("method"));

            // Signed-in users send their auth uid, others the locally stored id
            String url = "https://functions.example/"
                    + method
                    + "?uid="
                    + (FirebaseAuth.getInstance().currentUser != null ? FirebaseAuth.getInstance().getUid() : AppSettings.getLocalUserId())
                    + "&title=" + title;


            String response = ContactConstants.fetchUrl(url);
            if (response == null) {
                AppLog.log("Response null");
            } else {
                response = response.replace("\n", "");
                AppLog.log(response);
                // Newlines are stripped first because Long.valueOf rejects them; "123\n" becomes
                // 123. A non-numeric reply throws NumberFormatException and ends in the catch
                // below.
                AppLog.logText(TAG, AppSettings.formatTime(Long.valueOf(response), "dd/MM/yyyy hh:mm:ss.SSS"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logException(TAG, e);
        }

        return Job.Result.SUCCESS;
    }
}
