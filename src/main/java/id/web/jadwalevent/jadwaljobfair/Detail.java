/*
 * Shows one job fair post fetched from the API, lets the user share it, toggles it as a bookmark,
 * and routes links that are tapped inside the post. handleIntent runs from onCreate and from
 * onNewIntent. It copies post_id, title, slug and date from the intent and starts
 * getJobfairDetail. That task's background step parses the JSON reply and overwrites those fields,
 * plus content and text_share. Its onPostExecute then renders the fields, renews the share intent
 * and rebuilds the bookmark object. actionBookmark uses that bookmark and the menu saved in
 * onCreateOptionsMenu, so both must be set before the bookmark button is pressed. MyWebViewClient
 * stops every link from loading inside the WebView itself.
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
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import id.web.jadwalevent.jadwaljobfair.rest.ApiResource;
import id.web.jadwalevent.jadwaljobfair.util.ConnectionManager;
import id.web.jadwalevent.jadwaljobfair.util.MySQLiteHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Detail extends ActionBarActivity {
	private MySQLiteHelper db;
	private ConnectionManager connectionManager;
	private ProgressDialog pDialog;
	/**
	 * These fields are written by the background fetch and read on the UI thread. content starts
	 * empty, so a failed first fetch renders a blank page. text_share stays null until a fetch
	 * succeeds.
	 */
	private String post_id, title, content = "", slug, date, text_share;
	private TextView t_title;
	private WebView t_content;
	/**
	 * Null until the first getJobfairDetail reaches onPostExecute.
	 */
	private id.web.jadwalevent.jadwaljobfair.model.Bookmark bookmark;
	/**
	 * url and account are only used to build text_share.
	 */
	private String url = "http://portal.example/";
	private String account = "@ExampleAccount";
	private ShareActionProvider mShareActionProvider;
	private AdView mAdView;
	/**
	 * Kept from onCreateOptionsMenu so the bookmark star can be changed later.
	 */
	private Menu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		db = new MySQLiteHelper(this);
		connectionManager = new ConnectionManager(getApplicationContext());
		pDialog = new ProgressDialog(this);

		t_title = (TextView) findViewById(R.id.title);
		t_content = (WebView) findViewById(R.id.content);
		// Link taps inside the post are routed through MyWebViewClient.
		t_content.setWebViewClient(new MyWebViewClient());

		handleIntent(getIntent());

		mAdView = (AdView) this.findViewById(R.id.adView);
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
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return this newer intent instead of the first one.
		setIntent(intent);
		handleIntent(intent);
	}

	protected void handleIntent(Intent intent) {
		post_id = intent.getStringExtra("post_id");
		title = intent.getStringExtra("title");
		slug = intent.getStringExtra("slug");
		date = intent.getStringExtra("date");

		getJobfairDetail();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.menu_detail, menu);

		// Dapatkan item sharing actionnya
		MenuItem shareItem = menu.findItem(R.id.action_share);
		mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
		// text_share may still be null here; onPostExecute sets the share intent again once the
		// fetch ends.
		mShareActionProvider.setShareIntent(getDefaultIntent());
		return super.onCreateOptionsMenu(menu);
	}

	private Intent getDefaultIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text_share);
		intent.setType("text/plain");
		return intent;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case R.id.action_main:
				Intent m = new Intent(this, Main.class);
				startActivity(m);
				result = true;
				break;

			case R.id.action_jadwal_lengkap:
				Intent j = new Intent(this, JadwalLengkap.class);
				startActivity(j);
				result = true;
				break;

			case R.id.action_bookmark:
				Intent b = new Intent(this, Bookmark.class);
				startActivity(b);
				result = true;
				break;

			case R.id.action_cari:
				Intent c = new Intent(this, CariJobFair.class);
				startActivity(c);
				result = true;
				break;

			case R.id.action_profil:
				Intent p = new Intent(this, Profil.class);
				startActivity(p);
				result = true;
				break;

			case R.id.action_btn_bookmark:
				this.actionBookmark();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	private void actionBookmark() {
		Log.i("Insert: ", "Inserting ..");
		// This toggles the bookmark: an existing one is deleted, a missing one is added.
		boolean exists = db.isExistBookmark(bookmark);
		if (!exists) {
			db.addBookmark(bookmark);
			// The first item of the inflated menu_detail is treated as the bookmark star.
			menu.getItem(0).setIcon(getResources().getDrawable(android.R.drawable.btn_star_big_on));
			Toast.makeText(Detail.this, getString(R.string.add_bookmark_success), Toast.LENGTH_SHORT).show();
		} else {
			db.deleteBookmark(bookmark);
			menu.getItem(0).setIcon(getResources().getDrawable(android.R.drawable.btn_star_big_off));
			Toast.makeText(Detail.this, getString(R.string.delete_bookmark_success), Toast.LENGTH_SHORT).show();
		}
	}

	private void getJobfairDetail() {
		new AsyncTask<Void, Void, Void>() {
			// gagal means no reply or unparseable JSON; kosong means a reply whose status is not
			// "ok"; offline is decided before the fetch.
			private Boolean gagal = false, kosong = false, offline = false;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The fetch still proceeds without a connection, but this alert takes the place of
				// the error dialog. Refresh simply starts another getJobfairDetail.
				if (!connectionManager.isConnect()) {
					offline = true;
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(Detail.this);
					alertDialog.setTitle(getString(R.string.error));
					alertDialog.setMessage(getString(R.string.no_connection));
					alertDialog.setIcon(R.drawable.error);
					alertDialog.setPositiveButton(getString(R.string.button_refresh), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							getJobfairDetail();
						}
					});

					alertDialog.setNegativeButton(getString(R.string.button_close), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alertDialog.show();
				}

				pDialog.setMessage(getString(R.string.process_get_data));
				pDialog.setIndeterminate(true);
				pDialog.setCancelable(false);
				pDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				ApiResource apiResource = new ApiResource();
				apiResource.getJobFairDetail(post_id, slug);
				// A null response counts as a failure, like a JSON error.
				if (apiResource.getResponse() != null) {
					try {
						JSONObject data_response = new JSONObject(apiResource.getResponse());
						if (data_response.getString("status").equals("ok")) {
							JSONObject post = data_response.getJSONObject("post");
							post_id = String.valueOf(post.getInt("id"));
							title = Html.fromHtml(post.getString("title")).toString();
							slug = Html.fromHtml(post.getString("slug")).toString();
							content = post.getString("content");
							// Turns a date in "yyyy-MM-dd HH:mm:ss" form into the "dd MMM yyyy"
							// form.
							date = ApiResource.formatDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy", post.getString("date"));
							// Builds the share text as the title, then url with slug appended,
							// then " by " and the account.
							text_share = title + " " + url + slug + " by " + account;
						} else {
							kosong = true;
						}
					} catch (JSONException e) {
						gagal = true;
					}
				} else {
					gagal = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// When offline, the no-connection alert has already been shown, so the generic
				// error dialog is skipped.
				if (gagal && !offline) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(Detail.this);
					alertDialog.setTitle(getString(R.string.error));
					alertDialog.setMessage(getString(R.string.error_get_data));
					alertDialog.setIcon(R.drawable.error);
					alertDialog.setPositiveButton(getString(R.string.button_refresh), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							getJobfairDetail();
						}
					});

					alertDialog.setNegativeButton(getString(R.string.button_close), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alertDialog.show();
				}

				super.onPostExecute(result);

				// On failure (gagal without kosong) the else branch still renders whatever title
				// and content the fields hold. This is the intent's title and the previous or
				// empty content.
				if (kosong) {
					t_title.setText("Data tidak ditemukan");
					t_content.loadData("", "text/html; charset=UTF-8", null);
				} else {
					t_title.setText(title);
					t_content.loadDataWithBaseURL(null, "<style>img{display: inline; height: auto; max-width: 100%;}</style>" + content, "text/html", "UTF-8", null);
				}
				// Muat intent berbagi
				mShareActionProvider.setShareIntent(getDefaultIntent());

				bookmark = new id.web.jadwalevent.jadwaljobfair.model.Bookmark();
				// post_id holds either the server id or the intent extra. A post opened by slug that
				// did not load has none, and gets id 0, which no post has.
				bookmark.setId(post_id.isEmpty() ? 0 : Integer.parseInt(post_id));
				bookmark.setTitle(title);
				bookmark.setDate(date);

				// The star is only switched on here, never off, so it keeps the state that was
				// already set.
				boolean exists = db.isExistBookmark(bookmark);
				if (exists)
					menu.getItem(0).setIcon(getResources().getDrawable(android.R.drawable.btn_star_big_on));

				if (pDialog.isShowing()) pDialog.dismiss();
			}
		}.execute();
	}

	// Tautan jadwal lengkap dibuka di JadwalLengkap, tautan lain di Browser
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The match ignores case, so any URL containing the schedule marker opens
			// JadwalLengkap.
			if (url.toLowerCase().contains("jadwal-lengkap-job-fair")) {
				Uri uri = Uri.parse(url);
				// The first path segment is taken as the slug: a path "/abc/" splits into "" and
				// "abc", so seg[1] is "abc".
				String[] seg = uri.getPath().split("/");
				String slug = seg[1];
				slug.replace("?preview=true", "");

				Intent intent = new Intent(Detail.this, JadwalLengkap.class);
				intent.putExtra("slug", slug);
				startActivity(intent);
			} else {
				Intent intent = new Intent(Detail.this, Browser.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
			// Returning true means the WebView never loads the URL itself; every link leaves this
			// screen.
			return true;
		}
	}
}
