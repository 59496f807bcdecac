/*
 * Runs the screen for one networked two-player game on a 15x15 board: it draws the board, stones,
 * a cursor, both players' clocks and a one-line prompt, and turns key and menu input into moves
 * sent through the factory's chess sender. Callbacks such as updateMap, suedogfall, replyDogFall,
 * getChat and gameOver change shared flags (isTurnToMe, isPause, isShowPrompt, promptType), and
 * draw reads those flags on each repaint. Two extra threads share this state: the nested ChessTime
 * counts down the clocks once per second while isNeedTimed is true, and this class's run loop
 * hides chat prompts after three seconds. init must run before any drawing, and recycleImages ends
 * the session.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runnable lets the constructor run the chat-hiding loop on its own thread; menuAction and
 * popMenuAction receive the soft-key and popup selections.
 */
public class GameLayout extends Window implements IMenuListener,IPopMenuListener, Runnable{ 
	/**双方棋色标识位置微调参数*/
	public static int posRateX = 11;
	/**
	 * posEnemyRateY is the top offset of the opponent's color marker.
	 */
	public static int posEnemyRateY = 2;
	/**
	 * posMyRateY is subtracted from a bottom-based y, so a negative value moves the own marker
	 * down; -5 adds 5 pixels.
	 */
	public static int posMyRateY = -5;
	/**棋盘开始坐标*/
	public static int startX = 5;
	public static int startY = 7;
	/**每个棋子间距*/
	public static int chessInterval = 7;
	/**重绘时间区域起始X坐标（每秒重绘）*/
	public static int timeRepaintAreaStartX = 111;
	/**步时时间区域参数*/
	public static int stepTimeAreaWidth = 11;
	/**
	 * The step bar is stepTimeAreaWidth pixels wide; init divides the step time by this width to
	 * get stepOnePixTime.
	 */
	public static int stepTimeAreaHeight = 3;
	public static int stepTimeAreaStartX = 115;
	public static int stepTimeAreaStartY = 56;
	/**总时间区域参数*/
	public static int totalTimeAreaStartX = 118;
	/**
	 * The opponent's total-time cells stack downward from y 26, and the player's cells stack
	 * upward from y 89.
	 */
	public static int totalTimeAreaEnemyStartY = 26;
	public static int totalTimeAreaMyStartY = 89;
	/**闪棋时间*/
	public static int flashChessTime = 300;
	/**棋盘大小*/
	public static int row = 15;
	/**
	 * These bound the paintChess loops; the cursor methods wrap at a fixed 14, which matches this
	 * size.
	 */
	public static int col = 15;
	/**背景图片(棋盘)*/
	private static Image tableImg = null;
	/**选中框*/
	private static Image select = null;
	/**棋子*/
	private static Image chess = null;
	/**提示信息显示背景*/
	private static Image promptBg = null;
	/**总时钟节点*/
	private static Image totalCelImage = null;
	/**是否显示玩家信息窗体，或是聊天窗体*/
	public boolean isShowUserOrChat = false;
	/**步时区域每像素对应的时间（秒）*/
	private int stepOnePixTime;
	/**总时钟节点个数*/
	private int totalCelNum = 12;
	/**总时钟节点时间：秒*/
	private int totalCelTime;
	/**棋局逻辑实例*/
	private GameLogic logic = null;
	/**计时实例*/
	private ChessTime chessTime = null;
	/**选项菜单*/
	private PopMenu popMenu = null;
	/**菜单选项*/
	private String[] menuItems = new String[6];
	/**可否落子标志*/
	private boolean isTurnToMe = false;
	/**禁手标志*/
	private boolean isHasForbidden = false;
	/**选项菜单标志*/
	private boolean isShowMenu = false;
	/**标识是否需要显示提示信息*/
	private boolean isShowPrompt = false;
	/**暂停标志*/
	private boolean isPause = false;
	/**自己总时间和步时时间*/
	private int playerTotalTime;
	/**
	 * The clock values are in seconds, and ChessTime lowers them by one each second.
	 */
	private int playerStepTime;
	/**对方总时间和步时时间*/
	private int enemyTotalTime;
	private int enemyStepTime;
	/**标识，用来控制计时*/
	private volatile boolean isNeedTimed = false;
	/**聊天内容*/
	private String[] chatContent = null;
	/**求和次数*/
	private int sueDogFallCount = 3;
	/**选中位置坐标*/
	private int selX = 7;
	/**
	 * The cursor starts on the center line, (7,7).
	 */
	private int selY = 7;
	/**提示类型标识*/
	private String promptType = "forbidden";
	/**对局结束后，赢方*/
	private String winner = null;
	/**对局结束后，输方*/
	private String loser = null;
	/**对局结束后，结束类型：和棋，认输，对家离开等*/
	private String overType = null;
	/**当前正在聊天的ID(使用户能看到从谁那边来的聊天位置)*/
	private String currentChatUserID = null;
	/**聊天内容循环显示线程*/
	private Thread showChatThread = null;
	/**标示是否需要循环显示Chat内容*/
	private boolean needShowChat = false;
	
