/*
 * Acts as the central hub of a MIDP client for a networked five-in-a-row board game. It creates,
 * caches and discards every screen, tracks a numeric game state, keeps session data and owns the
 * HTTP link. Most screen getters call setGameState, which moves the old state into preGameState,
 * and then return a cached instance or build a new one. The matching clear methods null the field
 * so the next call rebuilds it and the memory can be reclaimed. The player profile and the chat
 * phrases are stored as delimited strings in two record stores. getCommunication registers every
 * protocol command on one shared parser before starting the link, and the alert forms report back
 * through commandAction.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Serves as the CommandListener for the alert forms built in showAlert and showLogonErrorAlert, so
 * their exit, retry and back commands arrive in commandAction.
 */
public class GameFactory implements CommandListener {

  /**
   * Static, so every instance shares it; setGameID writes this field and exitGame sends it with
   * the logout.
   */
  public static int gameID = 1011;
  /**
   * State codes written to gameState by the screen getters; this class only needs the values to
   * differ from each other.
   */
  public static final int GAMESTATE_LOGO = 9;
  public static final int GAMESTATE_MENU = 0;
  public static final int GAMESTATE_HALL = 1;
  public static final int GAMESTATE_ROOM = 2;
  public static final int GAMESTATE_PLAY = 3;
  public static final int GAMESTATE_OVER = 4;
  public static final int GAMESTATE_SET = 5;
  public static final int GAMESTATE_HELP_AND_ABOUT = 6;
  public static final int GAMESTATE_SET_SEX = 7;
  public static final int GAMESTATE_SET_USERINFO = 8;
  public static final int GAMESTATE_PLAY_PLAYERINFO = 10;
  public static final int GAMESTATE_GAMEOVER = 11;
  public static final int GAMESTATE_ROOM_INFO = 12;
  public static final int GAMESTATE_CONTROL_TOMENU = 13;


  public static final int GAMESTATE_CONTROL_TOCURRENT = 16;
  public static final int GAMESTATE_CONTROL_TOEXIT = 17;
  public static final int GAMESTATE_SCORELIST = 18;
  public static final int GAMESTATE_NOTICE = 19;
  public static final int GAMESTATE_SCORE = 20;
  public static final int GAMESTATE_REGISTERINFO = 21;

  public static String test = "";

  /**
   * Name of the profile record store; getChatMessage and setChatMessage use a second store whose
   * name is this one with "_Chat5" appended.
   */
  public String RMSNAME = "FIRRS";

  /**
   * 默认字体
   */
  protected static Font font = Font.getFont(Font.FACE_SYSTEM,
      Font.STYLE_PLAIN, Font.SIZE_MEDIUM);


  /**
   * 小号字体
   */
  protected static Font smallFont = Font.getFont(Font.FACE_SYSTEM,
      Font.STYLE_PLAIN, Font.SIZE_SMALL);
  protected static Font bigFont = Font.getFont(Font.FACE_SYSTEM,
          Font.STYLE_PLAIN, Font.SIZE_LARGE);
  /**
   * 服务器IP与端口号
   */
  public String cfg_ServerIP;
  public String cfg_ServerPort;
  /**
   * 代理地址
   */
  public String cfg_ProxyURL;
  
  /**
   * 游戏平台,手机型号
   */
  public String model;
  /**
   * 游戏平台,手机厂商
   */
  public String vender;
  /**
   * 游戏平台,游戏版本
   */
  public String version;
  /**
   * 游戏平台,下载模式
   */
  public String downloadMode;
  /**
   * 版本的状态
   */
  public String versionstatus = null;
  public String versionID = null;
  public String versionMsg = null;
  public Command cmdLeft = null;
  public Command cmdRight = null;


  protected Display display = null;

  /**
   * 游戏菜单名 参数gameState==0
   */
  protected String[] menuItems;
  /**
   * 个人信息菜单名 参数gameState==5
   */
  protected String[] infoMenuItems = null;
  /**
   * 排行榜菜单名 参数gameState==18
   */
  protected String[] scoreMenuItems = null;
  /**
   * 游戏大厅菜单名 参数gameState==1
   */
  protected String[] hallInfo = null;

  /**
   * Set to this in the constructor, so factory.x and this.x reach the same object everywhere in
   * the class.
   */
  protected GameFactory factory = null;
  /**
   * Created lazily by getCommunication and discarded by clearCommunication; exitGame checks it for
   * null to decide whether a logout can be sent.
   */
  HttpCommunication communication = null;
  protected MessageControl messagecontrol = null;
  /**
   * MIDLET主类
   */
  protected Main main = null;
  protected AudioPlayer soundPlayer = null;
  /**
   * 游戏主显示类
   */
  protected MobileCanvas canvas = null;

  protected GamePlayer myPlayer = null;
  protected GuageScreen guageScreen = null;

  protected GamePlayer enemyPlayer = null;
  protected Menu hallScreen = null;
  protected RoomScene room = null;
  protected GameLayout playScreen = null;
  protected ScrollCanvas helpScreen = null;
  protected ScrollCanvas registerInfoScreen = null;
  protected ScrollCanvas aboutScreen = null;
  protected SexInfoScene sexInfoScreen = null;
  protected ScrollCanvas userInfoScreen = null;
  protected ScrollCanvas roomInfoScreen = null;
  protected ScrollCanvas playerInfoScreen = null;
  protected ScrollCanvas controlScreen = null;
  protected WebListScene webListScreen = null;
  protected Menu gameOverScreen = null;
  protected NickNameSetScene nickSetScreen = null;
  protected NormalLogo splash = null;
  protected ChatInfoScene chatScene = null;
  /**
   * Ten preset chat phrases, handed to every ChatInfoScene together with the messages read back
   * from the chat record store.
   */
  protected String[] ChatList = null;
  //公告菜单滚动列表界面
  private NoticeList notice = null;
  // 排行榜滚动列表界面
  private Menu scoreListScreen = null;
  private ScrollCanvas scoreScreen = null;

  // 庄ID
  private String bankerID = "";

  /**
   * Set from outside through setDeskInfo; the indexed setter writes into this array, so an array
   * must be installed first.
   */
  private String[] deskInfo = null;

  //被暂停标志位
  private String bannedPaceFlag="0";

  //倒记时时间
  private String totalTime="0";

  //每步时间
  private String stepTime="0";

  private Sender sender = null;
  private ReceiveParser parser = null;
  
  //主菜单
  private Menu menuScreen = null;
  private Menu setInfoScreen = null;

  /**
   * Both start at -1, which no state code uses, so a -1 in preGameState means only one state
   * change has happened so far.
   */
  private int gameState = -1;      //当前状态
  private int preGameState = -1; //上一个状态
  /**
   * 房间索引
   */
  private int roomindex = 0;
  /**
   * 房间标志:
   * 1为财富房,其余为积分房
   */
  private String roomflag = "0";
  private int lastEnterRoomIdx = 0;
  private boolean isFullCanvas = true;
  private Command exit = null;
  private Command cmdRetry = null;
  private Command cmdBack = null;
  private String[] controlInfo = null;
  private boolean netState = false;
  private boolean isLogon = false;
  /**
   * Connection method, read from the seventh field of the profile record and written back by
   * setUserInfoToRS. getCommunication uses a proxy when it is null, empty or "0" and connects
   * directly otherwise.
   */
  public static String cMethod = "";
  public static String platform;
  /**
   * Only setSplashOver changes it, always to true.
   */
  private boolean splashOver = false; //logo图片显示
  private String logonType = null;
  private String requestURL;

