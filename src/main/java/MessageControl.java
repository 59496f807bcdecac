/*
 * Applies server messages to the client: each public method handles one message kind, updating
 * player, hall, desk and control data held by GameFactory and switching windows on the factory's
 * canvas. Most handlers first check the factory's current and previous game state and ignore
 * messages that do not fit. While the state is GAMESTATE_CONTROL_TOCURRENT, a control screen is on
 * display, so handlers replace only the canvas's previous window instead of showing a new one. The
 * timer that control starts for a type 1 message later shows that stored window if the state has
 * not changed.
 */
import java.util.Vector;

/**
 * Each handler receives its fields as strings in the order they arrive; a field that a handler
 * only passes on or ignores keeps its position name ARGn. Integer.parseInt throws on null or
 * non-numeric text, and handlers without a try pass that exception on to the caller.
 */
public class MessageControl {
    /**
     * Set only through initialize, which the constructor calls.
     */
    protected GameFactory factory = null;
    public MessageControl(GameFactory factory) {
        initialize(factory);
    }
    /**
     * Replaces the whole display with the notice board built from the count and the notice
     * strings.
     */
    public void noticeresplist(String total, String[] notices){
        factory.getDisplay().setCurrent(factory.getNoticeBoard(total, notices)) ;
    }
    public void noticerespinfo(String noticeID, String ARG2, String ARG3, String time, String author, String subject, String content){
        // Passes null to getNoticeBoard to reach the existing board; ARG2 is dropped and ARG3 is
        // passed on.
        factory.getNoticeBoard(null, null).handleNoticeReInfo(noticeID, ARG3, time, author, subject, content) ;
    }
    public void scoreresplist(String count, String rankingFlag, String[] details){
        factory.getCanvas().showWindow(factory.getScoreScreen(count, rankingFlag, details)) ;
    }
    
    
    /**
     * Fills the own player from a profile message and ignores ARG4 to ARG6; the branch afterwards
     * picks the next window from the logon type.
     */
    public void profile(String userID, String nickName, String sex, String ARG4, String ARG5, String ARG6, String score, String level, String totalPlay,
                        String win, String away, String tie,String money, String versionStatus,String versionID,String versionMsg,String mdn) {
        // Logon is marked before parsing. A failed parse is swallowed, so fields assigned so far
        // stay, while later ones and setUserInfoToRS are skipped.
        factory.setLogon(true);
        try{
            factory.versionstatus = versionStatus;
            factory.versionID = versionID;
            if(versionMsg!=null){
                factory.versionMsg = MobileUtil.UniCodeDecode(versionMsg);
            }
            factory.getGamePlayer().gameLevel =Integer.parseInt(level);
            factory.getGamePlayer().gameScore =Integer.parseInt(score);
            factory.getGamePlayer().setUserID(userID) ;
            factory.getGamePlayer().setNickName(MobileUtil.UniCodeDecode(nickName));
            factory.getGamePlayer().setSex(Integer.parseInt(sex));
            factory.getGamePlayer().setMdn(mdn);
            factory.getGamePlayer().setAway(away);
            factory.getGamePlayer().setWin(win);
            factory.getGamePlayer().setTie(tie);
            factory.getGamePlayer().setTotalPlay(totalPlay);
            factory.getGamePlayer().setMoney(money);
            factory.setUserInfoToRS(factory.getGamePlayer());
        }catch(Exception ex)
        {
            
        }  
        // In control state the chosen window becomes the canvas's previous window. A START logon
        // picks none, and any type other than REGISTER, START or SETUP picks the menu screen. Only
        // this branch resets the logon type to LOGIN, and it sets the state to the value it
        // already holds.
        if(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT){
            if(factory.getLogonType().equals("REGISTER"))
            {
               factory.getCanvas().setPreWindow(factory.getRegisterInfo());
            }else if(factory.getLogonType().equals("START"))
            {
            
            }else if(factory.getLogonType().equals("SETUP"))
            {
                factory.getCanvas().setPreWindow(factory.getPlayerInfoScreen());
            }else
            {
                factory.getCanvas().setPreWindow(factory.getMenuScreen());
            }
            factory.setLogonType("LOGIN");
            factory.setGameState(GameFactory.GAMESTATE_CONTROL_TOCURRENT);
        }else if(factory.getLogonType().equals("REGISTER"))
        {
           // Outside control state the window is shown at once. SETUP shows the info menu here
           // rather than the player info screen used in control state, and other logon types
           // change nothing.
           factory.getCanvas().showWindow(factory.getRegisterInfo());
        }else if(factory.getLogonType().equals("START"))
        {
        
        }else if(factory.getLogonType().equals("SETUP"))
        {
            factory.getCanvas().showWindow(factory.getInfoMenuScreen());
        }


    }
    
