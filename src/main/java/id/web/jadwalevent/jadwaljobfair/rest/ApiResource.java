/*
 * Builds request URLs against a base address and runs GET requests through RestClient. The raw
 * body and an error text are kept in instance fields, so callers invoke a get method first and
 * then read getResponse and getMessage. message is set on failure and never cleared, and an
 * exception leaves response holding its previous value. formatDate is a separate static helper for
 * reformatting date strings.
 */
package id.web.jadwalevent.jadwaljobfair.rest;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ApiResource {
	/**
	 * Read once per instance; the api.base_url system property overrides the default.
	 */
	private final String base_url = System.getProperty("api.base_url", "http://agenda.example/gunglor");
	private final String content_type = "application/json";
	/**
	 * One text for both a null body and a thrown exception, so callers cannot tell them apart.
	 */
	private final String ERROR_GET_DATA = "Gagal mendapatkan data";
	private String response = null;
	private String message = null;
	private String url = null;
	
	public static final String POST = "post";
	public static final String POSTS = "posts";
	public static final String STATUS = "status";
	public static final String MESSAGE = "message";
	
	private String getAbsoluteUrl(String url) {
		// Plain concatenation, so paths must start with a slash, as every caller's does.
		return this.base_url + url;
	}

	public String getMessage() {
		return message;
	}

	public String getResponse() {
		return response;
	}
	
	/**
	 * Returns "" when parsing fails; e.g. formats "HH:mm:ss" to "HH:mm" turn "08:30:00" into
	 * "08:30". The default locale shapes names such as months.
	 */
	public static String formatDate(String inputFormat, String outputFormat, String inputDate) {
		String outputDate = "";
		
		SimpleDateFormat date_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat date_output = new SimpleDateFormat(outputFormat, Locale.getDefault());
        
        Date parsed = null;
        try {
            parsed = date_input.parse(inputDate);
            outputDate = date_output.format(parsed);
        } 
        catch (ParseException e) {
            e.printStackTrace();
        }
		
		return outputDate;
	}
	
	public void getJobFairs(int page, String tag) {
		// No tag lists the job-fair category; a tag lists its lowercased slug, twenty posts per
		// page.
		if (tag == null) {
			this.url = getAbsoluteUrl("/core/get_category_posts/?slug=job-fair&count=20&page=" + page);
		}
		else {
			this.url = getAbsoluteUrl("/core/get_tag_posts/?tag_slug=" + tag.toLowerCase() + "&count=20&page=" + page);
		}
		
		Log.i("URL Job Fair", this.url);

		RestClient client = new RestClient(this.url);
		client.addHeader("content-type", this.content_type);
		try {
			this.response = client.executeGet();
			if (this.response == null) {
				this.message = this.ERROR_GET_DATA;
			}
		} catch (Exception e) {
			this.message = this.ERROR_GET_DATA;
		}
	}
	
	public void getJobFairDetail(String post_id, String slug) {
		// A non-empty post_id wins and slug is used only for ""; post_id must not be null.
		if (!post_id.equals("")) {
			this.url = getAbsoluteUrl("/core/get_post/?post_id=" + post_id);
		}
		else {
			this.url = getAbsoluteUrl("/core/get_post/?slug=" + slug);
		}
		Log.i("URL Job Fair Detail", this.url);
		
		RestClient client = new RestClient(this.url);
		client.addHeader("content-type", this.content_type);
		try {
			this.response = client.executeGet();
			if (this.response == null) {
				this.message = this.ERROR_GET_DATA;
			}
		} catch (Exception e) {
			this.message = this.ERROR_GET_DATA;
		}
	}
}