	/**
	 * The order matters: super sets factory and canvas, which init uses, and needShowChat is set
	 * before the thread starts so that run does not exit at once.
	 */
	public GameLayout(GameFactory gf, MobileCanvas mc) {
		super(gf, mc);
		this.logic = new GameLogic();
		this.init();
		showChatThread = new Thread(this);
		needShowChat = true;
		showChatThread.start();
	}
	/**
	 * 初始化方法
	 *
	 */
	public void init(){
		//菜单选项
		if(factory.getGamePlayer().getSound() == 1)
		menuItems[0] = "打开声音";
		else
		menuItems[0] = "关闭声音";
		// Slots 1 to 5 must stay in the order of the case numbers in popMenuAction, which acts on
		// the chosen index; slot 0 is the sound label, set from the stored sound value.
		menuItems[1] = "认    输";
		menuItems[2] = "求    和";
		menuItems[3] = "玩家信息";
		menuItems[4] = "聊    天";
		menuItems[5] = "回 菜 单";
		try{
			//判断自己是否是当前落子人	
			if(factory.getBankerID().equals(factory.getGamePlayer().userID)){
				isTurnToMe = true;
				//获得禁手标志
				if(factory.getBannedPaceFlag().equals("1"))
				isHasForbidden = true;
				// The right soft key offers a move only while it is this player's turn; otherwise
				// the label "null" is passed.
				setMenuItems("选项", "落子");
			}else{				
				setMenuItems("选项", "null");
			}
			//得到总时间(秒)
			playerTotalTime = Integer.parseInt(factory.getTotalTime())*60;
			enemyTotalTime = playerTotalTime;
			//得到步时时间(秒)
			playerStepTime = Integer.parseInt(factory.getStepTime())*60;
			enemyStepTime = playerStepTime;
			//计算总时钟节点时间
			totalCelTime = playerTotalTime/totalCelNum;
			stepOnePixTime = playerStepTime/stepTimeAreaWidth;
   		
			// Images load before the timer starts, so the first repaint can draw them.
			this.createImage();
			//开始计时线程
			chessTime = new ChessTime(this);
			// isNeedTimed must be true before start, or ChessTime.run ends on its first check.
			isNeedTimed = true;
			chessTime.start();
			canvas.repaint();
		}catch(Exception e){
		}
	}
	/**
	 * 绘制游戏
	 */
	public void draw(Graphics g){
		// Layers are painted bottom to top, with the popup and prompt last so they cover the
		// board. An exception skips the rest of the frame.
		try{
			super.draw(g);
			paintBgImg(g);
			paintChess(g);
			paintSelectRect(g);
			paintTime(g);
			if(popMenu != null && isShowMenu)
			popMenu.paintMenu(g);
			if(isShowPrompt && promptBg != null)
			paintPrompt(g);
		}catch(Exception e){
		}	
	}
	/**
	 * 根据y轴实际线数获取显示的棋盘坐标值
	 * @param n_y
	 */
	public int getMapY(int n_y){
		return startY - chessInterval/2 + n_y*chessInterval;
	}
	/**
	 * 按键事件监听器
	 */
	public void keyPress(int key) {
		/***********控制是否显示求和信息**********/
		//点击“1”，同意求和
		if(key == '1' && isShowPrompt && promptType.equals("getSueDogFall")){
			// Accepting a draw request leaves the pause and the prompt in place.
			factory.getChessSender().sendReplyDogFall(factory.getGamePlayer().userID,"1");	
			return;
		}
		//点击“3”，拒绝求和
		if(key == '3' && isShowPrompt && promptType.equals("getSueDogFall")){
			// Rejecting the request resumes the clock, which activeTimer restarts if its thread
			// has ended. It then hides the prompt and repaints only the prompt strip.
			factory.getChessSender().sendReplyDogFall(factory.getGamePlayer().userID,"0");
			isNeedTimed = true;
			activeTimer();
			isPause =false;
			isShowPrompt = false;
			canvas.repaint(0,0,canvas.getWidth(),promptBg.getHeight());
			return;
		}
		/***********/
		if(isShowMenu && popMenu != null){
			// While the popup is open, it receives every key.
			popMenu.keyPress(key);
			return;
		}else{
			// Inherited lock flags block all other keys.
			if(!isNotLockCmd && isLockAll){
				return;
			}
			// In full-canvas mode the soft keys are matched by key code; otherwise the fire key
			// triggers the label of the factory's right command.
			if(isFullCanvas){
				if(Math.abs(key) == factory.getKeySoftLeft() && leftMenu != null){
					windowAction(leftMenu,focus);
					return;
				}else if((Math.abs(key) == factory.getKeySoftRight() || canvas.getGameAction(key) == factory.getFireArrow()) && rightMenu != null){
					windowAction(rightMenu,focus);
					return;
				}
			}else{
				if(canvas.getGameAction(key) == factory.getFireArrow() && factory.cmdRight != null){
					windowAction(factory.cmdRight.getLabel(),focus);
				}	
			}
			// Arrow keys and keypad 2/4/6/8 move the cursor, which wraps at the edges.
			if(canvas.getGameAction(key) == Canvas.DOWN || key == '8'){
				moveDown();
			}else if(canvas.getGameAction(key) == Canvas.UP || key == '2'){
				moveUp();
			}else if(canvas.getGameAction(key) == Canvas.RIGHT || key == '6'){
				moveRight();
			}else if(canvas.getGameAction(key) == Canvas.LEFT || key == '4'){
				moveLeft();
			}
		}
		// The draw-request keys and the popup returned earlier, so only these paths reach this
		// repaint.
		canvas.repaint();
	}
	/**
	 * 触笔事件监听器
	 */
	public void pointerPress(int x, int y) {
	}
	/**
	 * 菜单命令事件
	 */
	public void menuAction(String menu, int index){
		//落子方法
		if(menu.equals("落子")){
			// This label is the one init and updateMap set on the right soft key when it is this
			// player's turn.
			doPlay();
		}else if(menu.equals("选项")){
			//暂停对局，不能点击
			if(isPause){
				// While paused (a draw request is pending, the game is over or the player is
				// leaving), the options menu cannot open.
				return;
			}
			isShowMenu = true;
			if(popMenu == null){
				// popMenuAction sets popMenu to null, so each opening builds a new popup that
				// shows the current menuItems, such as a changed sound label; the soft keys become
				// confirm and cancel.
				popMenu = new PopMenu(factory,canvas,menuItems,buttonHeight,true);
				popMenu.setPopMenuListener(this);
				clearMenuItems();
				setMenuItems("确定","取消");
			}
		}
	}
	/**
	 * 菜单事件
	 */
	public void popMenuAction(String menu, int index) {
		// Every close, including a cancel with index -1 that matches no case, restores the soft
		// keys from isTurnToMe.
		isShowMenu = false;
		clearMenuItems();
		if(isTurnToMe){
			setMenuItems("选项", "落子");
		}else{
			setMenuItems("选项", "null");
		}
		canvas.repaint();
		popMenu = null;
		// If the game is paused, the selected item is ignored after the menu closes.
		if(isPause)
		return;
		switch(index){
			//声音设置
			case 0:
				// This toggles the sound value and sets the slot 0 label the way init would for
				// the new value, then saves it through setUserInfoToRS.
				if(factory.getGamePlayer().sound == 0){
					menuItems[index] = "打开声音";
					factory.getGamePlayer().setSound(1);
				}else{
					menuItems[index] = "关闭声音";
					factory.getGamePlayer().setSound(0);
				}
				//保存声音修改标志
				factory.setUserInfoToRS(factory.getGamePlayer());
			break;
			//认输
			case 1:		
				// Flag "0" marks a chosen surrender; ChessTime passes "1" when a clock runs out.
				giveUp("0");
			break;
			//请求和棋
			case 2:
				// A player may ask for a draw at most three times per game; the clock pauses and a
				// waiting prompt shows until replyDogFall arrives.
				if(sueDogFallCount > 0){
					sueDogFallCount--;
					promptType = "sueDogFall";				
					isNeedTimed = false;
					isPause = true;
					isShowPrompt = true;
					canvas.repaint(0,0,canvas.getWidth(),promptBg.getHeight());
					factory.getChessSender().sendSueDogFall(factory.getEnemyPlayer().userID,factory.getGamePlayer().userID);
				}
			break;
			//玩家信息
			case 3:
				// isShowUserOrChat tells updateMap that another window is on top, so it updates
				// commands through setCmdMenuItems.
				isShowUserOrChat = true;
				canvas.showWindow(factory.getPlayerInfoScreen());
			break;
			//聊天
			case 4:
				isShowUserOrChat = true;
				canvas.showWindow(factory.getChatScene());
			break;
			//回菜单
			case 5:
				//暂停当前游戏
				isPause = true;	
				isNeedTimed = false;				
				//向服务器发送退出请求
				factory.getChessSender().sendLeave(factory.getGamePlayer().getUserID(),factory.getGamePlayer().roomID+"");	
				factory.backToMenu();
			break;
		}
	}
	/**
	 * 命令切换
	 */
	public void commandAction(Command c, Displayable d){
		// While the popup is open, the left command confirms the focused item and the right
		// command cancels.
		if(isShowMenu){
			if(c == factory.cmdLeft && factory.cmdLeft != null){
				if(popMenu != null){
					popMenuAction("fire",popMenu.focus);
				}
			}else if(c == factory.cmdRight && factory.cmdRight != null){
				popMenuAction("cancel",-1);
			}
		}else{
			super.commandAction(c,d);
		}
	}	
	//***********************以下是游戏逻辑操作方法**************************/
	/**
	 * 更新放置棋子
	 * @param x
	 * @param y
	 * @param userID
	 */ 
	public void updateMap(int x,int y,String userID){
		//播放落子声音
		factory.getSoundPlayer().playFileSound("play",1);
		// Clearing isNeedTimed makes the running ChessTime stop after its current one-second
		// sleep.
		try{
			isNeedTimed = false;
			//2:黑棋;  1:白棋
			int m_chess = 0;
			//得到棋子颜色
			if(userID.equals(factory.getBankerID()))
			m_chess = 2;
			else
			m_chess = 1;			
			// An opponent's stone blinks three times between its color and value 3, pausing 300 ms
			// each time, so this call blocks for about 1.8 s.
			if(!userID.equals(factory.getGamePlayer().userID)){
				//按规则，自己走的时候不需要闪烁棋子
				for(int q = 0;q < 3;q++){
					logic.setMap(x,y,m_chess);
					canvas.repaint();
					canvas.serviceRepaints();
					MobileUtil.sleep(flashChessTime);
					logic.setMap(x,y,3);
					canvas.repaint();
					canvas.serviceRepaints();
					MobileUtil.sleep(flashChessTime);
				}
			}
			//显示落子
				logic.setMap(x,y,m_chess);
			//判断是自己走还对方走
			if(!userID.equals(factory.getGamePlayer().userID)){
				// After the opponent moves, it becomes this player's turn and the clock restarts.
				isTurnToMe = true;
				isNeedTimed = true;
				activeTimer();
			}
			//更新菜单
			if(userID.equals(factory.getGamePlayer().userID)){
				clearMenuItems();
				setMenuItems("选项", "null");
			}else if(userID.equals(factory.getEnemyPlayer().userID)){
				/*如果正在查看玩家信息或是处于聊天界面，直接设置菜单选项，
				 反之，需要另当别论*/
				if(isShowUserOrChat && !isFullCanvas){
					setCmdMenuItems("选项", "落子");
				}else{
					if(!isShowMenu){
						clearMenuItems();
						setMenuItems("选项", "落子");
					}
				}
			}
			// The opponent's step time resets after every move, including this player's own;
			// doPlay resets playerStepTime.
			enemyStepTime = Integer.parseInt(factory.getStepTime())*60;
			canvas.repaint();
			canvas.serviceRepaints();
		}catch(Exception e){
		}
	}
	/**
	 * 对方求和
	 * @param userID
	 * @param userID2
	 */
	public void suedogfall(String userID,String userID2){	
		// The opponent's draw request pauses play and shows a prompt that keyPress answers with
		// keys 1 and 3.
		isNeedTimed = false;
		isPause = true;
		promptType = "getSueDogFall";
		isShowPrompt = true;
		canvas.repaint(0,0,canvas.getWidth(),promptBg.getHeight());
		return;
	}
	/**
	 * 对方对我方的和棋请求回应
	 * @param userId
	 * @param isAgree
	 */
	public void replyDogFall(String userId,String isAgree){
		// On acceptance the prompt stays up and play stays paused. On refusal the clock resumes,
		// the refusal shows for a blocking 2 s, and then it hides.
		if(isAgree.equals("1")){
			//同意和棋
			promptType = "replyDogFall_ok";
			isShowPrompt = true;
		}else{
			//不同意和棋
			promptType = "replyDogFall_no";
			isNeedTimed = true;
			activeTimer();
			isPause =false;
			canvas.repaint(0,0,canvas.getWidth(),promptBg.getHeight());
			MobileUtil.sleep(2000);
			isShowPrompt = false;
		}
		canvas.repaint(0,0,canvas.getWidth(),promptBg.getHeight());
	}
	/**
	 * 获得聊天信息
	 * @param userId ->聊天者的ID
	 * @param chatInfo ->谈天内容信息
	 */
	public void getChat(String userId,String chatInfo){
		// Chat of eight or more characters is split after the sixth: 10 characters become lines of
		// 6 and 4, while 7 characters stay on one line.
		if(chatContent != null){
			chatContent = null;
		}
		if(chatInfo.length() >= 8){
			chatContent = new String[2];
			chatContent[0] = chatInfo.substring(0,6);
			chatContent[1] = chatInfo.substring(6,chatInfo.length());
		}else{
			chatContent = new String[1];
			chatContent[0] = chatInfo;
		}
		isShowPrompt = true;	
		promptType = "chat";
		// The sender's ID decides whether paintPrompt places the box at the top (opponent) or
		// above the soft keys (self).
		currentChatUserID = userId;
		canvas.repaint();
	}
	/**
	 * 如果收到谈天信息，那么在这里显示
	 */
	public void run() {
		// The loop polls every 10 ms. After a chat has shown for 3 s, it hides the prompt only if
		// the prompt type is still chat, so a newer prompt is not cleared. It ends when
		// recycleImages clears needShowChat.
		while(needShowChat){
			if(promptType.equals("chat") && isShowPrompt){
				canvas.repaint();
				try{
					Thread.sleep(3000);
				}catch(Exception e){}
				if(promptType.equals("chat")){
					isShowPrompt = false;
					canvas.repaint();
				}
			}else{
				try{
					Thread.sleep(10);
				}catch(Exception e){}
			}
		}
	}
	/**
	 * 对局结束
	 * @param winner
	 * @param loser
	 * @param overType
	 * @param chessPos
	 */
	public void gameOver(String winner,String loser,String overType,String chessPos[]){
		//停止计时
		isNeedTimed = false;
		// paintPrompt uses loser in the surrender text.
		this.winner = winner;
		this.loser = loser;
		this.overType = overType;
		//播放胜利或失败声音
		if(this.winner.equals(factory.getGamePlayer().getUserID())){
			factory.getSoundPlayer().playFileSound("win",1);
		}else{
			factory.getSoundPlayer().playFileSound("lose",1);
		}
		// Types "1", "2" and "3" show the draw, surrender and opponent-left prompts; any other
		// value is taken as a five-in-a-row win, and chessPos is flashed in the winner's color.
		if(this.overType.equals("1")){
			promptType = "heqi";
		}else if(this.overType.equals("2")){		
			promptType = "giveup";
		}else if(this.overType.equals("3")){
			promptType = "Exp";
		}else{
			//黑棋胜
			if(this.winner.equals(factory.getBankerID())){
				//在盘上显示黑棋一个五连珠棋型
				flashWinChess(chessPos,2);
				promptType = "blackWin";
			}else{
				//在盘上显示白棋一个五连珠棋型
				flashWinChess(chessPos,1);
				promptType = "whiteWin";
			}
		}
		// The result shows for a blocking 3 s, is then hidden, and resources are released.
		isPause = true;
		isShowPrompt = true;
		//显示3秒钟,清除
		canvas.repaint(0,0,canvas.getWidth(),promptBg.getHeight());
		MobileUtil.sleep(3000);
		isShowPrompt = false;
		canvas.repaint(0,0,canvas.getWidth(),promptBg.getHeight());	
		canvas.repaint();
		//回收资源
		recycleImages();
	}
	/**
	 * 回收资源
	 */
	public void recycleImages(){
		// The image fields are static, so a later GameLayout reloads them in createImage; clearing
		// needShowChat ends run at its next check.
		logic = null;
		chessTime = null;
		popMenu = null;
		tableImg = null;
		select = null;
		chess = null;
		promptBg = null;
		totalCelImage = null;
		chatContent = null;
		menuItems = null;
		factory.clearChatScene();
		needShowChat = false;
		showChatThread = null;
		System.gc();
	}
	/**
	 * 5个棋子连珠闪烁
	 * @param n_chessPos
	 */
	public void flashWinChess(String n_chessPos[],int type){
		// Three cycles of hiding (value 3) and showing the stones, six 300 ms sleeps in total.
		for(int r = 0;r < 3;r++){
			batchSetMap(n_chessPos,3);
			canvas.repaint();
			canvas.serviceRepaints();
			MobileUtil.sleep(flashChessTime);
			batchSetMap(n_chessPos,type);
			canvas.repaint();
			canvas.serviceRepaints();
			MobileUtil.sleep(flashChessTime);
		}
	}
	/**
	 * 批量设置棋盘棋子（局部闪烁用）
	 * @param n_chessPos
	 */
	public void batchSetMap(String[] n_chessPos, int n_type){
		// Positions come as flat x,y pairs; for example, {"3","4","4","5"} sets (3,4) and (4,5),
		// and a trailing odd entry is ignored because of length/2.
		int n = 0;
		for(int t = 0;t < n_chessPos.length/2;t++){
			logic.setMap(Integer.parseInt(n_chessPos[n]),Integer.parseInt(n_chessPos[n+1]),n_type);
			n += 2;
		}
	}
	/**
	 * 激活时钟，在每步落子后调用启动计时线程方法
	 *
	 */
	public void activeTimer(){
		// A thread cannot be restarted, so a new ChessTime is made once the old one has ended; a
		// thread still sleeping is kept and sees isNeedTimed at its next check.
		if(!chessTime.isAlive()){
			chessTime = new ChessTime(this);
			chessTime.start();
		}
	}
	//***********************以下是显示操作方法**************************/
	/**
	 * 创建背景图片，棋子
	 *
	 */
	private void createImage(){
		try {
			// The first failed load skips the remaining ones and leaves them null.
			tableImg = MobileUtil.createImage("dapai");
			chess = MobileUtil.createImage("qizi");
			select = MobileUtil.createImage("select");
			promptBg = MobileUtil.createImage("huakuang");
			totalCelImage = MobileUtil.createImage("boom");
		} catch (Exception e) {
		}
	}
	