  /**
   * Creates a new instance of GameFactory
   */
  public GameFactory(Display display, Main main, MobileCanvas canvas) {
    this.display = display;
    this.main = main;
    this.canvas = canvas;
    // This assignment must stay before the menu labels are built, because the sound label below
    // calls factory.getGamePlayer() and would throw on a null factory. That call also loads the
    // profile from the record store, and with it cMethod, while the object is still being
    // constructed.
    factory = this;

    /*-------------系统命令-----------------*/
    infoMenuItems = new String[3];
    infoMenuItems[0] = "别    名";
    infoMenuItems[1] = "性    别";
    infoMenuItems[2] = "个人信息";
    scoreMenuItems = new String[4];
    scoreMenuItems[0] = "积分排行榜";
    scoreMenuItems[1] = "财富排行榜";
    scoreMenuItems[2] = "赛段龙虎榜";
    scoreMenuItems[3] = "比赛总龙虎榜";
    exit = new Command("退出", Command.EXIT, 1);
    cmdRetry = new Command("重试", Command.ITEM, 1);
    cmdBack = new Command("返回", Command.BACK, 1);

    menuItems = new String[8];
    menuItems[0] = "开始游戏";
    menuItems[1] = "注册新用户";
    menuItems[2] = "个人设置";

    // A sound value of 0 gives the index-3 label that turns sound off, and any other value gives
    // the label that turns it on; backToMenu repeats this choice when returning to the menu.
    if (factory.getGamePlayer().getSound() == 0) {
      menuItems[3] = "关闭声音";
    }
    else {
      menuItems[3] = "打开声音";
    }

    menuItems[4] = "龙 虎 榜";
    menuItems[5] = "公 告 栏";
    menuItems[6] = "帮     助";
    menuItems[7] = "关    于";

    ChatList = new String[10];
    ChatList[0] = "我等的花儿都谢了.";
    ChatList[1] = "初来乍到,小生有礼了.";
    ChatList[2] = "真是难分伯仲,相识恨晚.";
    ChatList[3] = "一步走错满盘皆输啊.";
    ChatList[4] = "GG还是MM?交个朋友吧.";
    ChatList[5] = "相逢是缘大家聊聊吧.";
    ChatList[6] = "胜负兵家常事,何足挂齿.";
    ChatList[7] = "青山不改,后会有期.";
    ChatList[8] = "智者千虑必有一失啊.";
    ChatList[9] = "正所谓兵不厌诈啊.";

    // Model and version are fixed here rather than read from properties. vender comes from the
    // "Vender" application property and is null when that property is absent.
    version = "3.1.0";
    model = "SE_K500";
    vender = main.getAppProperty("Vender");
    // Each setting uses the application property when present and the built-in default otherwise.
    // An empty property value is kept, because getSetting falls back only on null.
    cfg_ServerIP = getSetting("Server-IP", "game.server.example");
    cfg_ServerPort = getSetting("Server-Port", "5119");
    cfg_ProxyURL = getSetting("Proxy-URL", "http://10.0.0.172:80");
    downloadMode = "0";
    this.setFullMode(true);
    this.roomindex = 0;
  }

  /**
   * An application property, or the given default when it is not set.
   */
  private String getSetting(String name, String defaultValue) {
    String value = main.getAppProperty(name);
    return value == null ? defaultValue : value;
  }

  public MessageControl getMessageControl() {
    // Created on first use with this factory and reused afterwards.
    if (messagecontrol == null) {
      messagecontrol = new MessageControl(this);
    }
    return messagecontrol;
  }

  /**
   * 得到模拟通讯器
   */
  public HttpCommunication getCommunication() {
    // Runs only once per connection. The proxy choice, parser and command handlers are all set up
    // before start, so messages that arrive as soon as the link runs already have handlers. Any
    // exception is swallowed, so if the constructor throws the method returns null.
    if (communication == null) {
      try {
        communication = new HttpCommunication(cfg_ServerIP, cfg_ServerPort,
                                               this);
        //检测是否使用代理
        if ((cMethod == null) || (cMethod.length() == 0)) {
          communication.setUseProxy(true);
        }
        else {
          if (cMethod.equals("0")) {
            communication.setUseProxy(true);
          }
          else {
            communication.setUseProxy(false);
          }
        }
        communication.setParser(this.getParser());
        // The parser is the one cached by getParser, so after clearCommunication and a new
        // getCommunication the same parser has its commands registered again.
        registerCommand(this.getParser());
        communication.start();
      }
      catch (Exception e) {
      }
    }
    return communication;
  }


  public void clearCommunication() {
    // Stops the link and drops it, so the next getCommunication builds, configures and starts a
    // fresh one.
    if (communication != null) {
      communication.stop();
      communication = null;
      System.gc();
    }
  }

  public NormalLogo getLogo() {
    // The logo state is set on every call, even when the cached splash is returned; getMenuScreen
    // later nulls splash so the logo can be collected.
    setGameState(GAMESTATE_LOGO);
    if (splash == null) {

        splash = new SplashLogo(this, canvas, "游戏载入中...");


    }
    return splash;
  }


  public void setSplashOver() {
    splashOver = true;
  }

  public boolean getSplashOver() {
    return splashOver;
  }


  public AudioPlayer getSoundPlayer() {
    if (soundPlayer == null) {
      soundPlayer = new AudioPlayer(this);
    }
    return soundPlayer;
  }
  /**
 * 公告列表页面
 * @param head 头标题
 */
public NoticeList getNoticeBoard(String head,String[] rc) {
  // head and rc are only used when no list is cached. A later call returns the old list with its
  // old content until clearNoticeList drops it.
  setGameState(GAMESTATE_NOTICE);
  if (notice == null) {
    notice = new NoticeList(this, head,rc);
  }
  return notice;
}

/**
 * 清除公告列表界面
 */
public void clearNoticeList() {
  if (notice != null) {
    notice = null;
  }
}

/**
 * 清除进入游戏主菜单前的相关菜单对象
 */
public void clearMainMenuClass() {
  // Drops every screen reachable from the main menu, including the menu itself, so that entering
  // the hall through getHallScreen frees their memory. Each of these screens is rebuilt on its
  // next getter call.
  aboutScreen = null;
  helpScreen = null;
  userInfoScreen = null;
  clearNickSetScreen();
  sexInfoScreen = null;
  clearInfoMenu();
  clearMenuScreen();
  System.gc();
  clearNoticeList();
  scoreListScreen = null;
  scoreScreen = null;
}
  public ScrollCanvas getHelpScreen() {
    // The content is built only once, and later calls return the cached screen. Heading lines
    // carry a number and a '|' before their text, the same prefix form that the score and player
    // info screens use.
    setGameState(GAMESTATE_HELP_AND_ABOUT);
    if (helpScreen == null) {
      Vector content = new Vector();
      content.addElement("");
      content.addElement("");
      content.addElement("16773120|      五子棋游戏帮助   ");
      content.addElement("");
      content.addElement("16773120|[游戏玩法]");
      content.addElement("游标:");
      content.addElement("用上下左右键移动");
      content.addElement("落子:");
      content.addElement("选定落子位置后,按'确认'");
      content.addElement("求和:");
      content.addElement("按'选项'选择'求和'");
      content.addElement("认输:");
      content.addElement("按'选项'选择'认输'");
      content.addElement("聊天:");
      content.addElement("按'选项'选择'聊天'");
      content.addElement("查看玩家信息:");
      content.addElement("按'选项'选择'玩家信息'");
      content.addElement("    ");
      content.addElement("16773120|[等级介绍]");
      content.addElement("草  寇  <0");
      content.addElement("士  兵  0~99");
      content.addElement("衙  役  100~449");
      content.addElement("县  丞  500~999");
      content.addElement("都  尉  1000~1999");
      content.addElement("校  尉  2000~2999");
      content.addElement("参  将  3000~4499");
      content.addElement("副  将  4500~5999");
      content.addElement("常  侍  6000~7999");
      content.addElement("中郎将  8000~9999");
      content.addElement("巡  抚  10000~12999");
      content.addElement("太  守  13000~15999");
      content.addElement("刺  史  16000~19999");
      content.addElement("总  督  20000~24999");
      content.addElement("将  军  25000~29999");
      content.addElement("丞  相  30000~39999");
      content.addElement("大将军  40000~99999");
      content.addElement("帝  王  >100000");
      content.addElement("");
      content.addElement("");
      helpScreen = new ScrollCanvas(this, canvas, "游戏帮助", content);
      // The literal string "null" is passed as the left label, as for the other read-only text
      // screens here, and main handles the menu keys.
      helpScreen.setMenuItems("null", "返回");
      helpScreen.setMenuListener(main);
    }
    return helpScreen;
  }

