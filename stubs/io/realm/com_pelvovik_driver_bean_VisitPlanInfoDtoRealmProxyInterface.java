/*
 * Declares a matching realmGet$ and realmSet$ accessor pair, with the same type, for each of
 * twelve fields.
 */
package io.realm;

/* Stand-in for the accessor interface that Realm's annotation processor generates for VisitPlanInfoDto, written from this app's model class. */
public interface com_pelvovik_driver_bean_VisitPlanInfoDtoRealmProxyInterface {
	String realmGet$cityName();
	Long realmGet$currentSaleQty();
	Long realmGet$gradeId();
	String realmGet$gradeName();
	boolean realmGet$isChecked();
	String realmGet$planDate();
	Long realmGet$shopId();
	String realmGet$shopName();
	Integer realmGet$sortIndex();
	Long realmGet$targetSaleQty();
	boolean realmGet$theDayPlanned();
	int realmGet$weekPlansQty();
	void realmSet$cityName(String cityName);
	void realmSet$currentSaleQty(Long currentSaleQty);
	void realmSet$gradeId(Long gradeId);
	void realmSet$gradeName(String gradeName);
	void realmSet$isChecked(boolean isChecked);
	void realmSet$planDate(String planDate);
	void realmSet$shopId(Long shopId);
	void realmSet$shopName(String shopName);
	void realmSet$sortIndex(Integer sortIndex);
	void realmSet$targetSaleQty(Long targetSaleQty);
	void realmSet$theDayPlanned(boolean theDayPlanned);
	void realmSet$weekPlansQty(int weekPlansQty);
}