    public void roominfo(String count, String[] rooms){
           // Hall info is cleared before parsing, so a bad count or a short rooms array leaves it
           // cleared.
           factory.clearHallInfo();
           try{
               // count is the room count and rooms holds 5 fields per room. The room index picks
               // field 0, 1 or 2 as the name, and fields 3 and 4 follow as "(a/b)". With count "2",
               // ten fields give three entries, the last being the back item.
               String[] room=new String[Integer.parseInt(count)+1] ;
               // 每个房间占5个字段
               for(int i=0;i<Integer.parseInt(count);i++){
                   // Room index 0 or 1 decodes the chosen field; any other index takes field 2 as
                   // it arrives.
                   if(factory.getRoomIndex()==0){
                       room[i]=MobileUtil.UniCodeDecode(rooms[0+i*5]) ;
                   }else if(factory.getRoomIndex()==1){
                       room[i]=MobileUtil.UniCodeDecode(rooms[1+i*5]) ;
                   }else{
                       room[i]=rooms[2+i*5] ;
                   }
             
                   room[i]=room[i]+"(";
                   room[i]+=rooms[3+i*5];
                   room[i]=room[i]+"/";
                   room[i]+=rooms[4+i*5];
                   room[i]+=")"; 
                   
               }
             // The back item goes after the last room, so it is always the final entry.
             room[Integer.parseInt(count)]="返回";
             factory.setHallInfo(room);
             // Outside control state the hall screen is shown only for a START logon; otherwise
             // the list is stored but no window changes.
             if(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT){
                factory.getCanvas().setPreWindow(factory.getHallScreen());
                factory.setGameState(GameFactory.GAMESTATE_CONTROL_TOCURRENT);
             }else if(factory.getLogonType().equals("START"))
             {
                factory.getCanvas().showWindow(factory.getHallScreen());
                
             }
             
            }catch(Exception ex)
            {
               
            } 
    }
    
    
    /**
     * Accepts the message and does nothing.
     */
    public void ok(){
    }
    
