/*
 * Shows the current time in a status panel. setup builds a one-cell panel around the shared label
 * and dispatches it in a BAddStatusCE event. It then starts a daemon TimeTest thread that rewrites
 * the label text from the formatter roughly once a second until it is interrupted.
 */
package au.edu.qualadex.synergy.plugin.clock;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddStatusCE;

import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BClock extends BPlugin {
	
	JLabel timeLabel = new JLabel("Time: xx:xx");
	/**
	 * The "hh" pattern gives 12-hour hours 01 to 12 with no AM/PM marker, so 14:05 shows as 02:05.
	 */
	SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm");
	
	private TimeTest timeThread;
	
	private void addClockStatus() {
		JPanel panel = new JPanel();
		BAddStatusCE event = new BAddStatusCE(this, panel, -1000);
		
		panel.setLayout(new GridLayout(1,0));
		timeLabel.setVerticalAlignment(JLabel.CENTER);
		timeLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(timeLabel);
		panel.setToolTipText("The current time");
		dispatchEvent(event);
		
		// An earlier updater's join throws InterruptedException when interrupted, which ends its
		// run, so repeated setup calls leave one thread running.
		if (timeThread != null) {
			timeThread.interrupt();
		}
		timeThread = new TimeTest(this);
		// As a daemon, the updater does not keep the JVM running when other threads finish.
		timeThread.setDaemon(true);
		timeThread.start();
	}
	
	public BStringList getDependancies() {
    	BStringList dependancies = new BStringList();
    	
    	dependancies.add("au.edu.qualadex.synergy.plugin.mod13.BWindowManager");
    	
    	return dependancies;
	}	
	
	public void onBCommandEvent(Object source, BCommandEvent event) {
	}
	
	public void setup(BStringList arguments) {
		addClockStatus();
	}
	
	static class TimeTest extends Thread {
		TimeTest(BClock owner) {
			outer = owner;
		}
		
		public void run() {
			try {
				// The thread joins itself, which cannot end early through its own death, so
				// join(1000) acts as a one-second pause that an interrupt can break.
				for (;;) {
					outer.timeLabel.setText(outer.dateFormatter.format(new Date()));
					// Refresh the label about once a second
					this.join(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}

		private final BClock outer;	
	}		
}
