/*
 * Holds one scored item of a visit as a Realm-persisted record that can also go through Java
 * serialization. Its fields follow the JSON keys listed in the block comment below. Each field is
 * read and written only through plain getters and setters, with no checks or conversions, so
 * callers are responsible for validation. Images belonging to the item are kept as a RealmList of
 * VisitImgsEntity, and toString renders most fields into one string.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class VisitScoreItemDto  extends RealmObject implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * score : 0
     * scoreSettingId : 5
     * remark : string
     * quantity : str
     * planId : 0
     * visitId : 0
     * id : 0
     * brand : val
     * brand_id : asd
     * posmRequired : asd
     * dseVisitSettingTypeName : string
     * posm : asd
     * model : string
     * dseVisitSettingTypeId : 0
     * attributeId: 0;
     * visitScoreItemExtId : 0
     * qom : sdd
     * visitImgs : [{"addr":"string","id":0,"imgName":"string","imgUrl":"string","pid":"string","visitId":0,"visitScoreItemDtoId":0}]
     * status : N
     * sqe : 0
     */
    private Long score;
    /**
     * Wrapper types such as Long start as null when unset, so callers that unbox them must check
     * first; visitId below is the exception.
     */
    private Long scoreSettingId;
    private String quantity;
    private Long planId;
    /**
     * Primitive, so an item never carries a null visit id; a new object reports 0 until setVisitId
     * is called.
     */
    private long visitId;
    private Long id;
    private String brand;
    /**
     * The underscore matches the brand_id JSON key, which is why the accessors are named
     * getBrand_id and setBrand_id.
     */
    private String brand_id;
    private String posmRequired;
    private String dseVisitSettingTypeName;
    private String posm;
    private String model;
    private Long dseVisitSettingTypeId;
    private Long attributeId;
    private Long visitScoreItemExtId;
    private String qom;
    private String status;
    private Integer sqe;
    /**
     * Images attached to this item; on a new unmanaged object this is null until setVisitImgs
     * assigns a list.
     */
    private RealmList<VisitImgsEntity> visitImgs;

    /**
     * Free-text remark, listed as remark in the block comment above.
     */
    private String remark;

    /**
     * 其他品牌
     */
    private String other;

    /**
     * 是否选中其他品牌
     */
    private boolean otherBrand;

    /**
     * Returns false on a new object, because the primitive flag defaults to false; it pairs with
     * the free-text other field.
     */
    public boolean isOtherBrand() {
        return otherBrand;
    }

    public void setOtherBrand(boolean otherBrand) {
        this.otherBrand = otherBrand;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getSqe() {
        return sqe;
    }

    public void setSqe(Integer sqe) {
        this.sqe = sqe;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public void setScoreSettingId(Long scoreSettingId) {
        this.scoreSettingId = scoreSettingId;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * Takes a primitive, so passing a null Long here throws NullPointerException on unboxing.
     */
    public void setVisitId(long visitId) {
        this.visitId = visitId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public void setPosm(String posm) {
        this.posm = posm;
    }

    /**
     * Null until set; unlike most fields, it does not appear in toString.
     */
    public Long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(Long attributeId) {
        this.attributeId = attributeId;
    }

    public void setVisitScoreItemExtId(Long visitScoreItemExtId) {
        this.visitScoreItemExtId = visitScoreItemExtId;
    }

    public void setQom(String qom) {
        this.qom = qom;
    }

    public void setVisitImgs(RealmList<VisitImgsEntity> visitImgs) {
        this.visitImgs = visitImgs;
    }

    public void setStatus(String status) {
        this.status = status;
    }




    public Long getScore() {
        return score;
    }

    public Long getScoreSettingId() {
        return scoreSettingId;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Never null; returns 0 if setVisitId was never called.
     */
    public long getVisitId() {
        return visitId;
    }

    public Long getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }




    public String getPosmRequired() {
        return posmRequired;
    }

    public void setPosmRequired(String posmRequired) {
        this.posmRequired = posmRequired;
    }


    public String getDseVisitSettingTypeName() {
        return dseVisitSettingTypeName;
    }

    public void setDseVisitSettingTypeName(String dseVisitSettingTypeName) {
        this.dseVisitSettingTypeName = dseVisitSettingTypeName;
    }


    public String getPosm() {
        return posm;
    }



    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }




    public Long getDseVisitSettingTypeId() {
        return dseVisitSettingTypeId;
    }

    public void setDseVisitSettingTypeId(Long dseVisitSettingTypeId) {
        this.dseVisitSettingTypeId = dseVisitSettingTypeId;
    }

    public Long getVisitScoreItemExtId() {
        return visitScoreItemExtId;
    }



    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public String getQom() {
        return qom;
    }

    public RealmList<VisitImgsEntity> getVisitImgs() {
        return visitImgs;
    }

    public String getStatus() {
        return status;
    }



    public Long getPlanId() {
        return planId;
    }




    @Override
    public String toString() {
        // Builds the text by plain concatenation, so unset fields print as null. String fields are
        // wrapped in single quotes and numbers are not, and visitImgs is printed through the
        // list's own toString. Only the fields named here appear; other, otherBrand and
        // attributeId are left out.
        return "VisitScoreItemDto{" +
                "score=" + score +
                ", scoreSettingId=" + scoreSettingId +
                ", quantity='" + quantity + '\'' +
                ", planId=" + planId +
                ", visitId=" + visitId +
                ", id=" + id +
                ", brand='" + brand + '\'' +
                ", brand_id='" + brand_id + '\'' +
                ", posmRequired='" + posmRequired + '\'' +
                ", dseVisitSettingTypeName='" + dseVisitSettingTypeName + '\'' +
                ", posm='" + posm + '\'' +
                ", model='" + model + '\'' +
                ", dseVisitSettingTypeId=" + dseVisitSettingTypeId +
                ", visitScoreItemExtId=" + visitScoreItemExtId +
                ", qom='" + qom + '\'' +
                ", visitImgs=" + visitImgs +
                ", status='" + status + '\'' +
                ", sqe=" + sqe +
                ", remark='" + remark + '\'' +
                '}';
    }


}
