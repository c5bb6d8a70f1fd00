/*
 * Serializable order holder whose fluent setters return this, so an order can be built in one
 * chained expression. Nothing is validated, and unset fields stay null or 0.
 */
package com.fenterex.lib.model.order;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * changing fields breaks reading instances serialized earlier.
 */
public class LSOrder implements Serializable {
    private String dsn;
    private String dsid;
    private String dsname;
    private String dext;
    private String drid;
    private String drname;
    private String drlevel;
    private String drvip;
    private String drmoney;
    /**
     * drce is a long while money and dradio are int; all three default to 0 when never set, which
     * cannot be told apart from an explicit 0.
     */
    private long drce;
    private int money;
    private int dradio;
    private String dunit;
    private String dpid;
    private String dpname;
    private String dpdesc;
    private String osn;

    /**
     * Getters return the stored reference as is; strings are neither copied nor trimmed.
     */
    public String getDsn() { return dsn; }
    public LSOrder setDsn(String dsn) { this.dsn = dsn; return this; }
    public String getDsid() { return dsid; }
    public LSOrder setDsid(String dsid) { this.dsid = dsid; return this; }
    public String getDsname() { return dsname; }
    public LSOrder setDsname(String dsname) { this.dsname = dsname; return this; }
    public String getDext() { return dext; }
    public LSOrder setDext(String dext) { this.dext = dext; return this; }
    public String getDrid() { return drid; }
    public LSOrder setDrid(String drid) { this.drid = drid; return this; }
    public String getDrname() { return drname; }
    public LSOrder setDrname(String drname) { this.drname = drname; return this; }
    public String getDrlevel() { return drlevel; }
    public LSOrder setDrlevel(String drlevel) { this.drlevel = drlevel; return this; }
    public String getDrvip() { return drvip; }
    public LSOrder setDrvip(String drvip) { this.drvip = drvip; return this; }
    public String getDrmoney() { return drmoney; }
    public LSOrder setDrmoney(String drmoney) { this.drmoney = drmoney; return this; }
    public long getDrce() { return drce; }
    public LSOrder setDrce(long drce) { this.drce = drce; return this; }
    public int getMoney() { return money; }
    public LSOrder setMoney(int money) { this.money = money; return this; }
    public int getDradio() { return dradio; }
    public LSOrder setDradio(int dradio) { this.dradio = dradio; return this; }
    public String getDunit() { return dunit; }
    public LSOrder setDunit(String dunit) { this.dunit = dunit; return this; }
    public String getDpid() { return dpid; }
    public LSOrder setDpid(String dpid) { this.dpid = dpid; return this; }
    public String getDpname() { return dpname; }
    public LSOrder setDpname(String dpname) { this.dpname = dpname; return this; }
    public String getDpdesc() { return dpdesc; }
    public LSOrder setDpdesc(String dpdesc) { this.dpdesc = dpdesc; return this; }
    public LSOrder setOsn(String osn) { this.osn = osn; return this; }
}
