/*
 * Declares an empty class whose instances carry no fields or behavior.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.mic.beans;

public class SeatNumBean {
}
