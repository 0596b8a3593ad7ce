/*
 * Request body for joining a club: Api.apply serializes an instance with Gson, so each field name
 * becomes a JSON key.
 */
package com.evdarex.datacenter.http.modules.business.world.im.club.beans;

public class SubmitParamsBean
{

    private long groupId;
    /**
     * image and video may be left null; Gson then omits them from the body.
     */
    private ImageBean image;
    private VideoBean video;

    public long getGroupId()
    {
        return groupId;
    }

    public void setGroupId(long groupId)
    {
        this.groupId = groupId;
    }

    public void setImage(ImageBean image)
    {
        this.image = image;
    }

    public ImageBean getImage()
    {
        return image;
    }

    public void setVideo(VideoBean video)
    {
        this.video = video;
    }

    public VideoBean getVideo()
    {
        return video;
    }
}