  public ScrollCanvas getAboutScreen() {
    // Built once, so the version shown is the value of version at the first call.
    setGameState(GAMESTATE_HELP_AND_ABOUT);
    if (aboutScreen == null) {
      Vector content = new Vector();
      content.addElement("");
      content.addElement("");
      content.addElement("蛙蛙联网五子棋");
      content.addElement("");
      content.addElement("软件商：");
      content.addElement("示例科技有限公司");
      content.addElement("版本:" + version);
      content.addElement("客服电话:");
      content.addElement("0000-12345678");
      content.addElement("网址:");
      content.addElement("www.game-portal.example");
      content.addElement("邮箱:");
      content.addElement("support@game-portal.example");
      content.addElement("");
      content.addElement("");
      aboutScreen = new ScrollCanvas(this, canvas, "关于", content);
      aboutScreen.setMenuItems("null", "返回");
      aboutScreen.setMenuListener(main);
    }
    return aboutScreen;
  }

  public int getBtnHeight() {
    return 21;
  }

  public RoomScene getRoomScreen() {
    // The hall screen is dropped before the room is built, so going from hall to room keeps only
    // one of the two alive.
    clearHallScreen();
    setGameState(GAMESTATE_ROOM);
    if (room == null) {
      room = new RoomScene(this, canvas);
      room.setMenuItems("坐下", "换房间");
      room.setMenuListener(main);
    }
    return room;
  }
  public GameLayout getPlayScreen() {
    // Room, game-over and chat screens are released first, so only the play screen remains among
    // these scenes.
    clearRoomScreen();
    clearGameOverScreen();
    clearChatScene();
    setGameState(GAMESTATE_PLAY);
    if (playScreen == null) {
      // These static layout values are assigned before new GameLayout, so they are in place when
      // the instance is built. They are only set again after the play screen has been cleared.
      GameLayout.startX = 7;
      GameLayout.startY = 23;
      GameLayout.chessInterval = 7;
      GameLayout.stepTimeAreaStartX=115;
      GameLayout.stepTimeAreaStartY=69;
      GameLayout.stepTimeAreaWidth=11;
      GameLayout.stepTimeAreaHeight=3;
      GameLayout.timeRepaintAreaStartX=112;
      GameLayout.totalTimeAreaStartX=118;
      GameLayout.totalTimeAreaEnemyStartY=39;
      GameLayout.totalTimeAreaMyStartY=104;
      GameLayout.posEnemyRateY=9;
      GameLayout.posMyRateY=6;
      GameLayout.posRateX=11;
      playScreen = new GameLayout(this, canvas);
      // The play screen listens to its own menu keys instead of main.
      playScreen.setMenuListener(playScreen);
    }
    return playScreen;
  }

  /**
   * Rebuilt on every call so the stats are current. Room flag "1" shows money, and any other flag
   * shows the score.
   */
  public ScrollCanvas getPlayerInfoScreen() {
    setGameState(GAMESTATE_PLAY_PLAYERINFO);
    if(playerInfoScreen!=null){
        playerInfoScreen=null;
    }
    Vector content = new Vector();
    content.addElement("");
    content.addElement("");
    content.addElement("本家");
    content.addElement("别名: " + factory.getGamePlayer().getNickName());
    if (factory.getGamePlayer().getSex() == 1) {
      content.addElement("性别: 男");
    }
    else {
      content.addElement("性别: 女");
    }
    // The level text comes from gameScore, banded by getLevel and named by getLevelName. It uses
    // gameScore even in a money room, where the value line below shows money instead.
    content.addElement("等级: " + factory.getGamePlayer().
                       getLevelName(factory,
                                    getLevel(factory.getGamePlayer().gameScore)));

    if (!this.getRoomFlag().equals("1")) {
      content.addElement("255|积分: " + factory.getGamePlayer().gameScore + " " +
                         "");
    }
    else {

      content.addElement("255|财富: " + factory.getGamePlayer().getMoney() + " " +
                         "");
    }

    content.addElement("胜局: " + factory.getGamePlayer().getWin());
    content.addElement("平局: " + factory.getGamePlayer().getTie());
    content.addElement("断线: " + factory.getGamePlayer().getAway());
    content.addElement("总局: " + factory.getGamePlayer().getTotalPlay());
    content.addElement(" --------------------");

    // The opponent block repeats the same lines for getEnemyPlayer, which creates an empty
    // GamePlayer if none exists yet.
    content.addElement("对家");
    content.addElement("别名: " + factory.getEnemyPlayer().getNickName());
    if (factory.getEnemyPlayer().getSex() == 1) {
      content.addElement("性别: 男");
    }
    else {
      content.addElement("性别: 女");
    }
    content.addElement("等级: " + factory.getEnemyPlayer().
                       getLevelName(factory,
                                    getLevel(factory.getEnemyPlayer().gameScore)));
    if (!this.getRoomFlag().equals("1")) {
      content.addElement("255|积分: " + factory.getEnemyPlayer().gameScore + " " +
                         "");
    }
    else {

      content.addElement("255|财富: " + factory.getEnemyPlayer().getMoney() +
                         " " + "");
    }

    content.addElement("胜局: " + factory.getEnemyPlayer().getWin());
    content.addElement("平局: " + factory.getEnemyPlayer().getTie());
    content.addElement("断线: " + factory.getEnemyPlayer().getAway());
    content.addElement("总局: " + factory.getEnemyPlayer().getTotalPlay());
    content.addElement("");
    content.addElement("");
    playerInfoScreen = new ScrollCanvas(this, canvas, "玩家信息", content);
    playerInfoScreen.setMenuItems("null", "返回");
    playerInfoScreen.setMenuListener(main);
    return playerInfoScreen;
  }