	private void paintBgImg(Graphics g){	
		try{
			// The clip keeps the board out of the soft-key strip at the bottom.
			g.setClip(0,0,canvas.getWidth(),canvas.getHeight() - buttonHeight);
			//绘制游戏背景
			if(tableImg != null){
				g.drawImage(tableImg, 0,0,Graphics.LEFT|Graphics.TOP);
			}
			//画双方棋色标识(用setClip截取棋子图片中的一帧)
			int m_h = tableImg.getHeight() - canvas.getHeight() + buttonHeight;
			//庄家执黑：判断庄家是自己还是对家
			if(factory.getBankerID().equals(factory.getGamePlayer().userID)){
				// The stone image holds three frames side by side: black at offset 0, white one
				// third over, empty two thirds over. The clip shows one frame, so this player gets
				// black and the opponent white.
				g.setClip(tableImg.getWidth() - posRateX,canvas.getHeight() - buttonHeight - posMyRateY - m_h - chess.getHeight(),chess.getWidth()/3,chess.getHeight());
				g.drawImage(chess,tableImg.getWidth() - posRateX,canvas.getHeight() - buttonHeight - posMyRateY - m_h - chess.getHeight(),Graphics.LEFT|Graphics.TOP);			
				g.setClip(tableImg.getWidth() - posRateX,posEnemyRateY,chess.getWidth()/3,chess.getHeight());
				g.drawImage(chess,tableImg.getWidth() - posRateX - chess.getWidth()/3,posEnemyRateY,Graphics.LEFT|Graphics.TOP);
			}else if(factory.getBankerID().equals(factory.getEnemyPlayer().userID)){
				// When the opponent is banker, the frames swap: white below, black above.
				g.setClip(tableImg.getWidth() - posRateX,canvas.getHeight() - buttonHeight - posMyRateY - m_h - chess.getHeight(),chess.getWidth()/3,chess.getHeight());
				g.drawImage(chess,tableImg.getWidth() - posRateX - chess.getWidth()/3,canvas.getHeight() - buttonHeight - posMyRateY - m_h - chess.getHeight(),Graphics.LEFT|Graphics.TOP);			
				g.setClip(tableImg.getWidth() - posRateX,posEnemyRateY,chess.getWidth()/3,chess.getHeight());
				g.drawImage(chess,tableImg.getWidth() - posRateX,posEnemyRateY,Graphics.LEFT|Graphics.TOP);
			}
			// The full clip is restored so that later layers are not cut off.
			g.setClip(0,0,canvas.getWidth(),canvas.getHeight());
		}catch(Exception e){
		}
	}
	/**
	 * 画选中框
	 * @param g
	 */
	private void paintSelectRect(Graphics g){
		//画选中框
		if(select != null){
			// The selection box sits one pixel up and left of the stone cell.
			g.drawImage(select,getMapX(selX) - 1,getMapY(selY) - 1, Graphics.LEFT|Graphics.TOP);
		}
	}
	
