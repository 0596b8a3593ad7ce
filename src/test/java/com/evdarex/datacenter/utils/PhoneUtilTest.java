/*
 * Checks how PhoneUtil.extractCountryCode splits a number: without a plus it gets country 86 and
 * unchanged digits, with one its own code and digits without spaces, and unparsable text gives 86
 * with the raw text.
 */
package com.evdarex.datacenter.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhoneUtilTest {

    @Test
    public void numberWithoutPlusIsChineseAndPlusKeepsItsCountry() {
        PhoneUtil.Phone cn = PhoneUtil.extractCountryCode("13800138000");
        assertEquals(86, cn.getCountryCode());
        assertEquals("13800138000", cn.getNationalNumber());

        PhoneUtil.Phone uk = PhoneUtil.extractCountryCode("+44 7911 123456");
        assertEquals(44, uk.getCountryCode());
        assertEquals("7911123456", uk.getNationalNumber());
    }

    @Test
    public void unparsableInputFallsBackTo86AndTheRawText() {
        PhoneUtil.Phone p = PhoneUtil.extractCountryCode("not a phone");
        assertEquals(86, p.getCountryCode());
        assertEquals("not a phone", p.getNationalNumber());
    }
}