    /**
     * Routes a refusal by where the client is: logon errors go out by parsed code, room-entry
     * failures go to the hall screen, and sit-down failures go to the room screen. While a control
     * screen is up, the previous state decides. The code is parsed only in the logon branch, and a
     * non-numeric code throws to the caller.
     */
    public void cancel(String code,String ARG2,String ARG3){
      if(factory.getGameState()==GameFactory.GAMESTATE_LOGO || factory.getGameState()==GameFactory.GAMESTATE_MENU||(factory.getPreGameState()==GameFactory.GAMESTATE_LOGO && (factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT||factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOMENU))){
          factory.showLogonError(Integer.parseInt(code)) ;
      }else if(factory.getGameState()==GameFactory.GAMESTATE_HALL||(factory.getPreGameState()==GameFactory.GAMESTATE_HALL&&(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT||factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOMENU))){
          // The hall is shown first only in control state, so the error draws over it; in the
          // plain hall state no window change is made.
          if(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT){
              factory.getCanvas().showWindow(factory.getHallScreen());
          }
          factory.getHallScreen().showErrorEnterRoom() ;
          factory.getHallScreen().undoLock();
      }else if(factory.getGameState()==GameFactory.GAMESTATE_ROOM_INFO){
          factory.getCanvas().showWindow(factory.getHallScreen());
          factory.getHallScreen().showErrorEnterRoom() ;
          factory.getHallScreen().undoLock();
          // The room info screen is cleared after the hall is back on display.
          factory.clearRoomInfoScreen() ;
          
      }else if(factory.getGameState()==GameFactory.GAMESTATE_ROOM||(factory.getPreGameState()==GameFactory.GAMESTATE_ROOM&&(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT||factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOMENU))){
          // A refusal during stand-up only ends that state and shows no error.
          if(factory.getRoomScreen().isStandUpState){
              factory.getRoomScreen().setStandUpState(false) ;
          }else{
              if(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT){
                  factory.getCanvas().showWindow(factory.getRoomScreen());
              }
              factory.getRoomScreen().showSitDownError() ;
              factory.getRoomScreen().undoLock();
          }
          
      }
    }
    public void DeskState(String seatID, String seatState, String userID, String ARG4, String ARG5, String ARG6, String ARG7, String ARG8){
      // Handles a seat change only inside the room, either directly or behind a control screen;
      // ARG4 to ARG8 are ignored.
      if(factory.getGameState()==GameFactory.GAMESTATE_ROOM||(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT &&factory.getPreGameState()==GameFactory.GAMESTATE_ROOM)){
          // The seat is updated only when userID is the own user ID.
          if(userID!=null&&userID.equals(factory.getGamePlayer().userID)){
              factory.getGamePlayer().seatID=Integer.parseInt(seatID);
          }
          // Both branches refresh the same table; the control branch also sets the state to the
          // value it already has.
          if(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT){
              factory.getRoomScreen().refreshTable(seatID,seatState);
              factory.setGameState(GameFactory.GAMESTATE_CONTROL_TOCURRENT);
              
          }else{
              factory.getRoomScreen().refreshTable(seatID,seatState);
              
          }
      }
    }
    /**
     * In hall, room info or control state the desks are stored and the room screen is shown, or
     * under a control screen it is set as the previous window.
     */
    public void deskinfo(String roomID, String ARG2, String[] desks){
      if(factory.getGameState()==GameFactory.GAMESTATE_HALL||factory.getGameState()==GameFactory.GAMESTATE_ROOM_INFO||factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT){
          factory.setDeskInfo(desks) ;
          if(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT){
              factory.getCanvas().setPreWindow(factory.getRoomScreen());
              factory.setGameState(GameFactory.GAMESTATE_CONTROL_TOCURRENT);
          }else{
              factory.getCanvas().showWindow(factory.getRoomScreen());
              
          }
      }else if(factory.getGameState()==GameFactory.GAMESTATE_ROOM){
          // Inside the room the desks are stored before roomID is parsed, so a bad ID still leaves
          // the new desks. After a stand-up the screen is unlocked, its stand and wait flags are
          // cleared and its two commands are rebuilt.
          factory.setDeskInfo(desks) ;
          factory.getGamePlayer().roomID=Integer.parseInt(roomID);
          if(factory.getRoomScreen().isStandUpState){
              factory.getRoomScreen().undoLock() ;
              factory.getRoomScreen().setStandUpState(false) ;
              factory.getRoomScreen().setWaiteState(false) ;
              factory.getRoomScreen().clearMenuItems() ;
              factory.getRoomScreen().setMenuItems("坐下",  "换房间" ) ;
          }
          factory.getCanvas().repaint();
      }
    }
    
//  @ 游戏结束
    public void gameover(String rid1, String lastScore1, String sumIntegral1, String levelname1, String rid2, String lastScore2, String sumIntegral2, String levelname2, String overType,String[] chessPos){
        // Order matters: the finished play screen receives the result before the game-over screen
        // is shown and clearPlayScreen runs.
        if(factory.getGameState()==GameFactory.GAMESTATE_PLAY){
            factory.getPlayScreen().gameOver(rid1,rid2,overType,chessPos);
            factory.getCanvas().showWindow(factory.getGameOverScreen(rid1,lastScore1,sumIntegral1,levelname1,rid2,lastScore2,sumIntegral2,levelname2));
            factory.clearPlayScreen() ;
        }
    }
    
