/**
 * Holds one user's identity, settings and record, mostly as public fields that other classes read
 * and write directly. The record getters replace a null value with "0", and the ID and password
 * getters use "". Each stores that default, so the field is no longer null afterwards.
 * getLevelName maps a level number to a display title.
 */
public class GamePlayer {

    /**
     * Direct field reads, as ChatInfoScene does with userID, bypass the getter's empty-string
     * default.
     */
    public String userID = null;
    public String passWord = null;
    public int sex;
    public String nickName = null;
    /**
     * AudioPlayer treats 1 as muted: it skips playback and sets this to 1 when stopping.
     */
    public int sound;
    public int roomID;
    public int deskID;
    public int seatID;
    public int gameID;
    public int score;
    public int gameLevel = 1;
    public long gameScore;
    private String mdn = null;
    private String totalplay = null;
    private String win = null;
    private String away = null;
    private String tie = null;
    private String money = null;

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        // The default is stored, so after the first call the field holds "0". Passing null to
        // setMoney clears it again until the next get; the other record getters work the same way.
        return money == null ? money = "0" : money;
    }

    public void setTotalPlay(String totalplay) {
        this.totalplay = totalplay;
    }

    public String getTotalPlay() {
        return totalplay == null ? totalplay = "0" : totalplay;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public String getWin() {
        return win == null ? win = "0" : win;
    }

    public void setAway(String away) {
        this.away = away;
    }

    public String getAway() {
        return away == null ? away = "0" : away;
    }

    public void setTie(String tie) {
        this.tie = tie;
    }

    public String getTie() {
        return tie == null ? tie = "0" : tie;
    }

    /**
     * Levels 0 to 17 each get a title; any other value, negative included, gets the level 0 title.
     */
    public String getLevelName(GameFactory factory, int level) {
        String levels = "";
        switch (level) {
            case 0:
                levels = "草  寇";
                break;
            case 1:
                levels = "士  兵";
                break;
            case 2:
                levels = "衙  役";
                break;
            case 3:
                levels = "县  丞";
                break;
            case 4:
                levels = "都  尉";
                break;
            case 5:
                levels = "校  尉";
                break;
            case 6:
                levels = "参  将";
                break;
            case 7:
                levels = "副  将";
                break;
            case 8:
                levels = "常  侍";
                break;
            case 9:
                levels = "中郎将";
                break;
            case 10:
                levels = "巡  抚";
                break;
            case 11:
                levels = "太  守";
                break;
            case 12:
                levels = "刺  史";
                break;
            case 13:
                levels = "总  督";
                break;
            case 14:
                levels = "将  军";
                break;
            case 15:
                levels = "丞  相";
                break;
            case 16:
                levels = "大将军";
                break;
            case 17:
                levels = "帝  王";
                break;
            default:
                levels = "草  寇";
        }

        return levels;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public String getMdn() {
        return this.mdn;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getNickName() {
        // Falls back to userID and then to an empty string, without storing either.
        return nickName == null ? userID != null ? userID : "" : nickName;
    }

    public int getSex() {
        return this.sex;
    }

    public int getSound() {
        return this.sound;
    }

    public String getUserID() {
        // Unlike getNickName, this getter stores its default into the field.
        return userID == null ? userID = "" : userID;
    }

    public String getPassWord() {
        return passWord == null ? passWord = "" : passWord;
    }
}