  public Menu getGameOverScreen(String rid1,
                                String lastScore1,
                                String sumIntegral1,
                                String levelname1,
                                String rid2,
                                String lastScore2,
                                String sumIntegral2,
                                String levelname2
      ) {
    setGameState(GAMESTATE_GAMEOVER);
    // Rows are built only when no screen is cached, so a later game's results appear only after
    // clearGameOverScreen, which getPlayScreen calls. Rows 1 to 4 describe rid1 and rows 6 to 9
    // describe rid2, with blank rows 5 and 10 between them.
    if (gameOverScreen == null) {
      String[] menuItems = new String[11];
      menuItems[0] = "        成 绩 榜";
      // Each id is compared with the local user's ID: a match shows the local nickname, and
      // anything else shows the opponent's.
      if (rid1.equals(factory.getGamePlayer().getUserID())) {
        menuItems[1] = factory.getGamePlayer().getNickName();
      }
      else {
        menuItems[1] = factory.getEnemyPlayer().getNickName();
      }

      // sumIntegral1 must be a decimal integer, or Integer.parseInt throws NumberFormatException.
      // The parsed total is banded by getLevel and turned into the level name.
      menuItems[2] = "等    级: " +
          factory.getGamePlayer().getLevelName(factory,
          getLevel(Integer.parseInt(sumIntegral1)));
      // A room flag ending in "1" switches both value rows to money labels; any other flag shows
      // score labels.
      if (!this.getRoomFlag().endsWith("1")) {
        menuItems[3] = "本局得分:" + lastScore1;
        menuItems[4] = "总 积 分: " + sumIntegral1;
      }
      else {
        menuItems[3] = "本局财富:" + lastScore1;
        menuItems[4] = "总 财 富: " + sumIntegral1;
      }

      menuItems[5] = "";

      if (rid2.equals(factory.getGamePlayer().getUserID())) {
        menuItems[6] = factory.getGamePlayer().getNickName();
      }
      else {
        menuItems[6] = factory.getEnemyPlayer().getNickName();
      }


      menuItems[7] = "等    级: " +
          factory.getGamePlayer().getLevelName(factory,
          getLevel(Integer.parseInt(sumIntegral2)));
      if (!this.getRoomFlag().endsWith("1")) {
        menuItems[8] = "本局得分:" + lastScore2;
        menuItems[9] = "总 积 分: " + sumIntegral2;
      }
      else {
        menuItems[8] = "本局财富:" + lastScore2;
        menuItems[9] = "总 财 富: " + sumIntegral2;
      }

      menuItems[10] = "";

      gameOverScreen = new Menu(this, canvas, menuItems, false, "left");
      gameOverScreen.setMenuItems("继续", "返回");
      gameOverScreen.setMenuListener(main);

    }
    return gameOverScreen;
  }





  /**
   * 排行榜菜单
   */
  public Menu getScoreListScreen() {
    // Cached after the first call; the four board names come from scoreMenuItems, filled in the
    // constructor.
    setGameState(GAMESTATE_SCORELIST);
    if (scoreListScreen == null) {
      scoreListScreen = new Menu(this, canvas, scoreMenuItems, true,
                                   "middle");
      scoreListScreen.setMenuItems("确定", "返回");
      scoreListScreen.setMenuListener(main);
    }
    return scoreListScreen;
    }

    /**
     * details is a flat array with four strings per entry: the user flag, the encoded nickname,
     * the score, and a fourth value this method never reads. count is the number of entries and
     * must be a decimal integer, as must rankingFlag and each score. A rankingFlag of 0 means the
     * user is unranked and every entry is listed. Otherwise entry 0 is the user's own record,
     * shown under the own-rank heading, and entries 1 to count-1 are listed.
     */
    public ScrollCanvas getScoreScreen(String count,String rankingFlag,String[] details) {
      setGameState(GAMESTATE_SCORE);
      if(scoreScreen!=null){
          scoreScreen=null;
      }
        Vector content = new Vector();
        content.addElement(" ");
        content.addElement(" ");
        content.addElement("16773120|排名   别名");
        content.addElement("16773120|->用户   等级   积分");
        //遍历出前面的记录
        int total=Integer.parseInt(count);
        int myRank=Integer.parseInt(rankingFlag);
        // With count 0 the list shows a single placeholder line, and the own-rank section is
        // skipped entirely.
        if(0==total){
            content.addElement("  暂无内容");
        }else{
          //具体数据在这里
          int first;
          // Example: count 3 with rankingFlag 0 lists entries 0, 1 and 2 as ranks 1, 2 and 3.
          // Count 3 with rankingFlag 5 lists entries 1 and 2 as ranks 1 and 2, and entry 0 appears
          // further down as rank 5.
          if(0==myRank){
              first = 0;
          }else{
              first = 1;
          }

          for (int i = first; i < total; i++) {
            //读每一个用户
            //用户信息标志
            String userFlag;
            //用户别名
            String userBieMing;
            //用户积分
            String userScore;
            //用户等级
            String userGrade;
            // Reads indices i*4 to i*4+2, so details needs at least 4*count-1 elements or an
            // ArrayIndexOutOfBoundsException is thrown.
            userFlag= details[i* 4].trim();
            userBieMing=MobileUtil.UniCodeDecode(details[i* 4 + 1].trim());
            userScore=details[i* 4 + 2].trim();
            userGrade=factory.getGamePlayer().getLevelName(factory,getLevel(Integer.parseInt(userScore)));
            String rankLine=null;
            if(0==myRank){
                rankLine="第"+Integer.toString(i+1).trim();
            }else{
                rankLine="第"+Integer.toString(i).trim();
            }

            rankLine=rankLine+"名";
            String separator=null;
            // Ranks up to 10 get a space after the colon, and higher ranks do not.
            if((0==myRank ? i+1 : i) > 10){
                separator=":";
            }else{
                separator=": ";
            }
            rankLine=rankLine+separator;

            rankLine=rankLine+userBieMing;
           content.addElement(rankLine);

            // The flag and the grade are each right-padded to 7 characters after a three-space
            // indent, then the score follows. For example, flag "1234", grade "AB" and score "80"
            // give three spaces, "1234", three spaces, "AB", five spaces and "80". Values of 7 or
            // more characters get no padding.
            String yonghu=userFlag;
            yonghu="   "+yonghu;
            for(int f=userFlag.length();f<7;f++){
              yonghu=yonghu+" ";
            }
            yonghu=yonghu+userGrade;
            for(int e=userGrade.length();e<7;e++){
              yonghu=yonghu+" ";
            }
            content.addElement(yonghu + userScore);

          }
          //再来来“我的排名”
          content.addElement("");
          content.addElement("16711680|我的排名");
          if(0==myRank){
              content.addElement("");
              content.addElement(" ");
          }else{
              // The own-rank lines use the same layout as the list, with the rank taken from
              // rankingFlag and the data from entry 0.
              String userFlag1=details[0].trim();
              String userBieMing2=MobileUtil.UniCodeDecode(details[1].trim());
              String userScore2=details[2].trim();
              String userGrade2=factory.getGamePlayer().getLevelName(factory,getLevel(Integer.parseInt(userScore2)));
              String myRankLine=null;
              myRankLine="第"+Integer.toString(myRank).trim();
              myRankLine=myRankLine+"名";
              String mySeparator=null;
            if(myRank > 10){
                mySeparator=":";
            }else{
                mySeparator=": ";
            }
            myRankLine=myRankLine+mySeparator;
            myRankLine=myRankLine+userBieMing2;
            content.addElement(myRankLine);

            String yonghu1=userFlag1;
            yonghu1="   "+yonghu1;
            for(int f=userFlag1.length();f<7;f++){
              yonghu1=yonghu1+" ";
            }
            yonghu1=yonghu1+userGrade2;
            for(int e=userGrade2.length();e<7;e++){
              yonghu1=yonghu1+" ";
            }
            content.addElement(yonghu1 + userScore2);
            content.addElement(" ");
            content.addElement(" ");
          }
        }
        // A new ScrollCanvas is built on every call, so each query's results replace the previous
        // screen.
        scoreScreen = new ScrollCanvas(this, canvas, "排行榜", content);
        scoreScreen.setMenuItems("null", "返回");
        scoreScreen.setMenuListener(main);
      return scoreScreen;
}
  public void backToMenu() {
    // Drops the opponent, the progress screen and the play screen before showing the menu, and
    // refreshes the index-3 sound label from the current setting. The menu itself comes from
    // getMenuScreen, which reuses a cached menu if one exists.
    enemyPlayer = null;
    guageScreen = null;
    clearPlayScreen();
    System.gc();
    if (factory.getGamePlayer().getSound() == 0) {
      menuItems[3] = "关闭声音";
    }
    else {
      menuItems[3] = "打开声音";
    }
    canvas.showWindow(this.getMenuScreen());
  }
  public ScrollCanvas getRegisterInfo() {
    // Rebuilt on every call, so it shows the user ID and password held by the local GamePlayer at
    // that moment.
    setGameState(GAMESTATE_REGISTERINFO);
    if (registerInfoScreen != null) {
      registerInfoScreen = null;
    }
    Vector content = new Vector();
    content.addElement("");
    content.addElement("");
    content.addElement("注册成功!");
    content.addElement("您的蛙号是:" + factory.getGamePlayer().getUserID());
    content.addElement("您的密码是:" + factory.getGamePlayer().getPassWord());
    registerInfoScreen = new ScrollCanvas(this, canvas, "注册成功", content);
    registerInfoScreen.setMenuItems("确定", "返回");
    registerInfoScreen.setMenuListener(main);
    return registerInfoScreen;
  }
  public void setLastEnterRoomIdx(int lastEnterRoomIdx) {
    this.lastEnterRoomIdx = lastEnterRoomIdx;
  }
  public int getLastEnterRoomIdx() {
    return lastEnterRoomIdx;
  }

