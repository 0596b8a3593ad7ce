/*
 * Declares an empty class whose instances carry no fields or behavior.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

public class ConfigBean
{
}
