/**
 * Callback for a chosen menu item, given its command string and numeric ID.
 */
public interface IMenuListener {

    /**
     * 菜单动作
     *
     * @param _actionCommand String, 命令标识
     */
    public void menuAction(String _actionCommand, int _actionID);
}
