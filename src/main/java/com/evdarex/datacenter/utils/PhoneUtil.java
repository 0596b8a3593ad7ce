/*
 * Splits a phone number string into a country calling code and the national number, with
 * libphonenumber doing the parsing.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.NonNull;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneUtil {
    /**
     * 提取国家号码和国内电话号
     *
     * @param phoneNumber 手机号
     * @return 电话号
     */
    @NonNull
    public static Phone extractCountryCode(@NonNull String phoneNumber) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // CN is the default region, so a number without a leading "+" and country code is read
            // as a Chinese number.
            Phonenumber.PhoneNumber phone = phoneUtil.parse(phoneNumber, "CN");
            Phone p = new Phone();
            p.setCountryCode(phone.getCountryCode());
            // The national number comes from the parsed long, so separators are gone and only
            // digits remain.
            p.setNationalNumber(String.valueOf(phone.getNationalNumber()));
            return p;
        } catch (NumberParseException e) {
            e.printStackTrace();
            // 如果解析失败，默认使用 +86 和原来的手机号
            Phone p = new Phone();
            p.setCountryCode(86);
            p.setNationalNumber(phoneNumber);
            return p;
        }
    }

    /**
     * Plain holder for the two parts; nationalNumber stays null until it is set.
     */
    public static class Phone {

        private int countryCode;

        private String nationalNumber;

        public void setCountryCode(int countryCode) {
            this.countryCode = countryCode;
        }

        public int getCountryCode() {
            return countryCode;
        }

        public void setNationalNumber(String nationalNumber) {
            this.nationalNumber = nationalNumber;
        }

        public String getNationalNumber() {
            return nationalNumber;
        }
    }
}
