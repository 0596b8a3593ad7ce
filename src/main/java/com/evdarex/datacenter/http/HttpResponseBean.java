/*
 * Defines the envelope every API reply is parsed into: an int status code, a message and a typed
 * data payload, plus the table of known codes. isSuccess() checks the code against zero.
 * getCodeMessage() turns any code into user-facing text by looking up a string resource id in
 * CODE_MESSAGES and reading it from the application context. CODE_MESSAGES is filled once when the
 * class is initialised and only read afterwards.
 */
package com.evdarex.datacenter.http;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class HttpResponseBean<T>
{
    /**
     * The only code isSuccess() accepts; it has no CODE_MESSAGES entry, so getCodeMessage(0)
     * returns the generic failure text.
     */
    public final static int RESPONSE_CODE_SUCCESS = 0;
    public final static int RESPONSE_CODE_FAIL = 1;
    public final static int RESPONSE_CODE_PARAMS_ERROR = 2;
    public final static int RESPONSE_CODE_CAPTCHA_ERROR = 3;
    public final static int RESPONSE_CODE_AUTH_CODE_ERROR = 4;
    public final static int RESPONSE_CODE_HEADER_ERROR = 5;
    public final static int RESPONSE_CODE_NEED_CAPTCHA = 6;
    public final static int RESPONSE_CODE_ROOM_NEED_PASSWORD = 7;
    public final static int RESPONSE_CODE_NOT_ENOUGH_MONEY = 9;
    public final static int RESPONSE_CODE_NEED_CERTIFY = 10;
    public final static int RESPONSE_CODE_NEED_UPGRADE = 11;
    public final static int RESPONSE_CODE_KICK = 12;
    public final static int RESPONSE_CODE_NEED_VIP = 13;
    public final static int RESPONSE_CODE_PARTY_NOT_FOUND = 14;
    public final static int RESPONSE_CODE_NEED_REAL_PERSON = 15;

    public final static int RESPONSE_CODE_PARAMS_NOT_FOUND = 400;
    public final static int RESPONSE_CODE_NOT_FOUND = 404;
    public final static int RESPONSE_CODE_UNSUPPORTED_TYPE = 415;
    public final static int RESPONSE_CODE_SERVER_ERROR = 500;

    public final static int RESPONSE_CODE_TOKEN_EXPIRED = 700;
    public final static int RESPONSE_CODE_TOKEN_NOT_EXIST = 701;

    /**
     * These negative codes have no CODE_MESSAGES entry, so getCodeMessage returns the generic
     * failure text for them too.
     */
    public final static int RESPONSE_CODE_HTTP_EXCEPTION = -2;
    public final static int RESPONSE_CODE_CANCEL = -1;
    public final static int RESPONSE_CODE_UNKNOWN_EXCEPTION = -200;

    public final static int RESPONSE_CODE_AUTH_CODE_SEND_FAILED = 1001;
    public final static int RESPONSE_CODE_PHONE_NUMBER_WRONG = 1002;
    public final static int RESPONSE_CODE_PHONE_NUMBER_IN_USE = 1003;
    public final static int RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST = 1004;
    public final static int RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE = 1005;
    public final static int RESPONSE_CODE_NAME_OR_ID_INVALID = 1007;
    public final static int RESPONSE_CODE_ROOM_NO_PERMISSION = 1008;
    public final static int RESPONSE_CODE_ROOM_WRONG_PASSWORD = 1009;
    public final static int RESPONSE_CODE_ACCOUNT_UNAVAILABLE = 1010;
    public final static int RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD = 1011;
    public final static int RESPONSE_CODE_THIRD_ACCOUNT_IN_USE = 1012;
    public final static int RESPONSE_CODE_FRIEND_ALREADY_EXIST = 1013;
    public final static int RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST = 1014;
    public final static int RESPONSE_CODE_ROOM_NOT_OPEN = 1015;

    /**
     * Neither of these two codes is in the ResponseCode value list, and neither has a
     * CODE_MESSAGES entry.
     */
    public final static int RESPONSE_CODE_NEED_SEX = -100;
    public final static int RESPONSE_CODE_OPEN_ROOM_NEED_MODE = -101;

    /**
     * Maps a response code to the string resource id of its message; getCodeMessage reads it with
     * get, so unlisted codes yield null.
     */
    private static final Map<Integer, Integer> CODE_MESSAGES = new HashMap<>();
    static
    {
        CODE_MESSAGES.put(RESPONSE_CODE_FAIL, R.string.datacenter_http_code_failed);
        CODE_MESSAGES.put(RESPONSE_CODE_PARAMS_ERROR, R.string.datacenter_http_code_params_error);
        CODE_MESSAGES.put(RESPONSE_CODE_CAPTCHA_ERROR, R.string.datacenter_http_code_captcha_error);
        CODE_MESSAGES.put(RESPONSE_CODE_AUTH_CODE_ERROR, R.string.datacenter_http_code_auth_code_error);
        CODE_MESSAGES.put(RESPONSE_CODE_HEADER_ERROR, R.string.datacenter_http_code_header_error);
        CODE_MESSAGES.put(RESPONSE_CODE_NEED_CAPTCHA, R.string.datacenter_http_code_need_captcha);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NEED_PASSWORD, R.string.datacenter_http_code_room_need_password);
        CODE_MESSAGES.put(RESPONSE_CODE_NOT_ENOUGH_MONEY, R.string.datacenter_http_code_not_enough_money);
        CODE_MESSAGES.put(RESPONSE_CODE_NEED_CERTIFY, R.string.datacenter_http_code_need_certify);
        CODE_MESSAGES.put(RESPONSE_CODE_NEED_UPGRADE, R.string.datacenter_http_code_need_upgrade);
        CODE_MESSAGES.put(RESPONSE_CODE_KICK, R.string.datacenter_http_code_kick);
        CODE_MESSAGES.put(RESPONSE_CODE_NEED_VIP, R.string.datacenter_http_code_need_vip);
        CODE_MESSAGES.put(RESPONSE_CODE_PARTY_NOT_FOUND, R.string.datacenter_http_code_party_not_found);
        CODE_MESSAGES.put(RESPONSE_CODE_NEED_REAL_PERSON, R.string.datacenter_http_code_need_real_person);

        CODE_MESSAGES.put(RESPONSE_CODE_PARAMS_NOT_FOUND, R.string.datacenter_http_code_params_not_found);
        CODE_MESSAGES.put(RESPONSE_CODE_NOT_FOUND, R.string.datacenter_http_code_not_found);
        CODE_MESSAGES.put(RESPONSE_CODE_UNSUPPORTED_TYPE, R.string.datacenter_http_code_unsupported_type);
        CODE_MESSAGES.put(RESPONSE_CODE_SERVER_ERROR, R.string.datacenter_http_code_server_error);

        CODE_MESSAGES.put(RESPONSE_CODE_TOKEN_EXPIRED, R.string.datacenter_http_code_token_expired);
        CODE_MESSAGES.put(RESPONSE_CODE_TOKEN_NOT_EXIST, R.string.datacenter_http_code_token_not_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_AUTH_CODE_SEND_FAILED, R.string.datacenter_http_code_auth_code_send_failed);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_WRONG, R.string.datacenter_http_code_phone_number_wrong);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_IN_USE, R.string.datacenter_http_code_phone_number_in_use);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST, R.string.datacenter_http_code_phone_number_not_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE, R.string.datacenter_http_code_account_already_linked_to_phone);
        CODE_MESSAGES.put(RESPONSE_CODE_NAME_OR_ID_INVALID, R.string.datacenter_http_code_name_or_id_invalid);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NO_PERMISSION, R.string.datacenter_http_code_room_no_permission);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_WRONG_PASSWORD, R.string.datacenter_http_code_room_wrong_password);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_UNAVAILABLE, R.string.datacenter_http_code_account_unavailable);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD, R.string.datacenter_http_code_account_already_linked_to_third);
        CODE_MESSAGES.put(RESPONSE_CODE_THIRD_ACCOUNT_IN_USE, R.string.datacenter_http_code_third_account_in_use);
        CODE_MESSAGES.put(RESPONSE_CODE_FRIEND_ALREADY_EXIST, R.string.datacenter_http_code_fried_already_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST, R.string.datacenter_http_code_fried_apply_already_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NOT_OPEN, R.string.datacenter_http_code_room_not_open);
    }
    /**
     * flag = true lets lint accept values combined with |, not only single constants; SOURCE
     * retention drops the annotation after compiling, so nothing checks a code at runtime.
     */
    @IntDef(flag = true, value = {RESPONSE_CODE_SUCCESS, RESPONSE_CODE_FAIL, RESPONSE_CODE_PARAMS_ERROR, RESPONSE_CODE_CAPTCHA_ERROR, RESPONSE_CODE_AUTH_CODE_ERROR, RESPONSE_CODE_HEADER_ERROR, RESPONSE_CODE_NEED_CAPTCHA, RESPONSE_CODE_ROOM_NEED_PASSWORD, RESPONSE_CODE_NOT_ENOUGH_MONEY, RESPONSE_CODE_NEED_CERTIFY, RESPONSE_CODE_NEED_UPGRADE, RESPONSE_CODE_KICK, RESPONSE_CODE_NEED_VIP, RESPONSE_CODE_PARTY_NOT_FOUND, RESPONSE_CODE_NEED_REAL_PERSON,
            RESPONSE_CODE_PARAMS_NOT_FOUND, RESPONSE_CODE_NOT_FOUND, RESPONSE_CODE_UNSUPPORTED_TYPE, RESPONSE_CODE_SERVER_ERROR,
            RESPONSE_CODE_TOKEN_EXPIRED, RESPONSE_CODE_TOKEN_NOT_EXIST, RESPONSE_CODE_HTTP_EXCEPTION, RESPONSE_CODE_CANCEL, RESPONSE_CODE_UNKNOWN_EXCEPTION,
            RESPONSE_CODE_AUTH_CODE_SEND_FAILED, RESPONSE_CODE_PHONE_NUMBER_WRONG, RESPONSE_CODE_PHONE_NUMBER_IN_USE, RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST, RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE,
            RESPONSE_CODE_NAME_OR_ID_INVALID, RESPONSE_CODE_ROOM_NO_PERMISSION, RESPONSE_CODE_ROOM_WRONG_PASSWORD, RESPONSE_CODE_ACCOUNT_UNAVAILABLE,
            RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD, RESPONSE_CODE_THIRD_ACCOUNT_IN_USE, RESPONSE_CODE_FRIEND_ALREADY_EXIST, RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST, RESPONSE_CODE_ROOM_NOT_OPEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseCode {}

    /**
     * Holds whatever int the server or the caller sets, including codes outside ResponseCode;
     * setCode does no validation.
     */
    private
    @ResponseCode
    int code;
    private String message;
    private T      data;

    public void setCode(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    public void setData(T data)
    {
        this.data = data;
    }

    public T getData()
    {
        return data;
    }

    /**
     * Only the code is checked, so a reply with code 0 counts as successful even when data is
     * null.
     */
    public boolean isSuccess()
    {
        return code == RESPONSE_CODE_SUCCESS;
    }

    /**
     * A null message prints as an empty string, while a null data prints as "null" through string
     * concatenation.
     */
    @Override
    public String toString()
    {
        return super.toString() +
                "code=" + code +
                ", msg=" + (message == null ? "" : message) +
                ", data=" + data +
                "}";
    }

    /**
     * Never returns null: a code with a map entry, such as 404, yields the
     * datacenter_http_code_not_found text, and any other code, such as 0 or -1, yields the failure
     * text.
     */
    @NonNull
    public static String getCodeMessage(@ResponseCode int code) {
        Integer stringId = CODE_MESSAGES.get(code);
        // The map stores boxed Integers, so a missing key gives null here rather than a zero
        // resource id.
        if (stringId == null) {
            return Utils.getApp().getString(R.string.datacenter_http_code_failed);
        }else{
            return Utils.getApp().getString(stringId);
        }
    }
}
