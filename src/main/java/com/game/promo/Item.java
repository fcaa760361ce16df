/*
 * Mutable holder for one quote row as ItemsDAO writes and reads it; ItemsDAOTest shows that score
 * orders the full list, dateCreated orders pages, type filters them, and favorite reads back as 1
 * once marked.
 */
package com.game.promo;

public class Item {
	private String id;
	private String title;
	private String desc;
	private String thumb;
	private String image;
	private String source;
	/**
	 * Stays 0 until updateFavorite marks the quote, after which reads give 1.
	 */
	private int favorite;
	/**
	 * Pages of one type are ordered by this value, newest first.
	 */
	private long dateCreated;
	/**
	 * The full list returned by getListQuotes is ordered by this value, highest first.
	 */
	private long score;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public long getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
