package com.taldatec.readerclub.main;

import java.io.Serializable;

/**
 * One main tab as sent by action 22002 and cached under MAIN_TAB_DATA; no field is read yet.
 */
public class MainTab implements Serializable {

	private static final long serialVersionUID = 1L;

}
