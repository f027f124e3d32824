/*
 * Serializable holder for one shichen almanac entry, made of String fields with a plain getter and
 * setter each and no logic between them. HuangliManager.queryShichen creates one per row of the
 * shichen table and sets only sc, yi and ji, so the other fields stay null unless other code sets
 * them.
 */
package com.taltedex.calendar.huangli.data;

import java.io.Serializable;

public class HuangliShichen implements Serializable {

    /**
     * name, remark, gz and every field other than sc, yi and ji remain null on the entries
     * queryShichen builds.
     */
    private String name;
    private String remark;
    private String gz;
    private String conflict;
    /**
     * Set from the ji column of a shichen row by queryShichen.
     */
    private String ji;
    private String xiongji;
    private String summary;
    /**
     * Set from the sc column of each shichen row; besides yi and ji, it is the only per-row value
     * queryShichen stores.
     */
    private String sc;
    private String start;
    private String ecliptic;
    /**
     * Set from the yi column of a shichen row by queryShichen.
     */
    private String yi;
    private String nayin;
    /**
     * sha through yangGui have their getters and setters placed after the others, but they work
     * the same way and no query in HuangliManager fills them.
     */
    private String sha;
    private String caiShen;
    private String xiShen;
    private String fuShen;
    private String yangGui;

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getGz() {
        return gz;
    }

    public String getConflict() {
        return conflict;
    }

    public String getJi() {
        return ji;
    }

    public String getXiongji() {
        return xiongji;
    }

    public String getSummary() {
        return summary;
    }

    public String getSc() {
        return sc;
    }

    public String getStart() {
        return start;
    }

    public String getEcliptic() {
        return ecliptic;
    }

    public String getYi() {
        return yi;
    }

    public String getNayin() {
        return nayin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGz(String gz) {
        this.gz = gz;
    }

    public void setConflict(String conflict) {
        this.conflict = conflict;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public void setXiongji(String xiongji) {
        this.xiongji = xiongji;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEcliptic(String ecliptic) {
        this.ecliptic = ecliptic;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public void setNayin(String nayin) {
        this.nayin = nayin;
    }

    public String getSha() {
        return sha;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public String getCaiShen() {
        return caiShen;
    }

    public void setCaiShen(String caiShen) {
        this.caiShen = caiShen;
    }

    public String getXiShen() {
        return xiShen;
    }

    public void setXiShen(String xiShen) {
        this.xiShen = xiShen;
    }

    public String getFuShen() {
        return fuShen;
    }

    public void setFuShen(String fuShen) {
        this.fuShen = fuShen;
    }

    public String getYangGui() {
        return yangGui;
    }

    public void setYangGui(String yangGui) {
        this.yangGui = yangGui;
    }
}