  public void setNetExpState(boolean b) {
    netState = b;
  }

  public boolean getNetExpState() {
    return netState;
  }

  public void setFullMode(boolean mode) {
    isFullCanvas = mode;
  }

  /**
   * 是否按全屏来处理,用于判断TOP
   * @return boolean
   */
  public boolean isFullCanvas() {
    return isFullCanvas;
  }

  public int getKeySoftLeft() {
    return 6;
  }

  public int getKeySoftRight() {
    return 7;
  }

  public int getLeftArrow() {
    // Returns Canvas game-action constants, so callers must compare them with getGameAction
    // results, not with raw key codes.
    return Canvas.LEFT;
  }

  public int getRightArrow() {
    return Canvas.RIGHT;
  }

  public int getUpArrow() {
    return Canvas.UP;
  }

  public int getDownArrow() {
    return Canvas.DOWN;
  }

  public int getFireArrow() {
    return Canvas.FIRE;
  }

  public int getLeftKeyStartPos() {
    return 0;
  }

  public int getRightKeyStartPos() {
    // The right soft label starts at half the canvas width, and the left one starts at 0.
    return canvas.getWidth() / 2;
  }






  public int getLoginType() {
    return 8;
  }

  public void setControlInfo(String[] controlInfo) {
    this.controlInfo = controlInfo;
  }

  public String[] getControlInfo() {
    return controlInfo;
  }

  public void setRoomFlag(String roomflag) {
    this.roomflag = roomflag;
  }
  public String getRoomFlag() {
    return roomflag;
  }
  public int getRoomIndex() {
    return this.roomindex;
  }
  public MobileCanvas getCanvas() {
    return canvas;
  }

  public GuageScreen getGuageScreen(String command) {
    // A new progress screen is built for each command, and gameState is left unchanged.
    if (guageScreen != null) {
      guageScreen = null;
    }
    guageScreen = new GuageScreen(this, canvas, command);
    test = test + ("gu:" + guageScreen == null + "/");
    return guageScreen;
  }


  public ScrollCanvas getControlScreen(Vector content,
                                        String leftt, String rightt) {
    // Rebuilt on each call from the caller's lines and labels; unlike most getters here, it leaves
    // gameState unchanged.
    if (controlScreen != null) {
      controlScreen = null;
    }
    controlScreen = new ScrollCanvas(this, canvas, "提示", content);
    controlScreen.setMenuItems(leftt, rightt);
    controlScreen.setMenuListener(main);
    return controlScreen;
  }


  public WebListScene getWebListScreen(String title,String URL,String leftMsg, String rightMsg) {
    // Rebuilt on each call. The scene receives main and the URL and handles its own menu keys.
    if(webListScreen!=null){
        webListScreen=null;
    }
    webListScreen = new WebListScene(main,this, canvas, title,URL);
    webListScreen.setMenuItems(leftMsg, rightMsg);
    webListScreen.setMenuListener(webListScreen);
    return webListScreen;
  }

  public void setRequestURL(String requestURL) {
    this.requestURL = requestURL;
  }

  public String getRequestURL() {
    return requestURL;
  }
  /**
   * 获取游戏主菜单
   */
  public Menu getMenuScreen() {
    // Dropping splash here lets the logo be collected once the menu is first shown. The menu is
    // cached, so later label changes go through upDateMenuItems.
    splash=null;
    setGameState(GAMESTATE_MENU);
    if (menuScreen == null) {
      menuScreen = new Menu(this, canvas, menuItems, true, "middle");
      menuScreen.setMenuItems("确定", "退出");
      menuScreen.setMenuListener(main);
    }
    return menuScreen;
  }
  /**
   * 清除主菜单
   */
  public void clearMenuScreen() {
    if(menuScreen!=null){
        menuScreen=null;
    }
  }
  /**
   * 更新主菜单
   */
  public void upDateMenuItems(int menuIndex,String menu) {
    // menuIndex must be 0 to 7. menuScreen must also exist, meaning getMenuScreen has run since
    // the last clearMenuScreen, or this throws NullPointerException.
    menuItems[menuIndex]=menu;
    menuScreen.upDateMenu(menuItems);
  }
  /**
   * 获取个人信息设定菜单
   */
  public Menu getInfoMenuScreen() {
    // Cached after the first call; its three items come from infoMenuItems.
    setGameState(GAMESTATE_SET);
    if (setInfoScreen == null) {
      setInfoScreen = new Menu(this, canvas, this.infoMenuItems, true, "middle");
      setInfoScreen.setMenuItems("确定", "返回");
      setInfoScreen.setMenuListener(main);
    }
    return setInfoScreen;
  }
  /**
   * 清除个人信息设定菜单
   */
  public void clearInfoMenu(){
      if(setInfoScreen!=null){
          setInfoScreen=null;
      }
  }

  /**
   * 性别设定界面
   */
  public SexInfoScene getSexInfoScreen() {
    setGameState(GAMESTATE_SET_SEX);
    if (sexInfoScreen == null) {
      sexInfoScreen = new SexInfoScene(this, canvas);
      sexInfoScreen.setMenuItems("确定", "取消");
      sexInfoScreen.setMenuListener(main);
    }
    return sexInfoScreen;
  }
  /**
   * 别名
   */
  public NickNameSetScene  getNickSetScreen() {
    // Leaves gameState unchanged, and the scene handles its own menu keys instead of main.
    if (nickSetScreen == null) {
        nickSetScreen = new NickNameSetScene(this, canvas);
        nickSetScreen.setMenuItems("编辑", "取消");
        nickSetScreen.setMenuListener(nickSetScreen);
    }
    return nickSetScreen;
  }
  /**
   * 清空别名界面
   */
  public void clearNickSetScreen(){
      if(nickSetScreen!=null){
          nickSetScreen=null;
      }
  }
  public ScrollCanvas getUserInfo() {
    // Built once and cached, so the ID and password shown are those from the first call until
    // clearMainMenuClass drops the screen.
    setGameState(GAMESTATE_SET_USERINFO);
    if (userInfoScreen == null) {
      Vector content = new Vector();
      content.addElement("");
      content.addElement("");
      content.addElement("您的蛙号:" + factory.getGamePlayer().getUserID());
      content.addElement("您的密码:" + factory.getGamePlayer().getPassWord());
      content.addElement("");
      content.addElement("请保管好密码,以便在其");
      content.addElement("它个性化服务中使用!");
      content.addElement("修改密码请登录:");
      content.addElement("wap.game-portal.example");
      content.addElement("");
      userInfoScreen = new ScrollCanvas(this, canvas, "个人信息", content);
      userInfoScreen.setMenuItems("null", "返回");
      userInfoScreen.setMenuListener(main);
    }
    return userInfoScreen;
  }


