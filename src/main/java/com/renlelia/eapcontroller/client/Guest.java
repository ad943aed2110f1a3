/*
 * Holds one guest record from the controller and builds it from either an org.json JSONObject or a
 * decoded Map, through the static fromJSON and fromMap factories. Each factory returns null on
 * null input and otherwise fills a fresh instance through parseJSON or parseMap. Both parsers read
 * the same keys into the same fields but differ on missing keys: parseJSON leaves strings empty
 * while parseMap leaves them null. Map values for numbers and the validity flag go through optInt,
 * optLong and optBoolean, which accept a typed value or its text form. After construction, every
 * field can be changed through plain getters and setters.
 */
package com.renlelia.eapcontroller.client;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Guest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String localUser;
    private String site;
    private String voucher;
    private long duration;
    private String id;
    // Filled from an int and narrowed to short, with -1 when the key is absent.
    private short authType;
    private long end;
    // Defaults to -1 when absent, so -1 marks a missing id rather than a real one.
    private int ssidId;
    private String ssidName;
    private long start;
    private String phoneNumber;
    private String smsToken;
    private String wlanName;
    private String status;
    // Read from the key "isValid", not "valid".
    private boolean valid;
    private short radioId;
    private String apMac;
    private String localUserId;
    private long uploadTotal;
    private long downloadTotal;
    private long upload;
    private long download;
    private String clientMac;
    private String voucherCode;
    private String wlanId;

    // Private so that instances come only from fromJSON or fromMap, each of which populates every
    // field.
    private Guest() {
    }

    // Returns null for a null object instead of throwing, so callers must check the result.
    public static Guest fromJSON(JSONObject obj) {
        if (obj == null) return null;
        return new Guest().parseJSON(obj);
    }

    // Used for the rows of each guest-list page; a null row yields a null Guest rather than an
    // exception.
    public static Guest fromMap(Map<String, Object> map) {
        if (map == null) return null;
        return new Guest().parseMap(map);
    }

    // Missing string keys become "" through optString, missing longs 0, and missing ints -1, so no
    // field is left null on this path.
    private Guest parseJSON(JSONObject obj) {
        this.localUser = obj.optString("localUser");
        this.site = obj.optString("site");
        this.voucher = obj.optString("voucher");
        this.duration = obj.optLong("duration", 0);
        this.id = obj.optString("id");
        // optInt yields an int that is cast to short, so values outside the short range wrap; for
        // example 40000 becomes -25536.
        this.authType = (short) obj.optInt("authType", -1);
        this.end = obj.optLong("end", 0);
        this.ssidId = obj.optInt("ssidId", -1);
        this.ssidName = obj.optString("ssidName");
        this.start = obj.optLong("start", 0);
        this.phoneNumber = obj.optString("phoneNumber");
        this.smsToken = obj.optString("smsToken");
        this.wlanName = obj.optString("wlanName");
        this.status = obj.optString("status");
        this.valid = obj.optBoolean("isValid", false);
        this.radioId = (short) obj.optInt("radioId", -1);
        this.apMac = obj.optString("apMac");
        this.localUserId = obj.optString("localUserId");
        this.uploadTotal = obj.optLong("uploadTotal", 0);
        this.downloadTotal = obj.optLong("downloadTotal", 0);
        this.upload = obj.optLong("upload", 0);
        this.download = obj.optLong("download", 0);
        this.clientMac = obj.optString("clientMac");
        this.voucherCode = obj.optString("voucherCode");
        this.wlanId = obj.optString("wlanId");
        return this;
    }

    // Unlike parseJSON, absent string keys stay null here, and a present non-String value makes
    // the cast throw ClassCastException.
    private Guest parseMap(Map<String, Object> map) {
        this.localUser = (String) map.get("localUser");
        this.site = (String) map.get("site");
        this.voucher = (String) map.get("voucher");
        this.duration = optLong(map, "duration", 0);
        this.id = (String) map.get("id");
        // The same narrowing to short applies here as on the JSON path, so out-of-range numbers
        // wrap.
        this.authType = (short) optInt(map, "authType", -1);
        this.end = optLong(map, "end", 0);
        this.ssidId = optInt(map, "ssidId", -1);
        this.ssidName = (String) map.get("ssidName");
        this.start = optLong(map, "start", 0);
        this.phoneNumber = (String) map.get("phoneNumber");
        this.smsToken = (String) map.get("smsToken");
        this.wlanName = (String) map.get("wlanName");
        this.status = (String) map.get("status");
        // A Boolean is used as is, while text is parsed so that only "true" in any letter case
        // gives true.
        this.valid = optBoolean(map, "isValid", false);
        this.radioId = (short) optInt(map, "radioId", -1);
        this.apMac = (String) map.get("apMac");
        this.localUserId = (String) map.get("localUserId");
        this.uploadTotal = optLong(map, "uploadTotal", 0);
        this.downloadTotal = optLong(map, "downloadTotal", 0);
        this.upload = optLong(map, "upload", 0);
        this.download = optLong(map, "download", 0);
        this.clientMac = (String) map.get("clientMac");
        this.voucherCode = (String) map.get("voucherCode");
        this.wlanId = (String) map.get("wlanId");
        return this;
    }


    // Returns the default only when the key is absent or mapped to null; any value that is neither
    // Boolean nor String throws ClassCastException.
    @SuppressWarnings("SameParameterValue")
    private boolean optBoolean(Map<String, Object> map, String key, boolean defValue) {
        Object o = map.get(key);
        if (o == null) {
            return defValue;
        } else if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            // Boolean.parseBoolean never throws, so text such as "yes" or "1" quietly yields
            // false.
            return Boolean.parseBoolean((String) o);
        }
    }

    // Accepts any Number, as JSON decoders may produce Integer, Long or Double, and truncates it
    // through intValue; for example 3.9 gives 3.
    @SuppressWarnings("SameParameterValue")
    private int optInt(Map<String, Object> map, String key, int defValue) {
        Object o = map.get(key);
        if (o == null) {
            return defValue;
        } else if (o instanceof Number) {
            return ((Number)o).intValue();
        } else {
            // Numeric text such as "42" parses to 42, while non-numeric text throws
            // NumberFormatException out of parseMap and so out of fromMap.
            return Integer.parseInt((String) o);
        }
    }

    // Same rules as optInt, but it keeps the full long range through longValue and Long.parseLong,
    // so large counters are not truncated.
    @SuppressWarnings("SameParameterValue")
    private long optLong(Map<String, Object> map, String key, long defValue) {
        Object o = map.get(key);
        if (o == null) {
            return defValue;
        } else if (o instanceof Number) {
            return ((Number)o).longValue();
        } else {
            // Text beyond the long range, or text that is not a number, throws
            // NumberFormatException.
            return Long.parseLong((String) o);
        }
    }

    public String getLocalUser() {
        return localUser;
    }

    public void setLocalUser(String localUser) {
        this.localUser = localUser;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public short getAuthType() {
        return authType;
    }

    public void setAuthType(short authType) {
        this.authType = authType;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getSsidId() {
        return ssidId;
    }

    public void setSsidId(int ssidId) {
        this.ssidId = ssidId;
    }

    public String getSsidName() {
        return ssidName;
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSmsToken() {
        return smsToken;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    public String getWlanName() {
        return wlanName;
    }

    public void setWlanName(String wlanName) {
        this.wlanName = wlanName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    // Reflects the "isValid" key, or false when the key was absent.
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    // Returns -1 when the source had no radioId key.
    public short getRadioId() {
        return radioId;
    }

    public void setRadioId(short radioId) {
        this.radioId = radioId;
    }

    public String getApMac() {
        return apMac;
    }

    public void setApMac(String apMac) {
        this.apMac = apMac;
    }

    public String getLocalUserId() {
        return localUserId;
    }

    public void setLocalUserId(String localUserId) {
        this.localUserId = localUserId;
    }

    public long getUploadTotal() {
        return uploadTotal;
    }

    public void setUploadTotal(long uploadTotal) {
        this.uploadTotal = uploadTotal;
    }

    public long getDownloadTotal() {
        return downloadTotal;
    }

    public void setDownloadTotal(long downloadTotal) {
        this.downloadTotal = downloadTotal;
    }

    public long getUpload() {
        return upload;
    }

    public void setUpload(long upload) {
        this.upload = upload;
    }

    public long getDownload() {
        return download;
    }

    public void setDownload(long download) {
        this.download = download;
    }

    // Holds the MAC exactly as the controller sent it; no normalization is applied on parsing.
    public String getClientMac() {
        return clientMac;
    }

    public void setClientMac(String clientMac) {
        this.clientMac = clientMac;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getWlanId() {
        return wlanId;
    }

    public void setWlanId(String wlanId) {
        this.wlanId = wlanId;
    }

}