	private void paintChess(Graphics g){
		//画棋子：按棋盘状态截取棋子图片中对应的一帧
		//黑色是先走方用“2”标识，白色用“1”标识
		for(int m = 0;m < row;m++){
			for(int n = 0;n < col;n++){
				// The image is shifted left by 0, 1 or 2 frame widths to show black, white or
				// empty; map value 0 draws nothing.
				g.setClip(getMapX(m) + 1,getMapY(n) + 1,chess.getWidth()/3,chess.getHeight());
				if(this.logic.getMap()[m][n] == 1){
					//白
					g.drawImage(chess,getMapX(m) - chess.getWidth()/3 + 1,getMapY(n) + 1,Graphics.LEFT|Graphics.TOP);
				}else if(this.logic.getMap()[m][n] == 2){
					//黑
					g.drawImage(chess,getMapX(m) + 1,getMapY(n) + 1,Graphics.LEFT|Graphics.TOP);
				}else if(this.logic.getMap()[m][n] == 3){
					//清除
					g.drawImage(chess,getMapX(m) - (chess.getWidth()/3)*2 + 1,getMapY(n) + 1,Graphics.LEFT|Graphics.TOP);
				}
			}
		}
		g.setClip(0,0,canvas.getWidth(),canvas.getHeight());
	}

