package id.web.jadwalevent.jadwaljobfair.model;

/**
 * A saved post: the post id, its title and its date as shown.
 */
public class Bookmark {
	private int id;
	private String title, date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
