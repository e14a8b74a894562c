/*
 * Serializable holder for app configuration values: the pay config version, two ad time spans, an
 * audit flag and version, and a listen URL. PayInitializer reads the pay config version from it
 * and stores the whole object under "CONFIG_DATA".
 */
package com.taldatec.readerclub.config;

import java.io.Serializable;

public class AppConfig implements Serializable{
    /**
     * Kept fixed so that objects serialized before a change to this class can still be read back;
     * changing it makes earlier stored copies fail to deserialize.
     */
    private static final long serialVersionUID = 8155402136853637804L;

    private String PayConfigVersion;
    private int PopAdTimeSpan;
    private int ReserveAdTimeSpan;
    private boolean IsAudit;
    private String AuditVer;
    private String ListenUrl;

    public String getPayConfigVersion() {
        return PayConfigVersion;
    }

    public void setPayConfigVersion(String payConfigVersion) {
        PayConfigVersion = payConfigVersion;
    }

    public int getPopAdTimeSpan() {
        return PopAdTimeSpan;
    }

    public void setPopAdTimeSpan(int popAdTimeSpan) {
        PopAdTimeSpan = popAdTimeSpan;
    }

    public int getReserveAdTimeSpan() {
        return ReserveAdTimeSpan;
    }

    public void setReserveAdTimeSpan(int reserveAdTimeSpan) {
        ReserveAdTimeSpan = reserveAdTimeSpan;
    }

    public boolean isAudit() {
        return IsAudit;
    }

    public void setAudit(boolean audit) {
        IsAudit = audit;
    }

    public String getAuditVer() {
        return AuditVer;
    }

    public void setAuditVer(String auditVer) {
        AuditVer = auditVer;
    }

    public String getListenUrl() {
        return ListenUrl;
    }

    public void setListenUrl(String listenUrl) {
        ListenUrl = listenUrl;
    }
}