	private void paintTime(Graphics g){
		//画总时钟
		for(int m = 0;m < playerTotalTime/totalCelTime;m++){
			paintTotalTimeCel(g,totalTimeAreaStartX,totalTimeAreaMyStartY - totalCelImage.getHeight() - m*(totalCelImage.getHeight() - 1));
		}
		for(int m = 0;m < enemyTotalTime/totalCelTime;m++){
			paintTotalTimeCel(g,totalTimeAreaStartX,totalTimeAreaEnemyStartY + m*(totalCelImage.getHeight() - 1));
		}
		g.setColor(0x076ada);
		//画步时钟
		if(isTurnToMe){
			// The width is the remaining step seconds per pixel and stays anchored to the right
			// end; for example, 30 s at 10 s per pixel gives 3 pixels starting at x 123.
			g.fillRect(stepTimeAreaStartX + (stepTimeAreaWidth - (playerStepTime/stepOnePixTime)),stepTimeAreaStartY,playerStepTime/stepOnePixTime,stepTimeAreaHeight);
		}else{
			g.fillRect(stepTimeAreaStartX + (stepTimeAreaWidth - (enemyStepTime/stepOnePixTime)),stepTimeAreaStartY,enemyStepTime/stepOnePixTime,stepTimeAreaHeight);	
		}
	}
	/**
	 * 画总时钟节点图片
	 * @param g
	 * @param x
	 * @param y
	 */
	private void paintTotalTimeCel(Graphics g,int x,int y){
		g.drawImage(totalCelImage, x,y, Graphics.LEFT|Graphics.TOP);
	}
	/**
	 * 画提示信息
	 * @param g
	 */
	private void paintPrompt(Graphics g){
		g.setFont(factory.getSmallFont());
		g.setColor(0x00);
		String s = "";
		// This centers one line vertically inside promptBg.
		int y = (promptBg.getHeight() - factory.getSmallFont().getHeight())/2;
		if(promptType.equals("forbidden")){
			s = "禁手!请重新落子";
		}else if(promptType.equals("sueDogFall")){
			s = "等待对方答复!";
		}else if(promptType.equals("getSueDogFall")){
			s = "对方请求和棋!";
			// The two-line draw request is raised so that the key hint fits below it.
			y = (promptBg.getHeight() - factory.getSmallFont().getHeight()*2)/2 - 2;			
		}else if(promptType.equals("replyDogFall_ok")){
			s = "对方同意和棋!";
		}else if(promptType.equals("replyDogFall_no")){
			s = "对方拒绝和棋!";
		}else if(promptType.equals("blackWin")){
			s = "五连珠,黑方胜";
		}else if(promptType.equals("whiteWin")){
			s = "五连珠,白方胜";
		}else if(promptType.equals("chat")){
			//聊天信息框宽度按『请选择对话内容』计算
			if(currentChatUserID != null){
				// The box width comes from a fixed reference string plus 16 pixels; the height
				// fits two lines plus row spacing and padding.
				int promptW = MobileUtil.getStringLength("请选择对话内容",factory.getSmallFont()) + 16;
				int rowSpace = 2;
				int padding = 3;
				int promptH = factory.getSmallFont().getHeight()*2 + rowSpace + padding*2;
				int promptX = (canvas.getWidth() - promptW)/2;
				int promptY = 0,t_y = 0;
				if(currentChatUserID.equals(factory.getGamePlayer().getUserID())){
					// The player's own chat sits above the soft keys, and the opponent's sits at
					// the top.
					promptY = canvas.getHeight() - promptH - buttonHeight - startY;
				}else if(currentChatUserID.equals(factory.getEnemyPlayer().getUserID())){
					promptY = startY;
				}
				//计算游标
				if(chatContent.length == 1){
					// A single line is pushed down half a row so that it centers in the two-line
					// box.
					t_y = promptY + padding + (factory.getSmallFont().getHeight() + rowSpace)/2;
				}else{
					t_y = promptY + padding;
				}
				g.setColor(0xfacb3d);
				g.fillRect(promptX,promptY,promptW,promptH);
				g.setColor(0xffffff);
				g.drawRect(promptX + 1,promptY + 1,promptW - 2,promptH - 2);
				g.setColor(0x00);
				g.drawRect(promptX,promptY,promptW,promptH);
				g.drawString(chatContent[0],(canvas.getWidth() - MobileUtil.getStringLength(chatContent[0],factory.getSmallFont()))/2,t_y,Graphics.LEFT | Graphics.TOP);
				if(chatContent.length > 1){
					g.drawString(chatContent[1],(canvas.getWidth() - MobileUtil.getStringLength(chatContent[1],factory.getSmallFont()))/2,t_y + factory.getSmallFont().getHeight() + rowSpace,Graphics.LEFT | Graphics.TOP);
				}
			}
			// Chat returns early because it draws its own box instead of promptBg.
			return;
		}else if(promptType.equals("heqi")){
			s = "和棋!";
		}else if(promptType.equals("giveup")){
			s = loser + "认输";
		}else if(promptType.equals("Exp")){
			s = "对家离开!";
		}
		//画提示框
		g.drawImage(promptBg,(canvas.getWidth() - promptBg.getWidth())/2, 0,Graphics.LEFT|Graphics.TOP);
		g.drawString(s, (canvas.getWidth() - MobileUtil.getStringLength(s,factory.getSmallFont()))/2, y, Graphics.LEFT | Graphics.TOP);
		if(promptType.equals("getSueDogFall")){
			String s2 = "1-同意 3-拒绝\t\t";
			g.drawString(s2, (canvas.getWidth() - MobileUtil.getStringLength(s2,factory.getSmallFont()))/2, y + factory.getSmallFont().getHeight() + 2, Graphics.LEFT | Graphics.TOP);
		}
	}
	/**
	 * 根据x轴实际线数获取绘制时的坐标值
	 * @param n
	 */
	private int getMapX(int n){
		return startX - chessInterval/2 + n*chessInterval;
	}
	/**
	 * 向下移动光标
	 *
	 */
	private  void moveDown(){
		selY ++;
		// The cursor methods wrap the range 0..14; moving down from 14 goes to 0.
		if (selY > 14){
			selY = 0;
		}
	}
	/**
	 * 向上移动光标
	 *
	 */
	private  void moveUp(){
		selY --;
		if (selY < 0){
			selY = 14;
		}
	}
	/**
	 * 向右移动光标
	 *
	 */
	private  void moveRight(){
		selX ++;
		if (selX > 14){
			selX = 0;
		}	
	}
	/**
	 * 向左移动光标
	 *
	 */
	private  void moveLeft(){
		selX --;
		if (selX < 0){
			selX = 14;
		}
	}
	
