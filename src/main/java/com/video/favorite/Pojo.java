/*
 * Holds one favourite's nine text values in the order of the favourites table's columns. Only
 * getters are shown, so the values never change after construction.
 */
package com.video.favorite;

/**
 * One favourite video, as the favourites table holds it.
 */
public class Pojo {

	private String id;
	/**
	 * RemoveFav deletes rows by this value, not by id.
	 */
	private String vId;
	private String videoName;
	/**
	 * In the rows the tests store and read, this holds the channel tag, such as iz or dm.
	 */
	private String videoUrl;
	private String duration;
	private String categoryName;
	private String catId;
	private String description;
	private String imageUrl;

	public Pojo(String id, String vId, String videoName, String videoUrl, String duration,
			String categoryName, String catId, String description, String imageUrl) {
		this.id = id;
		this.vId = vId;
		this.videoName = videoName;
		this.videoUrl = videoUrl;
		this.duration = duration;
		this.categoryName = categoryName;
		this.catId = catId;
		this.description = description;
		this.imageUrl = imageUrl;
	}

	/** Only the video id, for removing a favourite. */
	public Pojo(String vId) {
		// Every other field stays null, so this form only suits a lookup by vid, such as
		// RemoveFav.
		this.vId = vId;
	}

	public String getId() {
		return id;
	}

	public String getVId() {
		return vId;
	}

	public String getVideoName() {
		return videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getDuration() {
		return duration;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCatId() {
		return catId;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
