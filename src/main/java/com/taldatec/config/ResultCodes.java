package com.taldatec.config;

/**
 * Codes of the request layer, and action ids named by constant.
 */
public class ResultCodes {
    /**
     * Code of a successful reply.
     */
    public static final int SUCCESS = 0;
    /**
     * Local code: no reply came (server unreachable, connection broken).
     */
    public static final int NETWORK_ERROR = -1;
    /**
     * Local code: the reply could not be read as JSON.
     */
    public static final int DATA_ERROR = -2;
    /**
     * Action id of a book's recommendations (bookid -> RecommendList), next to the detail actions
     * 23005-23007.
     */
    public static final int DETAIL_RECOMMEND = 23021;
}