  public Menu getHallScreen() {
      // Entering the hall releases all main-menu screens first. hallInfo should be set through
      // setHallInfo before the first call, because the menu is built from it only while hallScreen
      // is null.
      this.clearMainMenuClass();
    // The state is set to HALL on every call, whether the hall screen is created or cached.
    setGameState(GAMESTATE_HALL);
    if(hallScreen == null) {
        hallScreen = new Menu(this, canvas, hallInfo, true, "left");
        hallScreen.setMenuItems("进入", "房间信息");
        hallScreen.setMenuListener(main);
    }
    return hallScreen;
  }

  /**
   * 清理大厅界面
   */
  public void clearHallScreen(){
      if(hallScreen!=null){
          hallScreen=null;
      }
  }

  public ScrollCanvas getRoomInfoScreen(String title,String info) {
    // Rebuilt on each call. info is cut into rows of at most 10 characters: a 23-character text
    // gives 23/10+1 = 3 rows covering 0-10, 10-20 and 20-23, while a 20-character text gives
    // exactly 2. An empty info adds no rows, and a null info throws NullPointerException.
    setGameState(GAMESTATE_ROOM_INFO);
    if(roomInfoScreen!=null){
        roomInfoScreen=null;
    }
    Vector content = new Vector();
    content.addElement("");
    content.addElement("");
    int maxChar = 10;
    int lenRows = 0;
    if (info.length() % maxChar != 0) {
      lenRows = info.length() / maxChar + 1;
    }
    else {
      lenRows = info.length() / maxChar;
    }
    for (int j = 0; j < lenRows; j++) {
      if (info.length() > (maxChar * (j + 1))) {
        content.addElement(info.substring(j * maxChar, (j + 1) * maxChar));
      }
      else {
        content.addElement(info.substring(j * maxChar, info.length()));
      }
    }

    roomInfoScreen = new ScrollCanvas(this, canvas, "房间信息", content);
    roomInfoScreen.setMenuItems("进入", "返回");
    roomInfoScreen.setMenuListener(main);
    return roomInfoScreen;
  }

  /**
 * 清除房间信息列表界面
 */
  public void clearRoomInfoScreen() {
    if(roomInfoScreen!=null){
        roomInfoScreen=null;
    }
  }

  /**
   * 清理房间界面
   */
  public void clearRoomScreen(){
      if (room != null) {
          // Images are recycled before the reference is dropped; clearPlayScreen uses the same
          // order.
          room.recycleImages();
          room = null;
        }
  }


  /**
   * 清理游戏中不再使用的界面
   */
  public void clearNotUseInPlayScreen(){
      // Releases everything left from the room phase once play begins, then requests garbage
      // collection.
      this.clearRoomScreen();
      this.clearGameOverScreen();
      this.clearChatScene();
      this.clearRoomInfoScreen();
      this.controlScreen=null;
      System.gc();
  }

  /**
   * 清理游戏界面内存
   */
  public void clearPlayScreen() {
    if (playScreen != null) {
      playScreen.recycleImages();
      playScreen = null;
    }
  }

  /**
   * 根据积分，选择相应的等级, 0~17级,依次增高
   * @param score long
   * @return int
   */
  public int getLevel(long score) {
    // Each band's upper bound is exclusive, so 99 yields 2 rather than 1. Scores from 15999 to
    // 19998 fall past the first chain and reach the final else, which gives 12. Examples: -5 gives
    // 0, 500 gives 3, 16000 gives 12, 25000 gives 14 and 100000 gives 17.
    if (score < 0) {
      return 0;
    }
    else if (score < 99) {
      return 1;
    }
    else if (score < 499) {
      return 2;
    }
    else if (score < 999) {
      return 3;
    }
    else if (score < 1999) {
      return 4;
    }
    else if (score < 2999) {
      return 5;
    }
    else if (score < 4999) {
      return 6;
    }
    else if (score < 5999) {
      return 7;
    }
    else if (score < 7999) {
      return 8;
    }
    else if (score < 9999) {
      return 9;
    }
    else if (score < 12999) {
      return 10;
    }
    else if (score < 15999) {
      return 11;
    }
    // Only scores of 15999 or more reach this point. Those of 19999 and up are split further, and
    // the rest get 12.
    if (score >= 19999) {
      if (score < 24999) {
        return 13;
      }
      else if (score < 29999) {
        return 14;
      }
      else if (score < 39999) {
        return 15;
      }
      else if (score < 99999) {
        return 16;
      }
      else {
        return 17;
      }
    }
    else {
      return 12;
    }

  }

  public void clearGameOverScreen() {
    if(gameOverScreen!=null){
        gameOverScreen=null;
    }
  }

  public ChatInfoScene getChatScene() {
    // Built anew on each call and reads the saved chat messages from the record store every time;
    // that result is null when nothing is stored.
    chatScene = new ChatInfoScene(this, canvas, ChatList, this.getChatMessage());
    chatScene.setMenuItems("确定", "选项");
    chatScene.setMenuListener(chatScene);
    return chatScene;
  }

  public void clearChatScene(){
      if(chatScene!=null){
          chatScene=null;
      }
  }


  public void showLogonError(int msg) {
    // Codes 6 and 7 give the wrong-credentials message, 1 and 4 give the network-busy message, and
    // every other code gives a generic error with the code appended.
    String m = "";
    switch (msg) {
      case 8:
        m = "发生不可知错误!"+msg;
        break;
      case 1:
        m = "网路繁忙,稍后再试!";
        break;
      case 2:
        m = "发生不可知错误!"+msg;
        break;
      case 4:
        m = "网路繁忙,稍后再试!";
        break;
      case 6:
      case 7:
        m = "用户名或密码有误!";
        break;
      default:
        m = "发生不可知错误!"+msg;
        break;
    }
    showLogonErrorAlert("错误", m);
  }

  public void showAlert(String title, String message) {
    // The form carries only the exit command, so dismissing it ends the game through
    // commandAction.
    Form alert = new Form(title);
    StringItem msg = new StringItem("", "");
    msg.setText(message);
    alert.append(msg);
    alert.addCommand(exit);
    alert.setCommandListener(this);
    this.factory.getDisplay().setCurrent(alert);
  }


  public void showLogonErrorAlert(String title, String message) {
    // In commandAction, retry reopens the register or login form according to logonType, and back
    // returns to the canvas and the main menu.
    Form alert = new Form(title);
    StringItem msg = new StringItem("", message);
    alert.append(msg);
    alert.addCommand(this.cmdRetry);
    alert.addCommand(this.cmdBack);
    alert.setCommandListener(this);
    this.factory.getDisplay().setCurrent(alert);
  }

