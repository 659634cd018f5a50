package com.ixvivio.k40.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.ixvivio.jobs.ProfileSyncJob;
import com.ixvivio.k40.CommentsActivity;
import com.ixvivio.k40.R;
import com.ixvivio.k40.adapter.PhotoFeedAdapter;
import com.ixvivio.k40.e.ProgressListener;
import com.ixvivio.k40.model.Model;
import com.ixvivio.k40.model.PreferenceDefaults;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.ProfilePrefs;
import com.ixvivio.k40.util.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits the comment profile in one PreferenceDefaults row. A logo tap (31) picks an
 * image; OK (32) writes the profile through ProfileSyncJob. When the job reports success, the
 * profile is stored locally, this fragment closes and the activity shows the comments.
 */
public class ProfileFragment extends Fragment implements ProgressListener {

    static final int PICK_LOGO = 31;

    List<Model> items = new ArrayList<>();
    PreferenceDefaults profile;
    PhotoFeedAdapter adapter;
    boolean logoUpdated = false;

    final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ProfileSyncJob.ACTION_PROFILE_UPDATE_SUCCEED.equals(intent.getAction())) {
                ToastHelper.showToast(context.getString(R.string.no_internet));
                return;
            }
            // A new profile's id is the one the job's new document got; an edit keeps the id.
            String newId = intent.getStringExtra("USER_ID");
            if (newId != null) {
                ProfilePrefs.setProfileId(newId);
            }
            // The logo stays as the profile document gives it: an uploaded one is its Storage URI.
            ProfilePrefs.setProfileName(ProfileFragment.this.profile.userName);
            Activity activity = ProfileFragment.this.getFragmentActivity();
            if (activity instanceof CommentsActivity) {
                ((CommentsActivity) activity).getSupportFragmentManager().popBackStack();
                // An edit returns to the comments already listed under this fragment.
                if (newId != null) {
                    ((CommentsActivity) activity).setupContent();
                } else {
                    activity.findViewById(R.id.write_panel).setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public ProfileFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.profile = new PreferenceDefaults();
        if (this.profile.userLogo.isEmpty()) {
            this.profile.userLogo = ProfilePrefs.getProfileLogo();
        }
        this.items.add(this.profile);
        this.adapter = new PhotoFeedAdapter(this.items, getContext());
        this.adapter.clickListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_items, viewGroup, false);
        view.findViewById(R.id.loading_item).setVisibility(View.GONE);
        view.findViewById(R.id.swipeContainer).setEnabled(false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.items_list);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // The profile row spans both columns.
        layoutManager.mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                return 2;
            }
        };
        list.setLayoutManager(layoutManager);
        list.setAdapter(this.adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ProfileSyncJob.ACTION_PROFILE_UPDATE_SUCCEED);
        intentFilter.addAction(ProfileSyncJob.ACTION_PROFILE_UPDATE_FAIL);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.resultReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.resultReceiver);
        super.onStop();
    }

    /**
     * Code 31 from the logo: asks for an image.
     */
    @Override
    public void onItemClick(int position, int code) {
        if (code == 31) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_LOGO);
        }
    }

    /**
     * The picked image is copied to a file, which becomes the logo, shown at once and uploaded
     * with the next save (the job uploads only "file" URIs).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_LOGO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            File logo = new File(getContext().getCacheDir(), "logo" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContext().getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(logo)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                AppLog.logException("Logo copy", e);
                return;
            }
            this.profile.userLogo = Uri.fromFile(logo).toString();
            this.logoUpdated = true;
            this.adapter.updateItem(0, this.profile);
        }
    }

    /**
     * Code 32 from OK, with the typed name: a new profile is added as a new document (STATUS 2),
     * an existing one is written to profiles/{USER_ID} (STATUS 1).
     */
    @Override
    public void onItemClickWithText(int position, int code, String name) {
        if (code != 32) {
            return;
        }
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.values.put("USER_NAME", name);
        extras.values.put("USER_LOGO", this.profile.userLogo);
        extras.values.put("USER_ID", ProfilePrefs.getProfileId());
        extras.values.put("FONT", ProfilePrefs.getProfileFont());
        extras.values.put("ALLOW_COMMENT", ProfilePrefs.isCommentAllowed());
        extras.values.put("COLOR", ProfilePrefs.getProfileCommentColor());
        extras.values.put("STATUS", ProfilePrefs.hasProfileId() ? 1 : 2);
        extras.values.put("USER_LOGO_UPDATED", this.logoUpdated);
        extras.values.put("USER_NAME_UPDATED", !name.equals(ProfilePrefs.getProfileName()));
        new JobRequest.Builder(ProfileSyncJob.TAG).setExtras(extras).setExecutionWindow(1L, 1L).build().schedule();
    }
}
