/*
 * Turns a server string of the form name:param,param,... into the AllCommand registered under that
 * name, filling in its name and parameters. Unregistered names give null, as does any exception,
 * such as a string with no colon.
 */
import java.util.Hashtable;
import java.util.Vector;

public class ReceiveParser {
    private Hashtable commandList;
    private Vector dataBuffer = new Vector();

    public ReceiveParser() {
        commandList = new Hashtable();
    }

    /**
     * 注册命令
     */
    public void registCommand(String commandName, AllCommand command) {
        commandList.put(commandName, command);
    }

    /**
     * 解析服务器传过来的命令
     */
    public AllCommand parse(String transStr) {
        try {
            String command_name = getCommandName(transStr);
            String[] command_param = getCommandParam(transStr);
            // The registered object itself is returned and refilled on every parse of that name.
            AllCommand command = (AllCommand) commandList.get(command_name);
            if (command != null) {
                command.setParam(command_param);
                command.setName(command_name);
            }
            return command;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析出命令的name
     */
    private String getCommandName(String transStr) {
        return transStr.substring(0, transStr.indexOf(':'));
    }

    /**
     * 解析出命令的参数
     */
    private String[] getCommandParam(String transStr) {
        int si, ei; //si=start_index;ei=end_index
        si = transStr.indexOf(':') + 1;
        dataBuffer.removeAllElements();
        while (si < transStr.length()) {
            ei = transStr.indexOf(',', si);
            if (ei == -1) {
                if ((si + 1) <= transStr.length()) {
                    // The last parameter stops one character before the end; e.g. "move:3,4;"
                    // yields "3" and "4". Empty segments between commas stay empty strings.
                    ei = transStr.length() - 1;
                } else {
                    break;
                }
            }
            String temp = transStr.substring(si, ei);
            dataBuffer.addElement(temp);
            si = ei + 1;
        }

        String[] dataTmp = new String[dataBuffer.size()];
        for (int i = 0; i < dataBuffer.size(); i++) {
            dataTmp[i] = (String) dataBuffer.elementAt(i);
        }
        return dataTmp;
    }

}
