/*
 * Shows one two-column RecyclerView list whose rows come from the source chosen by the listType
 * argument: local categories, feeds and favourites from LinkStore, Firestore pages of links or
 * GIFs, Flickr photoset pages, or comments. Loaders other than loadComments hand a batch of Model
 * rows to setItems, which swaps the trailing loading row, inserts ad rows and notifies the
 * adapter; onComplete, the load-more listener given to the adapter, calls loadItems for the next
 * page once the list has settled. Clicks return through onItemClick or onItemClickWithText, can
 * wait in the pending fields while an interstitial ad shows, and are routed by the row's class to
 * navigation, GIF downloads, link actions, comment dialogs or the support card. A local receiver
 * registered in onStart and a download receiver registered in onResume keep rows and files in step
 * with work finished elsewhere.
 */
package com.ixvivio.k40.fragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.ViewPreloadSizeProvider;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.base.Preconditions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.TransactionFunction;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Transaction;
import com.google.firebase.firestore.core.TransactionCallable;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ixvivio.k40.AdDefaults;
import com.ixvivio.k40.CommentsActivity;
import com.ixvivio.k40.R;
import com.ixvivio.k40.StartupActivity;
import com.ixvivio.k40.ads.InterstitialAdManager;
import com.ixvivio.k40.ads.NativeAdManager;
import com.ixvivio.k40.db.TransactionFailureLogger;
import com.ixvivio.k40.db.ImpressionTracker;
import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.db.TransactionSuccessLogger;
import com.ixvivio.k40.db.UsesUpdateTransaction;
import com.ixvivio.k40.e.CompletionListener;
import com.ixvivio.k40.e.ProgressListener;
import com.ixvivio.k40.model.CounterHolder;
import com.ixvivio.k40.model.EmptyModel;
import com.ixvivio.k40.model.EmptyParcelable;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.model.ImageSpec;
import com.ixvivio.k40.model.KeyValue;
import com.ixvivio.k40.model.ListItem;
import com.ixvivio.k40.model.Model;
import com.ixvivio.k40.model.PreferenceDefaults;
import com.ixvivio.k40.model.SettingsItem;
import com.ixvivio.k40.model.StringPair;
import com.ixvivio.k40.model.TextStyle;
import com.ixvivio.k40.net.ContactConstants;
import com.ixvivio.k40.util.AnalyticsHelper;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;
import com.ixvivio.k40.util.ImageUtil;
import com.ixvivio.k40.util.ToastHelper;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemsFragment extends Fragment implements ProgressListener, CompletionListener {
    public static final String TAG = "a";
    /**
     * Category, favourite category or Flickr photoset id from the catId argument; stays null when
     * that argument is missing. It is the paging key of the LinkStore loaders and the Flickr
     * task's first parameter.
     */
    private String listId;
    /**
     * Optional title argument; only the Flickr task reads it, as the title of every link it
     * builds.
     */
    private String listTitle;
    private BroadcastReceiver updateReceiver;
    /**
     * Set in onActivityCreated, after onCreate has already run the first load; only the click and
     * action handlers log through it.
     */
    private FirebaseAnalytics analytics;
    private String query = "";
    private int maxWidth = 1024;
    private int maxHeight = 768;
    /**
     * Chooses the loader in loadItems (1 loadCategories, 2 loadFeed, 3 loadNewItems, 4
     * loadCategoryLinks, 5 loadMoreGifs, 7 loadFavoriteCategories, 8 loadFavoriteLinks, 10 the
     * Flickr task, 11 loadMoreFeed, 12 loadComments). It also decides the menu, swipe refresh,
     * ads, loading rows and which broadcasts are received. It is 0 when the argument is absent,
     * and loadItems loads nothing for 0.
     */
    int listType;
    /**
     * Rows in display order. The adapter is built from this list in onCreate, and each edit here
     * is paired with an adapter notification at the same positions. The span lookup and the click
     * handlers index into it directly, so its positions must match what is on screen.
     */
    public List<Model> items = new ArrayList<>();
    /**
     * Next Flickr page to request, counting down. At 0, fetchPage first reads the page count;
     * clearItems resets it to 0, so a refresh starts again from the highest page.
     */
    int nextPage;
    SwipeRefreshLayout swipeRefresh;
    public RecyclerView itemsList;
    public View contentView;
    com.ixvivio.k40.adapter.PhotoFeedAdapter adapter;
    public ProgressBar loadingBar;
    TextView emptyText;
    /**
     * Bound to the thread that constructs the fragment; used only to time clearLoadingRunnable.
     */
    Handler handler = new Handler();
    /**
     * Lets the adapter report loading again. setItems cancels and re-posts it 1500 ms after each
     * non-empty batch, so only the last batch's timer fires.
     */
    Runnable clearLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.isLoading = false;
            }
        }
    };
    /**
     * -1 means no click is waiting. Otherwise onResume() replays pendingPosition with pendingAction, and
     * with pendingPath when that is non-empty.
     */
    int pendingPosition = -1;
    String pendingPath = "";
    int pendingAction = 1;
    /**
     * Handles finished GIF downloads started by downloadGif. The request description is the only
     * link back to the action, so it is compared with the same localized strings. Save shows a
     * toast, pick returns the file to the calling activity, and share opens a chooser. Registered
     * only for listType 5, between onResume() and onPause().
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The finished request's id, or -1 when the extra is missing.
            long downloadId = intent.getLongExtra("extra_download_id", -1L);
            Cursor cursor = ((DownloadManager) ItemsFragment.this.getFragmentActivity().getSystemService("download"))
                    .query(new DownloadManager.Query().setFilterById(downloadId));
            // A row is returned only while the download manager still knows the request; otherwise
            // only the cursor is closed.
            if (cursor.moveToFirst()) {
                // The destination URI set in downloadGif, and the description, which carries the
                // action that started the download.
                String localUri = cursor.getString(cursor.getColumnIndex("local_uri"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                cursor.close();
                AppLog.logText("Action", description);
                if (description.equals(ItemsFragment.this.getStringSafe(R.string.save))) {
                    if (ItemsFragment.this.isAttached()) {
                        // The saved message has "$" replaced by the directory name, which falls
                        // back to the app name as in downloadGif.
                        ToastHelper.showDefaultToast(ItemsFragment.this.getStringSafe(R.string.image_saved)
                                .replace("$",
                                AppSettings.getPrefString("directory_name",
                                ItemsFragment.this.getStringSafe(R.string.app_name))));
                        return;
                    }
                } else if (description.equals(ItemsFragment.this.getStringSafe(R.string.pick))) {
                    if (ItemsFragment.this.isAttached()) {
                        // Pick: hands the downloaded file's URI back to the activity that asked
                        // for it and finishes that activity.
                        Intent resultIntent = new Intent();
                        resultIntent.setData(Uri.parse(localUri));
                        ItemsFragment.this.getFragmentActivity().setResult(Activity.RESULT_OK, resultIntent);
                        ItemsFragment.this.getFragmentActivity().finish();
                        return;
                    }
                } else {
                    // Share: the intent is built for any other description, but it is started only
                    // when the description equals the share text.
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FileProvider turns the local file into a content URI under the app's
                    // provider authority, so the receiving app can open it.
                    shareIntent.putExtra("android.intent.extra.STREAM",
                            FileProvider.getUriForFile(ItemsFragment.this.getContext(), "com.ixvivio.k40.provider",
                            new File(Uri.parse(localUri).getPath())));
                    shareIntent.setType("image/gif");
                    if (description.equals(ItemsFragment.this.getStringSafe(R.string.share))) {
                        try {
                            ItemsFragment.this.startActivity(Intent.createChooser(shareIntent,
                                    "\u0645\u0634\u0627\u0631\u0643\u0629 \u0628\u0648\u0627\u0633\u0637\u0629"));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            } else {
                cursor.close();
            }
        }
    };

    /**
     * Arguments are read back in a(Bundle). Without a title, listTitle stays null.
     */
    public static ItemsFragment newInstance(int type, String id) {
        ItemsFragment fragment = new ItemsFragment();
        Bundle args = new Bundle();
        args.putInt(FlickrConstants.PrefKeys.listType, type);
        args.putString(FlickrConstants.PrefKeys.catId, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument form, plus the title argument that onCreate stores in listTitle.
     */
    public static ItemsFragment newInstance(int type, String id, String title) {
        ItemsFragment fragment = new ItemsFragment();
        Bundle args = new Bundle();
        args.putInt(FlickrConstants.PrefKeys.listType, type);
        args.putString(FlickrConstants.PrefKeys.catId, id);
        args.putString(FlickrConstants.PrefKeys.listTitle, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks again 100 ms later on the bar's message queue. Nothing happens while items is empty.
     * With rows present, a visible bar is hidden, and a bar in any other state schedules the same
     * check again. Does nothing before onCreateView has set loadingBar.
     */
    public final void hideLoadingDelayed() {
        if (this.loadingBar != null) {
            this.loadingBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ItemsFragment.this.items.size() > 0) {
                        if (ItemsFragment.this.loadingBar.getVisibility() == View.VISIBLE) {
                            ItemsFragment.this.loadingBar.setVisibility(View.GONE);
                        } else {
                            ItemsFragment.this.hideLoadingDelayed();
                        }
                    }
                }
            }, 100L);
        }
    }

    /**
     * getString needs an attached activity. When the fragment is detached or the activity is
     * finishing, this returns an empty string, so toasts, titles and download descriptions built
     * from it are empty too.
     */
    private String getStringSafe(int resId) {
        if (isAttached()) {
            return getString(resId);
        }
        return "";
    }

    /**
     * Skipped when there is no view yet or the fragment is detached. The clear and reload are
     * posted to the swipe layout's queue, so they run after the current message instead of inside
     * the caller.
     */
    public final void refresh() {
        if (this.swipeRefresh != null && isAttached()) {
            this.swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    ItemsFragment.this.clearItems();
                    ItemsFragment.this.loadItems();
                }
            });
        }
    }

    /**
     * Load-more callback. It waits 1000 ms, then retries every second while itemsList.hasPendingAdapterUpdates() is true
     * before calling loadItems.
     */
    @Override
    public final void onComplete() {
        // Does nothing until onCreateView has set itemsList.
        if (this.itemsList != null) {
            this.itemsList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ItemsFragment.this.itemsList.hasPendingAdapterUpdates()) {
                        ItemsFragment.this.onComplete();
                    } else {
                        ItemsFragment.this.loadItems();
                    }
                }
            }, 1000L);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_items, viewGroup, false);
        this.contentView = view;
        this.itemsList = (RecyclerView) view.findViewById(R.id.items_list);
        this.loadingBar = (ProgressBar) view.findViewById(R.id.loading_item);
        this.emptyText = (TextView) view.findViewById(R.id.items_text);
        // With a cache size of 0, rows scrolled off screen are not kept bound.
        this.itemsList.setItemViewCacheSize(0);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Two columns: ad rows (CounterHolder) take one column and every other row spans both, so
        // an ad between full rows sits alone on half a line.
        gridLayoutManager.mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                if (ItemsFragment.this.items.get(position) instanceof CounterHolder) {
                    return 1;
                }
                return 2;
            }
        };
        getResources().getDimensionPixelSize(R.dimen.spacing);
        this.itemsList.setLayoutManager(gridLayoutManager);
        // The adapter already exists here because onCreate runs before onCreateView.
        this.itemsList.setAdapter(this.adapter);
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        if (this.listType == 5) {
            this.swipeRefresh.setBackgroundColor(Color.DKGRAY);
            this.itemsList.setBackgroundColor(Color.DKGRAY);
        }
        // Pull-to-refresh clears the list, reloads from the first page and stops the pull spinner
        // at once; loadingBar shows the loading progress instead.
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                ItemsFragment.this.clearItems();
                ItemsFragment.this.loadItems();
                ItemsFragment.this.swipeRefresh.setRefreshing(false);
            }
        });
        // onCreate may already have loaded local rows, so the bar is hidden as soon as rows exist.
        hideLoadingDelayed();
        if (this.listType == 12) {
            this.swipeRefresh.setEnabled(false);
        }
        AnalyticsHelper.sendScreenView("LIST " + String.valueOf(this.listType));
        try {
            // Glide preloads images for rows ahead of the scroll position, and the same size
            // provider is given to both the adapter and the preloader. If this setup fails, the
            // list works without preloading.
            ViewPreloadSizeProvider sizeProvider = new ViewPreloadSizeProvider<>();
            RecyclerViewPreloader preloader = new RecyclerViewPreloader<>(Glide.with(this), this.adapter, sizeProvider);
            this.adapter.preloadSizeProvider = sizeProvider;
            this.itemsList.addOnScrollListener(preloader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Removal is notified before the clear so the range still covers the old size; for example, 30
     * rows gives positions 0 to 29. nextPage goes back to 0 for Flickr paging, and the loading bar
     * stays visible until setItems hides it.
     */
    private void clearItems() {
        nextPage = 0;
        adapter.mObservable.notifyItemRangeRemoved(0, items.size());
        items.clear();
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    private void loadItems() {
        // retry later while the list is still busy
        if (this.itemsList != null && this.itemsList.hasPendingAdapterUpdates()) {
            itemsList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ItemsFragment.this.loadItems();
                }
            }, 100L);
            return;
        }
        // Loaders that find no network show the empty text again.
        hideEmptyText();
        switch (this.listType) {
            case 1:
                loadCategories();
                break;
            case 2:
                loadFeed();
                return;
            case 3:
                loadNewItems();
                return;
            case 4:
                loadCategoryLinks();
                return;
            case 5:
                loadMoreGifs();
                return;
            case 7:
                loadFavoriteCategories();
                return;
            case 8:
                loadFavoriteLinks();
                return;
            case 10:
                // Flickr is read on an AsyncTask because fetching and parsing block. The params
                // are the photoset id and the title given to each link.
                new FlickrPhotosTask().execute(new String[]{this.listId, this.listTitle});
                break;
            case 11:
                loadMoreFeed();
                return;
            case 12:
                loadComments();
                return;
            default:
                break;
        }
    }

    /**
     * Only the offline path shows anything. When online, no rows are added and only the bar check
     * is scheduled, and that check does nothing while items is empty.
     */
    private void loadComments() {
        if (!AppSettings.isNetworkAvailable()) {
            hideLoadingDelayed();
            showEmptyText(getStringSafe(R.string.no_internet));
            return;
        }
        new ArrayList<>();
        hideLoadingDelayed();
    }

    /**
     * Adds the header first, then every new link from LinkStore, in one batch. The count in the
     * header is formatted under the "ar" locale, which decides how its digits are written. Type 3
     * gets no loading row, so this list loads once per refresh.
     */
    private void loadNewItems() {
        List results = new ArrayList<>();
        List<ImageLink> newLinks = LinkStore.loadNewLinks();
        results.addAll(newLinks);
        String text = String.format(new Locale("ar"), getStringSafe(R.string.new_text), Integer.valueOf(newLinks.size()));
        results.add(0, new StringPair(getStringSafe(R.string.new_title), text));
        setItems(results);
    }

    private void hideEmptyText() {
        if (this.emptyText != null) {
            this.emptyText.setVisibility(View.INVISIBLE);
        }
    }

    private void showEmptyText(String text) {
        if (this.emptyText != null) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.emptyText.setText(text);
        }
    }

    /**
     * Pages by cursor. The id of the last GIF is fetched as a GifItems document, and the next
     * query continues from that snapshot, so a GIF's id field must equal its document id. Page
     * size is AdDefaults.pageSize.
     */
    private void loadMoreGifs() {
        String lastId = null;
        if (!AppSettings.isNetworkAvailable()) {
            hideLoadingDelayed();
            showEmptyText(getStringSafe(R.string.no_internet));
            return;
        }
        // lastGifItem() walks back past ads and the loading row to the last ImageSpec. With no GIF
        // yet, lastId stays null and the first page loads.
        if (this.items.size() > 0) {
            Model lastGifItem = lastGifItem();
            if (lastGifItem != null && (lastGifItem instanceof ImageSpec)) {
                lastId = ((ImageSpec) lastGifItem).id;
                AppLog.logText("Get More", lastId);
            }
        }
        final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // startAfter needs a snapshot of the last document, so that document is read first. If it
        // no longer exists, or the read fails, no page is loaded.
        if (lastId != null) {
            firestore.collection("GifItems").document(lastId).get().addOnSuccessListener(new OnSuccessListener() {
                @Override
                public final void onSuccess(Object result) {
                    DocumentSnapshot snapshot = (DocumentSnapshot) result;
                    try {
                        if (snapshot.exists()) {
                            // Newest create_date first; startAfter continues right after the
                            // cursor document in that order.
                            ItemsFragment.this.loadGifs(firestore.collection("GifItems").orderBy("create_date", Query.Direction.DESCENDING).startAfter(snapshot).limit(AdDefaults.pageSize.intValue()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        try {
            loadGifs(firestore.collection("GifItems").orderBy("create_date", Query.Direction.DESCENDING).limit(AdDefaults.pageSize.intValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the Firestore feed (11) ordered by USES, highest first. Paging works like loadMoreGifs
     * but is keyed on the last ImageLink's photoId, so that id must equal its ItemsFeed document
     * id.
     */
    private void loadMoreFeed() {
        String lastId = null;
        if (!AppSettings.isNetworkAvailable()) {
            hideLoadingDelayed();
            showEmptyText(getStringSafe(R.string.no_internet));
            return;
        }
        new ArrayList<>();
        if (this.items.size() > 0) {
            Model lastImageItem = lastImageItem();
            if (lastImageItem != null && (lastImageItem instanceof ImageLink)) {
                lastId = ((ImageLink) lastImageItem).photoId;
                AppLog.logText("Get More", lastId);
            }
        }
        final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        if (lastId != null) {
            // Only success is handled: a failed read or a missing cursor document leaves the list
            // as it is.
            firestore.collection("ItemsFeed").document(lastId).get().addOnSuccessListener(new OnSuccessListener() {
                @Override
                public final void onSuccess(Object result) {
                    DocumentSnapshot snapshot = (DocumentSnapshot) result;
                    try {
                        if (snapshot.exists()) {
                            ItemsFragment.this.loadItemsFeed(firestore.collection("ItemsFeed").orderBy("USES", Query.Direction.DESCENDING).startAfter(snapshot).limit(AdDefaults.pageSize.intValue()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        try {
            loadItemsFeed(firestore.collection("ItemsFeed").orderBy("USES", Query.Direction.DESCENDING).limit(AdDefaults.pageSize.intValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each document becomes an ImageLink with imageType 4 and its uses as the view count. The
     * header is added only while the list is still empty, i.e. on the first page. An empty later
     * page is dropped by setItems.
     */
    private void loadItemsFeed(Query query) {
        final List results = new ArrayList<>();
        query.get().addOnSuccessListener(new OnSuccessListener() {
            @Override
            public final void onSuccess(Object result) {
                for (DocumentSnapshot doc : ((QuerySnapshot) result).getDocuments()) {
                    ImageLink link = new ImageLink();
                    link.fillFromMap(doc.getData());
                    link.imageType = 4;
                    link.viewCount = String.valueOf(link.uses);
                    results.add(link);
                }
                // items is read when the results arrive, so if a refresh cleared the list in the
                // meantime, this batch also gets the header.
                if (ItemsFragment.this.items.isEmpty()) {
                    results.add(0, new StringPair(ItemsFragment.this.getStringSafe(R.string.top_title), ItemsFragment.this.getStringSafe(R.string.top_text)));
                }
                ItemsFragment.this.setItems(results);
            }
        });
    }

    /**
     * Pages the local links of listId 20 at a time. "0" asks for the first page; later pages
     * start before the last shown link id. The cast relies on lastImageItem() returning only an
     * ImageLink or null.
     */
    private void loadCategoryLinks() {
        List results = new ArrayList<>();
        ImageLink lastImageItem = (ImageLink) lastImageItem();
        List<ImageLink> links;
        if (lastImageItem == null) {
            links = LinkStore.loadCategoryLinks(this.listId, "0", "20");
        } else {
            links = LinkStore.loadCategoryLinks(this.listId, lastImageItem.photoId, "20");
        }
        results.addAll(links);
        setItems(results);
        // The first link's title is broadcast as the screen title after every non-empty page.
        if (links.size() > 0) {
            Intent intent = new Intent();
            intent.setAction("APP_TITLE_CHANGE");
            intent.putExtra("TITLE", links.get(0).title);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            AppLog.log("Change Title Sent");
        }
    }

    /**
     * Scans from the end so that the newest batch's last link is found, skipping ads, the loading
     * row and headers. Returns null when no ImageLink is present.
     */
    private Model lastImageItem() {
        for (int index = this.items.size() - 1; index >= 0; index--) {
            if (this.items.get(index) instanceof ImageLink) {
                return this.items.get(index);
            }
        }
        return null;
    }

    /**
     * Same backwards scan as lastImageItem, but for the last ImageSpec.
     */
    private Model lastGifItem() {
        for (int index = this.items.size() - 1; index >= 0; index--) {
            if (this.items.get(index) instanceof ImageSpec) {
                return this.items.get(index);
            }
        }
        return null;
    }

    /**
     * Keeps items and the adapter aligned for one removal; position must be a current index.
     */
    private void removeItem(int position) {
        this.items.remove(position);
        this.adapter.notifyItemRemoved(position);
    }

    /**
     * True for lists that page through load-more: 2, 4, 5, 8, 11 and any type not listed. Types 1,
     * 3, 7, 9, 10 and 12 get no trailing loading row from setItems; the Flickr task adds its own.
     */
    private boolean needsLoadingItem() {
        return (this.listType == 1 || this.listType == 3 || this.listType == 12 || this.listType == 7 || this.listType == 10 || this.listType == 9) ? false : true;
    }

    /**
     * Opens the clicked category in a new fragment: its links (4) when coming from the categories
     * list (1), or its favourite links (8) from any other list. The transaction goes on the back
     * stack so Back returns here. commitAllowingStateLoss lets it commit even after the activity
     * has saved its state.
     */
    private void openCategory(int position) {
        if (isAttached()) {
            SettingsItem category = (SettingsItem) this.items.get(position);
            ItemsFragment fragment = newInstance(this.listType == 1 ? 4 : 8, category.id, category.title);
            Bundle bundle = new Bundle();
            bundle.putString("item_id", category.id);
            this.analytics.logEvent("view_item", bundle);
            try {
                if (isAttached()) {
                    FragmentTransaction transaction = getFragmentActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(fragment, AppSettings.generateFragmentTag());
                    transaction.addToBackStack();
                    transaction.commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a Flickr photoset list (type 10) using the item's photosetId, then broadcasts
     * APP_TITLE_CHANGE with the item title.
     */
    private void openExtraCategory(int position) {
        if (isAttached()) {
            ListItem extraCategory = (ListItem) this.items.get(position);
            ItemsFragment fragment = newInstance(10, extraCategory.photosetId, extraCategory.title);
            Bundle bundle = new Bundle();
            // The event carries the item's own id, while the new list is keyed by photosetId.
            bundle.putString("item_id", extraCategory.id);
            this.analytics.logEvent("view_item", bundle);
            if (isAttached()) {
                FragmentTransaction transaction = getFragmentActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(fragment, AppSettings.generateFragmentTag());
                transaction.addToBackStack();
                transaction.commitAllowingStateLoss();
            }
            Intent intent = new Intent();
            intent.setAction("APP_TITLE_CHANGE");
            intent.putExtra("TITLE", extraCategory.title);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            AppLog.log("Change Title Sent");
        }
    }

    /**
     * Action 2 shares, 19 hands the file back to the caller and 20 saves. Each of them downloads
     * the GIF first, and the action becomes the download description. Without both storage
     * permissions, a permission request is made instead and the click is dropped, so the user has
     * to tap again after granting.
     */
    private void handleGifAction(int position, int action) {
        if (isAttached()) {
            // The cast relies on onItemClick having checked that the row is an ImageSpec.
            ImageSpec gif = (ImageSpec) this.items.get(position);
            if (gif != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", gif.id);
                    this.analytics.logEvent("USE_GIF", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            switch (action) {
                case 2:
                    if (hasStoragePermission()) {
                        ToastHelper.showDefaultToast(getStringSafe(R.string.please_wait_share));
                        if (AppSettings.isNetworkAvailable()) {
                            downloadGif(gif, action);
                            return;
                        } else {
                            ToastHelper.showToast(getStringSafe(R.string.no_internet));
                            return;
                        }
                    }
                    try {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 19:
                    // Pick enqueues the download without checking the network, unlike share and
                    // save.
                    if (hasStoragePermission()) {
                        ToastHelper.showDefaultToast(getStringSafe(R.string.please_wait_share));
                        downloadGif(gif, action);
                        return;
                    }
                    try {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 20:
                    if (hasStoragePermission()) {
                        if (AppSettings.isNetworkAvailable()) {
                            ToastHelper.showCustomToast(getStringSafe(R.string.please_wait_save), ToastHelper.ToastStyle.defaultStyle);
                            downloadGif(gif, action);
                            return;
                        }
                        ToastHelper.showToast(getStringSafe(R.string.no_internet));
                        return;
                    }
                    try {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Downloads gif.originalUrl through the system DownloadManager into a file under the chosen
     * directory, named from a random int. downloadReceiver handles the finish, and it is
     * registered only while a GIF list (5) is resumed. A download that completes after onPause
     * therefore gets no toast, result or chooser from here.
     */
    private void downloadGif(ImageSpec gif, int action) {
        if (isAttached()) {
            String directoryName = AppSettings.getPrefString("directory_name", getStringSafe(R.string.app_name));
            File file = new File(AppSettings.buildImagePath(new SecureRandom().nextInt(), directoryName, ".gif"));
            DownloadManager downloadManager = (DownloadManager) getFragmentActivity().getSystemService("download");
            Uri uri = Uri.parse(gif.originalUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Mobile and Wi-Fi are allowed; roaming is not.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            request.setTitle(getStringSafe(R.string.app_name) + " - " + getStringSafe(R.string.gifs));
            // the description tells the download receiver what to do with the file
            if (action == 20) {
                request.setDescription(getStringSafe(R.string.save));
                // Only saves are listed in the Downloads UI and show a notification on completion.
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            } else if (action == 2) {
                request.setDescription(getStringSafe(R.string.share));
            } else if (action == 19) {
                request.setDescription(getStringSafe(R.string.pick));
            }
            request.allowScanningByMediaScanner();
            request.setDestinationUri(Uri.fromFile(file));
            // Without a DownloadManager, nothing is enqueued and nothing follows.
            if (downloadManager != null) {
                downloadManager.enqueue(request);
            }
        }
    }

    /**
     * Maps each GifItems document to a ImageSpec with viewType 9. width and height must be stored
     * as Long; if they are missing or of another type, the defaults stay. The header here is a
     * KeyValue and is added only on the first page.
     */
    private void loadGifs(Query query) {
        final List results = new ArrayList<>();
        query.get().addOnSuccessListener(new OnSuccessListener() {
            @Override
            public final void onSuccess(Object result) {
                for (DocumentSnapshot doc : ((QuerySnapshot) result).getDocuments()) {
                    ImageSpec gif = new ImageSpec();
                    Map<String, Object> map = doc.getData();
                    // id is read as a String and later serves as the document id of the paging
                    // cursor.
                    gif.id = (String) map.get("id");
                    gif.categoryTitle = (String) map.get("cat_title");
                    gif.title = (String) map.get("cat_title");
                    gif.originalUrl = (String) map.get("original");
                    try {
                        // Both values are read before either is assigned, so one missing or
                        // non-Long value leaves both at their defaults.
                        long width = (Long) map.get("width");
                        long height = (Long) map.get("height");
                        gif.width = (int) width;
                        gif.height = (int) height;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Drops query text by keeping what comes before the first "cid" and deleting
                    // "?", so "a/giphy.gif?cid=12" becomes "a/giphy.gif". The same rule is applied
                    // to the sized URLs below.
                    if (gif.originalUrl.contains("?")) {
                        gif.originalUrl = gif.originalUrl.split("cid")[0].replace("?", "");
                    }
                    // All four of these must be present, since contains is called on each of them
                    // below.
                    gif.fixedHeightUrl = (String) map.get("fixed_height");
                    gif.fixedWidthUrl = (String) map.get("fixed_width");
                    gif.fixedWidthDownsampledUrl = (String) map.get("fixed_width_downsampled");
                    gif.fixedHeightDownsampledUrl = (String) map.get("fixed_height_downsampled");
                    if (gif.fixedWidthDownsampledUrl.contains("?")) {
                        gif.fixedWidthDownsampledUrl = gif.fixedWidthDownsampledUrl.split("cid")[0].replace("?", "");
                    }
                    if (gif.fixedHeightDownsampledUrl.contains("?")) {
                        gif.fixedHeightDownsampledUrl = gif.fixedHeightDownsampledUrl.split("cid")[0].replace("?", "");
                    }
                    if (gif.fixedWidthUrl.contains("?")) {
                        gif.fixedWidthUrl = gif.fixedWidthUrl.split("cid")[0].replace("?", "");
                    }
                    if (gif.fixedHeightUrl.contains("?")) {
                        gif.fixedHeightUrl = gif.fixedHeightUrl.split("cid")[0].replace("?", "");
                    }
                    // Assumes the original ends in "giphy.gif"; otherwise previewUrl equals
                    // originalUrl.
                    gif.previewUrl = gif.originalUrl.replace("giphy.gif", "giphy-preview.gif");
                    gif.viewType = 9;
                    // The rows show the preview first, then the downsampled fixed-height GIF.
                    gif.thumbnailUrl = gif.previewUrl;
                    gif.imageUrl = gif.fixedHeightDownsampledUrl;
                    results.add(gif);
                }
                if (ItemsFragment.this.items.isEmpty()) {
                    results.add(0, new KeyValue(ItemsFragment.this.getStringSafe(R.string.top_title), ItemsFragment.this.getStringSafe(R.string.top_text)));
                }
                ItemsFragment.this.setItems(results);
            }
        });
    }

    /**
     * Adds a header on the first page only, then the categories that have links. When LinkStore
     * returns extra categories, a second header follows, then those categories. Type 1 gets no
     * loading row, so this list is not paged.
     */
    private void loadCategories() {
        List results = new ArrayList<>();
        List categoriesWithLinks = LinkStore.loadCategoriesWithLinks();
        AppLog.logInt("Cats", categoriesWithLinks.size());
        if (items.isEmpty()) {
            results.add(0, new StringPair(getStringSafe(R.string.cats), getStringSafe(R.string.cats_text)));
        }
        results.addAll(categoriesWithLinks);
        List extraCategories = LinkStore.loadExtraCategories();
        if (extraCategories.size() > 0) {
            results.add(new StringPair(getStringSafe(R.string.extra_title), getStringSafe(R.string.extra_text)));
            results.addAll(extraCategories);
        }
        setItems(results);
    }

    private void loadFeed() {
        List results = new ArrayList<>();
        // Takes 20 random links. If none come back, the seen flags in LinkStore are reset and the
        // request is made once more.
        List<ImageLink> randomLinks = LinkStore.loadRandomLinks("20");
        if (randomLinks.size() == 0) {
            LinkStore.resetSeenFlags();
            randomLinks = LinkStore.loadRandomLinks("20");
        }
        results.addAll(randomLinks);
        if (items.isEmpty()) {
            // Both inserts go to index 0, so when both apply the support card (EmptyModel) sits
            // above the header. The card appears only on the first page, once the show_support_us
            // date has passed; handleSupportAction moves that date forward.
            results.add(0, new StringPair(getStringSafe(R.string.feed_title), getStringSafe(R.string.feed_text)));
        }
        if (AppSettings.isDatePassed("show_support_us") && items.isEmpty()) {
            results.add(0, new EmptyModel());
        }
        setItems(results);
    }

    /**
     * Assumes getContext() is an Activity. Detached or finishing counts as not attached.
     */
    private boolean isAttached() {
        return (getContext() == null || ((Activity) getContext()).isFinishing()) ? false : true;
    }

    /**
     * True defers the click, kept in pendingPosition, until onResume() replays it. Any failure lets the
     * click proceed at once.
     */
    private boolean shouldShowAd() {
        try {
            if (getFragmentActivity() == null || !isAdded()) {
                return false;
            }
            return InterstitialAdManager.getInstance().registerClick();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts the background logging task, then acts by code. 2 shares to any app when online; 4, 6
     * and 25 share to a fixed app package; 7, 8 and 17 toggle the favourite; 16 opens comments; 19
     * returns path to the caller; 20 saves when online; 24 opens the link's category. Storage
     * actions become a permission request when access is missing, and the click is not repeated
     * after a grant.
     */
    private void handleItemAction(final int position, int action, String path) {
        if (isAttached()) {
            final ImageLink imageLink = (ImageLink) this.items.get(position);
            try {
                // The task starts before the permission check, so the logging and the Firestore
                // update happen even when the action itself turns into a permission request.
                new ItemActionTask().execute(imageLink, Integer.valueOf(action));
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (action) {
                case 2:
                    if (hasStoragePermission()) {
                        if (AppSettings.isNetworkAvailable()) {
                            ImageUtil.shareImage(ImageUtil.getImageUrl(imageLink), "", getContext());
                            return;
                        } else {
                            ToastHelper.showToast(getStringSafe(R.string.no_internet));
                            return;
                        }
                    }
                    try {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 4:
                    if (hasStoragePermission()) {
                        ImageUtil.shareImage(ImageUtil.getImageUrl(imageLink), "com.whatsapp", getContext());
                        return;
                    }
                    try {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 6:
                    if (hasStoragePermission()) {
                        ImageUtil.shareImage(ImageUtil.getImageUrl(imageLink), "com.facebook.katana", getContext());
                        return;
                    }
                    try {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 7:
                case 8:
                case 17:
                    // Flips the flag on the shown object, writes it to LinkStore as 1 or 0, then
                    // passes the changed link to updateLinkUses.
                    imageLink.isFavorite = !imageLink.isFavorite;
                    LinkStore.setFavorite(imageLink.photoId, imageLink.isFavorite ? 1 : 0);
                    LinkStore.updateLinkUses(imageLink);
                    // In favourite links (8) the toggled row is removed; in other lists it is
                    // redrawn with the link as payload.
                    if (listType == 8) {
                        AppLog.log("pre notifyItemRemoved");
                        items.remove(position);
                        adapter.notifyItemRemoved(position);
                        AppLog.log("after notifyItemRemoved");
                    } else {
                        AppLog.log("pre notifyItemChanged");
                        adapter.notifyItemChanged(position, imageLink);
                        AppLog.log("after notifyItemChanged");
                    }
                    // A favourite categories list (7) receives this and re-reads or drops the row
                    // for the link's category.
                    Intent favIntent = new Intent();
                    favIntent.setAction("ACTION_UPDATE_FAV_LIST_ITEM");
                    favIntent.putExtra("ID", imageLink.categoryId);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(favIntent);
                    return;
                case 16:
                    Intent commentsIntent = new Intent(getFragmentActivity(), CommentsActivity.class);
                    commentsIntent.putExtra("id", imageLink.photoId);
                    startActivity(commentsIntent);
                    return;
                case 19:
                    if (hasStoragePermission()) {
                        if (isAttached()) {
                            // Returns the file at path as a file URI to the activity that asked
                            // for it, then finishes that activity.
                            Intent resultIntent = new Intent();
                            resultIntent.setData(Uri.fromFile(new File(path)));
                            AppLog.log(path);
                            getFragmentActivity().setResult(Activity.RESULT_OK, resultIntent);
                            getFragmentActivity().finish();
                            return;
                        }
                        return;
                    }
                    try {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 20:
                    if (hasStoragePermission()) {
                        if (AppSettings.isNetworkAvailable()) {
                            ImageUtil.saveImage(imageLink, getContext());
                            return;
                        } else {
                            ToastHelper.showToast(getStringSafe(R.string.no_internet));
                            return;
                        }
                    }
                    try {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 24:
                    // When the list already shows this link's category, only a toast is shown: a
                    // fixed text followed by the link's title.
                    if (this.listType == 4 && this.listId.equals(imageLink.categoryId)) {
                        ToastHelper.showToast("أنت في قائمة " + imageLink.title);
                        return;
                    }
                    // Flickr photoset lists (10) don't navigate, because their links carry a
                    // photoset id as categoryId. The new list gets no title argument.
                    if (this.listType != 10) {
                        ItemsFragment fragment = newInstance(4, imageLink.categoryId);
                        Bundle bundle = new Bundle();
                        bundle.putString("item_id", imageLink.categoryId);
                        this.analytics.logEvent("view_item", bundle);
                        FragmentTransaction transaction = getFragmentActivity().getSupportFragmentManager().beginTransaction();
                        transaction.add(fragment, AppSettings.generateFragmentTag());
                        transaction.addToBackStack();
                        transaction.commitAllowingStateLoss();
                        return;
                    }
                    return;
                case 25:
                    if (hasStoragePermission()) {
                        ImageUtil.shareImage(ImageUtil.getImageUrl(imageLink), "com.facebook.orca", getContext());
                        return;
                    }
                    try {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                default:
                    return;
            }
        }
    }

    private void handleCommentAction(int position, int action) {
        // The cast relies on onItemClick having checked that the row is a TextStyle.
        TextStyle comment = (TextStyle) this.items.get(position);
        switch (action) {
            case 14:
                showReportDialog(comment, position);
                return;
            case 33:
                showDeleteDialog(comment, position);
                return;
            default:
                return;
        }
    }

    /**
     * Support card buttons. 22 removes the card and opens the app's store page. 26, 27 and 28 move
     * show_support_us ahead by 300, 7 or 3 and record ratings 1 to 3, keeping the card. 29 removes
     * the card. 30 removes it and opens the contact dialog.
     */
    private void handleSupportAction(int position, int action) {
        switch (action) {
            case 22:
                removeItem(position);
                Intent intent = new Intent("android.intent.action.VIEW");
                try {
                    // With no app for market: links, startActivity throws and the catch ends the
                    // action; the card has already been removed.
                    intent.setData(Uri.parse("market://details?id=com.ixvivio.k40"));
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 26:
                AppSettings.putDateWithOffset("show_support_us", 300);
                ImpressionTracker.recordRating(1);
                return;
            case 27:
                AppSettings.putDateWithOffset("show_support_us", 7);
                ImpressionTracker.recordRating(2);
                return;
            case 28:
                AppSettings.putDateWithOffset("show_support_us", 3);
                ImpressionTracker.recordRating(3);
                return;
            case 29:
                removeItem(position);
                return;
            case 30:
                removeItem(position);
                // The cast assumes the host is StartupActivity. With another host it throws into
                // onItemClick's catch, after the card has been removed.
                if (getFragmentActivity() != null) {
                    ((StartupActivity) getFragmentActivity()).showContactDialog();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * PreferenceDefaults rows are read but trigger no action.
     */
    private void ignoreItemClick(int position) {
        if (isAttached()) {
            this.items.get(position);
        }
    }

    /**
     * Position -1 is ignored, and with an ad blocker detected every click only shows a toast. The
     * support card is handled at once. Any other row is first stored as pending: if shouldShowAd()
     * returns true it waits for onResume to replay it. Otherwise the pending slot is cleared and
     * the row's class picks the handler. Exceptions, including out-of-range positions, are printed
     * and the click is dropped.
     */
    @Override
    public final void onItemClick(int position, int action) {
        if (position != -1) {
            try {
                if (AppSettings.isAdBlockerActive()) {
                    if (isAttached()) {
                        ToastHelper.displayToast(getStringSafe(R.string.adblocker_enabled), 1);
                        return;
                    }
                    return;
                } else if (this.items.get(position) instanceof EmptyModel) {
                    handleSupportAction(position, action);
                } else {
                    // remembered so the click can be replayed in onResume after an ad
                    this.pendingPath = "";
                    this.pendingAction = action;
                    this.pendingPosition = position;
                    if (!shouldShowAd()) {
                        this.pendingPosition = -1;
                        // A replayed position may be stale, so it is checked against the current
                        // size.
                        if (position < this.items.size()) {
                            if (this.items.get(position) instanceof SettingsItem) {
                                openCategory(position);
                            } else if (this.items.get(position) instanceof ImageSpec) {
                                handleGifAction(position, action);
                            } else if (this.items.get(position) instanceof ListItem) {
                                openExtraCategory(position);
                            } else if (this.items.get(position) instanceof PreferenceDefaults) {
                                ignoreItemClick(position);
                            } else if (this.items.get(position) instanceof ImageLink) {
                                handleItemAction(position, action, "");
                            } else if (this.items.get(position) instanceof TextStyle) {
                                handleCommentAction(position, action);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overload that carries a file path; it handles only ImageLink items. A non-empty path makes
     * onResume() replay through this overload.
     */
    @Override
    public final void onItemClickWithText(int position, int action, String path) {
        if (position != -1) {
            try {
                if (AppSettings.isAdBlockerActive()) {
                    if (isAttached()) {
                        ToastHelper.displayToast(getStringSafe(R.string.adblocker_enabled), 1);
                        return;
                    }
                    return;
                }
                this.pendingPath = path;
                this.pendingAction = action;
                this.pendingPosition = position;
                if (!shouldShowAd()) {
                    this.pendingPosition = -1;
                    // Rows of any other class are ignored here.
                    if (position < this.items.size() && (this.items.get(position) instanceof ImageLink)) {
                        handleItemAction(position, action, path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ads go into every list except categories (1), GIFs (5) and comments (12).
     */
    private boolean usesAds() {
        return (this.listType == 1 || this.listType == 5 || this.listType == 12) ? false : true;
    }

    /**
     * On the first load, ads are inserted whether or not NativeAdManager has any; later pages get
     * them only when it has. A batch of 4 or fewer rows gets none. size is fixed before inserting,
     * so a 20-row batch gets ads at 4 and 13 (22 is past 20) and grows to 22 rows. Positions count
     * from the start of the batch, so each page restarts the pattern.
     */
    private List<Model> insertAds(List<Model> list) {
        if (this.items.size() > 0 && !NativeAdManager.getInstance().hasAds()) {
            return list;
        }
        int size = list.size();
        int index = 4;
        if (4 >= list.size()) {
            return list;
        }
        // an ad after the fourth item, then every ninth position
        while (index < size) {
            try {
                list.add(index, new CounterHolder());
                index += 9;
                continue;
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        return list;
    }

    /**
     * Both write and read storage access must be granted.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(getFragmentActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getFragmentActivity(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only reports the outcome; the action that asked is not repeated. Both entries must be
     * granted, matching the two permissions that every code-1 request in this class asks for.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                ToastHelper.showToast(getStringSafe(R.string.permission_error));
            } else {
                ToastHelper.showDefaultToast(getStringSafe(R.string.permission_granted));
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // enable the options menu
        if (!mHasMenu) {
            mHasMenu = true;
            if (isAdded() && !mHidden) {
                mHost.onSupportInvalidateOptionsMenu();
            }
        }
        // Missing arguments leave listType at 0, which loadItems ignores.
        if (this.mArguments != null) {
            Bundle arguments = this.mArguments;
            this.listType = arguments.getInt(FlickrConstants.PrefKeys.listType);
            if (arguments.containsKey(FlickrConstants.PrefKeys.catId)) {
                this.listId = arguments.getString(FlickrConstants.PrefKeys.catId);
            }
            if (arguments.containsKey(FlickrConstants.PrefKeys.listTitle)) {
                this.listTitle = arguments.getString(FlickrConstants.PrefKeys.listTitle);
            }
        }
        // The adapter gets this fragment as its click and load-more listener. It must exist before
        // onCreateView attaches it and before the first load below calls setItems.
        this.adapter = new com.ixvivio.k40.adapter.PhotoFeedAdapter(this.items, getContext(), AppSettings.generateFragmentTag());
        this.adapter.clickListener = this;
        this.adapter.loadMoreListener = this;
        // The first load runs before any view exists. hideLoadingDelayed and the empty text skip
        // null views, while the local loaders fill items now.
        loadItems();
    }

    /**
     * Category links (4), photosets (10) and favourites (7, 8) get no menu. Comments (12) get the
     * comments menu with a tinted profile item, and every other type gets the default menu.
     * menu.clear() first drops whatever the menu already holds.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        if (this.listType != 4 && this.listType != 10) {
            if (this.listType != 12) {
                switch (this.listType) {
                    case 7:
                    case 8:
                        break;
                    default:
                        menuInflater.inflate(R.menu.menu_default, menu);
                        break;
                }
            } else {
                menuInflater.inflate(R.menu.menu_comments, menu);
                MenuItem profileItem = menu.findItem(R.id.profile_item);
                if (profileItem != null && isAttached() && getContext() != null) {
                    CommentsActivity.tintMenuItem(getContext(), profileItem);
                }
            }
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * On yes, broadcasts ACTION_DELETE_COMMENT with the comment and its position bundled under
     * "item", then removes the row here without waiting for any reply. The message font is applied
     * after show().
     */
    private void showDeleteDialog(final TextStyle comment, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_ThemeDark_Dialog_Alert);
        builder.setIcon(VectorDrawableCompat.create(getResources(), R.drawable.trash_can, getContext().getTheme()));
        builder.setTitle(R.string.action_delete);
        builder.setMessage(String.format(getStringSafe(R.string.delete_confirm), new Object[]{comment.text}));
        builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("item", comment);
                bundle.putInt("Pos", position);
                intent.putExtra("item", bundle);
                intent.setAction("ACTION_DELETE_COMMENT");
                LocalBroadcastManager.getInstance(ItemsFragment.this.getContext()).sendBroadcast(intent);
                // position is the row index from when the dialog opened; the removal relies on the
                // list not having shifted since then.
                if (position >= 0) {
                    ItemsFragment.this.removeItem(position);
                }
                dialogInterface.dismiss();
            }
        });
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/1_roman.ttf");
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.mAlert.mMessageView.setTypeface(font);
    }

    /**
     * Same flow as the delete dialog, with ACTION_REPORT_COMMENT and a toast; the reported comment
     * leaves this list at once.
     */
    private void showReportDialog(final TextStyle comment, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_ThemeDark_Dialog_Alert);
        builder.setIcon(VectorDrawableCompat.create(getResources(), R.drawable.alert_octagon, getContext().getTheme()));
        builder.setTitle(R.string.action_report);
        builder.setMessage(String.format(getStringSafe(R.string.report_confirm), new Object[]{comment.text}));
        builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                ToastHelper.showDefaultToast(ItemsFragment.this.getStringSafe(R.string.item_report_sent));
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("item", comment);
                bundle.putInt("Pos", position);
                intent.putExtra("item", bundle);
                intent.setAction("ACTION_REPORT_COMMENT");
                LocalBroadcastManager.getInstance(ItemsFragment.this.getContext()).sendBroadcast(intent);
                if (position >= 0) {
                    ItemsFragment.this.removeItem(position);
                }
                dialogInterface.dismiss();
            }
        });
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/1_roman.ttf");
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.mAlert.mMessageView.setTypeface(font);
    }

    /**
     * Shared sink of the loaders. The old loading row is removed first. An empty batch changes
     * nothing else, which ends paging because no new loading row is added. Otherwise a loading row
     * is appended, then ads are inserted (so the loading row counts in their spacing), and the
     * batch goes after the current rows. Example: 10 rows are shown and 20 links arrive; the batch
     * is 21 rows with the loading row and 23 with ads at 4 and 13, inserted from position 10.
     */
    public final void setItems(List<Model> list) {
        removeLoadingItem();
        if (list.size() != 0) {
            if (needsLoadingItem()) {
                list.add(new EmptyParcelable((byte) 0));
            }
            int size = this.items.size();
            if (usesAds()) {
                list = insertAds(list);
            }
            this.items.addAll(list);
            this.adapter.notifyItemRangeInserted(size, this.items.size());
            AppLog.logText("setItems", "Finish");
            hideLoadingDelayed();
            // Re-arming clearLoadingRunnable makes isLoading clear 1500 ms after the last batch.
            this.handler.removeCallbacks(this.clearLoadingRunnable);
            this.handler.postDelayed(this.clearLoadingRunnable, 1500L);
        }
    }

    /**
     * Scans from the end and removes the first EmptyParcelable found; one call removes at most one
     * row.
     */
    private void removeLoadingItem() {
        int index = this.items.size() - 1;
        while (index >= 0) {
            if (this.items.get(index) instanceof EmptyParcelable) {
                this.items.remove(index);
                this.adapter.notifyItemRemoved(index);
                return;
            }
            index--;
        }
    }

    /**
     * Registers the local receiver. Favorite updates are received only by favorite categories (7),
     * and refreshes only by categories (1). Unregistered in onStop().
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (getFragmentActivity() != null) {
            // A new receiver is created on each start, and onStop unregisters this same instance.
            this.updateReceiver = new FavUpdateReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            if (this.listType == 7) {
                intentFilter.addAction("ACTION_UPDATE_FAV_LIST_ITEM");
            }
            if (this.listType == 1) {
                intentFilter.addAction("ACTION_ITEMS_UPDATED");
            }
            // Every list listens for use-count updates on its links.
            intentFilter.addAction("ACTION_UPDATE_ITEM");
            intentFilter.addAction("ACTION_REMOVE_ITEM");
            intentFilter.addAction("ACTION_REMOVE_ITEM");
            LocalBroadcastManager.getInstance(getFragmentActivity()).registerReceiver(this.updateReceiver, intentFilter);
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Set after onCreate's first load; the loaders don't use it, the click handlers do.
        this.analytics = FirebaseAnalytics.getInstance(getFragmentActivity());
    }

    @Override
    public final void onStop() {
        if (getFragmentActivity() != null) {
            LocalBroadcastManager.getInstance(getFragmentActivity()).unregisterReceiver(this.updateReceiver);
        }
        super.onStop();
    }

    /**
     * Registers the download receiver for GIF lists, replays a click deferred for an ad, and
     * clears the title for favorites (7). Does nothing more when isAdded() is false.
     */
    @Override
    public final void onResume() {
        super.onResume();
        try {
            if (!isAdded()) {
                return;
            }
            if (this.listType == 5 && getFragmentActivity() != null) {
                getFragmentActivity().registerReceiver(downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
            }
            // Replays only when the host has an action bar. onItemClick then clears
            // pendingPosition itself, unless another ad is due, in which case the click stays
            // pending.
            if (getFragmentActivity() != null && ((AppCompatActivity) getFragmentActivity()).getDelegate().getSupportActionBar() != null) {
                try {
                    if (this.pendingPosition != -1 && this.itemsList != null) {
                        if (this.pendingPath.isEmpty()) {
                            onItemClick(this.pendingPosition, this.pendingAction);
                        } else {
                            onItemClickWithText(this.pendingPosition, this.pendingAction, this.pendingPath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.listType == 7) {
                AppLog.log("CAT FAV");
                try {
                    Intent intent = new Intent();
                    intent.setAction("APP_TITLE_CHANGE");
                    intent.putExtra("TITLE", "");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    AppLog.log("Change Title Sent");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the registration that onResume makes for GIF lists.
        if (this.listType == 5 && getFragmentActivity() != null) {
            getFragmentActivity().unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Adds the header first, then the favourite categories from LinkStore. Type 7 gets no loading
     * row, so this list is not paged. FavUpdateReceiver later swaps or drops these rows by id.
     */
    private void loadFavoriteCategories() {
        List<Model> results = new ArrayList<>();
        results.addAll(LinkStore.loadFavoriteCategories(getContext()));
        results.add(0, new StringPair(getStringSafe(R.string.fav_title), getStringSafe(R.string.fav_text)));
        setItems(results);
    }

    /**
     * Same paging as loadCategoryLinks, over favorite links. The title appends the favorites label
     * to the first link's title.
     */
    private void loadFavoriteLinks() {
        List results = new ArrayList<>();
        ImageLink lastImageItem = (ImageLink) lastImageItem();
        List links;
        if (lastImageItem == null) {
            links = LinkStore.loadFavoriteLinks(this.listId, "0", "20");
        } else {
            links = LinkStore.loadFavoriteLinks(this.listId, lastImageItem.photoId, "20");
        }
        results.addAll(links);
        setItems(results);
        // The title is broadcast again after every non-empty page.
        if (links.size() > 0) {
            Intent intent = new Intent();
            intent.setAction("APP_TITLE_CHANGE");
            intent.putExtra("TITLE", ((ImageLink) links.get(0)).title + ": " + getStringSafe(R.string.fav_title));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            AppLog.log("Change Title Sent");
        }
    }

    /**
     * Background bookkeeping for link actions. It does nothing in photoset lists (10) or for codes
     * other than 2, 4, 6, 7, 8, 20 and 25. Otherwise it logs a share event and an action event,
     * then runs UsesUpdateTransaction as a Firestore transaction on the link's Items document.
     */
    private final class ItemActionTask extends AsyncTask {
        private ItemActionTask() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            ImageLink imageLink = (ImageLink) params[0];
            int action = (Integer) params[1];
            if (listType == 10) {
                return null;
            }
            if (action != 2 && action != 4 && action != 20 && action != 25) {
                switch (action) {
                    case 6:
                    case 7:
                    case 8:
                        break;
                    default:
                        return null;
                }
            }
            try {
                Bundle bundle = new Bundle();
                bundle.putString("item_id", imageLink.photoId);
                analytics.logEvent("share", bundle);
                new StringBuilder("LIST ").append(String.valueOf(listType));
                AnalyticsHelper.sendEventWithLabel(listId, String.valueOf(action), imageLink.photoId);
                // runs UpdateTransaction on the item's document as a Firestore transaction
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                // The document id is the link's photoId.
                DocumentReference itemRef = FirebaseFirestore.getInstance().collection("Items").document(imageLink.photoId);
                UsesUpdateTransaction updateFunction = new UsesUpdateTransaction(itemRef, action);
                Preconditions.checkNotNull(updateFunction, "Provided transaction update function must not be null.");
                // The transaction is started through Firestore's client classes. The update
                // function is wrapped with the default executor, the client is configured, and the
                // callable is queued on the client's async queue. Success and failure go to the
                // two loggers.
                Executor executor = Transaction.getDefaultExecutor();
                firestore.ensureClientConfigured();
                TransactionFunction transaction = new TransactionFunction(firestore, executor, updateFunction);
                FirestoreClient client = firestore.client;
                AsyncQueue.callTask(client.asyncQueue.executor, TransactionCallable.of(client, transaction))
                        .addOnSuccessListener(new TransactionSuccessLogger(imageLink)).addOnFailureListener(new TransactionFailureLogger());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Loads a batch of a Flickr photoset off the main thread; the params are the photoset id and
     * the title given to each link. onPostExecute hands the batch to setItems and appends its own
     * loading row while nextPage is non-zero, since needsLoadingItem excludes type 10. A null
     * batch changes nothing.
     */
    final class FlickrPhotosTask extends AsyncTask {
        /**
         * Set from the params on each fetchPage call.
         */
        String photosetId = "";

        private FlickrPhotosTask() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchPages((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            List<Model> list = (List) result;
            super.onPostExecute(list);
            if (list != null) {
                setItems(list);
                if (nextPage != 0) {
                    items.add(new EmptyParcelable((byte) 0));
                    adapter.mObservable.notifyItemRangeInserted(items.size() - 1, 1);
                }
            }
        }

        /**
         * Fetches page nextPage, reading the page count first when nextPage is 0. For a 3-page
         * set, successive calls fetch pages 3, 2 and 1, leaving nextPage at 2, 1 and 0. Returns
         * null on any network or JSON failure.
         */
        private List<Model> fetchPage(String... params) {
            int index;
            String url;
            try {
                index = 0;
                photosetId = params[0];
                // pages are read from the last one down to the first
                if (nextPage == 0) {
                    nextPage = getPageCount(photosetId);
                }
                // 50 photos per page; the id replaces the @id@ marker and the page number is
                // appended.
                url = new StringBuilder("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=")
                        .append("YOUR_FLICKR_API_KEY")
                        .append("&photoset_id=@id@&extras=url_z&format=json&nojsoncallback=1").toString()
                        .replace("@id@", photosetId) + "&page=" + Integer.toString(nextPage) + "&per_page=50";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                String response = ContactConstants.fetchContent(url);
                JSONObject root = new JSONObject(response);
                JSONObject result = new JSONObject();
                JSONObject photoset;
                try {
                    // Without a photoset object the next line throws, and the outer catch returns
                    // null.
                    photoset = root.getJSONObject("photoset");
                } catch (Exception e) {
                    e.printStackTrace();
                    photoset = null;
                }
                JSONArray photos = photoset.getJSONArray("photo");
                int pages = photoset.getInt("pages");
                int page = photoset.getInt("page");
                int total = photoset.getInt("total");
                JSONArray data = new JSONArray();
                List<Model> list = new ArrayList<>();
                for (; index < photos.length(); index++) {
                    JSONObject entry = new JSONObject();
                    JSONObject photo = photos.getJSONObject(index);
                    // The image address is built by replacing the id, secret, server and farm
                    // markers in the template.
                    String imageUrl = "http://farm@farm@.staticflickr.com/@server@/@id@_@secret@.jpg"
                            .replace("@id@", photo.getString("id"))
                            .replace("@secret@", photo.getString("secret"))
                            .replace("@server@", photo.getString("server"))
                            .replace("@farm@", Integer.toString(photo.getInt("farm")));
                    entry.put("link", "link");
                    entry.put("id", photo.getString("id"));
                    data.put(entry);
                    ImageLink imageLink = new ImageLink();
                    imageLink.photoId = photo.getString("id");
                    imageLink.url = imageUrl;
                    imageLink.imageType = 7;
                    imageLink.title = params[1];
                    imageLink.categoryId = photosetId;
                    list.add(imageLink);
                }
                // nextPage becomes the returned page minus one, so the next call asks for the page
                // below; after page 1 it is 0.
                page--;
                nextPage = page;
                AppLog.logInt("Pages", pages);
                AppLog.logInt("Current Page", page);
                AppLog.logInt("Next Page", nextPage);
                result.put("data", data);
                result.put("next_page", nextPage);
                result.put("url", url);
                result.put("total", total);
                return list;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Requests page 1 only to read the page count; returns 0 on any failure.
         */
        private int getPageCount(String id) {
            try {
                String response = ContactConstants.fetchContent(new StringBuilder("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=")
                        .append("YOUR_FLICKR_API_KEY")
                        .append("&photoset_id=@id@&extras=url_z&format=json&nojsoncallback=1").toString()
                        .replace("@id@", id) + "&page=1&per_page=50");
                JSONObject photoset = new JSONObject(response).getJSONObject("photoset");
                int pages = photoset.getInt("pages");
                AppLog.logInt("All Extra Images", photoset.getInt("total"));
                return pages;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * If a page yields fewer than 25 photos and a lower page remains, one more page is fetched
         * and appended. Example: 110 photos make 3 pages, and page 3 holds 10, so page 2's 50 are
         * added, giving 60 rows with nextPage at 1. With 130 photos, page 3 holds 30 and is
         * returned alone.
         */
        private List<Model> fetchPages(String... params) {
            try {
                List<Model> links = fetchPage(params);
                if (links == null) {
                    // A null first page is passed on as null, and onPostExecute ignores it.
                    return links;
                }
                if (links.size() < 25 && nextPage > 0) {
                    List<Model> moreLinks = fetchPage(params);
                    if (moreLinks != null) {
                        links.addAll(moreLinks);
                    }
                }
                AppLog.logInt("Images from extra", links.size());
                return links;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
