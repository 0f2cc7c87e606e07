package id.web.jadwalevent.jadwaljobfair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * City search: lists the cities of R.array.kota, and a tap opens Main with that city's tag posts.
 */
public class CariJobFair extends ActionBarActivity {
	private String[] kota;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		kota = getResources().getStringArray(R.array.kota);
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, kota));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Main lowercases the slug into the tag and shows kota in its title.
				Intent in = new Intent(CariJobFair.this, Main.class);
				in.putExtra("slug", kota[position]);
				in.putExtra("kota", kota[position]);
				startActivity(in);
			}
		});
		setContentView(listView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return openScreen(this, item) || super.onOptionsItemSelected(item);
	}

	/** Opens the screen chosen in the app menu; Browser uses it too. */
	static boolean openScreen(Activity activity, MenuItem item) {
		Class<?> screen;
		switch (item.getItemId()) {
			case R.id.action_main: screen = Main.class; break;
			case R.id.action_jadwal_lengkap: screen = JadwalLengkap.class; break;
			case R.id.action_bookmark: screen = Bookmark.class; break;
			case R.id.action_cari: screen = CariJobFair.class; break;
			case R.id.action_profil: screen = Profil.class; break;
			default: return false;
		}
		activity.startActivity(new Intent(activity, screen));
		return true;
	}
}