	/************************以下是游戏操作方法*****************************/
	/**
	 * 游戏逻辑操作
	 *
	 */
	private void doPlay(){
		// A move is accepted only on this player's turn, while not paused and with the menu
		// closed.
		if(isTurnToMe && !isPause && !isShowMenu){
			// A forbidden point shows a prompt for a blocking 3 s and returns, so the turn stays
			// with this player.
			if(logic.isForbidden(selX,selY,isHasForbidden)){
				promptType = "forbidden";
				isShowPrompt = true;
				canvas.repaint(0,0,canvas.getWidth(),promptBg.getHeight());
				canvas.serviceRepaints();
				MobileUtil.sleep(3000);
				isShowPrompt = false;
				canvas.repaint(0,0,canvas.getWidth(),promptBg.getHeight());
				return;
			}
			if(logic.isAllow(selX,selY)){
				// With this player's own ID, updateMap skips the flash and leaves the right soft
				// key without a move. Then the step time resets, the turn passes, the move is
				// sent, and the timer restarts so that the opponent's clock runs.
				updateMap(selX,selY,factory.getGamePlayer().userID);
				//重置步时时间
				playerStepTime = Integer.parseInt(factory.getStepTime())*60;               	
				isTurnToMe = false;
				//发送落子信息
				factory.getChessSender().sendPlayCard(factory.getGamePlayer().userID,selX,selY);						
				isNeedTimed = true;
				activeTimer();
			}
		}
	}
	/**
	 * 认输事件(用户选择认输或时间到时即调用方法)
	 */
	private void giveUp(String n_flag){
		//停止计时
		isNeedTimed = false;
		// Pausing blocks further moves and the menu after giving up.
		isPause = true;
		factory.getChessSender().sendGiveUp(factory.getGamePlayer().userID,n_flag);	
	}
	//****************************以下是棋局计时线程************************/
	public static class ChessTime extends Thread{
		private final GameLayout layout;
		