    public void chat(String userID, String text){
      if(factory.getGameState()==GameFactory.GAMESTATE_PLAY){
          // Chat text arrives encoded and is decoded before display; outside play it is dropped.
          String s=MobileUtil.UniCodeDecode(text) ;
          factory.getPlayScreen().getChat(userID,s);
      }
    }
    public void gamestart(String ARG1, String roomFlag, String ARG3,String gameID){
        // ARG1 and ARG3 are ignored; the room flag is stored even when gameID fails to parse.
        factory.setRoomFlag(roomFlag);
        // gameID is parsed before the screen change, so a bad ID leaves the current window.
        factory.setGameID(Integer.parseInt(gameID));//設置GameId
      // A loading gauge replaces the window, and then the parts not used during play are cleared.
      factory.getCanvas().showWindow(factory.getGuageScreen("游戏载入中...")) ;
      factory.clearNotUseInPlayScreen();
    }
    public void newgame(String bankerID, String bannedPaceFlag, String totalTime, String stepTime){
      // Null fields keep the values set by an earlier game. Any exception, including one from the
      // screen switch or the sound, is swallowed.
      try{
          if(bankerID!=null){
              factory.setBankerID(bankerID);
          }
          if(bannedPaceFlag != null ){
              factory.setBannedPaceFlag(bannedPaceFlag);
          }
          if(totalTime!=null){
              factory.setTotalTime(totalTime);
          }
          if(stepTime!=null){
              factory.setStepTime(stepTime);
          }
          factory.getCanvas().showWindow(factory.getPlayScreen()) ;
          factory.clearGameOverScreen() ;
          factory.getSoundPlayer().playFileSound("start",1) ;
      }catch(Exception ex)
      {
          
      }  
    }
    /**
     * userID1 to money1 describe seat 1 and userID2 to money2 seat 2 in the same order: ID,
     * nickname, sex, unused, score, level, total, win, away, tie, money. The own nickname, sex
     * and level are not overwritten. If neither ID matches, nothing changes.
     */
    public void playerinfo(String userID1, String nickName1, String sex1, String ARG4, String score1, String level1, String totalPlay1, String win1, String away1,
                           String tie1, String money1, String userID2, String nickName2, String sex2, String ARG15, String score2, String level2, String totalPlay2, String win2, String away2,
                           String tie2, String money2){
        
      // userID1 is checked first, so it must be non-null and a match on seat 1 wins. Numbers are
      // parsed without a try, so a bad one stops the update part way and throws to the caller.
      if(userID1.equals(factory.getGamePlayer().userID)){
          //自己是1号
          factory.getGamePlayer().seatID=1;
          factory.getGamePlayer().gameScore =Integer.parseInt(score1); //分数
          factory.getGamePlayer().setAway(away1);
          factory.getGamePlayer().setWin(win1);
          factory.getGamePlayer().setMoney(money1);
          factory.getGamePlayer().setTie(tie1);
          factory.getGamePlayer().setTotalPlay(totalPlay1);
          // The opponent gets a full record, including decoded nickname, sex and level.
          factory.getEnemyPlayer().userID=userID2;//ID
          factory.getEnemyPlayer().nickName=MobileUtil.UniCodeDecode(nickName2);
          factory.getEnemyPlayer().sex=Integer.parseInt(sex2);
          factory.getEnemyPlayer().gameLevel=Integer.parseInt(level2);
          factory.getEnemyPlayer().seatID=2;         //2号位
          factory.getEnemyPlayer().gameScore =Integer.parseInt(score2); //分数
          factory.getEnemyPlayer().setAway(away2);
          factory.getEnemyPlayer().setWin(win2);
          factory.getEnemyPlayer().setMoney(money2);
          factory.getEnemyPlayer().setTie(tie2);
          factory.getEnemyPlayer().setTotalPlay(totalPlay2);
          
      }else if(userID2.equals(factory.getGamePlayer().userID)){
          //自己是2号
          factory.getGamePlayer().seatID=2;
          factory.getGamePlayer().gameScore =Integer.parseInt(score2); //分数
          factory.getGamePlayer().setAway(away2);
          factory.getGamePlayer().setWin(win2);
          factory.getGamePlayer().setMoney(money2);
          factory.getGamePlayer().setTie(tie2);
          factory.getGamePlayer().setTotalPlay(totalPlay2);
          factory.getEnemyPlayer().userID=userID1;//ID
          factory.getEnemyPlayer().nickName=MobileUtil.UniCodeDecode(nickName1);
          factory.getEnemyPlayer().sex=Integer.parseInt(sex1);
          factory.getEnemyPlayer().gameLevel=Integer.parseInt(level1);
          factory.getEnemyPlayer().seatID=1;         //1号位
          factory.getEnemyPlayer().gameScore =Integer.parseInt(score1); //分数
          factory.getEnemyPlayer().setAway(away1);
          factory.getEnemyPlayer().setWin(win1);
          factory.getEnemyPlayer().setMoney(money1);
          factory.getEnemyPlayer().setTie(tie1);
          factory.getEnemyPlayer().setTotalPlay(totalPlay1);
      }
    }
    