  public void showError(String e) {
  }

  public void showErrorInfo(Graphics g, String str, int vh) {
    // The box is centred. Its width is the text width plus 8 and its height the small font height
    // plus 8, and vh moves it up by half its value. For example, a 176x208 canvas with 100-pixel
    // text and a 14-pixel font gives a 108x22 box at x 34 and, with vh 0, y 93.
    int init_dx = (canvas.getWidth() -
                   (MobileUtil.getStringLength(str, this.getSmallFont()) + 8)) /
        2;
    int init_dy = (canvas.getHeight() - this.getSmallFont().getHeight() -
                   8 - vh) / 2;
    int dw = MobileUtil.getStringLength(str, this.getSmallFont()) + 8;
    int dh = this.getSmallFont().getHeight() + 8;
    // fill the area with yellow
    g.setColor(0xffff00);
    g.fillRect(init_dx, init_dy, dw, dh);

    // draw 3D effect
    g.setColor(0xffffff);
    g.drawRect(init_dx + 1, init_dy + 1, dw - 2, dh - 2);
    g.setColor(0);
    g.drawRect(init_dx, init_dy, dw, dh);
    // draw message
    g.drawString(str, init_dx + 4, init_dy + 4, 0);
  }

  public Font getSmallFont() {
    return smallFont;
  }

  public String getModel() {
    return model;
  }

  public String getVender() {
    return vender;
  }

  public String getVersion() {
    return version;
  }

  public int getGameID() {
    return gameID;
  }

  public void setGameID(int gameID) {
    // Writes the static field, so the new ID applies to every instance and to later logouts.
    GameFactory.gameID = gameID;
  }

  public String getBankerID() {
    return bankerID;
  }

  public void setBankerID(String bankerID) {
    this.bankerID = bankerID;
  }

  public String getBannedPaceFlag() {
    return bannedPaceFlag;
  }

  public void setBannedPaceFlag(String bandPaceFlag) {
    this.bannedPaceFlag = bandPaceFlag;
  }

  public String getTotalTime() {
    return totalTime;
  }

  public void setTotalTime(String totalTime) {
    this.totalTime = totalTime;
  }

  public String getStepTime() {
    return stepTime;
  }

  public void setStepTime(String stepTime) {
    this.stepTime = stepTime;
  }

  public Display getDisplay(){
    return display;
  }

  public int getGameState(){
      return gameState;
  }

  public void setGameState(int nextState){
      // The current state always moves into preGameState, even when nextState equals it; calling
      // getHelpScreen twice leaves both fields at the help state.
      this.preGameState=this.gameState;
      this.gameState=nextState;
  }
  public int getPreGameState(){
      return this.preGameState;
  }
  public String[] getDeskInfo() {
        return deskInfo;
    }

  public void setDeskInfo(String[] deskInfo) {
        this.deskInfo = deskInfo;
    }

  public void setDeskInfo(int index, String str) {
        // The array must already be set with setDeskInfo(String[]), and index must lie within it.
        this.deskInfo[index] = str;
    }
  public String[] getHallInfo() {
    return hallInfo;
  }

  public void setHallInfo(String[] hallInfo) {
          this.hallInfo = hallInfo;
  }

  public void clearHallInfo() {
    if (hallInfo != null) {
      hallInfo=null;
    }
}

  public Sender getChessSender() {
        if (sender == null) {
            sender = new Sender(this);
        }
        return sender;
    }

  public ReceiveParser getParser() {
        // One parser is shared for the whole run; clearCommunication does not drop it.
        if (parser == null) {
            parser = new ReceiveParser();
        }
        return parser;
    }
  /**
   * 得到用户信息类的实例(在此程序中用户只有一个)
   */
    public GamePlayer getGamePlayer() {
        // Loaded lazily on first use, with the profile record supplying the fields. If the record
        // holds no user ID, the User-UID and User-PWD application properties are used instead,
        // with empty strings when they are missing or unreadable. The object returned by
        // getUserInfoFromRS becomes myPlayer, and loading it also sets cMethod.
        if (myPlayer == null) {
            myPlayer = new GamePlayer();
            //从Rms里面读取记录
            myPlayer = getUserInfoFromRS();
            if (myPlayer.getUserID() == null ||myPlayer.getUserID().length() ==
                0) {
              try {
                String UID = main.getAppProperty("User-UID");
                String PWD = main.getAppProperty("User-PWD");
                if (UID == null  ||UID.length()==0) {
                  myPlayer.setUserID("");
                } else {
                  myPlayer.setUserID(UID);
                }
                if (PWD == null  ||PWD.length()==0) {
                  myPlayer.setPassWord("");
                } else {
                  myPlayer.setPassWord(PWD);
                }
              }
              catch (Exception e) {
                  myPlayer.setUserID("");
                  myPlayer.setPassWord("");
              }
            }
        }
        return myPlayer;
    }

  public GamePlayer getEnemyPlayer() {
        // Created empty on demand; backToMenu nulls it, so the next game starts with a fresh
        // opponent object.
        if (enemyPlayer == null) {
            enemyPlayer = new GamePlayer();
        }
        return enemyPlayer;
    }

