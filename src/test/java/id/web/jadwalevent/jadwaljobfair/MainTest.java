package id.web.jadwalevent.jadwaljobfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Before
	public void setUp() throws Exception {
		ApiStub.start();
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listsFirstPageOfJobFairs() throws Exception {
		// The stub puts the pagebar markup before the JSON, as the site does.
		ListView list = (ListView) ApiStub.launch(Main.class, null).findViewById(R.id.list);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("Career Expo \u2013 Jakarta & Bandung Desember 2026", text(list, 0, R.id.title));
		assertEquals("123", text(list, 0, R.id.post_id));
		assertEquals("Tanggal publikasi: 01 Dec 2026", text(list, 0, R.id.date));
	}

	@Test
	public void scrollingNearTheEndAppendsNextPage() throws Exception {
		Main main = ApiStub.launch(Main.class, null);
		ListView list = (ListView) main.findViewById(R.id.list);
		list.setSelection(15);
		ApiStub.settle();
		assertEquals(23, list.getAdapter().getCount());
		assertEquals("101", text(list, 22, R.id.post_id));

		// A refresh shortens the list again; the next scroll to the end still fetches page 2.
		list.setSelection(0);
		pull(main);
		assertEquals(20, list.getAdapter().getCount());
		list.setSelection(15);
		ApiStub.settle();
		assertEquals(23, list.getAdapter().getCount());
	}

	/** The pull gesture ends in the layout's refresh listener once its spinner animation is drawn,
	 * which Robolectric doesn't draw: the listener is called as the layout would call it. */
	private static SwipeRefreshLayout pull(Main main) throws Exception {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeContainer);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		ApiStub.settle();
		return swipe;
	}

	@Test
	public void pullToRefreshReloadsFirstPage() throws Exception {
		Main main = ApiStub.launch(Main.class, null);
		SwipeRefreshLayout swipe = pull(main);
		assertEquals(20, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void cityFromCariJobFairListsItsTagPosts() throws Exception {
		CariJobFair cari = ApiStub.launch(CariJobFair.class, null);
		ListView cities = (ListView) ((ViewGroup) cari.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(cities).performItemClick(1);
		Main main = ApiStub.launch(Main.class, shadowOf(cari).getNextStartedActivity());
		assertEquals("Job Fair Bandung", main.getSupportActionBar().getTitle());
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Career Expo \u2013 Jakarta & Bandung Desember 2026", text(list, 0, R.id.title));

		// Main is singleTop: a city without posts arrives as a new intent and empties the shown list.
		main.onNewIntent(new Intent().putExtra("slug", "Bogor").putExtra("kota", "Bogor"));
		ApiStub.settle();
		assertEquals("Data tidak ditemukan", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
	}

	@Test
	public void fetchFailureAndOfflineAreReported() throws Exception {
		String api = System.getProperty("api.base_url");
		System.setProperty("api.base_url", "http://127.0.0.1:1");
		Main main;
		AlertDialog failed;
		try {
			main = ApiStub.launch(Main.class, null);
			failed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

			// Offline, the fetch fails too, but only the offline alert is shown.
			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(null);
			ApiStub.launch(Main.class, null);
		} finally {
			System.setProperty("api.base_url", api);
		}
		List<String> alerts = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!(dialog instanceof ProgressDialog)) {
				alerts.add(shadowOf((AlertDialog) dialog).getMessage().toString());
			}
		}
		assertEquals(Arrays.asList(main.getString(R.string.error_get_data), main.getString(R.string.no_connection)), alerts);
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ApiStub.settle();
		assertEquals(20, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
	}
}
