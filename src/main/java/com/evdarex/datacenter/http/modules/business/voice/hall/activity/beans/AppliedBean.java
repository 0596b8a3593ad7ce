/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

public class AppliedBean
{
}
