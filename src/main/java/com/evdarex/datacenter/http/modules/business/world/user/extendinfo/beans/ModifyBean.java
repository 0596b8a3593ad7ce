/*
 * Declares an empty class with no fields or methods.
 */
package com.evdarex.datacenter.http.modules.business.world.user.extendinfo.beans;

public class ModifyBean {
}
