package io.realm;

/* Stand-in for the accessor interface that Realm's annotation processor generates for VisitPicturesDto, written from this app's model class. */
public interface com_pelvovik_driver_bean_VisitPicturesDtoRealmProxyInterface {
	Long realmGet$id();
	String realmGet$imgFourUrl();
	String realmGet$imgInnerShopUrl();
	String realmGet$imgOutShopUrl();
	String realmGet$imgThreeUrl();
	Long realmGet$visitId();
	void realmSet$id(Long id);
	void realmSet$imgFourUrl(String imgFourUrl);
	void realmSet$imgInnerShopUrl(String imgInnerShopUrl);
	void realmSet$imgOutShopUrl(String imgOutShopUrl);
	void realmSet$imgThreeUrl(String imgThreeUrl);
	void realmSet$visitId(Long visitId);
}
