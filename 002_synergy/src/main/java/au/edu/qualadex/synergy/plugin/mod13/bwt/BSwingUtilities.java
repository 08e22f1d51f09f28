/*
 * Queues single Swing changes onto the event dispatch thread so that code running on any thread
 * can update components. Each static setter or do-method wraps its arguments in a matching inner
 * Runnable and hands it to SwingUtilities.invokeLater. It then returns at once, before the change
 * is made. Because the event queue runs tasks in the order they were posted, calls made one after
 * another from one thread take effect in that order. getImage is the one method that does its work
 * directly on the caller's thread.
 */
package au.edu.qualadex.synergy.plugin.mod13.bwt;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BListModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

public class BSwingUtilities {

	/**
	 * The inner task classes are not static, so a throwaway outer instance is needed to construct
	 * them; the outer class has no fields, so that instance carries nothing. The tab appears only
	 * once the queued task runs, so a caller that inspects the pane right after this call will not
	 * see it yet.
	 */
	public static void addTab(JTabbedPane tabbedPane,String title,JComponent component) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BAddTab instanceOfBAddTab = tempInstance.new BAddTab(tabbedPane,title,component);
		SwingUtilities.invokeLater(instanceOfBAddTab);		
	}
	
	/**
	 * The model reference is kept and its doRefresh runs later on the event dispatch thread, after
	 * any setBListModelContents task posted earlier from the same thread.
	 */
	public static void doBListModelRefresh(BListModel bListModel) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BListModelRefresh instanceOfBListModelRefresh = tempInstance.new BListModelRefresh(bListModel);
		SwingUtilities.invokeLater(instanceOfBListModelRefresh);
	}
	
	/**
	 * Calling doJComboRemoveAllItems and then this method for A and then B, all from one thread,
	 * leaves the box holding exactly A then B, since the three tasks run in posting order,
	 * provided nothing else changes the box in between.
	 */
	public static void doJComboAddItem(JComboBox comboBox,Object item) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BAddJComboItem instanceOfBAddJCOmboItem = tempInstance.new BAddJComboItem(comboBox,item);
		SwingUtilities.invokeLater(instanceOfBAddJCOmboItem);
	}
	
	public static void doJComboRemoveAllItems(JComboBox comboBox) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BRemoveAllJComboItems instanceOfBRemoveAllJComboItems = tempInstance.new BRemoveAllJComboItems(comboBox);
		SwingUtilities.invokeLater(instanceOfBRemoveAllJComboItems);
	}
	
	/**
	 * The selection is queued behind any earlier add calls from the same thread, so an item just
	 * passed to doJComboAddItem is already in the list when this runs.
	 */
	public static void doJComboSetItem(JComboBox comboBox,Object itemToSelect) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetJComboItem instanceOfBSetJComboItem = tempInstance.new BSetJComboItem(comboBox,itemToSelect);
		SwingUtilities.invokeLater(instanceOfBSetJComboItem);
	}
	
	/**
	 * Runs synchronously, unlike the rest of this class. The resource is looked up through
	 * classRef.getClass(), so pass an instance: a relative location resolves against that object's
	 * class package, and a Class object passed here would resolve against java.lang.Class instead.
	 */
	public static ImageIcon getImage(Object classRef,String location) {
		ImageIcon theImage = null;
		try {
			URL imageLoc = classRef.getClass().getResource(location);
			theImage = new ImageIcon(imageLoc);
		} catch (Exception e) {
			Debug.doPrintln("Image load error: ", e);			
			theImage = new ImageIcon();
		}
	
		return theImage;
	}

	/**
	 * The Vector is handed on by reference, so edits the caller makes to it before the queued task
	 * runs are what setContents receives.
	 */
	public static void setBListModelContents(BListModel bListModel,Vector newContents) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BListModelSetContents instanceOfBListModelSetContents = tempInstance.new BListModelSetContents(bListModel,newContents);
		SwingUtilities.invokeLater(instanceOfBListModelSetContents);
	}

	public static void setBorderTitle(TitledBorder border,String newTitle) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetBorderTitle instanceOfBSetBorderTitle = tempInstance.new BSetBorderTitle(border,newTitle);
		SwingUtilities.invokeLater(instanceOfBSetBorderTitle);
	}

	public static void setBorder(JComponent component,Border border) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetJBorder instanceOfBSetJBorder = tempInstance.new BSetJBorder(component,border);
		SwingUtilities.invokeLater(instanceOfBSetJBorder);
	}

	public static void setFrameIcon(Frame frame,Image theImg) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetFrameIcon instanceOfBSetFrameIcon = tempInstance.new BSetFrameIcon(frame,theImg);
		SwingUtilities.invokeLater(instanceOfBSetFrameIcon);
	}

	public static void setFrameTitle(Frame frame,String title) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetFrameTitle instanceOfBSetFrameTitle = tempInstance.new BSetFrameTitle(frame,title);
		SwingUtilities.invokeLater(instanceOfBSetFrameTitle);
	}

	/**
	 * Takes AbstractButton, so it serves JButton, toggle buttons and JMenuItem alike.
	 */
	public static void setJButtonText(AbstractButton button,String text) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetJButtonText instanceOfBSetJButtonText = tempInstance.new BSetJButtonText(button,text);
		SwingUtilities.invokeLater(instanceOfBSetJButtonText);
	}
	
	/**
	 * The boolean is copied when the task is built, so the state applied is the one at call time
	 * even if the caller's variable changes afterwards.
	 */
	public static void setJComponentEnabled(JComponent component,boolean enabled) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetJComponentEnabled instanceOfBSetJComponentEnabled = tempInstance.new BSetJComponentEnabled(component,enabled);
		SwingUtilities.invokeLater(instanceOfBSetJComponentEnabled);
	}

	public static void setJLabelText(JLabel label,String text) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetJLabelText instanceOfBSetJLabelText = tempInstance.new BSetJLabelText(label,text);
		SwingUtilities.invokeLater(instanceOfBSetJLabelText);
	}
	
	public static void setJMenuItemText(JMenuItem menuItem,String text) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetJMenuItemText instanceOfBSetJMenuItemText = tempInstance.new BSetJMenuItemText(menuItem,text);
		SwingUtilities.invokeLater(instanceOfBSetJMenuItemText);
	}

	/**
	 * JTextComponent.setText replaces the whole document content rather than appending to it.
	 */
	public static void setJText(JTextComponent textComponent,String theText) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetJText instanceOfBSetJText = tempInstance.new BSetJText(textComponent,theText);
		SwingUtilities.invokeLater(instanceOfBSetJText);
	}

	/**
	 * The KeyStroke is installed as the item's accelerator when the task runs; passing null
	 * removes an existing accelerator.
	 */
	public static void setMenuAccererator(JMenuItem menuItem,KeyStroke theStroke) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetAccelerator instanceOfBSetAccelerator = tempInstance.new BSetAccelerator(menuItem,theStroke);
		SwingUtilities.invokeLater(instanceOfBSetAccelerator);
	}
	
	/**
	 * With the char form, AbstractButton maps a letter to its key code, so 's' and 'S' both give
	 * VK_S. The int overload below expects a key code such as KeyEvent.VK_S directly.
	 */
	public static void setMnemonic(AbstractButton button,char theCharacter) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetMnemonic instanceOfBSetMnemonic = tempInstance.new BSetMnemonic(button,theCharacter);
		SwingUtilities.invokeLater(instanceOfBSetMnemonic);
	}

	public static void setMnemonic(AbstractButton button,int theCharacter) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetMnemonic instanceOfBSetMnemonic = tempInstance.new BSetMnemonic(button,theCharacter);
		SwingUtilities.invokeLater(instanceOfBSetMnemonic);
	}

	/**
	 * When setPrefered is true, the component must be a JComponent, because the queued task casts
	 * it before calling setPreferredSize; otherwise it gets Component.setSize. The Dimension is
	 * held by reference until the task runs.
	 */
	public static void setSize(Component component,Dimension theSize, boolean setPrefered) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetPreferedSize instanceOfBSetPreferedSize = tempInstance.new BSetPreferedSize(component,theSize,setPrefered);
		SwingUtilities.invokeLater(instanceOfBSetPreferedSize);
	}

	/**
	 * row and column are applied when the task runs, so rows inserted or removed before then shift
	 * which cell is written. An index outside the table at that point throws on the event dispatch
	 * thread, not in the caller.
	 */
	public static void setTableModelValueAt(DefaultTableModel model,Object value, int row, int column) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetValueAt instanceOfBSetValueAt = tempInstance.new BSetValueAt(model,value,row,column);
		SwingUtilities.invokeLater(instanceOfBSetValueAt);
	}

	/**
	 * The tab is found by its component when the task runs, so this can follow an addTab call for
	 * the same component from the same thread.
	 */
	public static void setTitleFor(JTabbedPane tabbedPane,JComponent component,String title) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetTitleFor instanceOfBSetTitleFor = tempInstance.new BSetTitleFor(tabbedPane,component,title);
		SwingUtilities.invokeLater(instanceOfBSetTitleFor);
	}

	/**
	 * A null tip text turns the tooltip off for the component.
	 */
	public static void setToolTip(JComponent component,String toolTipText) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetToolTip instanceOfBSetToolTip = tempInstance.new BSetToolTip(component, toolTipText);
		SwingUtilities.invokeLater(instanceOfBSetToolTip);
	}

	/**
	 * Sets the object held by the node itself; no tree model is involved in this call.
	 */
	public static void setUserObject(DefaultMutableTreeNode node,Object userObject) {
		BSwingUtilities tempInstance = new BSwingUtilities();
		BSetUserObject instanceOfBSetUserObject = tempInstance.new BSetUserObject(node,userObject);
		SwingUtilities.invokeLater(instanceOfBSetUserObject);
	}

	//-----------------------------------------------------------------------------------
	//	Inner Classes
	//-----------------------------------------------------------------------------------

	public class BAddTab implements Runnable {
		
		/**
		 * Arguments captured when the task is built and read only inside run.
		 */
		JTabbedPane tabbedPane;
		JComponent component;
		String title;
		
		public BAddTab(JTabbedPane theTabbedPane,String theTitle,JComponent theComponent) {
			tabbedPane = theTabbedPane;
			title = theTitle;
			component = theComponent;
		}
		
		public void run() {
			if (tabbedPane == null) {
				// Prints the title at debug level 2 so the call that passed the null pane can be
				// identified.
				Debug.doPrintln("Null tabbedPane passed to BSwingUtilities: " + title,2);
			}
			tabbedPane.addTab(title,component);
		}
	}
	
	//-----------------------------------------------------------------------------------
	
	public class BAddJComboItem implements Runnable {
		
		JComboBox comboBox;
		Object item;
		
		public BAddJComboItem(JComboBox theComboBox,Object theObject) {
			comboBox = theComboBox;
			item = theObject;
		}
		
		public void run() {
			// JComboBox.addItem throws when the box's model is not mutable, so this needs a box
			// built with a mutable model.
			comboBox.addItem(item);
		}
		
	}
	
	//-----------------------------------------------------------------------------------

	public class BListModelRefresh implements Runnable {

		private BListModel listModel;
		private Vector contents;

		public BListModelRefresh(BListModel bListModel) {
			listModel = bListModel;
		}

		public void run() {
			listModel.doRefresh();
		}
	}

	//-----------------------------------------------------------------------------------

	public class BListModelSetContents implements Runnable {

		private BListModel listModel;
		private Vector contents;

		public BListModelSetContents(BListModel bListModel,Vector newContents) {
			listModel = bListModel;
			contents = newContents;
		}

		public void run() {
			listModel.setContents(contents);
		}
	}

	//-----------------------------------------------------------------------------------

	public class BRemoveAllJComboItems implements Runnable {
		
		JComboBox comboBox;
		
		public BRemoveAllJComboItems(JComboBox theComboBox) {
			comboBox = theComboBox;
		}
		
		public void run() {
			// Holds the combo box's own monitor during the clear, so other code that synchronizes
			// on the same box cannot run its block at the same moment.
			synchronized (comboBox) {
			comboBox.removeAllItems();
			}
		}		
	}

	//-----------------------------------------------------------------------------------

	public class BSetBorderTitle implements Runnable {
		
		TitledBorder border;
		String title;

		public BSetBorderTitle(TitledBorder theTitledBorder,String theTitle) {
			border = theTitledBorder;
			title = theTitle;
		}

		public void run() {
			border.setTitle(title);
		}
	}

	//-----------------------------------------------------------------------------------

	public class BSetJBorder implements Runnable {
		
		JComponent component;
		Border border;

		public BSetJBorder(JComponent theComponent,Border theBorder) {
			component = theComponent;
			border = theBorder;
		}

		public void run() {
			component.setBorder(border);
		}
	}

	//-----------------------------------------------------------------------------------

	public class BSetFrameIcon implements Runnable {
		
		Frame frame;
		Image icon;
		
		public BSetFrameIcon(Frame theFrame,Image theImg) {
			frame = theFrame;
			icon = theImg;
		}
		
		public void run() {
			frame.setIconImage(icon);
		}
	}
	
	//-----------------------------------------------------------------------------------

	public class BSetFrameTitle implements Runnable {
		
		Frame frame;
		String title;
		
		public BSetFrameTitle(Frame theFrame,String theTitle) {
			frame = theFrame;
			title = theTitle;
		}
		
		public void run() {
			frame.setTitle(title);
		}
	}
	
	//-----------------------------------------------------------------------------------

	public class BSetJButtonText implements Runnable {
		
		AbstractButton button;
		String text;
		
		public BSetJButtonText(AbstractButton theButton,String theText) {
			button = theButton;
			text = theText;
		}
		
		public void run() {
			// Prints the intended text at debug level 2 to name the call that passed the null
			// button.
			if (button == null) {
				Debug.doPrintln("Null button passed to BSwingUtilities: " + text,2);
			}
			button.setText(text);
		}
	}
	
	//-----------------------------------------------------------------------------------
	
	public class BSetJComboItem implements Runnable {
		
		JComboBox comboBox;
		Object item;
		
		public BSetJComboItem(JComboBox theComboBox,Object theObject) {
			comboBox = theComboBox;
			item = theObject;
		}
		
		public void run() {
			// If the item is not one of the box's entries, a non-editable JComboBox keeps its
			// current selection.
			comboBox.setSelectedItem(item);
		}
	}

	//-----------------------------------------------------------------------------------
	
	public class BSetJComponentEnabled implements Runnable {
		
		JComponent component;
		boolean enabled;
		
		public BSetJComponentEnabled(JComponent theComponent, boolean enabledValue) {
			component = theComponent;
			enabled = enabledValue;
		}
		
		public void run() {
			component.setEnabled(enabled);
		}
	}

	//-----------------------------------------------------------------------------------

	public class BSetJLabelText implements Runnable {

		JLabel label;
		String text;

		public BSetJLabelText(JLabel theLabel,String theText) {
			label = theLabel;
			text = theText;
		}

		public void run() {
			if (label == null || text == null) {
				System.out.println("Null pointer for: " + text + " " + label);
			}
			label.setText(text);
		}
	}
	
	//-----------------------------------------------------------------------------------

	public class BSetJMenuItemText implements Runnable {

		JMenuItem menuItem;
		String text;

		public BSetJMenuItemText(JMenuItem theMenuItem,String theText) {
			menuItem = theMenuItem;
			text = theText;
		}

		public void run() {
			menuItem.setText(text);
		}
	}
	
	//-----------------------------------------------------------------------------------

	public class BSetJText implements Runnable {

		JTextComponent textComponent;
		String text;

		public BSetJText(JTextComponent theTextComponent, String theText) {
			textComponent = theTextComponent;
			text = theText;
		}

		public void run() {
			textComponent.setText(text);
		}
	}
	
	//-----------------------------------------------------------------------------------
	
	public class BSetAccelerator implements Runnable {
		
		JMenuItem menuItem;
		KeyStroke keyStroke;
		
		public BSetAccelerator(JMenuItem theMenuItem,KeyStroke theKeyStroke) {
			menuItem = theMenuItem;
			keyStroke = theKeyStroke;
		}
		
		public void run() {
			menuItem.setAccelerator(keyStroke);
		}
	}
	
	//-----------------------------------------------------------------------------------
	public class BSetMnemonic implements Runnable {

		/**
		 * character records which constructor ran. Only the char constructor sets it true, so
		 * after the int constructor it stays false and run uses characterInt.
		 */
		AbstractButton button;
		int characterInt;
		char characterChar;
		boolean character = false;

		public BSetMnemonic(AbstractButton theButton,char theCharacter) {
			button = theButton;
			characterChar = theCharacter;
			character = true;
		}

		public BSetMnemonic(AbstractButton theButton,int theCharacter) {
			button = theButton;
			characterInt = theCharacter;
		}

		public void run() {
			// Dispatches to the matching AbstractButton.setMnemonic overload; the field left
			// unused keeps its default of 0.
			if (character) {
				button.setMnemonic(characterChar);
			} else {
				button.setMnemonic(characterInt);
			}
		}
	}
	
	//-----------------------------------------------------------------------------------
	
	public class BSetPreferedSize implements Runnable {

		Component component;
		Dimension size;
		boolean prefered = false;

		public BSetPreferedSize(Component theComponent,Dimension theSize,boolean setPrefered) {
			component = theComponent;
			size = theSize;
			prefered = setPrefered;
		}

		public void run() {
			// When prefered is true, a Component that is not a JComponent throws
			// ClassCastException here.
			if (prefered) {
				((JComponent)component).setPreferredSize(size);
			} else {
				component.setSize(size);
			}
		}
	}
	
	//-----------------------------------------------------------------------------------

	public class BSetTitleFor implements Runnable {
		
		JTabbedPane tabbedPane;
		JComponent component;
		String title;
		
		public BSetTitleFor(JTabbedPane theTabbedPane,JComponent theComponent, String theTitle) {
			tabbedPane = theTabbedPane;
			title = theTitle;
			component = theComponent;
		}
		
		public void run() {
			// indexOfComponent returns -1 when the component is not a tab of this pane, and
			// setTitleAt then throws IndexOutOfBoundsException.
			tabbedPane.setTitleAt(tabbedPane.indexOfComponent(component),title);
		}
	}
	
	//-----------------------------------------------------------------------------------
	
	public class BSetToolTip implements Runnable {
		
		JComponent component;
		String toolTip;
		
		public BSetToolTip(JComponent theComponent,String theTip) {
			component = theComponent;
			toolTip = theTip;
		}
		
		public void run() {
			component.setToolTipText(toolTip);
		}
	}
	
	//-----------------------------------------------------------------------------------
	
	public class BSetUserObject implements Runnable {
		
		DefaultMutableTreeNode node;
		Object value;
		
		public BSetUserObject(DefaultMutableTreeNode theNode,Object theValue) {
			node = theNode;
			value = theValue;
		}
		
		public void run() {
			node.setUserObject(value);
		}
	}
	
	//-----------------------------------------------------------------------------------
	
	public class BSetValueAt implements Runnable {
		
		/**
		 * row and column index into the model's data, not into any sorted or filtered view of it.
		 */
		DefaultTableModel tableModel;
		Object value;
		int row;
		int column;
		
		public BSetValueAt(DefaultTableModel theTableModel,Object theValue, int theRow, int theColumn) {
			tableModel = theTableModel;
			value = theValue;
			row = theRow;
			column = theColumn;
		}
		
		public void run() {
			tableModel.setValueAt(value,row,column);
		}
	}
}
