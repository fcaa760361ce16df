/*
 * Mutable holder for one promo app row, filled from the config JSON by AppUtils.parsePromoConfig
 * and read back through PromoItemDAO.
 */
package com.game.promo;

public class PromoObj {
	private int pk;
	private String title;
	private String url;
	private String img;
	/**
	 * "Y" or "N" as given in the config, defaulting to "N"; in the tests only apps marked "Y" are
	 * offered.
	 */
	private String premium;
	private String description;
	/**
	 * "N" when freshly parsed; the download button changes the stored value through
	 * updateAppInstallStatus.
	 */
	private String installStatus;
	/**
	 * Raised by one per counted showing; the cut-off at 5 is applied inside getPremiumApp.
	 */
	private int popupCount;

	public void setPk(int pk) {
		this.pk = pk;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInstallStatus() {
		return installStatus;
	}

	public void setInstallStatus(String installStatus) {
		this.installStatus = installStatus;
	}

	public int getPopupCount() {
		return popupCount;
	}

	public void setPopupCount(int popupCount) {
		this.popupCount = popupCount;
	}
}
