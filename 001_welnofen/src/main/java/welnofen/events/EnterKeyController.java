/*
 * Turns Enter presses on registered components into ActionEvents delivered to every registered
 * ActionListener, ignoring all other keys. A component added as a button becomes the event source
 * itself, while any other registered component (added by addComponent or not found among the
 * buttons) fires on behalf of the default button. Listeners are called in registration order, on
 * the thread that delivers the key event.
 */
package welnofen.events;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

public class EnterKeyController extends KeyAdapter {
    private Vector buttons = new Vector(5, 1);
    private Component defaultButton;
    private Vector actionListeners = new Vector(1, 2);
public EnterKeyController() {
	super();
}
public void addActionListener(ActionListener newListener) {
	actionListeners.addElement(newListener);
}
public void addButton(Component newButton) {
	newButton.addKeyListener(this);
	buttons.addElement(newButton);
}
public void addComponent(Component newComponent) {
	newComponent.addKeyListener(this);
}
public void addDefaultButton(Component newDefaultButton) {
	newDefaultButton.addKeyListener(this);
	defaultButton = newDefaultButton;
}
/**
 * On Enter, fires an action for the registered button that has the key
 * event, otherwise for the default button.
 */
public void keyPressed(KeyEvent keys) {
	if ( keys.getKeyCode() != KeyEvent.VK_ENTER ) {
		return;
	}
	
	if (buttons.size() > 0) {
		for (Enumeration e = buttons.elements(); e.hasMoreElements();) {
			// Matching is by identity, so only the same component instance that was added counts.
			if (e.nextElement() == keys.getSource()) {
				process(new ActionEvent(
					keys.getSource(),
					ActionEvent.ACTION_PERFORMED,
					"Enter Pressed"));
				return;
			}
		}
	}
	
	// With no default button set, Enter on a non-button component fires nothing.
	if (defaultButton != null)
		process (new ActionEvent(
			defaultButton,
			ActionEvent.ACTION_PERFORMED,
			"Enter Pressed"));
}
private void process(ActionEvent evt) {
	// An exception from one listener stops delivery to the ones after it.
	for (Enumeration e = actionListeners.elements(); e.hasMoreElements();) {
		((ActionListener)e.nextElement()).actionPerformed(evt);
	}
}
public void removeActionListener(ActionListener listener) {
	actionListeners.removeElement(listener);
}
public void removeButton(Button oldButton) {
	oldButton.removeKeyListener(this);
	buttons.removeElement(oldButton);
}
public void removeComponent(Component oldComponent) {
	oldComponent.removeKeyListener(this);
}
}
