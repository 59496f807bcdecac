/**
 * Callback for a chosen pop-up menu item, receiving its command string and ID.
 */
public interface IPopMenuListener {
    public void popMenuAction(String _actionCommand, int _actionID);

}
