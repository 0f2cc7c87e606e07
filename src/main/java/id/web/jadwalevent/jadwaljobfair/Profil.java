/*
 * Shows a fixed contact and developer page rendered from an inline HTML string in a WebView, with
 * a banner ad below it. The ad is requested in onCreate, and the pause, resume and destroy
 * callbacks pass the activity's lifecycle on to that same ad view. The options menu starts the
 * app's other screens, this one included.
 */
package id.web.jadwalevent.jadwaljobfair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Profil extends ActionBarActivity {
	/**
	 * Kept as a field so the lifecycle callbacks reach the ad view loaded in onCreate; it is null
	 * until onCreate assigns it, which the null checks allow for.
	 */
	private AdView mAdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profil);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		WebView profil = (WebView) findViewById(R.id.profil);
		// The whole page is one constant string: a contact table of links followed by a developer
		// section, with nothing read from data at runtime.
		String content = "<html><body>"
				+ "<h2>Contact</h2>"
				+ "<p align=\"justify\"><table>"
				+ "<tr><td>Website</td><td>:</td><td><a href=\"http://agenda.example\">agenda.example</a></td></tr>"
				+ "<tr><td>Email</td><td>:</td><td><a href=\"mailto:contact@agenda.example\">contact@agenda.example</a></td></tr>"
				+ "<tr><td>Twitter</td><td>:</td><td><a href=\"https://twitter.com/SampleAgenda\">@SampleAgenda</a></td></tr>"
				+ "<tr><td>FB Fan Page</td><td>:</td><td><a href=\"https://www.facebook.com/SampleAgenda\">Sample Agenda</a></td></tr>"
				+ "<tr><td>Google +</td><td>:</td><td><a href=\"https://plus.google.com/u/0/000000000000000000000\">Sample Agenda</a></td></table></p>"
				+ "<h2>Developer</h2>"
				+ "<p>Alex Sample<br/><a href=\"mailto:alex@mail.example\">alex@mail.example</a></p>"
				+ "</body></html>";
		// The charset travels in the MIME type and the encoding argument is null, so the markup is
		// passed as plain text rather than base64.
		profil.loadData(content, "text/html; charset=UTF-8", null);
		
		// Looked up only after setContentView, since the ad view lives in this activity's layout;
		// the request carries no targeting.
		mAdView = (AdView) findViewById(R.id.adView);
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		// Load the adView with the ad request.
		mAdView.loadAd(adRequest);
	}
	
	/** Called when leaving the activity. */
    @Override
    public void onPause() {
        // Pause the AdView.
        if (mAdView != null) {
        	// Paused before super so ad activity stops while the screen is hidden.
        	mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        // Resume the AdView.
        if (mAdView != null) {
        	mAdView.resume();
        }
        super.onResume();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
        	// Releases the ad view's resources before the activity is torn down.
        	mAdView.destroy();
        }
        super.onDestroy();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true so every matched item reports the tap as consumed; only the default branch
		// asks super.
		boolean handle = true;	
		switch (item.getItemId()) {
			case R.id.action_main:
				Intent m = new Intent(this, Main.class);
				startActivity(m); break;
			case R.id.action_jadwal_lengkap:
				Intent j = new Intent(this, JadwalLengkap.class);
				startActivity(j); break;
			case R.id.action_bookmark:
				Intent b = new Intent(this, Bookmark.class);
				startActivity(b); break;
			case R.id.action_cari:
				Intent c = new Intent(this, CariJobFair.class);
				startActivity(c); break;
			case R.id.action_profil:
				// Starts another Profil even from this screen.
				Intent p = new Intent(this, Profil.class);
				startActivity(p); break;
			default:
				// Unknown ids fall through to the framework, whose result is returned unchanged.
				handle = super.onOptionsItemSelected(item); break;
		}
		
		return handle;
	}
}
