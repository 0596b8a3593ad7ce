/*
 * Wraps the single seat-count request for a voice room, sending roomId and num and emitting the
 * SeatNumBean wrapped in Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.mic;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.mic.beans.SeatNumBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_SEAT_NUM = "/api/voiceroom/mic/seatNum";

    /**
     * Both values are always sent, and num is passed through unchecked.
     */
    public static Single<Optional<SeatNumBean>> seatNum(long roomId, int num) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_SEAT_NUM)
                .params(params)
                .buildOptional(SeatNumBean.class);
    }
}
