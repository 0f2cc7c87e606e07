package id.web.jadwalevent.jadwaljobfair;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does: Main under Robolectric, with stubs/api answering, and
 * prints the list it shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void main() throws Exception {
		ApiStub.start();
		Main main = ApiStub.launch(Main.class, null);
		System.out.println(main.getSupportActionBar().getTitle());
		ListView list = (ListView) main.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.title)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.post_id)).getText() + " | " + ((TextView) row.findViewById(R.id.date)).getText());
		}
	}
}
