package com.zalrezo.pay.model.kpresponse;

/**
 * A game message pushed to the user, with its read flag kept on the device (1 read).
 */
public class GameMsgInfo {
    private GameMsg gameMsg;
    /**
     * The constructor leaves this 0, meaning unread. A stored read flag must be applied with
     * setIsRead.
     */
    private int isRead;

    public GameMsgInfo(GameMsg gameMsg) {
        this.gameMsg = gameMsg;
    }

    public GameMsg getGameMsg() {
        return gameMsg;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * mtime reads yyyyMMddHHmmss; url is the page the message opens.
     */
    public static class GameMsg {
        private String mid;
        private String url;
        private String mtitle;
        /**
         * Every field is fixed-width, so the 14-digit texts sort in time order as plain strings.
         */
        private String mtime;

        public String getMid() {
            return mid;
        }

        public String getUrl() {
            return url;
        }

        public String getMtitle() {
            return mtitle;
        }

        public String getMtime() {
            return mtime;
        }
    }
}
