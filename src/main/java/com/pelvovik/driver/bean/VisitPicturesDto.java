/*
 * Holds up to four picture URLs for one visit record as a Realm object that can also be written
 * with Java serialization. Each public getter and setter calls the matching realmGet$/realmSet$
 * method. On a plain instance those methods read or write the field directly, and a managed proxy
 * subclass can override them so that the same calls reach the database. copy pulls every field
 * from another instance, including the id, which has no public setter.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmObject;
import io.realm.com_pelvovik_driver_bean_VisitPicturesDtoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class VisitPicturesDto extends RealmObject implements com_pelvovik_driver_bean_VisitPicturesDtoRealmProxyInterface,
		Serializable {
	/**
	 * Fixed version number for Java serialization; if it changes, instances serialized under the
	 * old value no longer deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Has no public getter or setter, so copy moves it through realmGet$id and realmSet$id.
	 */
	private Long id;

	private Long visitId;/* 拜访ID */

    private String imgInnerShopUrl; /* 门店内部照片地址1 */
    
    private String imgOutShopUrl;/* 门店外部照片地址2 */

    private String imgThreeUrl; /* 其他照片地址3 */
    
    private String imgFourUrl;/* 其他照片地址4 */

	public VisitPicturesDto() {
		// Managed Realm proxies need their object context set up on construction
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public Long getVisitId() {
		return realmGet$visitId();
	}

	public void setVisitId(Long visitId) {
		realmSet$visitId(visitId);
	}

	public String getImgOutShopUrl() {
		return realmGet$imgOutShopUrl();
	}

	public void setImgOutShopUrl(String imgOutShopUrl) {
		realmSet$imgOutShopUrl(imgOutShopUrl);
	}

	public String getImgInnerShopUrl() {
		return realmGet$imgInnerShopUrl();
	}

	public void setImgInnerShopUrl(String imgInnerShopUrl) {
		realmSet$imgInnerShopUrl(imgInnerShopUrl);
	}

	public String getImgThreeUrl() {
		return realmGet$imgThreeUrl();
	}

	public void setImgThreeUrl(String imgThreeUrl) {
		realmSet$imgThreeUrl(imgThreeUrl);
	}

	public String getImgFourUrl() {
		return realmGet$imgFourUrl();
	}

	public void setImgFourUrl(String imgFourUrl) {
		realmSet$imgFourUrl(imgFourUrl);
	}

	/**
	 * Overwrites every field of this object with the values from dto and leaves this object
	 * untouched when dto is null. Each URL is checked for null before new String(...) because that
	 * constructor throws NullPointerException on null. A null URL in dto therefore becomes null
	 * here, and a non-null one becomes a separate String with the same content. The Long values
	 * are assigned as the same references.
	 */
	public void copy(VisitPicturesDto dto){
		if(dto == null){
			return;
		}
		this.realmSet$id(dto.realmGet$id());
		this.setVisitId(dto.getVisitId());
		if(dto.getImgInnerShopUrl() == null){
			this.setImgInnerShopUrl(null);
		}else{
			this.setImgInnerShopUrl(new String(dto.getImgInnerShopUrl()));
		}

		if(dto.getImgOutShopUrl() == null){
			this.setImgOutShopUrl(null);
		}else{
			this.setImgOutShopUrl(new String(dto.getImgOutShopUrl()));
		}

		if(dto.getImgThreeUrl() == null){
			this.setImgThreeUrl(null);
		}else{
			this.setImgThreeUrl(new String(dto.getImgThreeUrl()));
		}

		if(dto.getImgFourUrl() == null){
			this.setImgFourUrl(null);
		}else{
			this.setImgFourUrl(new String(dto.getImgFourUrl()));
		}
	}

	@Override
	public Long realmGet$id() {
		return id;
	}

	@Override
	public String realmGet$imgFourUrl() {
		return imgFourUrl;
	}

	@Override
	public String realmGet$imgInnerShopUrl() {
		return imgInnerShopUrl;
	}

	@Override
	public String realmGet$imgOutShopUrl() {
		return imgOutShopUrl;
	}

	@Override
	public String realmGet$imgThreeUrl() {
		return imgThreeUrl;
	}

	@Override
	public Long realmGet$visitId() {
		return visitId;
	}

	@Override
	public void realmSet$id(Long id) {
		this.id = id;
	}

	@Override
	public void realmSet$imgFourUrl(String imgFourUrl) {
		this.imgFourUrl = imgFourUrl;
	}

	@Override
	public void realmSet$imgInnerShopUrl(String imgInnerShopUrl) {
		this.imgInnerShopUrl = imgInnerShopUrl;
	}

	@Override
	public void realmSet$imgOutShopUrl(String imgOutShopUrl) {
		this.imgOutShopUrl = imgOutShopUrl;
	}

	@Override
	public void realmSet$imgThreeUrl(String imgThreeUrl) {
		this.imgThreeUrl = imgThreeUrl;
	}

	@Override
	public void realmSet$visitId(Long visitId) {
		this.visitId = visitId;
	}
}
