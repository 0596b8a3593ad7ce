/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans;

public class TaskSubmitBean
{
}
