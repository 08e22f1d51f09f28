/*
 * Builds a fixed-position navigation panel showing the current room name and its doors, and lets
 * the user enter a selected door. On construction, on reload and after entering a room, a
 * BGetRoomCE or BEnterRoomCE is sent to the server with an OnGetRoomCC, whose reply clears the
 * door list, refills it from the room's doors and sets the room label. The plugin passed in is
 * used for every request, and getPanel gives the panel to the caller.
 */
package au.edu.qualadex.synergy.plugin.roomgui;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.rooms.BRoom;
import au.edu.qualadex.synergy.plugin.rooms.event.BEnterRoomCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BGetRoomCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BGetRoomsCE;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BNavigate {

	JLabel currentRoomLabel = new JLabel();
	JLabel roomLabel = new JLabel();
	JLabel doorsLabel = new JLabel();
	JList doorList = new JList();
	JScrollPane doorScroll = new JScrollPane(doorList);
	JButton goButton = new JButton();

	JPanel panel;

	DoorListModel doorListModel = new DoorListModel(this);

	BPlugin plugin;

	// create navigation panel
	public BNavigate(BPlugin p) {
		plugin = p;

		panel = new JPanel();
		panel.setSize(400, 200);
		// Null layout, so each component is placed only by the bounds set in jbInit.
		panel.setLayout(null);

		// A failure while building the components is printed and construction goes on, so the
		// model is still set and the first room request still sent.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The model is attached before the first request, so its reply fills the list shown on
		// screen.
		doorList.setModel(doorListModel);

		// A null room name is sent for the first load, the same as reload does.
		BGetRoomCE command = new BGetRoomCE(this, null,
				new OnGetRoomCC(doorListModel));
		plugin.dispatchEventServer(command);
	}

	public JPanel getPanel() {
		return panel;
	}

	private void jbInit() throws Exception {
		currentRoomLabel.setText("Current Room");

		roomLabel.setText("none");

		doorsLabel.setText("Doors");

		goButton.setText("Enter room");

		currentRoomLabel.setBounds(new Rectangle(20, 20, 88, 25));
		roomLabel.setBounds(new Rectangle(108, 20, 100, 25));
		doorsLabel.setBounds(new Rectangle(20, 50, 88, 25));
		goButton.setBounds(new Rectangle(108, 178, 100, 25));
		doorScroll.setBounds(new Rectangle(108, 50, 126, 123));

		panel.add(currentRoomLabel);
		panel.add(roomLabel);
		panel.add(doorsLabel);
		panel.add(goButton);
		panel.add(doorScroll);
		goButton.addActionListener(new onGoButton());
	}

	public void reload() {
		BGetRoomCE command = new BGetRoomCE(this, null,
				new OnGetRoomCC(doorListModel));
		plugin.dispatchEventServer(command);
	}

	static class DoorListModel extends AbstractListModel {
		private final BNavigate navigate;
		BStringList rooms;

		DoorListModel(BNavigate navigate) {
			this.navigate = navigate;
			rooms = new BStringList();
		}

		public void addRoom(String room) {
			rooms.add(room);
			// Fires for the single new last index; with three rooms after adding, both bounds are
			// 2.
			fireIntervalAdded(this, rooms.getCount() - 1, rooms.getCount() - 1);
		}

		public void clear() {
			// Size is taken before clearing so the removal event covers the rows that existed.
			int oldsize = this.getSize();
			rooms.clear();
			fireIntervalRemoved(this, 0, oldsize);
		}

		public Object getElementAt(int index) {
			return rooms.get(index);
		}

		public int getSize() {
			return rooms.getCount();
		}

	}

	class OnGetRoomsCC extends BCommandComplete {
		DoorListModel doorListModel;

		public OnGetRoomsCC(DoorListModel doorListModel) {
			this.doorListModel = doorListModel;
		}

		public void doComplete(BCommandEvent evt, int status) {
			BGetRoomsCE event = (BGetRoomsCE) evt;
			BRoom room;

			doorListModel.clear();
			Vector rooms = event.getRooms();
			for (int i = 0; i < rooms.size(); i++) {
				room = (BRoom) rooms.get(i);
				doorListModel.addRoom(room.getName());
			}
		}
	}

	class OnGetRoomCC extends BCommandComplete {
		DoorListModel doorListModel;

		public OnGetRoomCC(DoorListModel doorListModel) {
			this.doorListModel = doorListModel;
		}

		/**
		 * Clears before adding so doors of the previous room never remain, then lists each door
		 * name in order and shows the room's name.
		 */
		public void doComplete(BCommandEvent evt, int status) {
			doorListModel.clear();

			BGetRoomCE event = (BGetRoomCE) evt;
			BRoom room = event.getRoom();
			BStringList doors = room.getDoors();

			for (int i = 0; i < doors.getCount(); i++) {
				doorListModel.addRoom(doors.get(i));
			}

			roomLabel.setText(room.getName());
		}
	}

	/**
	 * Sends the selected door name to the server; the reply goes to a new OnGetRoomCC, which shows
	 * the entered room and its doors.
	 */
	class onGoButton implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Debug.doPrintln("entering room");
			BEnterRoomCE c = new BEnterRoomCE(this, (String) doorList
					.getSelectedValue(), new OnGetRoomCC(doorListModel));
			plugin.dispatchEventServer(c);
		}
	}

}
