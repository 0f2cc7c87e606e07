/*
 * Lists job fair posts from the site page by page in a ListView, optionally filtered by the slug
 * extra used as a tag, with pull-to-refresh and loading on scroll. handleIntent, the refresh
 * listener and the scroll listener all call getJobfairs. It fetches the page held in the page
 * field on a background thread into a copy of the list. On success, that copy becomes the
 * activity's list, shown through a fresh adapter. The fields first, swipe and page tell each fetch
 * whether to replace the list or append to it. Tapping a row opens Detail for that post.
 */
package id.web.jadwalevent.jadwaljobfair;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import id.web.jadwalevent.jadwaljobfair.adapter.JobfairAdapter;
import id.web.jadwalevent.jadwaljobfair.model.Jobfair;
import id.web.jadwalevent.jadwaljobfair.rest.ApiResource;
import id.web.jadwalevent.jadwaljobfair.util.ConnectionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main extends ActionBarActivity {
    private JobfairAdapter adapter;
    private ListView listView;
    private ArrayList<Jobfair> jobfairArrayList;
    /**
     * first stays true until a fetch after handleIntent succeeds. While it is true, the progress
     * dialog is shown and the result replaces the list. swipe is set by pull-to-refresh for one
     * fetch and also makes it replace the list.
     */
    private Boolean first = true, swipe = false;
    private SwipeRefreshLayout swipeContainer;
    private ProgressDialog pDialog;
    private ConnectionManager connectionManager;

    private String tag, kota;
    /**
     * page is the next page to request. It starts at 1 and is reset to 1 by handleIntent and by
     * pull-to-refresh.
     */
    private int page = 1;
    /** Set while a scroll-started page is loading; cleared when any fetch ends. */
    private boolean loading = true;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        connectionManager = new ConnectionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        jobfairArrayList = new ArrayList<Jobfair>();
        listView = (ListView) findViewById(R.id.list);
        handleIntent(getIntent());
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page and setting swipe make this fetch reload the first page and
                // replace the list instead of appending to it.
                page = 1;
                swipe=true;
                getJobfairs();
            }
        });
        swipeContainer.setColorSchemeResources(R.color.blue,R.color.green, R.color.black,R.color.orange);
        listView.setClickable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
                // Values are read back from the row's TextViews rather than from the list, so
                // Detail gets the title, post id and formatted date text exactly as the row shows
                // them, plus an empty slug.
                TextView t = (TextView) view.findViewById(R.id.title);
                String title = t.getText().toString();
                TextView p = (TextView) view.findViewById(R.id.post_id);
                String post_id = p.getText().toString();
                TextView d = (TextView) view.findViewById(R.id.date);
                String date = d.getText().toString();

                Intent in = new Intent(Main.this, Detail.class);
                in.putExtra("title",title);
                in.putExtra("post_id",post_id);
                in.putExtra("date",date);
                in.putExtra("slug","");
                startActivity(in);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int visibleThreshold = 5;
            private int previousTotal = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // loading blocks repeated fetches while a page is still arriving. It is cleared
                // when the item count grows past previousTotal and when a fetch ends, so a page
                // that came back empty or failed, or a list shortened by a refresh, loads again.
                if (loading && totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
                // A fetch starts when 5 or fewer rows remain below the visible ones. For example,
                // with 20 items and 6 visible, 20 - 6 = 14 <= 5 + firstVisibleItem holds once
                // firstVisibleItem reaches 9.
                if (!loading && (totalItemCount - visibleItemCount) <= (visibleThreshold + firstVisibleItem)) {
                    getJobfairs();
                    // getJobfairs only starts the task, so loading is already true before that
                    // task's onPostExecute clears it.
                    loading = true;
                }
            }
        });
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent){

        setIntent(intent);
        handleIntent(intent);
    }

    protected void  handleIntent(Intent intent) {
        // The slug extra becomes the tag passed to getJobFairs, and kota appears only in the
        // action bar title. Without a slug the default title is kept.
        tag = intent.getStringExtra("slug");
        kota = intent.getStringExtra("kota");
        if (tag != null)
            getSupportActionBar().setTitle("Job Fair "+kota);

        // Setting first and resetting page make this fetch load page 1, show the progress dialog
        // and replace whatever the list held.
        first =true;
        page = 1;
        getJobfairs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case R.id.action_main:
                // Main starts itself again with no extras, which drops any tag filter.
                Intent m = new Intent(Main.this, Main.class);
                startActivity(m);
                break;
            case R.id.action_jadwal_lengkap:
                Intent j = new Intent(Main.this, JadwalLengkap.class);
                startActivity(j);
                break;
            case R.id.action_bookmark:
                Intent b = new Intent(Main.this, Bookmark.class);
                startActivity(b);
                break;
            case R.id.action_cari:
                Intent c = new Intent(Main.this, CariJobFair.class);
                startActivity(c);
                break;
            case R.id.action_profil:
                Intent p = new Intent(Main.this, Profil.class);
                startActivity(p);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void getJobfairs() {
        new AsyncTask<Void, Void, Void>() {
            private Boolean gagal=false, kosong=false, offline=false;
            // posts holds the page's array from the response. An empty array marks the result as
            // kosong.
            private JSONArray posts = null;
            // Inside the fetch, jobfairArrayList is its own copy of Main's list. It is filled off the
            // UI thread, so the adapter on screen never sees it change, and becomes Main's list in
            // onPostExecute.
            private ArrayList<Jobfair> jobfairArrayList = new ArrayList<Jobfair>(Main.this.jobfairArrayList);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Being offline does not stop the task, because the fetch still runs. The alert's
                // Refresh button starts another fetch alongside it.
                if (!connectionManager.isConnect()) {
                    offline = true;
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Main.this);
                    alertDialog.setTitle(getString(R.string.error));
                    alertDialog.setMessage(getString(R.string.no_connection));
                    alertDialog.setIcon(R.drawable.error);
                    alertDialog.setPositiveButton(getString(R.string.button_refresh),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            getJobfairs();
                        }
                    });
                    alertDialog.setNegativeButton(getString(R.string.button_close),new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alertDialog.show();
                }
                // Only first loads block the screen with the progress dialog. Scroll and refresh
                // fetches rely on the list and the refresh spinner.
                if (first){
                    pDialog.setMessage(getString(R.string.process_get_data));
                    pDialog.setIndeterminate(true);
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
                // The adapter is rebuilt before each fetch over this fetch's copy of the list, so the
                // clear() calls below act on the copy.
                adapter = new JobfairAdapter(Main.this, R.layout.list_jobfair, jobfairArrayList);
            }

            @Override
            protected Void doInBackground(Void... arg0) {

                ApiResource apiResource = new ApiResource();
                apiResource.getJobFairs(page, tag);
                // A null response counts as a failure. A JSONException during parsing also sets
                // gagal, and the partly filled copy is then discarded.
                if (apiResource.getResponse() != null) {
                    try {
                        String data = apiResource.getResponse();
                        // The response may carry extra markup; keep the part holding the JSON with status ok
                        String[] items = data.split("<!-- Zamango Pagebar 1.3 -->");
                        String data_json=null;
                        // If several pieces contain the ok status, the last one is used. If none
                        // does, data_json stays null and the fetch counts as empty.
                        for (String item : items) {
                            if (item.contains("\"status\":\"ok\""))
                                data_json = item;
                        }
                        if(data_json != null){
                            JSONObject data_response = new JSONObject(data_json);
                            data_response.getString("status");

                            posts = data_response.getJSONArray("posts");

                            // On a first load or a refresh the copy is cleared before the new
                            // posts are added, so page 1 replaces the old rows. Otherwise the
                            // posts are appended after them.
                            if (swipe || first){
                                jobfairArrayList.clear();
                                adapter.clear();
                            }

                            if (posts.length() > 0 ) {
                                // page advances only when this page had posts, so an empty page is
                                // requested again on the next scroll.
                                page++;
                                for(int i=0;i<posts.length();i++){
                                    JSONObject c = posts.getJSONObject(i);
                                    String id = String.valueOf(c.getInt("id"));
                                    // Html.fromHtml turns the title's HTML into plain text, while
                                    // the excerpt is stored as it arrives.
                                    String title = Html.fromHtml(c.getString("title")).toString();
                                    String excerpt = c.getString("excerpt");
                                    // ApiResource.formatDate reformats the post date from
                                    // "yyyy-MM-dd HH:mm:ss" to "dd MMM yyyy", and a label is put
                                    // in front.
                                    String date = "Tanggal publikasi: "+ApiResource.formatDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy", c.getString("date"));
                                    Jobfair jobfair = new Jobfair();

                                    jobfair.setPostId(id);
                                    jobfair.setTitle(title);
                                    jobfair.setExcerpt(excerpt);
                                    jobfair.setDate(date);
                                    jobfairArrayList.add(jobfair);
                                }
                            }
                            else {
                                kosong = true;
                            }
                        }
                        else {
                            kosong = true;
                        }
                    } catch (JSONException e) {
                        gagal = true;
                    }
                }
                else {
                    gagal = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The refresh spinner is stopped for every outcome, failures included.
                swipeContainer.setRefreshing(false);

                if(gagal){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Main.this);
                    alertDialog.setTitle(getString(R.string.error));
                    alertDialog.setMessage(getString(R.string.error_get_data));
                    alertDialog.setIcon(R.drawable.error);
                    alertDialog.setPositiveButton(getString(R.string.button_refresh),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            getJobfairs();
                        }
                    });
                    alertDialog.setNegativeButton(getString(R.string.button_close),new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    // Offline, the no-connection alert has already been shown for this fetch.
                    if (!offline)
                        alertDialog.show();
                }
                else {
                    // Only a fetch that did not fail hands its copy to the activity. After a
                    // failure Main keeps its previous list and the screen is unchanged.
                    Main.this.jobfairArrayList = jobfairArrayList;

                    if(!kosong){
                        // The first visible row and its pixel offset are saved before the adapter
                        // is replaced, and setSelectionFromTop restores them, so appending a page
                        // does not jump the list back to the top.
                        int index = listView.getFirstVisiblePosition();
                        View v = listView.getChildAt(0);
                        int top = (v == null) ? 0 : v.getTop();
                        adapter = new JobfairAdapter(Main.this, R.layout.list_jobfair, jobfairArrayList);
                        listView.setAdapter(adapter);
                        listView.setSelectionFromTop(index, top);
                        adapter.notifyDataSetChanged();
                    }
                    else if (kosong && first){
                        // An empty result on a first load shows an empty list and a toast. An
                        // empty later page or refresh leaves the screen unchanged.
                        jobfairArrayList.clear();
                        adapter.clear();
                        listView.setAdapter(adapter);
                        Toast.makeText(Main.this, getString(R.string.data_not_found), Toast.LENGTH_SHORT).show();
                    }
                    // first is cleared only after a fetch that did not fail, so retrying a failed
                    // first load still shows the dialog and replaces the list.
                    if (first)
                        first = false;
                }

                super.onPostExecute(result);
                // swipe and loading are reset after every fetch, whether it failed or not.
                swipe = false;
                loading = false;

                // The dialog is shown only for first loads, so for scroll and refresh fetches the
                // check finds nothing to dismiss.
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }

        }.execute();
    }
}
