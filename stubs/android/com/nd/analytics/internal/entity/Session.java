// Stand-in for the unserved Nd (91) analytics SDK: a use session of the app, from its start to
// its stop (milliseconds), with the user id it belongs to.
package com.nd.analytics.internal.entity;

public class Session {
    public long start;
    public long stop;
    public String uid;
}
