package id.web.jadwalevent.jadwaljobfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostTest {
	@Before
	public void setUp() throws Exception {
		ApiStub.start();
	}

	static Intent byId(String postId) {
		return new Intent().putExtra("title", "").putExtra("post_id", postId).putExtra("slug", "").putExtra("date", "");
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title)).getText().toString();
	}

	private static WebView content(Activity activity) {
		return (WebView) activity.findViewById(R.id.content);
	}

	private static Intent tapLink(Activity activity, String url) {
		WebView web = content(activity);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tappedRowOpensDetailWithTitleAndContent() throws Exception {
		Main main = ApiStub.launch(Main.class, null);
		shadowOf((ListView) main.findViewById(R.id.list)).performItemClick(1);
		Detail detail = ApiStub.launch(Detail.class, shadowOf(main).getNextStartedActivity());
		assertEquals("Job Fair Yogyakarta November 2026", title(detail));
		assertTrue(shadowOf(content(detail)).getLastLoadDataWithBaseURL().data.endsWith("<p>Job fair di Yogyakarta pada bulan November 2026. Puluhan perusahaan membuka lowongan.</p>"));

		assertEquals("Data tidak ditemukan", title(ApiStub.launch(Detail.class, byId("999"))));
	}

	@Test
	public void starSavesThenRemovesBookmarkAndSavedPostReopensStarred() throws Exception {
		Detail detail = ApiStub.launch(Detail.class, byId("123"));
		Menu menu = shadowOf(detail).getOptionsMenu();
		assertEquals(android.R.drawable.btn_star_big_off, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
		menu.performIdentifierAction(R.id.action_btn_bookmark, 0);
		assertEquals(detail.getString(R.string.add_bookmark_success), ShadowToast.getTextOfLatestToast());
		assertEquals(android.R.drawable.btn_star_big_on, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
		menu.performIdentifierAction(R.id.action_btn_bookmark, 0);
		assertEquals(detail.getString(R.string.delete_bookmark_success), ShadowToast.getTextOfLatestToast());
		assertEquals(android.R.drawable.btn_star_big_off, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());

		menu.performIdentifierAction(R.id.action_btn_bookmark, 0);
		Menu reopened = shadowOf(ApiStub.launch(Detail.class, byId("123"))).getOptionsMenu();
		assertEquals(android.R.drawable.btn_star_big_on, shadowOf(reopened.getItem(0).getIcon()).getCreatedFromResId());
	}

	@Test
	public void bookmarksListOpensDetailAndDeletesAfterConfirming() throws Exception {
		ApiStub.launch(Bookmark.class, null);
		assertEquals("Data tidak ditemukan", ShadowToast.getTextOfLatestToast());
		shadowOf(ApiStub.launch(Detail.class, byId("123"))).getOptionsMenu().performIdentifierAction(R.id.action_btn_bookmark, 0);

		Bookmark bookmark = ApiStub.launch(Bookmark.class, null);
		ListView list = (ListView) bookmark.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Tanggal publikasi: 01 Dec 2026", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());
		shadowOf(list).performItemClick(0);
		assertEquals("123", shadowOf(bookmark).getNextStartedActivity().getStringExtra("post_id"));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// While the bookmarks reload, the shown list keeps agreeing with its adapter; a layout would
		// throw otherwise.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.getCount(), list.getAdapter().getCount());
		ApiStub.settle();
		assertTrue(ShadowToast.showedToast(bookmark.getString(R.string.delete_bookmark_success)));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void fullScheduleShowsThisYearsPostOrTheGivenSlug() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals("Jadwal Lengkap Job Fair di Tahun " + year, title(ApiStub.launch(JadwalLengkap.class, null)));
		Intent slug = new Intent().putExtra("slug", "job-fair-medan-juni-2026");
		assertEquals("Job Fair Medan Juni 2026", title(ApiStub.launch(JadwalLengkap.class, slug)));

		// Leaving the screen while it loads closes its progress dialog.
		ActivityController<JadwalLengkap> leaving = Robolectric.buildActivity(JadwalLengkap.class).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		leaving.pause().stop().destroy();
		assertFalse(progress.isShowing());
		ApiStub.settle();
	}

	@Test
	public void linksOpenTheScheduleThePostOrTheBrowser() throws Exception {
		Detail detail = ApiStub.launch(Detail.class, byId("123"));
		Intent schedule = tapLink(detail, "http://portal.example/jadwal-lengkap-job-fair-di-tahun-2026/");
		assertEquals(JadwalLengkap.class.getName(), schedule.getComponent().getClassName());
		assertEquals("jadwal-lengkap-job-fair-di-tahun-2026", schedule.getStringExtra("slug"));
		assertEquals("http://kampus.example/karier/", tapLink(detail, "http://kampus.example/karier/").getStringExtra("url"));

		JadwalLengkap jadwal = ApiStub.launch(JadwalLengkap.class, null);
		Intent post = tapLink(jadwal, "http://schedule-site.example/job-fair-jakarta-januari-2026/");
		assertEquals("Job Fair Jakarta Januari 2026", title(ApiStub.launch(Detail.class, post)));
		assertEquals("Data tidak ditemukan", title(ApiStub.launch(Detail.class, tapLink(jadwal, "http://schedule-site.example/tidak-ada/"))));
		assertEquals(Browser.class.getName(), tapLink(jadwal, "http://schedule-site.example/").getComponent().getClassName());
		String upload = "http://schedule-site.example/wp-content/uploads/2026/01/jadwal.pdf";
		assertEquals(Browser.class.getName(), tapLink(jadwal, upload).getComponent().getClassName());
		assertEquals(Browser.class.getName(), tapLink(jadwal, "http://kampus.example/karier/").getComponent().getClassName());
	}

	@Test
	public void browserShowsTheGivenUrl() throws Exception {
		Browser browser = ApiStub.launch(Browser.class, new Intent().putExtra("url", "http://kampus.example/karier/"));
		WebView web = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://kampus.example/karier/", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shareSendsTitleLinkAndAccount() throws Exception {
		ComponentName target = new ComponentName("share.example", "share.example.Share");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(target);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("text/plain");
		pm.addIntentFilterForActivity(target, send);

		assertEquals("Job Fair Medan Juni 2026 http://portal.example/job-fair-medan-juni-2026 by @ExampleAccount",
				shared(ApiStub.launch(Detail.class, byId("112"))));
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals("Jadwal Lengkap Job Fair di Tahun " + year + " http://schedule-site.example/jadwal-lengkap-job-fair-di-tahun-" + year + " by @SampleAccount",
				shared(ApiStub.launch(JadwalLengkap.class, null)));
	}

	private static String shared(Activity activity) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		menu.performIdentifierAction(R.id.action_share, 0);
		menu.findItem(R.id.action_share).getSubMenu().performIdentifierAction(0, 0);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}
}
