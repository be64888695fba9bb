package com.beltato.supersdk.model.params;

import com.beltato.supersdk.model.GoodsInfo;

/**
 * The order parameters. goodsId may be replaced by the channel's goods id during payment, while
 * gameGoodsId keeps the game's own id.
 */
public class PayParams {

    private double amount;
    private int proportion;
    private int goodsCount;
    private int userlevel;
    private boolean customPrice;
    private String currencyname;
    private String customText;
    private String goodsId;
    private String gameGoodsId;
    private String goodsCurrency;
    private String orderid;
    private String orderTime;
    private String deepattach;
    private String gamename;
    private String rolename;
    private String gameserver;
    private String roleId;
    private String gameServerid;
    // filled by the goods id conversion
    private GoodsInfo channelGoodsInfo;
    private int channelGoodsCount;
    private GoodsInfo goodsInfo;

    public static void setChannelGoodsCount(PayParams params, int count) {
        params.channelGoodsCount = count;
    }

    public static void setGoodsInfo(PayParams params, GoodsInfo info) {
        params.goodsInfo = info;
    }

    public int getChannelGoodsCount() {
        return channelGoodsCount;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public double getAmount() {
        return amount;
    }

    public int getProportion() {
        return proportion;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public int getUserlevel() {
        return userlevel;
    }

    public boolean isCustomPrice() {
        return customPrice;
    }

    public String getCurrencyname() {
        return currencyname;
    }

    public String getCustomText() {
        return customText;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public String getGoodsCurrency() {
        return goodsCurrency;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getDeepattach() {
        return deepattach;
    }

    public String getGamename() {
        return gamename;
    }

    public String getRolename() {
        return rolename;
    }

    public String getGameserver() {
        return gameserver;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getGameServerid() {
        return gameServerid;
    }

    public GoodsInfo getChannelGoodsInfo() {
        return channelGoodsInfo;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setProportion(int proportion) {
        this.proportion = proportion;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    public void setCustomPrice(boolean customPrice) {
        this.customPrice = customPrice;
    }

    public void setCurrencyname(String currencyname) {
        this.currencyname = currencyname;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    public void setGoodsCurrency(String goodsCurrency) {
        this.goodsCurrency = goodsCurrency;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setDeepattach(String deepattach) {
        this.deepattach = deepattach;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setGameserver(String gameserver) {
        this.gameserver = gameserver;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setGameServerid(String gameServerid) {
        this.gameServerid = gameServerid;
    }

    public void setChannelGoodsInfo(GoodsInfo channelGoodsInfo) {
        this.channelGoodsInfo = channelGoodsInfo;
    }

    @Override
    public String toString() {
        return "PayParams{amount=" + amount + ", proportion=" + proportion + ", goodsCount=" + goodsCount
                + ", customPrice=" + customPrice + ", customText=" + customText + ", currencyname=" + currencyname
                + ", goodsId=" + goodsId + ", gameGoodsId=" + gameGoodsId + ", goodsCurrency=" + goodsCurrency
                + ", orderid=" + orderid + ", orderTime=" + orderTime + ", deepattach=" + deepattach
                + ", gamename=" + gamename + ", gameserver=" + gameserver + ", gameServerid=" + gameServerid
                + ", rolename=" + rolename + ", roleId=" + roleId + ", userlevel=" + userlevel
                + ", channelGoodsCount=" + channelGoodsCount + "}";
    }
}
