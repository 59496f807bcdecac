public class Sender { 

	/**
	 * Only this byte is escaped in argument values, so commas, colons and semicolons inside a
	 * value are sent as they are.
	 */
	private static final byte CHAR_CONVERT = 0x5c;
	/**
	 * 逗号
	 */
	private static final byte CHAR_DOT = 0x2c;
	/**
	 * 冒号
	 */
	private static final byte CHAR_COLON = 0x3a;
	/**
	 * 分号
	 */
	private static final byte CHAR_END = 0x3b;
	public GameFactory factory = null;

	/**
	 * @param factory
	 */
	public Sender (GameFactory factory) {
		this.factory = factory;
	}

	/**
	 * 
	 * @param args
	 */
	public void send(String[] args) {
		// Builds one frame: command name, a colon, the escaped arguments joined by commas, then a
		// semicolon. {"LOBBY ENTER","r1","bob"} becomes "LOBBY ENTER:r1,bob;".
		MyByteBuffer mb = new MyByteBuffer();
		// The command name is written unescaped, and args must hold at least one element.
		mb.append(args[0].getBytes());
		mb.append(CHAR_COLON);
		if(args.length > 1) { 
			for(int i = 1; i < args.length; i++) { 
				// A null argument becomes an empty field, and the caller's array is changed in
				// place.
				if(args[i] == null) {
					args[i] = "";
				}
				mb.append(encodeBytes(args[i].getBytes()));
				if(i != args.length - 1)
					mb.append(CHAR_DOT);
			} 
		}

		mb.append(CHAR_END);
		// Only the command name is logged, never argument values.
		System.out.println("send:"+args[0]);
		// String.getBytes and new String use the platform default charset, so both ends must agree
		// on it.
		factory.getCommunication().write(new String(mb.getBytes()));
	}

	/**
	 * 
	 * @param roomname
	 * @param username
	 */
	public void sendEnter(String roomname, String username) {
		String[] args = {
				"LOBBY ENTER", roomname, username
		};

		send(args);
	}

	/**
	 * 
	 * @param username
	 * @param NTNo
	 */
	public void sendLogout(String username, int NTNo) {
		String[] args = {
				"LOBBY LOGOUT", username, NTNo + ""
		};

		send(args);
	}

	/**
	 * The last field is always sent empty, and the nickname is encoded before escaping.
	 */
	public void sendLogon(String uin, String nickname, String sessionId, String truename, String DNANumber, int sex, String info, String chatRoom) {
		String[] args = {
				"LOBBY LOGON", uin, MobileUtil.encodeUnicode(nickname), sessionId, truename, DNANumber, sex + "", info, ""
		};

		send(args);
	}


	/**
	 * 
	 * @param roomname
	 * @param username
	 */
	public void sendLeave(String roomname, String username) {
		String[] args = {
				"LOBBY LEAVE", roomname, username
		};

		send(args);
	}

	/**
	 * 
	 * @param username
	 * @param freind
	 * @param sex
	 * @param readonly
	 */
	public void sendUp(String username, String freind, String sex, String readonly) {
		String[] args = {
				"LOBBY UP", username, freind, sex, readonly
		};

		send(args);
	}

	/**
	 * 
	 * @param NTNo
	 * @param uin
	 * @param NTName
	 */
	public void sendRoomDetail(String NTNo, String uin, String NTName) {
		String[] args = {
				"LOBBY RDTL", NTNo, uin, NTName
		};

		send(args);
	}

	/**
	 * 
	 * @param sessionId
	 * @param username
	 */
	public void sendRefresh(String sessionId, String username) {
		String[] args = {
				"LOBBY REFRESH", sessionId, username
		};

		send(args);
	}

	/**
	 * 
	 * @param NTNo
	 * @param NTName
	 * @param nickname
	 * @param lock
	 */
	public void sendSit(String NTNo, String NTName, String nickname, String lock) {
		String[] args = {
				"LOBBY SIT", NTNo, NTName, nickname, lock
		};

		send(args);
	}

	/**
	 * 
	 * @param NTName
	 * @param sitNo
	 * @param cardNo
	 */
	public void sendPlayCard(String NTName, int sitNo, int cardNo) {
		String[] args = {
				"FIR PLAYCARD", NTName, sitNo + "", cardNo + ""
		};

		send(args);
	}

	/**
	 * 
	 * @param NTName
	 * @param nickname
	 */
	public void sendGiveUp(String NTName, String nickname) {
		String[] args = {
				"FIR GIVEUP", NTName, nickname
		};

		send(args);
	}

	/**
	 * 
	 * @param ntName
	 * @param username
	 */
	public void sendSueDogFall(String ntName, String username) {
		String[] args = {"FIR SUEDOGFALL", ntName, username};
		send(args);
	}

	/**
	 * 
	 * @param ntName
	 * @param username
	 */
	public void sendReplyDogFall(String ntName, String username) {
		String[] args = {"FIR REPLYDOGFALL", ntName, username};
		send(args);
	}

	/**
	 * 
	 * @param username
	 * @param dialogue
	 */
	public void sendChat(String username, String dialogue) {
		// In game state 3 the message is shown locally first, because the own chat line is drawn
		// here rather than on a server echo.
		if (factory.getGameState() == GameFactory.GAMESTATE_PLAY) {
			factory.getPlayScreen().getChat(username, dialogue);
		}
		// Only the dialogue text is encoded; the username goes as it is.
		String[] args = {"FIR CHAT", username, MobileUtil.gbEncoding(dialogue)};
		send(args);
	}

	/**
	 * 
	 * @param username
	 * @param sitNo
	 */
	public void sendReady(String username, int sitNo) {
		// The state is set before sending, so a chat typed right after this already takes the
		// local echo path above.
		factory.setGameState(GameFactory.GAMESTATE_PLAY);
		String[] args = {"LOBBY READY", username, sitNo + ""};
		send(args);
	}

	/**
	 * 
	 * @param username
	 * @param NTName
	 * @param subNo
	 * @param score
	 * @param lucky
	 * @param lead
	 * @param dogfall
	 * @param win
	 * @param lost
	 * @param escape
	 * @param combs
	 * @param lastCombs
	 * @param levelIndex
	 * @param sectionType
	 * @param sessionRank
	 */
	public void sendUpdate(String username, String NTName, String subNo, String score, 
			String lucky, String lead, String dogfall, String win, 
			String lost, String escape, String combs, String lastCombs, 
			String levelIndex, String sectionType,
			String sessionRank) {
		// Only lucky and levelIndex are encoded. Field order is the wire order, so keep it when
		// adding fields.
		String[] args = {"LOBBY UPDATE", username, NTName, subNo, score,
				MobileUtil.gbEncoding(lucky), lead, dogfall, win,
				lost, escape, combs, lastCombs,
				MobileUtil.gbEncoding(levelIndex), sectionType, sessionRank};
		send(args);
	}

	/**
	 * 
	 * @param NTName
	 * @param nickname
	 * @param uid
	 * @param sessionId
	 */
	public void sendPrivateInfo(String NTName, String nickname, String uid, String sessionId) {
		String[] args = {
				"LOBBY PRIVATEINFO", NTName, nickname, uid, sessionId
		};

		send(args);
	}

	/**
	 * 
	 * @param cver
	 */
	public void sendCver(String cver) {
		String[] args = {
				"LOBBY CVER", cver
		};

		send(args);
	}

	/**
	 * 
	 * @param valueC
	 * @param valueD
	 * @param m2
	 * @param valueB
	 * @param isExtraRank
	 * @param ruleIndex
	 * @param gamesPerLevel
	 * @param subIndex
	 * @param levelIndex
	 * @param sectionType
	 */
	public void sendNLRequest(String valueC, String valueD, String m2, String valueB,
			String isExtraRank, String ruleIndex, String gamesPerLevel,
			String subIndex, String levelIndex, String sectionType) {
		// Wire order differs from parameter order: m2 goes after subIndex, and three fixed values
		// follow isExtraRank.
		String[] args = {
				"SERVICE NTLIST", valueC, valueD, isExtraRank, "1", "0", "0",
				ruleIndex, gamesPerLevel, subIndex, m2, levelIndex, sectionType
		};

		send(args);
	}

	/**
	 * 
	 * @param valueA
	 * @param ntName
	 * @param dataType
	 * @param valueD
	 * @param valueB
	 * @param valueC
	 */
	public void sendNIFRequest(String valueA, String ntName, String dataType, String valueD, String valueB, String valueC) {
		String[] args = new String[] {"SERVICE NTINFO", valueA, ntName, dataType, valueD, valueB, valueC};

		send(args);
	}

	/**
	 * 
	 * @param valueA
	 * @param valueB
	 * @param valueC
	 * @param valueD
	 * @param isExtraRank
	 * @param ruleIndex
	 * @param gamesPerLevel
	 * @param subIndex
	 */
	public void sendScoreListRequest(String valueA, String valueB, String valueC, String valueD, String isExtraRank, String ruleIndex, String gamesPerLevel, String subIndex) {
		// Wire order is valueA, valueD, isExtraRank, valueC, valueB, not the parameter order.
		String args[] = {"SERVICE TOPSCORE", valueA, valueD, isExtraRank, valueC, valueB, ruleIndex, gamesPerLevel, subIndex};

		send(args);
	}

	/**
	 * 
	 * @param NTNo
	 * @param uin
	 * @param sessionId
	 */
	public void sendSync(String NTNo, String uin, String sessionId) {
		String[] args = {
				"LOBBY SYNC", NTNo, uin, sessionId
		};

		send(args);
	}

	public void sendControl(String uin) { 
		// getControlInfo() must return at least 8 entries, and fields 5 and 6 are always empty.
		String[] args = { 
				"LOBBY CTRL", factory.getControlInfo()[0], factory.getControlInfo()[1], 
				factory.getControlInfo()[2], factory.getControlInfo()[3], "", "", 
				factory.getControlInfo()[4], uin, factory.getControlInfo()[5], 
				factory.getControlInfo()[6], factory.getControlInfo()[7]
		};

		send(args);
	}

	/**
	 * Doubles every 0x5c byte. For input a\b (3 bytes) the result is a\\b (4 bytes). Null or empty
	 * input gives a new empty array.
	 */
	public static byte[] encodeBytes(byte[] b) { 
		if(b == null || b.length <= 0) { 
			return new byte[0];
		} 

		// The worst case, every byte a backslash, needs twice the input length.
		byte[] ret = new byte[b.length * 2];
		int j = 0;
		boolean bChanged = false;
		for(int i = 0; i < b.length; i++) { 
			byte a = b[i];
			if(a == CHAR_CONVERT) { 
				ret[j] = CHAR_CONVERT; j++;
				ret[j] = a; j++;
				bChanged = true;
			} else { 
				ret[j] = a; j++;
			}
		}
		if(bChanged != true) {
			// With nothing to escape, the input array itself is returned, not a copy.
			return b;
		} 

		// Trims the work buffer to the bytes actually written.
		byte[] result = new byte[j];
		System.arraycopy(ret, 0, result, 0, result.length);

		return result;
	}
}