		public ChessTime(GameLayout layout){
			super();
			this.layout = layout;
		}
		/**
		 * 起动倒计时线程
		 */
		public synchronized void run(){
			// Each pass sleeps one second and then lowers the clocks chosen by isTurnToMe,
			// clamping them at zero and repainting the strip from timeRepaintAreaStartX to the
			// right edge.
			while(layout.isNeedTimed){
				try {
					Thread.sleep(1000);
				}catch(Exception e){
						
				}
				if(layout.isTurnToMe){
					layout.playerTotalTime -= 1;
					layout.playerStepTime -= 1;
					if(layout.playerTotalTime < 0)
						layout.playerTotalTime = 0;
					if(layout.playerStepTime < 0)
						layout.playerStepTime = 0;
					layout.canvas.repaint(timeRepaintAreaStartX,0,layout.canvas.getWidth() - timeRepaintAreaStartX,layout.canvas.getHeight());
					// When this player's clock reaches zero, the game is given up with flag "1"
					// and the thread ends.
					if(layout.playerTotalTime == 0 || layout.playerStepTime == 0){
						//时间到即自动认输
						layout.giveUp("1");
						break;
					}
				}else{
					layout.enemyTotalTime -= 1;
					layout.enemyStepTime -= 1;
					if(layout.enemyTotalTime < 0)
						layout.enemyTotalTime = 0;
					if(layout.enemyStepTime < 0)
						layout.enemyStepTime = 0;
					layout.canvas.repaint(timeRepaintAreaStartX,0,layout.canvas.getWidth() - timeRepaintAreaStartX,layout.canvas.getHeight());
					// When the opponent's clock reaches zero, only the counting stops.
					if(layout.enemyTotalTime == 0 || layout.enemyStepTime == 0){
						//时间到即停止计时
						layout.isNeedTimed = false;
						break;
					}
				}
			}
		}
	}

}
