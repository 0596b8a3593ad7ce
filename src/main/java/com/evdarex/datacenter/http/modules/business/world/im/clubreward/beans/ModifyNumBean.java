/*
 * Empty response type that Api.modifyNum passes to buildOptional.
 */
package com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans;

public class ModifyNumBean
{
}
