package id.web.jadwalevent.jadwaljobfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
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
		ListView list = (ListView) ApiStub.launch(Main.class, null).findViewById(R.id.list);
		list.setSelection(15);
		ApiStub.settle();
		assertEquals(23, list.getAdapter().getCount());
		assertEquals("101", text(list, 22, R.id.post_id));
	}

	@Test
	public void pullToRefreshReloadsFirstPage() throws Exception {
		Main main = ApiStub.launch(Main.class, null);
		// The pull gesture ends in the layout's refresh listener once its spinner animation is drawn,
		// which Robolectric doesn't draw: the listener is called as the layout would call it.
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeContainer);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		ApiStub.settle();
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
	}

	@Test
	public void fetchFailureOfflineAndEmptyResultAreReported() throws Exception {
		String api = System.getProperty("api.base_url");
		System.setProperty("api.base_url", "http://127.0.0.1:1");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Main main;
		try {
			main = ApiStub.launch(Main.class, null);
		} finally {
			System.setProperty("api.base_url", api);
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		AlertDialog offline = (AlertDialog) dialogs.get(0), failed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.no_connection), shadowOf(offline).getMessage().toString());
		assertEquals(main.getString(R.string.error_get_data), shadowOf(failed).getMessage().toString());
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ApiStub.settle();
		assertEquals(20, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());

		ApiStub.launch(Main.class, new Intent().putExtra("slug", "Bogor").putExtra("kota", "Bogor"));
		assertEquals("Data tidak ditemukan", ShadowToast.getTextOfLatestToast());
	}
}