  public GamePlayer getUserInfoFromRS() {
        RecordStore rs = null;
        GamePlayer player = new GamePlayer();
        String data = "";
        /**
         记录格式(以"||"分隔):
         性别||声音||用户ID||用户密码||手机号||nickname||CM
         */
        try {
            //打开记录存储,不存在则创建
            rs = RecordStore.openRecordStore(RMSNAME, true);
            // Only the first enumerated record is read. A record of 3 characters or fewer leaves
            // the player at GamePlayer defaults and cMethod untouched. Exactly 7 fields fill the
            // player, and any other field count resets it to empty values with cMethod "1".
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            data = "";
            if (re.hasNextElement()) {
                data = new String(re.nextRecord());
                if (data.length() > 3) {
                    String[] xx = MobileUtil.split(data, "||");
                    if (xx.length == 7) {
                        // A non-numeric sex or sound field throws NumberFormatException, which the
                        // catch below swallows, so the player keeps whatever was set before the
                        // failure.
                        player.setSex(Integer.parseInt(xx[0]));
                        player.setSound(Integer.parseInt(xx[1]));
                        player.setUserID(xx[2]);
                        player.setPassWord(xx[3]);
                        player.setMdn(xx[4]);
                        player.setNickName(MobileUtil.UniCodeDecode(xx[5]));
                        cMethod = xx[6];
                    } else {
                        player.setNickName("");
                        player.setSex(0);
                        player.setSound(0);
                        player.setUserID("");
                        player.setPassWord("");
                        player.setMdn("");
                        cMethod = "1";
                    }
                }
            }

        } catch (Exception e) {
        } finally {
            // The store is closed in finally, so it is released whether or not parsing succeeded;
            // errors on close are ignored.
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                    //设置成空
                    rs = null;
                } catch (Exception e) {
                }
            }
        }
        return player;

   }

    public void setLogon(boolean l){
        isLogon=l;
    }

    public boolean isLogon(){
        return isLogon;
    }
    public void setLogonType(String lType){
        logonType=lType;
    }

    public String getLogonType(){
        return logonType;
    }

    /**
     * Keeps exactly one record: it adds it on the first save and afterwards overwrites the first
     * enumerated record. The field order must match what getUserInfoFromRS parses. The
     * nickname is trimmed, so it must not be null. Always returns 0, and store failures are
     * swallowed.
     */
    public int setUserInfoToRS(GamePlayer GP) {
        RecordStore rs = null;
        //将用户名编码
        String UniCodeNickName = MobileUtil.encodeUnicode(GP.getNickName().trim());
        // 中文编码
        UniCodeNickName = MobileUtil.escapeBackslashes(UniCodeNickName);
        // The field order matches the parser in getUserInfoFromRS: sex, sound, user ID, password,
        // phone number, encoded nickname, cMethod. No field may contain "||", or the next load
        // would count other than 7 fields and reset the profile.
        String data = Integer.toString(GP.getSex()) + "||" +
                      Integer.toString(GP.getSound()) + "||" +
                      GP.getUserID() + "||" +
                      GP.getPassWord() + "||" +
                      GP.getMdn() + "||" +
                      UniCodeNickName + "||" +
                      cMethod;

        try {
            //打开记录存储
            rs = RecordStore.openRecordStore(RMSNAME, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            // An empty store gets its first record; otherwise the first enumerated record is
            // overwritten, so the store keeps a single record.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data.getBytes(), 0, data.length());
            }
            else {
                int id = re.nextRecordId();
                rs.setRecord(id, data.getBytes(), 0, data.length());
            }
        }
        catch (Exception e2) {
        }
        finally {
            if (rs != null) {
                try {
                    //关闭记录存储
                    rs.closeRecordStore();
                    rs = null;
                }
                catch (Exception e2) {
                }
            }
        }
        return 0;
    }


    /**
     * Reads the first record of the chat store, splits it at '|' and decodes each part; a part
     * that fails to decode is replaced by its own index as text. Returns null when the store has
     * no record, the record is empty, or a store error occurs before splitting.
     */
    public  String[] getChatMessage(){
       String[] data = null;
        RecordStore rs = null;
        String Message = "";
        try {
          //打开记录存储,不存在则创建
          rs = RecordStore.openRecordStore(RMSNAME + "_Chat5", true);

          RecordEnumeration re = rs.enumerateRecords(null, null, false);
          Message = "";
          if (re.hasNextElement()) {
            Message = new String(re.nextRecord());
            if(Message.length()>0){
                data = MobileUtil.splitString(Message,"|");
                for(int i = 0; i < data.length;i++){
                    try{
                        data[i] = MobileUtil.UniCodeDecode(data[i]) ;
                    }catch(Exception e){
                        data[i]= i + "";
                    }
                }
            }
          }
        }
        catch (Exception e) {
        }
        finally {
          if (rs != null) {
            try {
              rs.closeRecordStore();
              //设置成空
              rs = null;
            }
            catch (Exception e) {
          }
        }
        }
       return data;
    }

    public  void setChatMessage(String msg,String[] quick){
      // A null msg skips these checks. A message of only spaces saves nothing, and a single
      // character gets a trailing space before encoding.
      if(msg!=null){
          msg=msg.trim();
          if(msg.length()==0){
              return;
          }else if(msg.length()==1){
              msg=msg+" ";
          }
        }

        //将消息编码
        String UniCodeNickName = MobileUtil.encodeUnicode(msg);
        // 中文编码
        UniCodeNickName = MobileUtil.escapeBackslashes(UniCodeNickName);
        String data = UniCodeNickName;
        // The message comes first, followed by up to four quick phrases, each ending in '|'. For
        // example, msg "hi" with six phrases stores the encoded "hi|p0|p1|p2|p3|", and
        // getChatMessage splits it back in that order.
        if(quick!=null){
            data = data+"|";

            int counts;
            if(quick.length<5){
              counts = quick.length;
            }else{
              counts = 4;
            }

            for(int i = 0; i <counts;i++){
              data = data + MobileUtil.escapeBackslashes(MobileUtil.encodeUnicode(quick[i]))+"|";
          }

        }
        RecordStore rs = null;
        try {
          //打开记录存储,不存在则创建
          rs = RecordStore.openRecordStore(RMSNAME + "_Chat5", true);
          RecordEnumeration re = rs.enumerateRecords(null, null, false);

          // Like the profile store, this store keeps one record: the first save adds it and later
          // saves overwrite it.
          if (rs.getNumRecords() == 0) {
            rs.addRecord(data.getBytes(), 0, data.length());
          }
          else {
            int id = re.nextRecordId();
            rs.setRecord(id, data.getBytes(), 0, data.length());
          }
        }
        catch (Exception e) {
      }
        finally {
          if (rs != null) {
            try {
              rs.closeRecordStore();
              //设置成空
              rs = null;
            }
            catch (Exception e) {
          }
        }
    }
    }


  /**
   * The logout is sent only while a connection is up, since clearCommunication waits until it
   * has been sent. Failures are ignored so the MIDlet is always destroyed.
   */
  public void exitGame() {
    if (communication != null && communication.isConnected() && communication.isRunning()) {
      try {
        getChessSender().sendLogout(getGamePlayer().userID, gameID);
        clearCommunication();
      }
      catch (Exception e) {
      }
    }
    this.main.notifyDestroyed();
  }




  public void commandAction(Command command, Displayable displayable) {
    // Exit comes from showAlert; retry and back come from showLogonErrorAlert.
    if (command == exit) {
      exitGame();
    }
    else if (command == cmdRetry) {
      // logonType must have been set with setLogonType before a retry, because equals is called on
      // it. "REGISTER" reopens registration, and any other value opens the login form.
      if(factory.getLogonType().equals("REGISTER")){
          this.factory.getDisplay().setCurrent(new RegisterForm(this.factory,main));
      }else{
          this.factory.getDisplay().setCurrent(new LoginForm(this.factory,main));
      }
    }
    else if (command == cmdBack) {
      // The canvas is made current again before the menu window is placed on it.
      this.factory.getDisplay().setCurrent(canvas);
      this.factory.getCanvas().showWindow(factory.getMenuScreen());
    }
  }


  protected void registerCommand(ReceiveParser parser) {
      // Each command name gets its own AllCommand bound to this factory. getCommunication calls
      // this on the shared parser before starting the link, so any name not registered here has no
      // handler.
      parser.registCommand("GENERIC ACK", new AllCommand(this));
      parser.registCommand("GENERIC NAK", new AllCommand(this));
      parser.registCommand("LOBBY PROFILE", new AllCommand(this));
      parser.registCommand("LOBBY ROOMINFO", new AllCommand(this));
      parser.registCommand("LOBBY RDTLI", new AllCommand(this));
      parser.registCommand("LOBBY DESKINFO", new AllCommand(this));
      parser.registCommand("FIR CHAT", new AllCommand(this));
      parser.registCommand("FIR GAMESTART", new AllCommand(this));
      parser.registCommand("FIR NEWGAME", new AllCommand(this));
      parser.registCommand("FIR PLAYERINFO", new AllCommand(this));
      parser.registCommand("FIR PRESSCARD", new AllCommand(this));
      parser.registCommand("FIR SUEDOGFALL", new AllCommand(this));
      parser.registCommand("FIR REPLYDOGFALL", new AllCommand(this));
      parser.registCommand("FIR GAMEOVER", new AllCommand(this));
      parser.registCommand("LOBBY STATE", new AllCommand(this));
      parser.registCommand("LOBBY CTRL", new AllCommand(this));
      parser.registCommand("LOBBY LOGOUT", new AllCommand(this));
      parser.registCommand("SERVICE TOPSCORERE", new AllCommand(this));
      parser.registCommand("SERVICE NTLISTRE", new AllCommand(this));
      parser.registCommand("SERVICE NTINFORE", new AllCommand(this));
    }

}
