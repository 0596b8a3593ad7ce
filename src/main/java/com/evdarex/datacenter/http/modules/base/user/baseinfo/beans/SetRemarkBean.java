/*
 * An empty class body; instances of it hold no fields.
 */
package com.evdarex.datacenter.http.modules.base.user.baseinfo.beans;

public class SetRemarkBean
{
}
