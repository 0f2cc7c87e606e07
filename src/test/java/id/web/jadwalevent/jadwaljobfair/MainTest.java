package id.web.jadwalevent.jadwaljobfair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Before
	public void setUp() throws Exception {
		ApiStub.start();
	}

	@Test
	public void listsFirstPageOfJobFairs() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ApiStub.settle();
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals(20, list.getAdapter().getCount());
		System.out.println("child count " + list.getChildCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("Career Expo \u2013 Jakarta & Bandung Desember 2026", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("123", ((TextView) row.findViewById(R.id.post_id)).getText().toString());
		assertEquals("Tanggal publikasi: 01 Dec 2026", ((TextView) row.findViewById(R.id.date)).getText().toString());
		System.out.println("menu " + shadowOf(main).getOptionsMenu());
	}
}
