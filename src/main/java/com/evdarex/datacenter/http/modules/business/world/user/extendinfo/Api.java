/*
 * Wraps two extended-info requests over HttpBuilder. extendInfo serializes a list of user ids with
 * Gson and sends it as the JSON body. modify builds a JSON object from whichever body fields are
 * non-null, sends it, and returns the reply wrapped in an Optional.
 */
package com.evdarex.datacenter.http.modules.business.world.user.extendinfo;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.user.extendinfo.beans.ExtendInfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.extendinfo.beans.ModifyBean;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_EXTEND_INFO = "/api/user/info/extend";
    private static final String PATH_MODIFY = "/api/user/info/extend/modify";

    public static Single<ExtendInfoBean> extendInfo(List<Long> userIds) {
        return HttpBuilder.newInstance()
                .url(PATH_EXTEND_INFO)
                .jsonParams(new Gson().toJson(userIds))
                .build(ExtendInfoBean.class);
    }

    public static Single<Optional<ModifyBean>> modify(Integer height, Integer weight, Integer bust,
                                                      Integer waist, Integer hips, List<String> labels) {
        final JSONObject obj = new JSONObject();
        // Each null argument is left out, so only the given fields are sent. For example, height
        // 170 with the rest null sends {"height":170}, and all nulls send {}.
        try {
            if (height != null) {
                obj.put("height", height);
            }
            if (weight != null) {
                obj.put("weight", weight);
            }
            if (bust != null) {
                obj.put("bust", bust);
            }
            if (waist != null) {
                obj.put("waist", waist);
            }
            if (hips != null) {
                obj.put("hips", hips);
            }
            if (labels != null) {
                obj.put("labels", new JSONArray(labels));
            }
        } catch (JSONException e) {
            // A JSON error ends the call with a failed Single, and no request is built.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY)
                .jsonParams(obj.toString())
                .buildOptional(ModifyBean.class);
    }
}
