/*
 * Empty response type that Api.updateApply passes to buildOptional.
 */
package com.evdarex.datacenter.http.modules.business.world.im.club.beans;

public class UpdateApplyBean
{
}
