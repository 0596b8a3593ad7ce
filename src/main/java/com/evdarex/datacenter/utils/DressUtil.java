/*
 * Turns a room seat's dress data, given as type codes and item ids, into typed beans that hold the
 * full dress config entries looked up in the locally cached config, and then picks single
 * decorations out of those lists. The three resolveTyped methods do the lookup; the other resolve
 * methods scan their output for the first entry with one fixed type code. Ids absent from the
 * config are reported through debugThrow and otherwise left out, so results can hold fewer dresses
 * than ids. Each picker returns null for a null list or when no entry matches; the resource
 * pickers also return null when the first match holds no dress.
 */
package com.evdarex.datacenter.utils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.TypedDressBean;
import com.evdarex.datacenter.repository.beans.TypedSeatDressBean;

import java.util.ArrayList;
import java.util.List;

public class DressUtil
{
    /**
     * Builds one TypedDressBean per input bean, in input order, keeping its type and the config
     * entry of each item id that resolves; e.g. ids a and b where only a is configured give a
     * one-element dress list, provided debugThrow returns for b.
     */
    public static List<TypedDressBean> resolveTypedDresses(DetailBean.SeatBean.DressBean[] dressBeans)
    {
        // The config is read once per call; its getDressById yields the voice hall
        // ConfigBean.DressBean type even though the config comes from WorldRepository.
        ConfigBean configBean = WorldRepository.getInstance().getConfigFromLocal();
        List<TypedDressBean> typedDressBeans = new ArrayList<>();
        for (DetailBean.SeatBean.DressBean dressBean : dressBeans)
        {
            TypedDressBean typedDressBean = new TypedDressBean();
            typedDressBean.setType(dressBean.getType());

            List<com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean> dressConfigBeans = new ArrayList<>();
            for (long itemId : dressBean.getItemIds())
            {
                com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dressConfigBean =
                        configBean.getDressById(itemId);
                if (dressConfigBean == null)
                {
                    // The unmatched id is reported and skipped; whether execution continues past
                    // this point depends on debugThrow.
                    com.evdarex.core.utils.CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                } else
                {
                    dressConfigBeans.add(dressConfigBean);
                }
            }
            typedDressBean.setDresses(dressConfigBeans);
            typedDressBeans.add(typedDressBean);
        }
        return typedDressBeans;
    }

    /**
     * Seat variant: each seat dress has one item id and an end time, so each output holds at most
     * one dress.
     */
    public static List<TypedSeatDressBean> resolveTypedSeatDresses(DetailBean.SeatBean.SeatDressBean[] seatDressBeans)
    {
        ConfigBean configBean = WorldRepository.getInstance().getConfigFromLocal();
        List<TypedSeatDressBean> typedSeatDressBeans = new ArrayList<>();
        for (DetailBean.SeatBean.SeatDressBean seatDressBean : seatDressBeans)
        {
            TypedSeatDressBean typedSeatDressBean = new TypedSeatDressBean();
            typedSeatDressBean.setType(seatDressBean.getType());
            typedSeatDressBean.setEndTime(seatDressBean.getEndTime());
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dressConfigBean =
                    configBean.getDressById(seatDressBean.getItemId());
            if (dressConfigBean == null)
            {
                com.evdarex.core.utils.CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
            } else
            {
                // When the id is not configured, the bean is still added with its type and end
                // time but a null dress, which resolveSeatAvatarFrame treats as no frame.
                typedSeatDressBean.setDress(dressConfigBean);
            }
            typedSeatDressBeans.add(typedSeatDressBean);
        }
        return typedSeatDressBeans;
    }

    /**
     * Single-item form of resolveTypedSeatDresses, with the same null-dress behaviour.
     */
    public static TypedSeatDressBean resolveTypedSeatDress(DetailBean.SeatBean.SeatDressBean seatDressBean)
    {
        ConfigBean configBean = WorldRepository.getInstance().getConfigFromLocal();
        TypedSeatDressBean typedSeatDressBean = new TypedSeatDressBean();
        typedSeatDressBean.setType(seatDressBean.getType());
        typedSeatDressBean.setEndTime(seatDressBean.getEndTime());
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dressConfigBean =
                configBean.getDressById(seatDressBean.getItemId());
        if (dressConfigBean == null)
        {
            com.evdarex.core.utils.CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
        } else
        {
            typedSeatDressBean.setDress(dressConfigBean);
        }
        return typedSeatDressBean;
    }