    public void press(String ARG1, String userID, String x, String y){
        // ARG1 is ignored. A parse failure or any other exception is swallowed, so that move is
        // dropped without notice.
        try{
            // This applies only in states 3 and 10. x and y must be integers.
            if(factory.getGameState()==GameFactory.GAMESTATE_PLAY||factory.getGameState()==GameFactory.GAMESTATE_PLAY_PLAYERINFO){
                factory.getPlayScreen().updateMap(Integer.parseInt(x),Integer.parseInt(y),userID);
            }
        }catch(Exception ex)
        {
            
        }
    }
    
    /**
     * Passed to the play screen only during play; otherwise dropped.
     */
    public void replydogfall(String userID, String isAgree){
        if(factory.getGameState()==GameFactory.GAMESTATE_PLAY){
            factory.getPlayScreen().replyDogFall(userID,isAgree);
        }
    }
    
    /**
     * Forwards both fields unchanged, and only during play.
     */
    public void suedogfall(String ARG1, String ARG2){
      if(factory.getGameState()==GameFactory.GAMESTATE_PLAY){
          factory.getPlayScreen().suedogfall(ARG1,ARG2);
      }
    }
    /**
     * This handler and seateinfo accept their messages and do nothing.
     */
    public void cverInfo(String ARG1, String ARG2, String ARG3, String ARG4){
      
    }
    public void seateinfo(String ARG1, String ARG2, String ARG3, String[] ARG4, String[] ARG5){
      
    }
    
