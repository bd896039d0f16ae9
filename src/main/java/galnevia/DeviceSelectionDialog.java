/*
 * Shows a modal list of detected devices and reports whether the user chose one, cancelled, or
 * asked for multi-device control. getSelectionScreen turns the raw device strings into list
 * labels, builds the panels and buttons, centres the dialog on the first screen, and blocks on
 * setVisible until the dialog is disposed. The Start button and a double-click both set open and
 * then call processSelect or processMDSelect, depending on which controller the constructor
 * stored; each constructor sets the other controller to null. After the dialog closes, the caller
 * reads the outcome through isCanceled and isMulti.
 */
package galnevia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class DeviceSelectionDialog implements MouseListener{
	
	/**
	 * LAUNCH_MODE adds the multi-device button and makes Exit quit the application.
	 * POST_LAUNCH_SELECT_MODE relabels the buttons Select and Cancel, and Cancel only closes the
	 * dialog.
	 */
	static final int LAUNCH_MODE = 1;
	static final int POST_LAUNCH_SELECT_MODE = 2;
	SpectrumMVC spectrum_mvc;
	MultiDeviceMVC md_mvc;
	JDialog device_select;
	JList list;
	Object[] data;
	int mode;
	/**
	 * The caller reads cancel after the modal dialog returns. open records that a press or
	 * double-click found a selected row. multi_control is set only by the multi-device button and
	 * stops the post-close code from quitting the application.
	 */
	boolean cancel = false, open = false, multi_control = false;
	
	public DeviceSelectionDialog(SpectrumMVC mvc){
		spectrum_mvc = mvc;
		md_mvc = null;
	}
	public DeviceSelectionDialog(MultiDeviceMVC mvc){
		md_mvc = mvc;
		spectrum_mvc = null;
	}
	public JFrame getSelectionScreen(String[] items, int new_mode){
				
		mode = new_mode;
		boolean in_use = false;
		String message = new String();
		// There is one slot per item; a null item leaves its slot null, which the list shows as an
		// empty row.
		data = new Object[items.length];
		Dimension dialog_dim = new Dimension(300, 400), button_dim = new Dimension(100, 50);
		JFrame f = null;
		for(int i=0; i<data.length; i++){
			if(items[i]!=null){
				String[] cut = items[i].split(" ");
				in_use = false;
				// Every leading asterisk marks the device as in use and is stripped, so "**UCS30
				// 1234" gives cut[0] "UCS30" with in_use true.
				while(cut[0].startsWith("*")){
					in_use = true;
					cut[0] = cut[0].substring(1);
				}
				// For UCS30 and UCS20 the label is rebuilt from the second space-separated token,
				// so the example becomes "UCS30 - Serial: 1234". CW100 and ICSPCI keep the whole
				// string with one asterisk removed.
				if(cut[0].startsWith("UCS30")){
					message = "UCS30 - Serial: ";
					message = message.concat(cut[1]);
				}
				else if(cut[0].startsWith("UCS20")){
					message = "UCS20 - Serial: ";
					message = message.concat(cut[1]);
				}
				else if(cut[0].startsWith("CW100")){
					message = items[i];
					if(message.startsWith("*")) message = message.substring(1);
				}
				else if(cut[0].startsWith("ICSPCI")){
					message = items[i];
					if(message.startsWith("*")) message = message.substring(1);
				}
				else message = "Unknown Device";
				// A single asterisk is put back in front, giving "*UCS30 - Serial: 1234".
				// processSelect relies on that prefix to ask before taking over a busy device.
				if(in_use) message = "*" + message;
				data[i] = message;
				message = new String();
			}
		}
		
		// createJList assigns the list field, which the mouse listener and both select paths read.
		JScrollPane local_list = createJList(data);
		list.addMouseListener(this);
		
		JPanel dialog_panel = new JPanel();
		dialog_panel.setLayout(new BoxLayout(dialog_panel, BoxLayout.PAGE_AXIS));
		dialog_panel.setBackground(Color.BLUE);
		
		JPanel label_panel = new JPanel();
		label_panel.setLayout(new BoxLayout(label_panel, BoxLayout.LINE_AXIS));
		label_panel.setBackground(Color.BLUE);
		JLabel title = new JLabel("Select MCA Device");
		title.setForeground(Color.YELLOW);
		title.setFont(new Font("Serif", Font.BOLD, 30));
		label_panel.add(Box.createHorizontalGlue());
		label_panel.add(title);
		label_panel.add(Box.createHorizontalGlue());
		
		JPanel list_panel = new JPanel();
		list_panel.setLayout(new BoxLayout(list_panel, BoxLayout.LINE_AXIS));
		list_panel.setBackground(Color.BLUE);
		list_panel.add(Box.createHorizontalGlue());
		list_panel.add(local_list);
		list_panel.add(Box.createHorizontalGlue());
		
		JPanel button_panel = new JPanel();
		button_panel.setLayout(new BoxLayout(button_panel, BoxLayout.LINE_AXIS));
		button_panel.setBackground(Color.BLUE);
		JButton start = new JButton("Start");
		if(mode == DeviceSelectionDialog.POST_LAUNCH_SELECT_MODE)
			start.setText("Select");
		start.setPreferredSize(button_dim);
		JButton exit = new JButton("Exit");
		if(mode == DeviceSelectionDialog.POST_LAUNCH_SELECT_MODE)
			exit.setText("Cancel");
		exit.setPreferredSize(button_dim);
		button_panel.add(Box.createHorizontalGlue());
		button_panel.add(start);
		button_panel.add(Box.createHorizontalGlue());
		button_panel.add(exit);
		button_panel.add(Box.createHorizontalGlue());
		
		dialog_panel.add(Box.createVerticalStrut(5));
		dialog_panel.add(label_panel);
		dialog_panel.add(Box.createVerticalStrut(2));
		dialog_panel.add(list_panel);
		dialog_panel.add(Box.createVerticalGlue());
		dialog_panel.add(button_panel);
		dialog_panel.add(Box.createVerticalGlue());
		
		if(mode == DeviceSelectionDialog.LAUNCH_MODE){
			JPanel multi_panel = new JPanel();
			multi_panel.setLayout(new BoxLayout(multi_panel, BoxLayout.LINE_AXIS));
			multi_panel.setBackground(Color.BLUE);
			JButton multi_device = new JButton("Control Multiple Devices");
			multi_device.setPreferredSize(new Dimension(175, 50));
			multi_device.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// The multi-device choice counts as a cancel. multi_control keeps the
					// post-close code from exiting the application.
					multi_control = true;
					cancel = true;
					device_select.dispose();
				}
			});
			multi_panel.add(Box.createHorizontalGlue());
			multi_panel.add(multi_device);
			multi_panel.add(Box.createHorizontalGlue());
				
			dialog_panel.add(multi_panel);
			dialog_panel.add(Box.createVerticalGlue());
		}
		
		if(mode != DeviceSelectionDialog.POST_LAUNCH_SELECT_MODE){
			// At launch, Exit ends the application through whichever controller is set rather than
			// just closing the dialog.
			exit.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					if(spectrum_mvc != null){
						spectrum_mvc.actions.exitApplication();
					}
					else if(md_mvc != null){
						md_mvc.md_actions.exitApplication();
					}
					cancel = true;
				}
			});
		}
		else{
			exit.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					device_select.dispose();
					cancel = true;
				}
			});
		}
		
		start.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// a press with no row selected opens nothing
				open = list.getSelectedValue() != null;
				if(spectrum_mvc != null){
					processSelect();
				}
				else if(md_mvc != null){
					processMDSelect();
				}
			}
		});
		
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] gs = ge.getScreenDevices();
		DisplayMode dm = gs[0].getDisplayMode();
		// Centres the 300 by 400 dialog on the first screen; at 1920 by 1080 the corner is (810,
		// 340).
		int xLoc = dm.getWidth() / 2 - dialog_dim.width / 2;
		int yLoc = dm.getHeight() / 2 - dialog_dim.height / 2;
		
		// f is null here, so the modal dialog has no owner frame.
		device_select = new JDialog(f, "Select USB Device", true);
		device_select.setMinimumSize(dialog_dim);
		device_select.setTitle("Select USB Device");
		device_select.add(dialog_panel);
		device_select.setLocation(xLoc, yLoc);
		// For a modal dialog this call blocks, so the listener below is attached only after the
		// dialog has already closed; its initializer then reports a dialog closed without a
		// choice as cancelled.
		device_select.setVisible(true);
		
		device_select.addWindowListener(new WindowListener(){

			{
				if(!open && mode != DeviceSelectionDialog.POST_LAUNCH_SELECT_MODE){
					if(spectrum_mvc != null && !multi_control){
						spectrum_mvc.actions.exitApplication();
					}
					else if(md_mvc != null && !multi_control){
						md_mvc.md_actions.exitApplication();
					}
					cancel = true;
				}
				if(!open && mode == DeviceSelectionDialog.POST_LAUNCH_SELECT_MODE){
					cancel = true;
				}
			}
			
			@Override
			public void windowActivated(WindowEvent e) {}
	
			@Override
			public void windowDeactivated(WindowEvent e) {}
	
			@Override
			public void windowIconified(WindowEvent e) {}
	
			@Override
			public void windowDeiconified(WindowEvent e) {}
	
			@Override
			public void windowOpened(WindowEvent e) {}
	
			@Override
			public void windowClosed(WindowEvent e) {}
	
			@Override
			public void windowClosing(WindowEvent e) {
				if(spectrum_mvc != null){
					spectrum_mvc.actions.exitApplication();
				}
				else if(md_mvc != null){
					md_mvc.md_actions.exitApplication();
				}
			}
			
		});
						
		// f is never assigned, so this returns null; the outcome is read through isCanceled and
		// isMulti.
		return f;

	}


	/**
	 * Invoked on select.
	 * Opens spectrum GUI with selected device.
	 */
	protected void processSelect(){
		// A label starting with an asterisk is in use elsewhere. If the user declines the
		// useDevice prompt, open is reset and the dialog stays up; otherwise every existing
		// instance is removed before the device is opened.
		String dev = (String)list.getSelectedValue();
		if(dev != null){
			if(dev.startsWith("*")){
				if(!spectrum_mvc.dialogs.useDevice()){
					open = false;
					return;
				}
				spectrum_mvc.actions.removeAllInstancesOfDevice(dev);
			}
			spectrum_mvc.actions.openDevice(dev);
			// closed once the device is open, so the launch goes on with it
			device_select.dispose();
		}
	}
	/**
	 * Unlike processSelect, this path disposes the dialog before the device is opened and shows no
	 * in-use prompt.
	 */
	protected void processMDSelect(){
		String dev = (String)list.getSelectedValue();
		if(dev != null){
			device_select.dispose();
			md_mvc.md_actions.openSpectrumDevice(dev);
		}
	}

	/**
	 * Right alignment puts glue before the component, left alignment puts it after, and centre
	 * puts it on both sides; any other value adds no glue.
	 */
	protected JPanel createSimplePanel(JComponent radio, float alignment) {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
        p.setOpaque(false);
        if(alignment == Component.RIGHT_ALIGNMENT || alignment == Component.CENTER_ALIGNMENT)
        	p.add(Box.createHorizontalGlue());
        p.add(radio);
        if(alignment == Component.LEFT_ALIGNMENT || alignment == Component.CENTER_ALIGNMENT)
        	p.add(Box.createHorizontalGlue());

        return p;
    }

	
	
	protected JScrollPane createJList(Object[] data) {
		
		Dimension selection_dim = new Dimension(200, 250);
		
		list = new JList(data);
		// Single-interval mode allows a contiguous range, but getSelectedValue returns only the
		// first selected row, so one device is opened.
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		// Five rows are visible; longer lists scroll inside the 200 by 250 pane.
		list.setVisibleRowCount(5);
		
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(selection_dim);
		
		return listScroller;
    }

	/**
	 * True after Exit, Cancel, the multi-device button, or closing the dialog without a choice
	 * that stayed open.
	 */
	public boolean isCanceled(){
		return cancel;
	}
	public boolean isMulti(){
		return multi_control;
	}
	@Override
	public void mousePressed(MouseEvent e) {}
	@Override
	public void mouseReleased(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
	@Override
	public void mouseClicked(MouseEvent e) {
		// A double-click behaves like the Start button on the current selection.
		if(e.getClickCount() == 2){
			open = list.getSelectedValue() != null;
			if(spectrum_mvc != null){
				processSelect();
			}
			else if(md_mvc != null){
				processMDSelect();
			}
		}
	}
}
