/*
 * Declares no members, unlike AndroidBean beside it, so it holds no data.
 */
package com.evdarex.datacenter.http.modules.beans.serverconfig;

public class IOSBean
{
}
