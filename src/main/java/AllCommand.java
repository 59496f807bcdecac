/**
 * Routes one received server message to the matching MessageControl method. The message is
 * identified by its name, and its string parameters are read by position.
 */
public class AllCommand {

    public String name;
    public String[] param;
    public MessageControl operation;
    public GameFactory factory;

    public AllCommand(GameFactory factory) {
        initialize(factory);
    }

    /**
     * The name must match exactly, and each branch reads a fixed number of entries. A shorter
     * param array throws ArrayIndexOutOfBoundsException out of this method. The one exception is
     * FIR NEWGAME, which swallows it. A null name throws before any branch runs.
     */
    public void execute() {
        if (name.equals("SERVICE NTINFORE")) {
            String param1 = param[0];
            String param2 = param[1];
            String param3 = param[2];
            String param4 = param[3];
            String param5 = param[4];
            String param6 = param[5];
            String param7 = param[6];
            String param8 = param[7];
            String param9 = param[8];
            // At least nine entries must be present. They are handed over in the order 0, 7, 2, 4,
            // 3, 5, 6 rather than the order they arrive in.
            operation.noticerespinfo(param1, param8, param3, param5, param4, param6, param7);
        } else if (name.equals("SERVICE NTLISTRE")) {
            // The first entry is the total. Everything after it goes into infos, so 4 entries give
            // 3 infos. A lone total leaves infos null.
            String totalnum = param[0];
            String[] infos = null;
            if (param.length > 1) {
                infos = new String[param.length - 1];
                for (int i = 0; i < infos.length; i++) {
                    infos[i] = param[i + 1];
                }
            }
            operation.noticeresplist(totalnum, infos);
        } else if (name.equals("SERVICE TOPSCORERE")) {
            String recordnum = param[0];
            String Beginineindex = param[1];
            String[] infos = null;
            // recordnum must parse as an int, or NumberFormatException is thrown. The infos length
            // comes from the array length, not from recordnum. For example, 6 entries give 4
            // infos. A count of 0 or less leaves infos null.
            if (Integer.parseInt(recordnum) > 0) {
                infos = new String[param.length - 2];
                for (int i = 0; i < infos.length; i++) {
                    infos[i] = param[i + 2];
                }
            }
            operation.scoreresplist(recordnum, Beginineindex, infos);
        } else if (name.equals("FIR CHAT")) {
            String param1 = param[0];
            String param2 = param[1];
            operation.chat(param1, param2);
        } else if (name.equals("FIR GAMEOVER")) {
            String param1 = param[0];
            String param2 = param[1];
            String param3 = param[2];
            String param4 = param[3];
            String param5 = param[4];
            String param6 = param[5];
            String param7 = param[6];
            String param8 = param[7];
            String param9 = param[8];
            String infos[] = null;
            // The split runs only when the ninth entry is empty, and it then reads a tenth entry.
            // For example, "a#b#c" gives infos[0]="a" and infos[1]="b", with the rest null. Text
            // after the last '#' is dropped, and at most 10 pieces are kept.
            if (param9.equals("")) {
                // split the '#'-separated list in param[9]
                infos = new String[10];
                int n = 0, l = 0;
                for (int i = 0; i < infos.length; i++) {
                    int m = param[9].indexOf("#", n);
                    if (m == -1) {
                        break;
                    }
                    infos[i] = param[9].substring(n, m);
                    n = m + 1;
                }
            }
            operation.gameover(param1, param2, param3, param4, param5, param6, param7, param8, param9, (infos != null ? infos : null));
        } else if (name.equals("FIR GAMESTART")) {
            String param1 = param[0];
            String param2 = param[1];
            String param3 = param[2];
            String param4 = param[3];
            operation.gamestart(param1, param2, param3, param4);
        } else if (name.equals("FIR NEWGAME")) {
            // Any exception, whether from a short array or thrown inside newgame, is discarded, so
            // the message is silently ignored.
            try {
                String gameID = param[0];
                String param1 = param[1];
                String userID = param[2];
                String passward = param[3];
                operation.newgame(gameID, param1, userID, passward);
            } catch (Exception e) {
            }
        } else if (name.equals("FIR PLAYERINFO")) {
            String param1 = param[0];
            String param2 = param[1];
            String param3 = param[2];
            String param4 = param[3];
            String param5 = param[4];
            String param6 = param[5];
            String param7 = param[6];
            String param8 = param[7];
            String param9 = param[8];
            String param10 = param[9];
            String param11 = param[10];
            String param12 = param[11];
            String param13 = param[12];
            String param14 = param[13];
            String param15 = param[14];
            String param16 = param[15];
            String param17 = param[16];
            String param18 = param[17];
            String param19 = param[18];
            String param20 = param[19];
            String param21 = param[20];
            String param22 = param[21];
            operation.playerinfo(param1, param2, param3, param4, param5, param6, param7, param8, param9,
                    param10, param11, param12, param13, param14, param15, param16, param17, param18, param19, param20, param21, param22);
        } else if (name.equals("FIR PRESSCARD")) {
            String param1 = param[0];
            String param2 = param[1];
            String param3 = param[2];
            String param4 = param[3];
            operation.press(param1, param2, param3, param4);
        } else if (name.equals("FIR REPLYDOGFALL")) {
            String param1 = param[0];
            String param2 = param[1];
            operation.replydogfall(param1, param2);
        } else if (name.equals("FIR SUEDOGFALL")) {
            String param1 = param[0];
            String param2 = param[1];
            operation.suedogfall(param1, param2);
        } else if (name.equals("GENERIC ACK")) {
            operation.ok();
        } else if (name.equals("GENERIC NAK")) {
            String param1 = param[0];
            String param2 = param[1];
            String param3 = param[2];
            operation.cancel(param1, param2, param3);
        } else if (name.equals("LOBBY CTRL")) {
            // Needs at least 11 entries.
            operation.control(param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8], param[9], param[10]);
        } else if (name.equals("LOBBY DESKINFO")) {
            String param1 = param[0];
            String param2 = param[1];
            // Everything after the first two entries is passed as an array. Exactly two entries
            // give an empty array.
            String[] param3 = new String[param.length - 2];
            System.arraycopy(param, 2, param3, 0, param3.length);
            operation.deskinfo(param1, param2, param3);
        } else if (name.equals("LOBBY PROFILE")) {
            String userID = param[0];
            String nikename = param[1];
            String param2 = param[2];
            String param3 = param[3];
            String totalplay = param[4];
            String win = param[5];
            String away = param[6];
            String tie = param[7];
            String param5 = param[8];
            String param6 = param[9];
            String param7 = param[10];
            String param8 = param[11];
            String param9 = param[12];
            String param10 = param[13];
            String param11 = param[14];
            String param12 = param[15];
            String param13 = param[16];
            operation.profile(userID, nikename, param2, param3, totalplay, win, away, tie, param5, param6, param7, param8, param9, param10, param11, param12, param13);
        } else if (name.equals("LOBBY RDTLI")) {
            String roomID = param[0];
            // The room name is the ninth entry. When it is null or blank, the room ID is shown
            // instead.
            String roomName = param[8];
            if (roomName == null || roomName.trim().length() == 0) {
                roomName = param[0];
            }
            operation.roomDetailInfo(roomID, roomName);
        } else if (name.equals("LOBBY ROOMINFO")) {
            String param1 = param[0];
            // Everything after the first entry is passed as an array. A single entry gives an
            // empty array.
            String[] param2 = new String[param.length - 1];
            System.arraycopy(param, 1, param2, 0, param2.length);
            operation.roominfo(param1, param2);
        } else if (name.equals("LOBBY STATE")) {
            String DeskID = param[0];
            String StartUserID = param[1];
            String Blankdata = param[2];
            String RuleIndex = param[3];
            String gameStartTime = param[4];
            String TimeLeft = param[5];
            String LevelName = param[6];
            String Level = param[7];
            operation.DeskState(DeskID, StartUserID, Blankdata, RuleIndex, gameStartTime, TimeLeft, LevelName, Level);
        }

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParam(String[] param) {
        this.param = param;
    }

    /**
     * With a null factory, operation stays null, and every recognised command in execute then
     * fails.
     */
    private void initialize(GameFactory factory) {
        this.factory = factory;
        if (factory != null) {
            operation = factory.getMessageControl();
        }
    }
}
