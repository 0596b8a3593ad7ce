/*
 * Declares an empty class with no fields or methods.
 */
package com.evdarex.datacenter.http.modules.business.world.user.certify.beans;

public class CompleteBean {
}
