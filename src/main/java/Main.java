/*
 * MIDlet entry point that builds the display, a full-screen canvas and the GameFactory, then
 * routes every menu action through menuAction. menuAction branches first on the factory's current
 * game state, then on the pressed action label and the selected index. Each branch either swaps
 * the canvas window, sends a request through the chess sender, or updates the game player.
 * startApp shows the logo, waits for the splash to finish and then opens the main menu. The
 * property getters read user credentials from application properties, with fallbacks when they are
 * absent.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Main extends MIDlet implements IMenuListener {

	protected Display display = null;
	protected GameFactory factory = null;
	protected MobileCanvas canvas = null;
	protected Window window = null;
	protected boolean firstStart = true;

	/**
	 * The canvas is created and set to full screen before the factory, because the factory
	 * receives it along with the display and this MIDlet.
	 */
	public Main() {
		display = Display.getDisplay(this);
		canvas = new MobileCanvas();
		canvas.setFullScreen(true);
		factory = new GameFactory(display, this, canvas);
		configAudio();
	}

	public void configAudio() {
	}

	/**
	 * Dispatches on the factory's game state first, so the same label can mean different things on
	 * different screens. Labels are compared to exact literal strings, so a screen's soft-key text
	 * must match these literals or the press is ignored. index is the focused list item.
	 */
	public void menuAction(String action, int index) {
		if (factory.getGameState() == GameFactory.GAMESTATE_MENU) {
			if (action.equals("确定")) {
				switch (index) {
				case 0:
					// Not logged on opens the login form. Logged on locks the menu screen, shows
					// the hall and saves the player's info through setUserInfoToRS.
					if (!factory.isLogon()) {
						factory.setLogonType("START");
						factory.getDisplay().setCurrent(
								new LoginForm(factory, this)); // go to logon
					} else {
						factory.getMenuScreen().doLock();
						canvas.showWindow(factory.getHallScreen()); // go to
						// hall
						factory.setUserInfoToRS(factory.getGamePlayer());
					}
					break;
				case 1:
					// Registering while logged on first sends a logout and clears communication,
					// so the register form always starts from a logged-out factory.
					if (factory.isLogon()) { // logout from RS
						factory.setLogon(false);
						factory.getChessSender().sendLogout(
								factory.getGamePlayer().getUserID(),
								factory.getGameID());
						factory.clearCommunication();
					}
					factory.setLogonType("REGISTER");
					factory.getDisplay().setCurrent(
							new RegisterForm(factory, this));
					break;
				case 2:
					if (this.factory.isLogon())
						canvas.showWindow(factory.getInfoMenuScreen());
					else
						showAlert();
					break;
				case 3:
					// Flips the player's sound flag and relabels menu item 3. From 0, sound
					// becomes 1 and the item reads "打开声音". From any other value, sound becomes 0
					// and the item reads "关闭声音". The new value is then saved.
					if (factory.getGamePlayer().getSound() == 0)
					{
						factory.upDateMenuItems(3, "打开声音");
						factory.getGamePlayer().setSound(1);
					} else {
						factory.upDateMenuItems(3, "关闭声音");
						factory.getGamePlayer().setSound(0);
					}
					factory.setUserInfoToRS(factory.getGamePlayer());
					break;
				case 4:
					if (this.factory.isLogon())
						canvas.showWindow(factory.getScoreListScreen());
					else
						showAlert();
					break;
				case 5:
					if (this.factory.isLogon()) {
						// The progress screen is shown before the request is sent, so the user
						// sees the wait message while the reply is pending.
						canvas.showWindow(factory
								.getGuageScreen("正获取中,\n请稍候!"));
						factory
								.getChessSender()
								.sendNLRequest(
										"0",
										factory.getGamePlayer().getUserID(),
										factory.getGamePlayer().getMdn(),
										"0",
										Integer.toString(factory.getGameID()),
										factory.getVender(),
										factory.getModel(),
										factory.getVersion(), "1", "1");
					} else
						showAlert();
					break;
				case 6:
					canvas.showWindow(factory.getHelpScreen());
					break;
				case 7:
					canvas.showWindow(factory.getAboutScreen());
					break;
				}
			} else if (action.equals("退出")) {
				this.factory.exitGame();
			}
		} else if (factory.getGameState() == GameFactory.GAMESTATE_HELP_AND_ABOUT) {
			if (action.equals("返回")) {
				canvas.showWindow(factory.getMenuScreen());
			}
		} else if (factory.getGameState() == GameFactory.GAMESTATE_SCORELIST) {
			if (action.equals("确定")) {
				// Maps the focused row to a request kind: 0→"1", 1→"2", 2→"6", 3→"5". Any other
				// index leaves the default "0".
				String kind = "0";
				switch (index) {
				case 0:
					kind = "1";
					break;
				case 1:
					kind = "2";
					break;
				case 2:
					kind = "6";
					break;
				case 3:
					kind = "5";
					break;
				}
				// With a null user ID nothing is sent and the screen stays as it is.
				if (this.factory.getGamePlayer().getUserID() != null) {
					canvas.showWindow(factory
							.getGuageScreen("正获取中,\n请稍候!"));
					factory.getChessSender().sendScoreListRequest(kind,
							this.factory.getGamePlayer().getUserID(),
							Integer.toString(factory.getGameID()), "0", "10",
							factory.getGamePlayer().getMdn(), "1", "1");
				}
			} else if (action.equals("返回")) {
				canvas.showWindow(factory.getMenuScreen());
			}

		} else if (factory.getGameState() == GameFactory.GAMESTATE_SCORE) {
			if (action.equals("返回")) {
				canvas.showWindow(factory.getScoreListScreen());
			}
		} else if (factory.getGameState() == GameFactory.GAMESTATE_CONTROL_TOCURRENT) {
			// "继续" with a non-empty URL list shows the web list and returns, so the game state is
			// left unchanged. Every other case falls through and restores the previous state and
			// window.
			if (action.equals("继续")) {
				String urlSort = this.factory.getRequestURL();
				
				System.out.println("urlSort=" + urlSort);
				// The empty branch lets a null or empty URL fall through to the restore below.
				if (urlSort == null || urlSort.length() == 0)
					; 
				else {
					canvas.showWindow(factory
							.getWebListScreen(
									"感谢您对示例平台的支持,请选择需要访问的网址：",
									urlSort, "去站点", "返回"));
					return;
				}
			} else if (!action.equals("去站点")) {
				if (action.equals("接受")) {
					this.factory.getChessSender().sendControl("1");
				} else if (action.equals("拒绝")) {
					this.factory.getChessSender().sendControl("2");
				}
			}
			this.factory.setGameState(this.factory.getPreGameState());
			this.canvas.showWindow(this.factory.getCanvas().getPreWindow());
		} else if (factory.getGameState() == GameFactory.GAMESTATE_REGISTERINFO) {
			if (action.equals("确定")) {
				// without the hall info yet, the press is ignored; with it, start as from the main menu
				if (factory.getHallInfo() == null) {
					return;
				}
				// The state is set to MENU first, so the recursive call takes the menu branch and
				// runs its index-0 path.
				factory.setGameState(GameFactory.GAMESTATE_MENU);
				menuAction("确定", 0);
				return;
			}
			if (action.equals("返回")) {
				canvas.showWindow(factory.getMenuScreen());
			}
		} else if (factory.getGameState() == GameFactory.GAMESTATE_SET_SEX) {// 性别处理
			if (action.equals("确定")) {
				// Index 0 sets sex to 1 and index 1 sets it to 0. The info menu is shown after any
				// action, including back.
				switch (index) {
				case 0:
					this.factory.getGamePlayer().setSex(1);
					break;
				case 1:
					this.factory.getGamePlayer().setSex(0);
					break;
				}
			}
			this.canvas.showWindow(this.factory.getInfoMenuScreen());
		} else if (factory.getGameState() == GameFactory.GAMESTATE_SET_USERINFO) {// 详细资料
			if (action.equals("返回")) {
				this.canvas.showWindow(this.factory.getInfoMenuScreen());
			}
		} else if (factory.getGameState() == GameFactory.GAMESTATE_SET) {// 信息修改
			if (action.equals("确定")) {
				switch (index) {
				case 0:
					this.canvas.showWindow(this.factory.getNickSetScreen());
					break;
				case 1:
					this.canvas.showWindow(this.factory.getSexInfoScreen());
					break;
				case 2:
					this.canvas.showWindow(this.factory.getUserInfo());
					break;
				}
			} else if (action.equals("返回")) {
				// Leaving the edit screen sends the player's current nickname and sex. The MDN is
				// passed in two positions, and the remaining fields are fixed "" and "-1" values.
				this.factory.getChessSender().sendUpdate(
						this.factory.getGamePlayer().getUserID(),
						Integer.toString(this.factory.getLoginType()),
						this.factory.getGamePlayer().getMdn(), 
						this.factory.getGamePlayer().getMdn(),
						this.factory.getGamePlayer().getNickName(),
						"", "", "", this.factory.getGamePlayer().getSex()
								+ "", "-1", "-1", "-1", "-1", "-1", "-1");
				this.canvas.showWindow(this.factory.getMenuScreen());
			}
		} else if (factory.getGameState() == GameFactory.GAMESTATE_HALL) {
			if (action.equals("进入")) {
				factory.getHallScreen().doLock();
				// The last hall entry is the back item, and room IDs are 1-based. Example with
				// four entries: index 3 clears the hall and shows the menu, while index 1 sends
				// enter for room "2".
				if (index == factory.getHallInfo().length - 1) {// 返回
					factory.clearHallScreen();
					canvas.showWindow(factory.getMenuScreen());
				} else {// 进入房间
					factory.getChessSender().sendEnter(
							factory.getGamePlayer().getUserID(),
							(index + 1) + "");
					factory.setLastEnterRoomIdx(index);
				}
			} else if (action.equals("房间信息")) {
				// Room details are requested for any entry except the back item. The hall is
				// locked until the reply or the back action in the room-info state.
				if (index != factory.getHallInfo().length - 1) {
					factory.getHallScreen().doLock();
					factory.getChessSender().sendRoomDetail(index + 1 + "",
							"2", "");
				}
			}
		} else if (factory.getGameState() == GameFactory.GAMESTATE_ROOM) {
			if (action.equals("坐下")) {
				// A desk is refused only when both of its first two characters differ from '0'.
				// For example, "11" returns here, while "10" and "01" continue to sit.
				if (factory.getDeskInfo()[index].charAt(0) != '0' && factory
						.getDeskInfo()[index].charAt(1) != '0') {
					return;
				}
				factory.getRoomScreen().doLock();
				// deskID is set 1-based before sendSit, since the request reads it from the
				// player.
				factory.getGamePlayer().deskID = index + 1;
				factory.getChessSender().sendSit(
						factory.getGamePlayer().userID,
						factory.getGamePlayer().roomID + "",
						factory.getGamePlayer().deskID + "",
						"0");
			} else if (action.equals("换房间")) {
				// Sends leave, then refocuses the hall on the last entered room before showing it,
				// and only then clears the room screen.
				factory.getChessSender().sendLeave(
						factory.getGamePlayer().userID,
						factory.getGamePlayer().roomID + "");
				factory.getHallScreen().forceFocus(
						factory.getLastEnterRoomIdx());
				canvas.showWindow(factory.getHallScreen());
				factory.clearRoomScreen();
			} else if (action.equals("起身")) {
				factory.getChessSender().sendUp(
						factory.getGamePlayer().userID,
						factory.getGamePlayer().roomID + "",
						factory.getGamePlayer().deskID + "",
						factory.getGamePlayer().seatID + "");
				factory.getRoomScreen().setStandUpState(true);
			}
		} else if (factory.getGameState() == GameFactory.GAMESTATE_PLAY_PLAYERINFO
				|| (factory.getGameState() == GameFactory.GAMESTATE_PLAY)) {
			if (action.equals("返回")) {
				factory.getPlayScreen().isShowUserOrChat = false;
				canvas.showWindow(factory.getPlayScreen());
			}
		} else if (factory.getGameState() == GameFactory.GAMESTATE_GAMEOVER) {
			if (action.equals("返回")) {
				canvas.showWindow(factory.getMenuScreen());
				factory.getChessSender().sendLeave(
						factory.getGamePlayer().userID,
						factory.getGamePlayer().roomID + "");
				factory.clearGameOverScreen();
			} else if (action.equals("继续")) {
				factory.getCanvas().showWindow(
						factory.getGuageScreen("游戏载入中..."));
				factory.getChessSender().sendReady(
						factory.getGamePlayer().userID,
						factory.getGameID());
			}
		} else if (factory.getGameState() == GameFactory.GAMESTATE_ROOM_INFO) {
			// The state is reset to HALL explicitly and the hall is unlocked, undoing the lock
			// taken when room details were requested.
			if (action.equals("返回")) {
				factory.setGameState(GameFactory.GAMESTATE_HALL);
				factory.getHallScreen().undoLock();
				canvas.showWindow(factory.getHallScreen());
				factory.clearRoomInfoScreen();
			} else if (action.equals("进入")) {
				factory.getCanvas().getWindow().doLock();
				// This enters the player's current roomID, not index+1 as the hall branch does.
				factory.getChessSender().sendEnter(
						factory.getGamePlayer().getUserID(),
						factory.getGamePlayer().roomID + "");
				factory.setLastEnterRoomIdx(index);
			}
		} else if (factory.getGameState() == GameFactory.GAMESTATE_CONTROL_TOMENU) {
			// Accepting sends "1" and returns to the previous state and window.
			if (action.equals("接受")) {
				this.factory.getChessSender().sendControl("1");
				this.factory.setGameState(this.factory.getPreGameState());
				this.canvas.showWindow(this.factory.getCanvas()
						.getPreWindow());
			} else if (action.equals("拒绝")) {
				this.factory.getChessSender().sendControl("2");
				// Rejecting sends "2". If the previous state was the logo it goes back there;
				// otherwise it shows the menu and clears the hall, room and room-info screens.
				if (this.factory.getPreGameState() == GameFactory.GAMESTATE_LOGO) {
					this.factory.setGameState(this.factory.getPreGameState());
					this.canvas.showWindow(this.factory.getCanvas()
							.getPreWindow());
				} else {
					this.canvas.showWindow(this.factory.getMenuScreen());
					this.factory.clearHallScreen();
					this.factory.clearRoomScreen();
					this.factory.clearRoomInfoScreen();
				}
			}
		} else if (factory.getGameState() == GameFactory.GAMESTATE_CONTROL_TOEXIT) {
			// In this state any action exits, whatever its label.
			this.factory.exitGame();
		}
	}

	public void logon(String userID, String pwd) {
		System.out.println("userID:" + userID);
		// The password is stored on the player only after the logon request is sent.
		factory.getChessSender().sendLogon("8", userID, pwd,
				factory.getVender(), factory.getModel(),
				factory.getGameID(), factory.getVersion(), "");
		factory.getGamePlayer().setPassWord(pwd);
	}

	public void destroyApp(boolean unconditional) {
		this.factory.exitGame();
	}

	/**
	 * Returns the user id from the application properties
	 */
	public String getUserID() {
		// A missing property becomes "". The value is also stored on the game player as a side
		// effect of this getter.
		String id = this.getAppProperty("User-UID");
		if (id == null)
			id = "";

		this.factory.getGamePlayer().setUserID(id);
		return id;
	}

	/**
	 * Returns the user password from the application properties
	 */
	public String getUserPwd() {
		String pwd = this.getAppProperty("User-PWD");
		if (pwd == null)
			pwd = "";

		// Like getUserID, this falls back to "" and writes the value onto the player.
		this.factory.getGamePlayer().setPassWord(pwd);
		return pwd;
	}

	public String getUserMDN() {
		String mdn = this.getAppProperty("User-MDN");
		// A missing or blank MDN becomes "000000". Unlike the ID and password, the MDN is not
		// stored on the player here.
		if (mdn == null || mdn.trim().length() == 0)
			mdn = "000000";

		return mdn;
	}

	/**
	 * Returns the default display
	 */
	public Display getDisplay() {
		return this.display;
	}

	/**
	 * Display the error dialog
	 */
	public void ShowError(String cmd, String reason) {
		this.factory.showAlert(cmd, reason);
	}

	/**
	 * Display an information message using the progress dialog
	 */
	public void ShowProgress(String info) {
		// Appends "P/" to the factory's static test string on every call before showing the
		// progress screen.
		GameFactory.test += "P/";
		this.factory.getCanvas().showWindow(factory.getGuageScreen(info));
	}

	protected void startApp() throws MIDletStateChangeException {
		// While the factory reports its network-exception state, start does nothing and the
		// current displayable stays as it is.
		if (this.factory.getNetExpState())
			return;
		display.setCurrent(canvas);
		if (firstStart) {
			firstStart = false;
			canvas.showWindow(factory.getLogo());
			// Blocks the startApp thread, polling every 100 ms until the splash ends. The menu
			// appears only afterwards.
			while (!factory.getSplashOver()) // splash is over?
			{
				MobileUtil.sleep(100);
			}
			canvas.showWindow(factory.getMenuScreen());
		} else {
			// On later starts, the display's current displayable is set again instead of reshowing
			// the logo.
			display.setCurrent(Display.getDisplay(this).getCurrent());
		}
	}

	protected void pauseApp() {
		// Pausing only notifies the platform; no game state is saved here.
		notifyPaused();
	}

	/**
	 * These return fixed values: -1 for the game ID and "" for the URL.
	 */
	public int getLCGameID() {
		return -1;

	}

	public String getLCURL() {
		return "";
	}

	public void showAlert() {
		Alert alert = new Alert("未登陆");
		alert.setString("请先注册新的蛙号或者用已有蛙号登陆!");
		// The not-logged-on alert closes after 3000 ms and the display then returns to the canvas.
		alert.setTimeout(3000);
		factory.getDisplay().setCurrent(alert, canvas);
	}

}
