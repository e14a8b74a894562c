package com.taldatec.core.protocol.response.base;

import java.util.List;

/**
 * Envelope of every API reply, as JSON:
 * <pre>
 * {"Code": 0, "Description": "...", "ResponseObject": [ payload, ... ]}
 * </pre>
 * Code 0 (ResultCodes.SUCCESS) is success; any other Code reaches the callback's onFailure as
 * RequestError(Code, Description). ResponseObject is a list; callers read its first element.
 */
public class ApiResponse<T> {
    private int Code;
    private String Description;
    private List<T> ResponseObject;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public List<T> getResponseObject() {
        return ResponseObject;
    }

    public void setResponseObject(List<T> responseObject) {
        ResponseObject = responseObject;
    }
}
