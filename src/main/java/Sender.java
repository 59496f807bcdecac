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
	 * @param userID
	 * @param roomNumber
	 */
	public void sendEnter(String userID, String roomNumber) {
		String[] args = {
				"LOBBY ENTER", userID, roomNumber
		};

		send(args);
	}

	/**
	 * 
	 * @param userID
	 * @param gameID
	 */
	public void sendLogout(String userID, int gameID) {
		String[] args = {
				"LOBBY LOGOUT", userID, gameID + ""
		};

		send(args);
	}

	/**
	 * The last field is always sent empty, and the user ID is encoded before escaping.
	 */
	public void sendLogon(String loginType, String userID, String password, String vender, String model, int gameID, String version, String chatRoom) {
		String[] args = {
				"LOBBY LOGON", loginType, MobileUtil.encodeUnicode(userID), password, vender, model, gameID + "", version, ""
		};

		send(args);
	}


	/**
	 * 
	 * @param userID
	 * @param roomID
	 */
	public void sendLeave(String userID, String roomID) {
		String[] args = {
				"LOBBY LEAVE", userID, roomID
		};

		send(args);
	}

	/**
	 * 
	 * @param userID
	 * @param roomID
	 * @param deskID
	 * @param seatID
	 */
	public void sendUp(String userID, String roomID, String deskID, String seatID) {
		String[] args = {
				"LOBBY UP", userID, roomID, deskID, seatID
		};

		send(args);
	}

	/**
	 * 
	 * @param roomNumber
	 * @param uin
	 * @param NTName
	 */
	public void sendRoomDetail(String roomNumber, String uin, String NTName) {
		String[] args = {
				"LOBBY RDTL", roomNumber, uin, NTName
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
	 * @param userID
	 * @param roomID
	 * @param deskID
	 * @param lock
	 */
	public void sendSit(String userID, String roomID, String deskID, String lock) {
		String[] args = {
				"LOBBY SIT", userID, roomID, deskID, lock
		};

		send(args);
	}

	/**
	 * 
	 * @param userID
	 * @param x
	 * @param y
	 */
	public void sendPlayCard(String userID, int x, int y) {
		String[] args = {
				"FIR PLAYCARD", userID, x + "", y + ""
		};

		send(args);
	}

	/**
	 * 
	 * @param userID
	 * @param flag
	 */
	public void sendGiveUp(String userID, String flag) {
		String[] args = {
				"FIR GIVEUP", userID, flag
		};

		send(args);
	}

	/**
	 * 
	 * @param opponentID
	 * @param userID
	 */
	public void sendSueDogFall(String opponentID, String userID) {
		String[] args = {"FIR SUEDOGFALL", opponentID, userID};
		send(args);
	}

	/**
	 * 
	 * @param userID
	 * @param answer
	 */
	public void sendReplyDogFall(String userID, String answer) {
		String[] args = {"FIR REPLYDOGFALL", userID, answer};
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
	 * @param gameID
	 */
	public void sendReady(String username, int gameID) {
		// The state is set before sending, so a chat typed right after this already takes the
		// local echo path above.
		factory.setGameState(GameFactory.GAMESTATE_PLAY);
		String[] args = {"LOBBY READY", username, gameID + ""};
		send(args);
	}

	/**
	 * 
	 * @param username
	 * @param loginType
	 * @param subNo
	 * @param score
	 * @param nickName
	 * @param lead
	 * @param dogfall
	 * @param win
	 * @param sex
	 * @param escape
	 * @param combs
	 * @param lastCombs
	 * @param levelIndex
	 * @param sectionType
	 * @param sessionRank
	 */
	public void sendUpdate(String username, String loginType, String subNo, String score, 
			String nickName, String lead, String dogfall, String win, 
			String sex, String escape, String combs, String lastCombs, 
			String levelIndex, String sectionType,
			String sessionRank) {
		// Only nickName and levelIndex are encoded. Field order is the wire order, so keep it when
		// adding fields.
		String[] args = {"LOBBY UPDATE", username, loginType, subNo, score,
				MobileUtil.gbEncoding(nickName), lead, dogfall, win,
				sex, escape, combs, lastCombs,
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
	 * @param userID
	 * @param mdn
	 * @param valueB
	 * @param gameID
	 * @param vender
	 * @param model
	 * @param version
	 * @param levelIndex
	 * @param sectionType
	 */
	public void sendNLRequest(String valueC, String userID, String mdn, String valueB,
			String gameID, String vender, String model,
			String version, String levelIndex, String sectionType) {
		// Wire order differs from parameter order: mdn goes after version, and three fixed values
		// follow gameID.
		String[] args = {
				"SERVICE NTLIST", valueC, userID, gameID, "1", "0", "0",
				vender, model, version, mdn, levelIndex, sectionType
		};

		send(args);
	}

	/**
	 * 
	 * @param valueA
	 * @param noticeID
	 * @param dataType
	 * @param valueD
	 * @param mdn
	 * @param valueC
	 */
	public void sendNIFRequest(String valueA, String noticeID, String dataType, String valueD, String mdn, String valueC) {
		String[] args = new String[] {"SERVICE NTINFO", valueA, noticeID, dataType, valueD, mdn, valueC};

		send(args);
	}

	/**
	 * 
	 * @param kind
	 * @param userID
	 * @param gameID
	 * @param valueD
	 * @param isExtraRank
	 * @param mdn
	 * @param gamesPerLevel
	 * @param subIndex
	 */
	public void sendScoreListRequest(String kind, String userID, String gameID, String valueD, String isExtraRank, String mdn, String gamesPerLevel, String subIndex) {
		// Wire order is kind, valueD, isExtraRank, gameID, userID, not the parameter order.
		String args[] = {"SERVICE TOPSCORE", kind, valueD, isExtraRank, gameID, userID, mdn, gamesPerLevel, subIndex};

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
