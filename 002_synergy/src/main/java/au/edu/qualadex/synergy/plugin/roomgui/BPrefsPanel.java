/*
 * Preferences panel with name, nick and age text fields laid out in label and field pairs, read
 * back through getters.
 */
package au.edu.qualadex.synergy.plugin.roomgui;

import au.edu.qualadex.synergy.debug.Debug;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BPrefsPanel extends JPanel
{
	JLabel nameLabel;
  JTextField nameField;
  JLabel nickLabel;
  JTextField nickField;
  JLabel ageLabel;
  JTextField ageField;
  JPanel  buttonPanel;
  JPanel  chatPanel;

	// Construct the prefs panel
  public BPrefsPanel()
  {
    super();
		Debug.doPrintln("In Bprefspanel constructor");
    doInit();
  }

  private void doInit()
  {
		chatPanel = new JPanel();
    // Five rows by two columns, of which three rows are filled by the label and field pairs added
    // below.
    chatPanel.setLayout(new GridLayout(5,2));
    nameLabel = new JLabel("Name: ");
    chatPanel.add(nameLabel);
    nameField = new JTextField();
    nameField.setSize(50, 10);
    chatPanel.add(nameField);

    nickLabel = new JLabel("Nick: ");
    chatPanel.add(nickLabel);
    nickField = new JTextField();
    nickField.setSize(50,10);
    chatPanel.add(nickField);

    ageLabel = new JLabel("Age: ");
    chatPanel.add(ageLabel);
    ageField = new JTextField();
    ageField.setSize(50,10);
    chatPanel.add(ageField);

    add(chatPanel);
  }


  /**
   * Parses the age field as an integer; text that is not a number, including an empty field, gives
   * 0, so "42" returns 42 and "abc" returns 0.
   */
  public int getAge()
  {
		int i;

		try
		{
			i=new Integer(ageField.getText()).intValue();
		}
		catch(NumberFormatException e)
		{
			i = 0;
		}
    return i;
  }

  /**
   * Overrides the component name getter, so getName returns the name field text rather than the
   * Swing component name.
   */
  public String getName()
  {
    return nameField.getText();
  }

  public String getNickname()
  {
    return nickField.getText();
  }

  public void setName(String name)
  {
		Debug.doPrintln("BPrefsPanel:setName:name: "+name);
    nameField.setText(name);
  }
}
