/*
 * Collects profile changes for action 30011 and turns them into request headers. The constructors
 * fill some fields, and an image file is read and Base64-encoded at construction time.
 * getExtraHeaders later builds a map from whichever fields hold a value. Unlike the other requests
 * here it extends ActionIdRequest, and getParams returns null.
 */
package com.taldatec.readerclub.mine.request;

import android.text.TextUtils;
import android.util.Base64;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.request.ActionIdRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

/**
 * Profile fields travel as headers from getExtraHeaders, not as params. Only fields that were set
 * are sent.
 */
public class UpdateUserInfoRequest extends ActionIdRequest<Responses.UpdateUserResponse> {

    public static final int SEX_MALE = 1;

    public static final int SEX_FEMALE = 2;

    public static final int SEX_SECRET = 3;

    private String nickname;

    /**
     * -1 marks sex as not given. Only the eight-argument constructor changes it, so the image and
     * email constructors never produce a sexy header.
     */
    private int sex = -1;

    private String email;

    private String province;

    private String city;

    private String country;

    private String birthday;

    /**
     * Filled once, in the constructor, so later changes to the file are not sent. It stays null
     * when the file is null, missing or unreadable.
     */
    private String imageBase64;

    public UpdateUserInfoRequest(File image) {
        if (image != null && image.exists()) {
            imageBase64 = encodeFileToBase64(image);
        }
    }

    public UpdateUserInfoRequest(String email) {
        this.email = email;
    }

    /**
     * A caller can leave a field out of the headers by passing null or an empty string, or -1 for
     * sex.
     */
    public UpdateUserInfoRequest(String nickname, int sex, File image, String email, String province, String city,
                                 String country, String birthday) {
        this.nickname = nickname;
        this.sex = sex;
        this.email = email;
        this.province = province;
        this.city = city;
        this.country = country;
        this.birthday = birthday;
        if (image != null && image.exists()) {
            imageBase64 = encodeFileToBase64(image);
        }

    }

    @Override
    public int getActionId() {
        return 30011;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        // No params; every value goes through getExtraHeaders.
        return null;
    }

    /**
     * Reads the file into memory and returns it Base64-encoded on one line (NO_WRAP), as a header
     * value needs. Returns null if the file cannot be opened or read.
     */
    public static String encodeFileToBase64(File file) {
        String fileBase64String = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // The buffer is sized by available(), and res, the count returned by this single read,
            // limits how many of its bytes are encoded.
            byte[] bytes = new byte[inputStream.available()];
            int res = inputStream.read(bytes);
            fileBase64String = Base64.encodeToString(bytes, 0, res, Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle whether or not the read succeeded; a
            // failure to close is only logged.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fileBase64String;
    }

    @Override
    public LinkedHashMap<String, String> getExtraHeaders() {
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(nickname)) {
            headers.put("nkname", nickname);
        }
        // Compared against -1 rather than the SEX_ constants, so any other value, including 0, is
        // sent as is; for example SEX_FEMALE becomes the header value "2".
        if (sex != -1) {
            headers.put("sexy", String.valueOf(sex));
        }
        if (!TextUtils.isEmpty(email)) {
            headers.put("email", email);
        }
        if (!TextUtils.isEmpty(province)) {
            headers.put("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            headers.put("city", city);
        }
        if (!TextUtils.isEmpty(country)) {
            headers.put("country", country);
        }
        if (!TextUtils.isEmpty(birthday)) {
            headers.put("birthday", birthday);
        }
        // A 30 KB image becomes about 40 KB of Base64 text, since Base64 turns every 3 bytes into
        // 4 characters, and all of it is carried in this one header value.
        if (!TextUtils.isEmpty(imageBase64)) {
            headers.put("img", imageBase64);
        }

        // Never null; when no field is set the map is simply empty, e.g. new
        // UpdateUserInfoRequest((String) null) yields no headers.
        return headers;
    }
}
