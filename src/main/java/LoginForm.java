/*
 * Builds a login form with a user ID field and a password field prefilled from the stored player,
 * plus OK and Back commands. OK validates the entries and schedules a LogonTask half a second
 * later. The task switches to the game canvas, shows a progress message and calls main.logon. Back
 * returns to the menu screen.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class LoginForm extends Form implements CommandListener {
    private TextField textUser;
    private TextField textPass;
    private Command cmdOK;
    private Command cmdBack;
    private GameFactory factory = null;
    private Main main = null;
    private String userId = null;
    private String password = null;

    private boolean isFirst = true;
    private Timer timer = null;

    public LoginForm(GameFactory _f, Main _main) {
        super("登录");
        factory = _f;
        main = _main;

        userId = factory.getGamePlayer().getUserID().trim();
        password = factory.getGamePlayer().getPassWord().trim();
        if (userId == null)
            userId = "";
        if (password == null)
            password = "";

        textUser = new TextField("蛙号", userId, 10, TextField.ANY);
        // A stored password is never shown. The field holds six asterisks as a placeholder, which
        // commandAction reads as "keep the stored password".
        textPass = new TextField("密码", password.equals("")
                ? ""
                : "******", 10, TextField.ANY);

        cmdOK = new Command("确定", Command.OK, 1);
        cmdBack = new Command("返回", Command.BACK, 0);

        append(textUser);
        append(textPass);
        append("新用户请返回主菜单选择注册新用户!老用户请按确定键登录!");
        addCommand(cmdOK);
        addCommand(cmdBack);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable y) {
        // On the listed device models the first command received is ignored once, through isFirst.
        // Later commands are handled normally.
        if ((factory.getModel().equals("MOTO_176X204")
                || factory.getModel().equals("MOTOE398")
                || factory.getModel().equals("LG_U8120")
                || factory.getModel().equals("MOTOE1000")
                || factory.getModel().equals("SHARPGZ100")) &&
                isFirst) {
            isFirst = false;
            return;
        }
        String pw = "";
        if (c == cmdOK) {
            // 登录
            userId = textUser.getString();
            pw = textPass.getString();
            // Only a changed field replaces the stored password. If the user types exactly six
            // asterisks, it counts as unchanged.
            if (!pw.equals("******"))
                password = pw;

            // A blank ID or password shows an error and schedules nothing.
            if (userId == null || password == null || userId.trim().length() == 0 || password.trim().length() == 0) {
                factory.showLogonErrorAlert("错误", "用户名或者密码有误!");
                return;
            }
            // Each OK press cancels the previous Timer; the task ends its own Timer's thread.
            LogonTask task = new LogonTask(this);
            if (timer != null) timer.cancel();
            timer = new Timer();
            timer.schedule(task, 500);
        } else if (c == cmdBack) {
            // Back hands the display to the canvas and shows the menu window on it.
            factory.getDisplay().setCurrent(factory.getCanvas());
            factory.getCanvas().showWindow(factory.getMenuScreen());
        }
    }

    public static class LogonTask extends TimerTask {
        private final LoginForm loginForm;

        public LogonTask(LoginForm _loginForm) {
            loginForm = _loginForm;
        }

        /**
         * Runs on the Timer's thread 500 ms after OK, using the form's userId and password as they
         * are then. The canvas is made current before the progress message and the logon call.
         */
        public void run() {
            loginForm.timer.cancel();
            loginForm.factory.getDisplay().setCurrent(loginForm.factory.getCanvas());
            loginForm.main.ShowProgress("正连接服务器,\n请稍候...");
            loginForm.main.logon(loginForm.userId, loginForm.password);
        }
    }
}