    /**
     * Only the first entry of type 0 is examined; the break after it means a later type-0 entry is
     * never used, even when the first has no dresses, and the result is then null.
     */
    public static String resolveAvatarFrame(List<TypedDressBean> dressBeans)
    {
        if (dressBeans == null)
        {
            return null;
        }
        String avatarFrame = null;
        for (TypedDressBean dressBean : dressBeans)
        {
            if (dressBean.getType() != 0)
            {
                continue;
            }
            // 启用的是头像框
            if (dressBean.getDresses().size() > 0)
            {
                avatarFrame = dressBean.getDresses().get(0).getResource();
            }
            break;
        }
        return avatarFrame;
    }

    /**
     * Returns the whole config entry, not just its resource, for the first type-1 entry, or null
     * when that entry has no dresses.
     */
    public static com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean resolveCar(List<TypedDressBean> dressBeans)
    {
        if (dressBeans == null)
        {
            return null;
        }
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean carDressBean = null;
        for (TypedDressBean dressBean : dressBeans)
        {
            if (dressBean.getType() != 1)
            {
                continue;
            }
            // 启用的是座驾
            if (dressBean.getDresses().size() > 0)
            {
                carDressBean = dressBean.getDresses().get(0);
            }
            break;
        }
        return carDressBean;
    }

    /**
     * Same first-match rule for type 2, returning the first dress's resource.
     */
    public static String resolveBubble(List<TypedDressBean> dressBeans)
    {
        if (dressBeans == null)
        {
            return null;
        }
        String bubble = null;
        for (TypedDressBean dressBean : dressBeans)
        {
            if (dressBean.getType() != 2)
            {
                continue;
            }
            // 启用的是气泡
            if (dressBean.getDresses().size() > 0)
            {
                bubble = dressBean.getDresses().get(0).getResource();
            }
            break;
        }
        return bubble;
    }

    /**
     * Collects the resource of every dress in the first type-3 entry, in order; the result is
     * null, not an empty list, when that entry has no dresses or none exists.
     */
    public static List<String> resolveTailLights(List<TypedDressBean> dressBeans)
    {
        if (dressBeans == null)
        {
            return null;
        }
        List<String> tailLights = null;
        for (TypedDressBean dressBean : dressBeans)
        {
            if (dressBean.getType() != 3)
            {
                continue;
            }
            // 启用的是尾灯
            if (dressBean.getDresses().size() > 0)
            {
                tailLights = new ArrayList<>();
                for (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dressBeanX : dressBean.getDresses())
                {
                    tailLights.add(dressBeanX.getResource());
                }
            }
            break;
        }
        return tailLights;
    }

    /**
     * Same first-match rule for type 4, returning the first dress's resource.
     */
    public static String resolvePublicScreen(List<TypedDressBean> dressBeans)
    {
        if (dressBeans == null)
        {
            return null;
        }
        String bubble = null;
        for (TypedDressBean dressBean : dressBeans)
        {
            if (dressBean.getType() != 4)
            {
                continue;
            }
            // 启用的是公屏
            if (dressBean.getDresses().size() > 0)
            {
                bubble = dressBean.getDresses().get(0).getResource();
            }
            break;
        }
        return bubble;
    }

    /**
     * Seat-list counterpart of resolveAvatarFrame: the first type-0 seat dress decides, and its
     * dress can be null when the id was not in the config.
     */
    public static String resolveSeatAvatarFrame(List<TypedSeatDressBean> dressBeans)
    {
        if (dressBeans == null)
        {
            return null;
        }
        String avatarFrame = null;
        for (TypedSeatDressBean dressBean : dressBeans)
        {
            if (dressBean.getType() != 0)
            {
                continue;
            }
            // 启用的是头像框
            if (dressBean.getDress() != null)
            {
                avatarFrame = dressBean.getDress().getResource();
            }
            break;
        }
        return avatarFrame;
    }

    /**
     * Returns the first type-5 seat bean itself, so callers also get its end time; the bean is
     * returned even when its dress is null.
     */
    public static TypedSeatDressBean resolveSeatPendant(List<TypedSeatDressBean> dressBeans)
    {
        if (dressBeans == null)
        {
            return null;
        }
        TypedSeatDressBean typedSeatDressBean = null;
        for (TypedSeatDressBean dressBean : dressBeans)
        {
            if (dressBean.getType() != 5)
            {
                continue;
            }
            // 启用的是挂件
            typedSeatDressBean = dressBean;
            break;
        }
        return typedSeatDressBean;
    }

    /**
     * Same as resolveSeatPendant, for type 6.
     */
    public static TypedSeatDressBean resolveSeatFaceMask(List<TypedSeatDressBean> dressBeans)
    {
        if (dressBeans == null)
        {
            return null;
        }
        TypedSeatDressBean typedSeatDressBean = null;
        for (TypedSeatDressBean dressBean : dressBeans)
        {
            if (dressBean.getType() != 6)
            {
                continue;
            }
            // 启用的是面具
            typedSeatDressBean = dressBean;
            break;
        }
        return typedSeatDressBean;
    }
}
