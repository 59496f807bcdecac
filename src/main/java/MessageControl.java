import java.util.Vector;

/**
 * Each handler receives its fields as strings in ARG order. Integer.parseInt throws on null or
 * non-numeric text, and handlers without a try pass that exception on to the caller.
 */
public class MessageControl {
    protected GameFactory factory = null;
    public MessageControl(GameFactory factory) {
        AbstractFirMessageControlAutoGen(factory);
    }
    public void noticeresplist(String ARG1, String[] ARG2){
        factory.getDisplay().setCurrent(factory.getNoticeBoard(ARG1, ARG2)) ;
    }
    public void noticerespinfo(String ARG1, String ARG2, String ARG3, String ARG4, String ARG5, String ARG6, String ARG7){
        factory.getNoticeBoard(null, null).handleNoticeReInfo(ARG1, ARG3, ARG4, ARG5, ARG6, ARG7) ;
    }
    public void scoreresplist(String ARG1, String ARG2, String[] ARG3){
        factory.getCanvas().showWindow(factory.getScoreScreen(ARG1, ARG2, ARG3)) ;
    }
    
    
    public void profile(String ARG1, String ARG2, String ARG3, String ARG4, String ARG5, String ARG6, String ARG7, String ARG8, String ARG9,
                        String ARG10, String ARG11, String ARG12,String ARG13, String ARG14,String ARG15,String ARG16,String ARG17) {
        // Logon is marked before parsing. A failed parse is swallowed, so fields assigned so far
        // stay, while later ones and setTractorUserInfoToRS are skipped.
        factory.setLogon(true);
        try{
            factory.versionstatus = ARG14;
            factory.versionID = ARG15;
            if(ARG16!=null){
                factory.versonMsg = MobileUtil.UniCodeDecode(ARG16);
            }
            factory.getGamePlayer().gameLevel =Integer.parseInt(ARG8);
            factory.getGamePlayer().gameScore =Integer.parseInt(ARG7);
            factory.getGamePlayer().setUserID(ARG1) ;
            factory.getGamePlayer().setNikeName(MobileUtil.UniCodeDecode(ARG2));
            factory.getGamePlayer().setSex(Integer.parseInt(ARG3));
            factory.getGamePlayer().setMdn(ARG17);
            factory.getGamePlayer().setAway(ARG11);
            factory.getGamePlayer().setWin(ARG10);
            factory.getGamePlayer().setTie(ARG12);
            factory.getGamePlayer().setTotalPlay(ARG9);
            factory.getGamePlayer().setMoney(ARG13);
            factory.setTractorUserInfoToRS(factory.getGamePlayer());
        }catch(Exception ex)
        {
            
        }  
        // In game state 16 the reply only sets the window to return to, and the logon type goes
        // back to LOGIN. In other states the window changes at once and the logon type is kept.
        // START changes nothing in either case.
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
           factory.getCanvas().showWindow(factory.getRegisterInfo());
        }else if(factory.getLogonType().equals("START"))
        {
        
        }else if(factory.getLogonType().equals("SETUP"))
        {
            factory.getCanvas().showWindow(factory.getInfoMenuScreen());
        }


    }
    
    public void roominfo(String ARG1, String[] ARG2){
    	
    	
    	   for (int d=0; d<ARG2.length; d++)
    	   {
    	   
    	   }
           // Hall info is cleared before parsing, so a bad count or a short ARG2 leaves it
           // cleared.
           factory.clearHallInfo();
           try{
               // ARG1 is the room count and ARG2 holds 5 fields per room. The room index picks
               // field 0, 1 or 2 as the name, and fields 3 and 4 follow as "(a/b)". With ARG1 "2",
               // ten fields give three entries, the last being the back item.
               String[] room=new String[Integer.parseInt(ARG1)+1] ;
               // 每个房间占5个字段
               for(int i=0;i<Integer.parseInt(ARG1);i++){
                   if(factory.getRoomIndex()==0){
                       room[i]=MobileUtil.UniCodeDecode(ARG2[0+i*5]) ;
                   }else if(factory.getRoomIndex()==1){
                       room[i]=MobileUtil.UniCodeDecode(ARG2[1+i*5]) ;
                   }else{
                       room[i]=ARG2[2+i*5] ;
                   }
             
                   room[i]=room[i]+"(";
                   room[i]+=new String(ARG2[3+i*5]);
                   room[i]=room[i]+"/";
                   room[i]+=new String(ARG2[4+i*5]);
                   room[i]+=")"; 
                   
               }
             room[Integer.parseInt(ARG1)]="返回";
             factory.setHallInfo(room);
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
    
    
    public void ok(){
    }
    
    public void cancel(String ARG1,String ARG2,String ARG3){
      // Each branch matches either the current state or, while the state is 16 or 13, the state
      // saved before it.
      if(factory.getGameState()==GameFactory.GAMESTATE_LOGO || factory.getGameState()==GameFactory.GAMESTATE_MENU||(factory.getPreGameState()==GameFactory.GAMESTATE_LOGO && (factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT||factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOMENU))){
          factory.showLogonError(Integer.parseInt(ARG1)) ;
      }else if(factory.getGameState()==GameFactory.GAMESTATE_HALL||(factory.getPreGameState()==GameFactory.GAMESTATE_HALL&&(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT||factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOMENU))){
          if(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT){
              factory.getCanvas().showWindow(factory.getHallScreen());
          }
          // The error shows for 2 seconds before undoLock, so the hall stays locked meanwhile.
          factory.getHallScreen().showErrorEnterRoom() ;
          factory.getHallScreen().undoLock();
      }else if(factory.getGameState()==GameFactory.GAMESTATE_ROOM_INFO){
          factory.getCanvas().showWindow(factory.getHallScreen());
          factory.getHallScreen().showErrorEnterRoom() ;
          factory.getHallScreen().undoLock();
          factory.clearRoomInfoScreen() ;
          
      }else if(factory.getGameState()==GameFactory.GAMESTATE_ROOM||(factory.getPreGameState()==GameFactory.GAMESTATE_ROOM&&(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT||factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOMENU))){
          // A cancel during stand-up only clears the flag and shows no error.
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
    public void DeskState(String ARG1, String ARG2, String ARG3, String ARG4, String ARG5, String ARG6, String ARG7, String ARG8){
      if(factory.getGameState()==GameFactory.GAMESTATE_ROOM||(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT &&factory.getPreGameState()==GameFactory.GAMESTATE_ROOM)){
          // The seat is updated only when ARG3 is the own user ID.
          if(ARG3!=null&&ARG3.equals(factory.getGamePlayer().userID)){
              factory.getGamePlayer().seatID=Integer.parseInt(ARG1);
          }
          if(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT){
              factory.getRoomScreen().refreshTable(ARG1,ARG2);
              factory.setGameState(GameFactory.GAMESTATE_CONTROL_TOCURRENT);
              
          }else{
              factory.getRoomScreen().refreshTable(ARG1,ARG2);
              
          }
      }
    }
    public void deskinfo(String ARG1, String ARG2, String[] ARG3){
      // States 1, 12 and 16 lead to the room screen, in state 16 only as the return window. State
      // 2 refreshes in place, and a pending stand-up resets the soft keys to sit down and change
      // room.
      if(factory.getGameState()==GameFactory.GAMESTATE_HALL||factory.getGameState()==GameFactory.GAMESTATE_ROOM_INFO||factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT){
          factory.setDeskInfo(ARG3) ;
          if(factory.getGameState()==GameFactory.GAMESTATE_CONTROL_TOCURRENT){
              factory.getCanvas().setPreWindow(factory.getRoomScreen());
              factory.setGameState(GameFactory.GAMESTATE_CONTROL_TOCURRENT);
          }else{
              factory.getCanvas().showWindow(factory.getRoomScreen());
              
          }
      }else if(factory.getGameState()==GameFactory.GAMESTATE_ROOM){
          factory.setDeskInfo(ARG3) ;
          factory.getGamePlayer().roomID=Integer.parseInt(ARG1);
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
    public void gameover(String ARG1, String ARG2, String ARG3, String ARG4, String ARG5, String ARG6, String ARG7, String ARG8, String ARG9,String[] ARG10){
        // This runs only in state 3. The play screen gets the result before it is cleared.
        if(factory.getGameState()==GameFactory.GAMESTATE_PLAY){
            factory.getPlayScreen().gameOver(ARG1,ARG5,ARG9,ARG10);
            factory.getCanvas().showWindow(factory.getGameOverScreen(ARG1,ARG2,ARG3,ARG4,ARG5,ARG6,ARG7,ARG8));
            factory.clearPlayScreen() ;
        }
    }
    
    public void chat(String ARG1, String ARG2){
      if(factory.getGameState()==GameFactory.GAMESTATE_PLAY){
          String s=MobileUtil.UniCodeDecode(ARG2) ;
          factory.getPlayScreen().getChat(ARG1,s);
      }
    }
    public void gamestart(String ARG1, String ARG2, String ARG3,String ARG4){
        factory.setRoomFlag(ARG2);
        // ARG4 is parsed before the screen change, so a bad ID leaves the current window.
        factory.setGameID(Integer.parseInt(ARG4));//設置GameId
      factory.getCanvas().showWindow(factory.getGuageScreen("游戏载入中...")) ;
      factory.clearNotUseInPlayScreen();
    }
    public void newgame(String ARG1, String ARG2, String ARG3, String ARG4){
      try{
          // Null fields keep the previous values. Any exception is swallowed, so the play screen
          // may not appear.
          if(ARG1!=null){
              factory.setBankerID(ARG1);
          }
          if(ARG2 != null ){
              factory.setBannedPaceFlag(ARG2);
          }
          if(ARG3!=null){
              factory.setTotalTime(ARG3);
          }
          if(ARG4!=null){
              factory.setStepTime(ARG4);
          }
          factory.getCanvas().showWindow(factory.getPlayScreen()) ;
          factory.clearGameOverScreen() ;
          factory.getSoundPlayer().playFileSound("start",1) ;
      }catch(Exception ex)
      {
          
      }  
    }
    /**
     * ARG1 to ARG11 describe seat 1 and ARG12 to ARG22 seat 2 in the same order: ID, nickname,
     * sex, unused, score, level, total, win, away, tie, money. The own nickname, sex and level are
     * not overwritten. If neither ID matches, nothing changes.
     */
    public void playerinfo(String ARG1, String ARG2, String ARG3, String ARG4, String ARG5, String ARG6, String ARG7, String ARG8, String ARG9,
                           String ARG10, String ARG11, String ARG12, String ARG13, String ARG14, String ARG15, String ARG16, String ARG17, String ARG18, String ARG19, String ARG20,
                           String ARG21, String ARG22){
        
      if(ARG1.equals(factory.getGamePlayer().userID)){
          //自己是1号
          factory.getGamePlayer().seatID=1;
          factory.getGamePlayer().gameScore =Integer.parseInt(ARG5); //分数
          factory.getGamePlayer().setAway(ARG9);
          factory.getGamePlayer().setWin(ARG8);
          factory.getGamePlayer().setMoney(ARG11);
          factory.getGamePlayer().setTie(ARG10);
          factory.getGamePlayer().setTotalPlay(ARG7);
          factory.getEnemyPlayer().userID=ARG12;//ID
          factory.getEnemyPlayer().nickName=MobileUtil.UniCodeDecode(ARG13);
          factory.getEnemyPlayer().sex=Integer.parseInt(ARG14);
          factory.getEnemyPlayer().gameLevel=Integer.parseInt(ARG17);
          factory.getEnemyPlayer().seatID=2;         //2号位
          factory.getEnemyPlayer().gameScore =Integer.parseInt(ARG16); //分数
          factory.getEnemyPlayer().setAway(ARG20);
          factory.getEnemyPlayer().setWin(ARG19);
          factory.getEnemyPlayer().setMoney(ARG22);
          factory.getEnemyPlayer().setTie(ARG21);
          factory.getEnemyPlayer().setTotalPlay(ARG18);
          
      }else if(ARG12.equals(factory.getGamePlayer().userID)){
          //自己是2号
          factory.getGamePlayer().seatID=2;
          factory.getGamePlayer().gameScore =Integer.parseInt(ARG16); //分数
          factory.getGamePlayer().setAway(ARG20);
          factory.getGamePlayer().setWin(ARG19);
          factory.getGamePlayer().setMoney(ARG22);
          factory.getGamePlayer().setTie(ARG21);
          factory.getGamePlayer().setTotalPlay(ARG18);
          factory.getEnemyPlayer().userID=ARG1;//ID
          factory.getEnemyPlayer().nickName=MobileUtil.UniCodeDecode(ARG2);
          factory.getEnemyPlayer().sex=Integer.parseInt(ARG3);
          factory.getEnemyPlayer().gameLevel=Integer.parseInt(ARG6);
          factory.getEnemyPlayer().seatID=1;         //1号位
          factory.getEnemyPlayer().gameScore =Integer.parseInt(ARG5); //分数
          factory.getEnemyPlayer().setAway(ARG9);
          factory.getEnemyPlayer().setWin(ARG8);
          factory.getEnemyPlayer().setMoney(ARG11);
          factory.getEnemyPlayer().setTie(ARG10);
          factory.getEnemyPlayer().setTotalPlay(ARG7);
      }
    }
    
    public void press(String ARG1, String ARG2, String ARG3, String ARG4){
        try{
            // This applies only in states 3 and 10. ARG3 and ARG4 must be integers.
            if(factory.getGameState()==GameFactory.GAMESTATE_PLAY||factory.getGameState()==GameFactory.GAMESTATE_PLAY_PLAYERINFO){
                factory.getPlayScreen().updateMap(Integer.parseInt(ARG3),Integer.parseInt(ARG4),ARG2);
            }
        }catch(Exception ex)
        {
            
        }
    }
    
    public void replydogfall(String ARG1, String ARG2){
        if(factory.getGameState()==GameFactory.GAMESTATE_PLAY){
            factory.getPlayScreen().replyDogFall(ARG1,ARG2);
        }
    }
    
    public void suedogfall(String ARG1, String ARG2){
      if(factory.getGameState()==GameFactory.GAMESTATE_PLAY){
          factory.getPlayScreen().suedogfall(ARG1,ARG2);
      }
    }
    public void cverInfo(String ARG1, String ARG2, String ARG3, String ARG4){
      
    }
    public void seateinfo(String ARG1, String ARG2, String ARG3, String[] ARG4, String[] ARG5){
      
    }
    
    public void roomDetailInfo(String ARG1, String ARG2){
      String msg=MobileUtil.UniCodeDecode(ARG2) ;
      
      factory.getGamePlayer().roomID=Integer.parseInt(ARG1) ;
      factory.getCanvas().showWindow(factory.getRoomInfoScreen(ARG1,msg));
    }
    public void control(String ARG1, String ARG2, String ARG3, String ARG4, String ARG5, String ARG6, String ARG7, String ARG8, String ARG9, String ARG10, String ARG11){
        // ARG5, ARG6 and ARG8 are left out. The array is stored before any parsing, so it stays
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
          String tempStr=MobileUtil.UniCodeDecode(ARG6) ;
          // This gives characters per line for full-width text. With a 12-pixel '中' on the
          // 128-pixel canvas, 128/12-1 gives 9.
          int charNum=factory.getCanvas().getWidth()/factory.getSmallFont().charWidth('中')-1 ;
          Vector tempV=new Vector();
          // Two blank lines lead the wrapped message.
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
          System.out.println("tempI="+tempI);
          // ARG7 picks the state. 0 gives 16. 1 gives 17 and an exit-only screen with no further
          // handling. 2 to 7 give 13. Any other value keeps the current state.
          int gameState=Integer.parseInt(ARG7)   ;
          int type=Integer.parseInt(ARG3)   ;
          switch(gameState){
              case 0:
                  //正式进入
                  factory.setGameState(GameFactory.GAMESTATE_CONTROL_TOCURRENT);
                  break;
              case 1:
                  factory.setGameState(GameFactory.GAMESTATE_CONTROL_TOEXIT);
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
          if(gameState==1) { return;}
          System.out.println("Control type:"+type);
          switch (type) {
              case 1:
                  {
                      ScrollCanvas scrCanvas = factory.getControlScreen(tempV,"null","继续");
                      // 收集消息中的http地址
                      String temp[] = MobileUtil.splitString(ARG6, ",");
                      String result = "";
                      for (int temptemp1 = 0; temptemp1 < temp.length; temptemp1++) {
                          if (temp[temptemp1].toLowerCase().startsWith("http://")) {
                              result += temp[temptemp1] + ",";
                          }
                      }
                      factory.setRequestURL(result);
                      factory.getCanvas().showWindow(scrCanvas);
                      new Thread(new Runnable() {
                          public void run() {
                              // After 60 seconds, if still in state 16, the previous state and
                              // window are restored. A state change in between means nothing
                              // happens.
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
    private void AbstractFirMessageControlAutoGen(GameFactory factory) {
        this.factory = factory;
    }
  
}
