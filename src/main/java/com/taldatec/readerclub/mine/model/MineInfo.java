package com.taldatec.readerclub.mine.model;

import java.io.Serializable;

/**
 * Payload of AccountStatusRequest's reply; the app reads none of its fields.
 */
public class MineInfo implements Serializable {
}
