/*
 * Shows a registration form with one password field; OK checks the password and, half a second
 * later on a Timer thread, switches to the canvas, shows a progress message and calls main.logon
 * with "register", while Back returns to the menu screen on the canvas.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class RegisterForm extends Form implements CommandListener {
    private TextField textPass;

    private Command cmdOK;
    private Command cmdBack;

    private GameFactory factory = null;
    private Main main = null;
    /**
     * Cleared once, so on the listed models only the first command after construction is dropped.
     */
    private boolean isFirst = true;
    /**
     * Written on the UI thread in commandAction and read by LogonTask on the Timer thread.
     */
    private String pass = null;
    private Timer timer = null;

    public RegisterForm(GameFactory factory, Main main) {
        super("注册");
        this.factory = factory;
        this.main = main;

        textPass = new TextField("请设置密码:", "", 10, TextField.ANY);

        cmdOK = new Command("注册", Command.OK, 1);
        cmdBack = new Command("返回", Command.BACK, 0);

        this.append("系统将自动为您分配一个蛙号。");
        this.append(textPass);
        this.append("密码请使用数字或字母，建议不少于6位!");
        this.addCommand(cmdOK);
        this.addCommand(cmdBack);
        this.setCommandListener(this);
    }

    public void commandAction(Command c, Displayable displayable) {
        //这些机型第一次触发的命令被忽略
        if (factory.getModel().equals("MOTO_176X204") || factory.getModel().equals("MOTOE398") || factory.getModel().equals("LG_U8120") || factory.getModel().equals("MOTOE1000") || factory.getModel().equals("SHARPGZ100")) {
            if (isFirst) {
                isFirst = false;
                return;
            }
        }
        if (c == cmdOK) {
            pass = textPass.getString();
            // Rejects a blank password, text failing MobileUtil.isASC, and any of * ? # | / \; the
            // untrimmed text is what gets sent.
            if (pass == null || pass.trim().length() == 0 || !MobileUtil.isASC(pass.trim()) || pass.indexOf('*') != -1 || pass.indexOf('?') != -1 || pass.indexOf('#') != -1 || pass.indexOf('|') != -1 || pass.indexOf('/') != -1 || pass.indexOf('\\') != -1) {
                factory.showLogonErrorAlert("错误", "用户名或者密码有误!");
                return;
            }
            // The logon runs on a separate Timer thread after 500 ms, so this callback returns at
            // once. Each OK press cancels the previous Timer and creates a new one.
            TimerTask task = new LogonTask(this);
            if (timer != null) timer.cancel();
            timer = new Timer();
            timer.schedule(task, 500);
        } else if (c == cmdBack) {
            factory.getDisplay().setCurrent(factory.getCanvas());
            factory.getCanvas().showWindow(factory.getMenuScreen());
        }
    }

    public static class LogonTask extends TimerTask {
        private final RegisterForm form;

        public LogonTask(RegisterForm registerForm) {
            form = registerForm;
        }

        /**
         * Sends the password that was checked when OK was pressed, and ends the Timer's thread.
         */
        public void run() {
            form.timer.cancel();
            form.factory.getDisplay().setCurrent(form.factory.getCanvas());
            form.main.ShowProgress("正连接服务器,\n请稍候...");
            // Runs on the Timer thread after the progress message is shown, not on the UI thread.
            form.main.logon("register", form.pass);
        }
    }


}
