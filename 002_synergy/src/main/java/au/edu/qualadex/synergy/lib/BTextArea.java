/*
 * A JTextArea whose constructors each pass straight to the superclass. Its only change is that
 * isManagingFocus always reports false.
 */
package au.edu.qualadex.synergy.lib;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * A JTextArea that does not manage focus
 * 
 * 
 */
public class BTextArea extends JTextArea
{
	public BTextArea()
	{
		super();
	}

	public BTextArea(int rows, int columns)
	{
		super(rows, columns);
	}

	public BTextArea(String text)
	{
		super(text);
	}

	public BTextArea(String text, int rows, int columns)
	{
		super(text, rows, columns);
	}

	public BTextArea(Document doc)
	{
		super(doc);
	}

	public BTextArea(Document doc, String text, int rows, int columns)
	{
		super(doc, text, rows, columns);
	}

	public boolean isManagingFocus()
	{
		return false;
	}
}
