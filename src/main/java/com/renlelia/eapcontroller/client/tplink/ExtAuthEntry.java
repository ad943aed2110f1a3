/*
 * Plain bean holding the six values cid, ap, ssid, rid, t and time, under the same names as the
 * form fields that OmadaController3Client.authenticate posts. Boxed types let each value be null
 * when absent.
 */
package com.renlelia.eapcontroller.client.tplink;

class ExtAuthEntry {

    private String cid;
    private String ap;
    private String ssid;
    private Integer rid;
    private Long t;
    private Long time;

    /**
     * The no-argument constructor with setters allows bean-style population, while the other
     * constructor sets all six values at once.
     */
    public ExtAuthEntry() {
    }

    public ExtAuthEntry(String cid, String ap, String ssid, Integer rid, Long t, Long time) {
        this.cid = cid;
        this.ap = ap;
        this.ssid = ssid;
        this.rid = rid;
        this.t = t;
        this.time = time;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public Integer getRid() {
        return rid;
    }

    public void setRid(Integer rid) {
        this.rid = rid;
    }

    public Long getT() {
        return t;
    }

    public void setT(Long t) {
        this.t = t;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * Prints every field, including nulls, and is intended for logging.
     */
    @Override
    public String toString() {
        return "ExtAuthEntry{" +
                "cid='" + cid + '\'' +
                ", ap='" + ap + '\'' +
                ", ssid='" + ssid + '\'' +
                ", rid=" + rid +
                ", t=" + t +
                ", time=" + time +
                '}';
    }

}
