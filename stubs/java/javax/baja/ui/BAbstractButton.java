// Stand-in for the host framework's button: a widget with a text and a command; a click (made by
// the host, see com.tridium.ui.UiEnv) runs the command and fires actionPerformed.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public abstract class BAbstractButton extends BWidget
{
  public static final Topic actionPerformed = newTopic(0, null);

  protected BAbstractButton(String text, Command command) { this.text = text; this.command = command; }

  public Command getCommand() { return command; }
  /**
   * In this stub useText and useIcon are ignored and only the command is kept, unlike the
   * framework's button, which takes the command's label and icon when they are true.
   */
  public void setCommand(Command command, boolean useText, boolean useIcon) { this.command = command; }
  public String getText() { return text != null || command == null ? text : command.getLabel(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractButton.class);
  private final String text;
  private Command command;
}
