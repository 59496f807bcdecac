/**
 * Routes one decoded server message, held as a name plus a string array, to the matching callback
 * on the MessageControl taken from the GameFactory at construction. Callers set name and param,
 * then call execute. Both stay in public fields, so one instance can be reused for each incoming
 * message. Most branches pass array entries straight through by position. A few first reshape
 * them: slicing the tail into a sub-array, splitting a '#'-separated field, or picking a fallback
 * room name. A name that matches no branch does nothing.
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
     * param array throws out of this method. The one exception is FIR NEWGAME, which swallows it.
     * A null name throws before any branch runs.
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
            // Argument order differs from array order: the second argument comes from param[7],
            // and param[3] and param[4] are passed swapped.
            operation.noticerespinfo(param1, param8, param3, param5, param4, param6, param7);
        } else if (name.equals("SERVICE NTLISTRE")) {
            String totalnum = param[0];
            String[] infos = null;
            // infos stays null when only the total is present. For example, four entries give a
            // three-entry infos holding param[1..3].
            if (param.length > 1) {
                infos = new String[param.length - 1];
                for (int i = 0; i < infos.length; i++) {
                    infos[i] = param[i + 1];
                }
            }
            operation.noticeresplist(totalnum, infos);
        } else if (name.equals("SERVICE TOPSCORERE")) {
            String recordnum = param[0];
            String rankingFlag = param[1];
            String[] infos = null;
            // recordnum must parse as an int, or NumberFormatException escapes. When it is
            // positive, infos holds every entry from index 2 on, whatever the count says. When it
            // is zero or negative, infos stays null.
            if (Integer.parseInt(recordnum) > 0) {
                infos = new String[param.length - 2];
                for (int i = 0; i < infos.length; i++) {
                    infos[i] = param[i + 2];
                }
            }
            operation.scoreresplist(recordnum, rankingFlag, infos);
        } else if (name.equals("FIR CHAT")) {
            operation.chat(param[0], param[1]);
        } else if (name.equals("FIR GAMEOVER")) {
            String infos[] = null;
            // Only an empty param[8] triggers the split; otherwise gameover gets infos as null.
            if (param[8].equals("")) {
                // split the '#'-separated list in param[9]
                infos = new String[10];
                int n = 0;
                // Each piece must end with '#', so text after the last '#' is dropped. At most 10
                // pieces are kept and unused slots stay null. For "a#b#c", infos[0] is "a",
                // infos[1] is "b" and the rest are null.
                for (int i = 0; i < infos.length; i++) {
                    int m = param[9].indexOf("#", n);
                    if (m == -1) {
                        break;
                    }
                    infos[i] = param[9].substring(n, m);
                    n = m + 1;
                }
            }
            operation.gameover(param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8], infos);
        } else if (name.equals("FIR GAMESTART")) {
            operation.gamestart(param[0], param[1], param[2], param[3]);
        } else if (name.equals("FIR NEWGAME")) {
            try {
                operation.newgame(param[0], param[1], param[2], param[3]);
            } catch (Exception e) {
            }
        } else if (name.equals("FIR PLAYERINFO")) {
            operation.playerinfo(param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8], param[9], param[10],
                    param[11], param[12], param[13], param[14], param[15], param[16], param[17], param[18], param[19], param[20], param[21]);
        } else if (name.equals("FIR PRESSCARD")) {
            operation.press(param[0], param[1], param[2], param[3]);
        } else if (name.equals("FIR REPLYDOGFALL")) {
            operation.replydogfall(param[0], param[1]);
        } else if (name.equals("FIR SUEDOGFALL")) {
            operation.suedogfall(param[0], param[1]);
        } else if (name.equals("GENERIC ACK")) {
            operation.ok();
        } else if (name.equals("GENERIC NAK")) {
            operation.cancel(param[0], param[1], param[2]);
        } else if (name.equals("LOBBY CTRL")) {
            operation.control(param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8], param[9], param[10]);
        } else if (name.equals("LOBBY DESKINFO")) {
            // Everything from index 2 on becomes desks. With fewer than two entries the size is
            // negative and NegativeArraySizeException is thrown.
            String[] desks = new String[param.length - 2];
            System.arraycopy(param, 2, desks, 0, desks.length);
            operation.deskinfo(param[0], param[1], desks);
        } else if (name.equals("LOBBY PROFILE")) {
            operation.profile(param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8],
                    param[9], param[10], param[11], param[12], param[13], param[14], param[15], param[16]);
        } else if (name.equals("LOBBY RDTLI")) {
            String roomID = param[0];
            String roomName = param[8];
            // A null or blank room name in param[8] falls back to the room ID in param[0].
            if (roomName == null || roomName.trim().length() == 0) {
                roomName = param[0];
            }
            operation.roomDetailInfo(roomID, roomName);
        } else if (name.equals("LOBBY ROOMINFO")) {
            // Entry 0 is passed separately and the rest become rooms; an empty param array throws
            // here.
            String[] rooms = new String[param.length - 1];
            System.arraycopy(param, 1, rooms, 0, rooms.length);
            operation.roominfo(param[0], rooms);
        } else if (name.equals("LOBBY STATE")) {
            operation.DeskState(param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7]);
        }

    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The array is kept by reference, so changing it before execute changes what is dispatched.
     */
    public void setParam(String[] param) {
        this.param = param;
    }

    private void initialize(GameFactory factory) {
        this.factory = factory;
        // With a null factory, operation stays null and any matching branch in execute throws
        // NullPointerException.
        if (factory != null) {
            operation = factory.getMessageControl();
        }
    }
}
