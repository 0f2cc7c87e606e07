package id.web.jadwalevent.jadwaljobfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import id.web.jadwalevent.jadwaljobfair.rest.ApiResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Before
	public void setUp() throws Exception {
		ApiStub.start();
	}

	private static List<Activity> withBanner() throws Exception {
		return Arrays.<Activity>asList(ApiStub.launch(Main.class, null), ApiStub.launch(Detail.class, PostTest.byId("123")),
				ApiStub.launch(JadwalLengkap.class, null), ApiStub.launch(Bookmark.class, null), ApiStub.launch(Profil.class, null));
	}

	@Test
	public void profilShowsContactPage() throws Exception {
		WebView profil = (WebView) ApiStub.launch(Profil.class, null).findViewById(R.id.profil);
		assertTrue(shadowOf(profil).getLastLoadData().data.contains("<a href=\"mailto:contact@agenda.example\">"));
	}

	@Test
	public void everyMenuItemOpensItsScreen() throws Exception {
		List<Activity> screens = new ArrayList<Activity>(withBanner());
		screens.add(ApiStub.launch(CariJobFair.class, null));
		screens.add(ApiStub.launch(Browser.class, new Intent().putExtra("url", "http://kampus.example/")));
		int[] items = { R.id.action_main, R.id.action_jadwal_lengkap, R.id.action_bookmark, R.id.action_cari, R.id.action_profil };
		Class<?>[] opened = { Main.class, JadwalLengkap.class, Bookmark.class, CariJobFair.class, Profil.class };
		for (Activity screen : screens) {
			for (int i = 0; i < items.length; i++) {
				assertTrue(shadowOf(screen).clickMenuItem(items[i]));
				assertEquals(opened[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void bannerIsLoadedOnEveryScreenButSearchAndBrowser() throws Exception {
		for (Activity screen : withBanner()) {
			assertEquals("Iklan", ((TextView) screen.findViewById(R.id.adView)).getText().toString());
		}
		assertNull(ApiStub.launch(CariJobFair.class, null).findViewById(R.id.adView));
		assertNull(ApiStub.launch(Browser.class, new Intent().putExtra("url", "http://kampus.example/")).findViewById(R.id.adView));
	}

	@Test
	public void unparseableDateFormatsAsEmpty() {
		assertEquals("", ApiResource.formatDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy", "kemarin"));
	}
}