    /**
     * The room name is decoded and the room ID parsed before the room info screen opens; a bad ID
     * throws before any window change.
     */
    public void roomDetailInfo(String roomID, String roomName){
      String msg=MobileUtil.UniCodeDecode(roomName) ;
      
      factory.getGamePlayer().roomID=Integer.parseInt(roomID) ;
      factory.getCanvas().showWindow(factory.getRoomInfoScreen(roomID,msg));
    }
    public void control(String ARG1, String ARG2, String ARG3, String ARG4, String ARG5, String message, String ARG7, String ARG8, String ARG9, String ARG10, String ARG11){
        // ARG5, message and ARG8 are left out. The array is stored before any parsing, so it stays
        // even when the rest fails.
        String ret[]=new String[8];
      ret[0]=ARG1;
      ret[1]=ARG2;
      ret[2]=ARG3;
      ret[3]=ARG4;
      ret[4]=ARG7;
      ret[5]=ARG9;
      ret[6]=ARG10;
      ret[7]=ARG11;
      factory.setControlInfo(ret);
      try{
          // 按屏幕宽度把消息拆成多行
          String tempStr=MobileUtil.UniCodeDecode(message) ;
          // Lines hold one fewer character than fit across the screen at the width of '中'. With a
          // 128-pixel width and a 12-pixel character, 128/12 = 10, so 9 fit per line, and a
          // 20-character message becomes two empty lines followed by lines of 9, 9 and 2.
          int charNum=factory.getCanvas().getWidth()/factory.getSmallFont().charWidth('中')-1 ;
          Vector tempV=new Vector();
          tempV.addElement("");
          tempV.addElement("");
          int tempI=0;
          while(tempStr.length()>0){
              tempI++;
              if(tempStr.length()>charNum){
                  tempV.addElement(tempStr.substring(0,charNum));
                  tempStr=tempStr.substring(charNum);
              }else{
                  tempV.addElement(tempStr);
                  tempStr="";
              }
          }
          // tempI counts the wrapped lines and is only printed.
          System.out.println("tempI="+tempI);
          // ARG7 selects the state and ARG3 the screen type. Both are parsed here, so a bad value
          // skips the rest and is printed.
          int gameState=Integer.parseInt(ARG7)   ;
          int type=Integer.parseInt(ARG3)   ;
          // 0 stays on the current screen under control, 1 exits, and 2 to 7 lead to the menu;
          // other values leave the state as it is.
          switch(gameState){
              case 0:
                  //正式进入
                  factory.setGameState(GameFactory.GAMESTATE_CONTROL_TOCURRENT);
                  break;
              case 1:
                  factory.setGameState(GameFactory.GAMESTATE_CONTROL_TOEXIT);
                  // "null" stands for an empty command slot, just as the canvas passes it when a
                  // window has no command.
                  factory.getCanvas().showWindow(factory.getControlScreen(tempV,"null","退出"));
                  break;
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 7:
                  factory.setGameState(GameFactory.GAMESTATE_CONTROL_TOMENU);
                  break;
          }
          // An exit message shows only its exit screen and never reaches the type switch.
          if(gameState==1) { return;}
          System.out.println("Control type:"+type);
          // Types other than 1 and 2 show no screen, though the state may already have changed.
          switch (type) {
              case 1:
                  {
                      ScrollCanvas scrCanvas = factory.getControlScreen(tempV,"null","继续");
                      // 收集消息中的http地址
                      String temp[] = MobileUtil.splitString(message, ",");
                      String result = "";
                      for (int i = 0; i < temp.length; i++) {
                          if (temp[i].toLowerCase().startsWith("http://")) {
                              result += temp[i] + ",";
                          }
                      }
                      factory.setRequestURL(result);
                      factory.getCanvas().showWindow(scrCanvas);
                      // After 60 seconds, if the state is still control-current, the previous
                      // state and window come back; if the state has changed by then, the screen
                      // is left alone.
                      new Thread(new Runnable() {
                          public void run() {
                              MobileUtil.sleep(60000);
                              if (factory.getGameState() == GameFactory.GAMESTATE_CONTROL_TOCURRENT) {
                                  factory.setGameState(factory.getPreGameState());
                                  factory.getCanvas().showWindow(factory.getCanvas().getPreWindow());
                              }
                          }

                      }).start();
                      return;
                  }
              case 2:
                  {
                      // Unlike type 1, no timer is started.
                      ScrollCanvas scrCanvas = factory.getControlScreen(tempV,"接受","拒绝");
                      factory.getCanvas().showWindow(scrCanvas);
                      return;
                  }
          }
      }catch(Exception ex)
      {
            ex.printStackTrace();
      }
    }
    /**
     * Stores the factory that every handler reads.
     */
    private void initialize(GameFactory factory) {
        this.factory = factory;
    }
  
}
