/*
 * Names the two HTTP request methods, GET and POST.
 */
package com.taldatec.net.download.model;

public enum HttpMethod {
    GET,
    POST
}
