/*
 * Shows one post from the schedule site, with its title in a TextView and its HTML content in a
 * WebView, plus a share action and a banner ad. onCreate and onNewIntent both go through
 * handleIntent, which picks the slug from the intent or builds it from the current year, then
 * starts getJobfairLengkap. The background fetch stores title, content and text_share in fields.
 * onPostExecute then writes them to the views and to the share intent. Links tapped in the content
 * are sent by MyWebViewClient to Detail or Browser instead of loading in place.
 */
package id.web.jadwalevent.jadwaljobfair;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import id.web.jadwalevent.jadwaljobfair.rest.ApiResource;
import id.web.jadwalevent.jadwaljobfair.util.ConnectionManager;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class JadwalLengkap extends ActionBarActivity {
    private AdView mAdView;
    private ConnectionManager connectionManager;

    private ProgressDialog pDialog;

    private ShareActionProvider mShareActionProvider;
    /**
     * title, content and text_share are written by the background fetch and read in onPostExecute
     * and getDefaultIntent. content starts empty, so if the first fetch fails the WebView gets
     * only the style block.
     */
    private String title, content = "", text_share;
    private TextView t_title;
    private WebView t_content;
    private int year;
    private String slug, post_id;

    /**
     * url and account, together with the slug, make up the share text built after a successful
     * fetch.
     */
    private String url = "http://schedule-site.example/", account = "@SampleAccount";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_lengkap);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        connectionManager = new ConnectionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        t_title = (TextView) findViewById(R.id.title);
        t_content = (WebView) findViewById(R.id.content);
        // With this client every tapped link opens another activity, because
        // shouldOverrideUrlLoading always returns true, so the WebView never navigates away from
        // the loaded post.
        t_content.setWebViewClient(new MyWebViewClient());



        // handleIntent starts the first fetch, and the ad below loads independently of it.
        handleIntent(getIntent());
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Links on the schedule site that are not under /uploads/ and have a path are treated
            // as posts, and the first path segment is taken as the slug. Example: path
            // "/some-post/" splits to ["", "some-post"], so seg[1] is "some-post". Other hosts,
            // the site's root page and uploaded files open in Browser.
            if (("schedule-site.example".equals(uri.getHost())) && (!url.contains("/uploads/")) && !uri.getPathSegments().isEmpty()) {
                String[] seg = uri.getPath().split("/");
                String slug = seg[1];
                slug.replace("?preview=true", "");
                // Only the slug identifies the post for Detail; title, post_id and date are passed
                // as empty strings.
                Intent intent = new Intent(JadwalLengkap.this, Detail.class);
                intent.putExtra("title", "");
                intent.putExtra("post_id", "");
                intent.putExtra("slug", slug);
                intent.putExtra("date", "");
                JadwalLengkap.this.startActivity(intent);
            } else {
                Intent intent = new Intent(JadwalLengkap.this, Browser.class);
                intent.putExtra("url", url);
                JadwalLengkap.this.startActivity(intent);
            }
            // Returning true marks the URL as handled by the app, so the page shown here stays as
            // it is.
            return true;
        }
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
        // Dismissing here keeps the progress dialog from outliving the activity while a fetch is
        // still running.
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent){

        // setIntent makes getIntent return this newest intent, and handleIntent then reloads the
        // page for its slug.
        setIntent(intent);
        handleIntent(intent);
    }

    protected void  handleIntent(Intent intent) {
        slug = intent.getStringExtra("slug");
        // Without a slug extra, as when the menu's full-schedule item starts this activity, the
        // slug is "jadwal-lengkap-job-fair-di-tahun-" followed by the current calendar year.
        if (slug == null){
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            slug = "jadwal-lengkap-job-fair-di-tahun-"+String.valueOf(year);
        }

        // post_id is always empty here, so getJobFairDetail receives the slug alone to select the
        // post.
        post_id = "";
        getJobfairLengkap();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_jadwal_lengkap, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.action_share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        // If the menu is built before a fetch has succeeded, text_share is still null in this
        // intent. onPostExecute replaces the intent after each fetch.
        mShareActionProvider.setShareIntent(getDefaultIntent());
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * The intent copies the current text_share, so it must be rebuilt and set again whenever
     * text_share changes.
     */
    private Intent getDefaultIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text_share);
        intent.setType("text/plain");
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            // Each item starts a new activity. action_jadwal_lengkap starts this class again with
            // no extras, so it shows the current year's schedule.
            case R.id.action_main:
                Intent m = new Intent(JadwalLengkap.this, Main.class);
                startActivity(m);
                break;
            case R.id.action_jadwal_lengkap:
                Intent j = new Intent(JadwalLengkap.this, JadwalLengkap.class);
                startActivity(j);
                break;
            case R.id.action_bookmark:
                Intent b = new Intent(JadwalLengkap.this, Bookmark.class);
                startActivity(b);
                break;
            case R.id.action_cari:
                Intent c = new Intent(JadwalLengkap.this, CariJobFair.class);
                startActivity(c);
                break;
            case R.id.action_profil:
                Intent p = new Intent(JadwalLengkap.this, Profil.class);
                startActivity(p);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void getJobfairLengkap(){
        new AsyncTask<Void, Void, Void>() {
            // gagal marks a failed fetch, kosong a response whose status is not ok, and offline a
            // missing connection seen before the fetch started.
            private Boolean gagal=false, kosong=false, offline=false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The offline alert does not stop the fetch, which goes ahead anyway, but it takes
                // the place of the error dialog. Refresh starts an additional fetch.
                if (!connectionManager.isConnect()) {
                    offline = true;
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalLengkap.this);
                    alertDialog.setTitle(getString(R.string.error));
                    alertDialog.setMessage(getString(R.string.no_connection));
                    alertDialog.setIcon(R.drawable.error);
                    alertDialog.setPositiveButton(getString(R.string.button_refresh),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            getJobfairLengkap();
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

                // The non-cancelable progress dialog stays up until onPostExecute, so it blocks
                // the screen for the whole fetch.
                pDialog.setMessage(getString(R.string.process_get_data));
                pDialog.setIndeterminate(true);
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected Void doInBackground(Void... arg0) {

                ApiResource apiResource = new ApiResource();
                apiResource.getJobFairDetail(post_id, slug);
                // A null response or a JSON error sets gagal, and title and content keep their
                // previous values. A status other than "ok" sets kosong and shows not found.
                if (apiResource.getResponse() != null) {
                    try {
                        JSONObject data_response = new JSONObject(apiResource.getResponse());
                        String status = data_response.getString("status");

                        if (status.equals("ok")) {
                            JSONObject post = data_response.getJSONObject("post");
                            content = post.getString("content");
                            title = post.getString("title");
                            // The share text is the title, a space, url with the slug appended,
                            // then " by " and account.
                            text_share = title+" "+url+slug+" by "+account;
                        }
                        else {
                            kosong = true;
                            title = getString(R.string.data_not_found);
                            content = "";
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

                if(gagal && !offline){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalLengkap.this);
                    alertDialog.setTitle(getString(R.string.error));
                    alertDialog.setMessage(getString(R.string.error_get_data));
                    alertDialog.setIcon(R.drawable.error);
                    alertDialog.setPositiveButton(getString(R.string.button_refresh),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            getJobfairLengkap();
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
                super.onPostExecute(result);

                // The views are refreshed even after a failure, in which case they show whatever
                // title and content the fields held before.
                t_title.setText(title);
                // The style block scales images to at most the WebView width with auto height.
                // With a null base URL, relative links in the content are not resolved against the
                // site.
                t_content.loadDataWithBaseURL(null, "<style>img{display: inline; height: auto; max-width: 100%;}</style>" + content, "text/html", "UTF-8", null);

                mShareActionProvider.setShareIntent(getDefaultIntent());
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }
        }.execute();
    }
}
