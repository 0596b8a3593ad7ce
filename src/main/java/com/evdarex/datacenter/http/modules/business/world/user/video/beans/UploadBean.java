package com.evdarex.datacenter.http.modules.business.world.user.video.beans;

/**
 * Has no fields, so upload() only tells the caller whether the call succeeded.
 */
public class UploadBean {
    // 完全没有字段
}
