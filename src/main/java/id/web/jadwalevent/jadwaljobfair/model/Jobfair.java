package id.web.jadwalevent.jadwaljobfair.model;

/**
 * One post as a row of the job fair list: post id, title, excerpt and display date, all as text.
 */
public class Jobfair {
	private String post_id, title, excerpt, date;

	public String getPostId() {
		return post_id;
	}

	public void setPostId(String post_id) {
		this.post_id = post_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
