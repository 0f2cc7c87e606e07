/*
 * Lists the bookmarks saved in the local SQLite store, opens a tapped entry in Detail, and deletes
 * a long-pressed entry after the user confirms. onCreate sets up both list listeners and then
 * calls getBookmarks. getBookmarks reads the store on a background thread, turns each bookmark
 * into a Jobfair row, and puts a new adapter on the list on the UI thread. Both listeners read the
 * post id, title and date back from the row's TextViews, so the row layout must keep those views
 * filled. After every delete attempt the list is reloaded, and the shared progress dialog is shown
 * and dismissed on each reload.
 */
package id.web.jadwalevent.jadwaljobfair;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import id.web.jadwalevent.jadwaljobfair.adapter.JobfairAdapter;
import id.web.jadwalevent.jadwaljobfair.model.Jobfair;
import id.web.jadwalevent.jadwaljobfair.util.MySQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class Bookmark extends ActionBarActivity {
	private MySQLiteHelper db;
	private ProgressDialog pDialog;
	private ListView listView;
	private JobfairAdapter adapter;
	/**
	 * Each reload replaces this list, fills it on the background thread and hands it to the new
	 * adapter in onPostExecute.
	 */
	private ArrayList<Jobfair> jobfairArrayList;
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);

		db = new MySQLiteHelper(this);
		pDialog = new ProgressDialog(this);
		jobfairArrayList = new ArrayList<Jobfair>();
		listView = (ListView) findViewById(R.id.list);
		listView.setClickable(true);

		// Click event pada list
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ambil value pada komponen
				TextView t = (TextView) view.findViewById(R.id.title);
				String title = t.getText().toString();

				TextView p = (TextView) view.findViewById(R.id.post_id);
				// The row must carry the post id as text, because it is the only key passed on to
				// Detail.
				String post_id = p.getText().toString();

				TextView d = (TextView) view.findViewById(R.id.date);
				// This text still has the "Tanggal publikasi: " prefix from getBookmarks, so
				// Detail gets the prefixed date until its own fetch replaces it.
				String date = d.getText().toString();

				Intent in = new Intent(Bookmark.this, Detail.class);
				in.putExtra("title", title);
				in.putExtra("post_id", post_id);
				in.putExtra("date", date);
				// The slug goes out empty, so Detail forwards only the post id in any useful form
				// to its fetch.
				in.putExtra("slug", "");
				startActivity(in);
			}
		});
		// Hapus data bookmark pada long click list
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long rowId) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Bookmark.this);
				alertDialog.setTitle(getString(R.string.warning));
				alertDialog.setMessage(getString(R.string.sure_delete_bookmark));
				alertDialog.setIcon(R.drawable.error);
				alertDialog.setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// ambil value pada komponen
						TextView t = (TextView) view.findViewById(R.id.title);
						String title = t.getText().toString();

						TextView p = (TextView) view.findViewById(R.id.post_id);
						String post_id = p.getText().toString();

						TextView d = (TextView) view.findViewById(R.id.date);
						String date = d.getText().toString();

						id.web.jadwalevent.jadwaljobfair.model.Bookmark bookmark = new id.web.jadwalevent.jadwaljobfair.model.Bookmark();
						// The text parses because getBookmarks wrote it with String.valueOf of an
						// int id.
						bookmark.setId(Integer.parseInt(post_id));
						bookmark.setTitle(title);
						// The date set here still carries the display prefix added in
						// getBookmarks.
						bookmark.setDate(date);
						// deleteBookmark's return value is treated as a row count: any value above
						// zero counts as success.
						int del = db.deleteBookmark(bookmark);
						if (del > 0) {
							Toast.makeText(Bookmark.this, getString(R.string.delete_bookmark_success), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Bookmark.this, getString(R.string.delete_bookmark_failed), Toast.LENGTH_SHORT).show();
						}
						// The list reloads whether or not the delete worked, so the screen always
						// reflects the store.
						getBookmarks();
					}
				});

				alertDialog.setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alertDialog.show();
				// Returning true consumes the long press, so the normal click does not also open
				// Detail.
				return true;
			}
		});

		// The first load runs after both listeners are set.
		getBookmarks();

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
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		// Dismissing here keeps the dialog window from outliving the activity if it is destroyed
		// during a load.
		pDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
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
				// This starts another Bookmark activity on top of the current one.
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

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	private void getBookmarks() {
		new AsyncTask<Void, Void, Void>() {
			// Set on the background thread when the store is empty, and read in onPostExecute.
			private Boolean kosong = false;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pDialog.setMessage(getString(R.string.process_get_data));
				pDialog.setIndeterminate(true);
				pDialog.setCancelable(false);
				pDialog.show();

				// The background fills a new, empty list, so repeated reloads do not stack duplicate
				// rows and the adapter on screen keeps its own list until onPostExecute replaces it.
				jobfairArrayList = new ArrayList<Jobfair>();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// A count of zero skips getAllBookmarks entirely.
				int count = db.getBookmarksCount();
				if (count > 0) {
					List<id.web.jadwalevent.jadwaljobfair.model.Bookmark> bookmarks = db.getAllBookmarks();
					for (id.web.jadwalevent.jadwaljobfair.model.Bookmark bm : bookmarks) {
						Jobfair jobfair = new Jobfair();
						jobfair.setPostId(String.valueOf(bm.getId()));
						jobfair.setTitle(bm.getTitle());
						// A stored date D is shown as "Tanggal publikasi: D".
						jobfair.setDate("Tanggal publikasi: " + bm.getDate());

						jobfairArrayList.add(jobfair);
					}
				} else {
					kosong = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// A new adapter is built on every reload, wrapping the list that was just filled.
				adapter = new JobfairAdapter(Bookmark.this, R.layout.list_jobfair, jobfairArrayList);
				listView.setAdapter(adapter);

				if (kosong) {
					// On an empty store the adapter is cleared and a not-found toast is shown in
					// place of rows.
					adapter.clear();
					Toast.makeText(Bookmark.this, getString(R.string.data_not_found), Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				super.onPostExecute(result);

				if (pDialog.isShowing()) pDialog.dismiss();
			}
		}.execute();
	}
}
