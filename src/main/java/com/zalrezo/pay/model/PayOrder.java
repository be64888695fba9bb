/*
 * A plain holder for one order: amount, goods, role, server and level fields, each with a getter
 * and setter and no checks. Unset fields stay null or 0.
 */
package com.zalrezo.pay.model;

/**
 * The game's order as the platform bills it.
 */
public class PayOrder {
    /**
     * Held as a double and stored exactly as given; there is no rounding or range check, so 0 or
     * negative values are kept.
     */
    private double amount;
    private String gamename;
    private String gameserver;
    private String rolename;
    private String orderid;
    private String gameGoodsid;
    private String deepAttach;
    /**
     * Defaults to 0 when the game never sets it.
     */
    private int goodsCount;
    private String goodsCurrency;
    private String roleId;
    /**
     * Kept beside gameserver as a separate field; neither is derived from the other.
     */
    private String gameServerid;
    /**
     * An int that reads 0 until setUserlevel is called.
     */
    private int userlevel;

    public double getAmount() {
        return amount;
    }

    public String getGamename() {
        return gamename;
    }

    public String getGameserver() {
        return gameserver;
    }

    public String getRolename() {
        return rolename;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getGameGoodsid() {
        return gameGoodsid;
    }

    public String getDeepAttach() {
        return deepAttach;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public String getGoodsCurrency() {
        return goodsCurrency;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getGameServerid() {
        return gameServerid;
    }

    public int getUserlevel() {
        return userlevel;
    }

    /**
     * Takes the value as is, for example 6.0, with no conversion.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public void setGameserver(String gameserver) {
        this.gameserver = gameserver;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setGameGoodsid(String gameGoodsid) {
        this.gameGoodsid = gameGoodsid;
    }

    public void setDeepAttach(String deepAttach) {
        this.deepAttach = deepAttach;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsCurrency(String goodsCurrency) {
        this.goodsCurrency = goodsCurrency;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setGameServerid(String gameServerid) {
        this.gameServerid = gameServerid;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }
}
