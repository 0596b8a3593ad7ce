/*
 * Carries the values for creating an entry: its source and source id, name, start time, place,
 * user count, pay type, two flags, description and an optional gift. Each field has a plain getter
 * and setter with no checks, so defaults are 0, false or null until set.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

public class CreateParamsBean {

    /**
     * name : 测试派对
     * startTime : 1559384039000
     * place : {"name":"成都市天府广场、东广场","lng":104.082294,"lat":30.659443}
     * userNum : 5
     * payType : 0
     * isOfferHotelAir : false
     * isAnonymous : false
     * desc : 测试派对测试派对测试派对测试派对
     */

    private int source;
    /**
     * A boxed Long, so it can be left null, while source is a primitive int and defaults to 0.
     */
    private Long sourceId;
    private String name;
    /**
     * Needs a long: the sample value 1559384039000 is far above Integer.MAX_VALUE, which is
     * 2147483647.
     */
    private long startTime;
    private PlaceBean place;
    private int userNum;
    private int payType;
    /**
     * One flag covers both the hotel and the air offer, whereas ApplyListBean.ApplyBean keeps two
     * separate flags.
     */
    private boolean isOfferHotelAir;
    private boolean isAnonymous;
    private String desc;
    /**
     * Null unless setGift is called, so readers of getGift must handle a missing gift.
     */
    private GiftBean gift;

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setPlace(PlaceBean place) {
        this.place = place;
    }

    public PlaceBean getPlace() {
        return place;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * The accessor pair drops the is prefix of the field, so code that looks up properties by
     * getter name sees offerHotelAir and anonymous.
     */
    public void setOfferHotelAir(boolean isOfferHotelAir) {
        this.isOfferHotelAir = isOfferHotelAir;
    }

    public boolean isOfferHotelAir() {
        return isOfferHotelAir;
    }

    public void setAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public GiftBean getGift() {
        return gift;
    }

    /**
     * Holds a gift id and a count, both 0 by default; the sample pairs id 5 with num 10.
     */
    public static class GiftBean {
        /**
         * id : 5
         * num : 10
         */

        private long id;
        private int num;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }
    }
}
