/*
 * Builds the grid of device tiles in the multi-device window, four tiles per row, each with an
 * icon button and a check box labelled with the device name. Clicking a button opens or toggles
 * that device's spectrum through md_actions, using the button's text. The check boxes form the
 * selection that getSelectedDevices reports to the multi-device commands. updateDeviceSelection
 * rebuilds the whole grid from a new name list and re-ticks the names that were ticked before.
 */
package galnevia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MultiDeviceSelectionPanel extends JPanel
{	
	MultiDeviceMVC md_mvc;
	JButton device_buttons[];
	JCheckBox device_checks[];
	JPanel device_panels[];

	public MultiDeviceSelectionPanel(MultiDeviceMVC mvc)
	{
		super();
		md_mvc=mvc;
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBackground(Color.darkGray);
		setOpaque(false);
		
		String[] devices=md_mvc.md_actions.getAllDevices();
		device_panels=new JPanel[devices.length];
		device_buttons=new JButton[devices.length];
		device_checks=new JCheckBox[devices.length];

		// The index steps by four because each createPanelRow call fills up to four tiles starting
		// at i; 6 devices give rows at 0 and 4, the second holding two tiles.
		for(int i=0; i<devices.length; i=i+4){ add(createPanelRow(i, devices)); }

	}
	
	protected JPanel createPanelRow(int device_index, String[] devices)
	{
		JPanel device_row=new JPanel();
		// A width of 445 leaves room for four 105-wide tiles plus four 5-pixel struts, which take
		// 440.
		Dimension row_size=new Dimension(445, 135);
		device_row.setLayout(new BoxLayout(device_row, BoxLayout.LINE_AXIS));
		device_row.setMinimumSize(row_size);
		device_row.setPreferredSize(row_size);
		device_row.setMaximumSize(row_size);
		device_row.setBackground(Color.darkGray);
		device_row.setOpaque(false);
		
		for(int i=0; i<4; i++)
		{ 
			if(devices.length>(i+device_index))
			{
				int dev_number=i+device_index;
				device_row.add(Box.createHorizontalStrut(5));
				device_buttons[dev_number]=new JButton();
				device_checks[dev_number]=new JCheckBox();
				device_row.add(devicePanel(devices[dev_number], device_buttons[dev_number], device_checks[dev_number]));
				device_buttons[dev_number].addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e)
					{
						JButton b=(JButton)e.getSource();
						// The device is read from the button text at click time rather than fixed
						// when the listener is made.
						String device=b.getText();
						System.out.println(device);
						md_mvc.md_actions.openSpectrumDevice(device);
					}
				});
			}
		}
		
		add(Box.createHorizontalGlue());
		
		return device_row;
	}
	
	protected JPanel devicePanel(String device, JButton device_button, JCheckBox device_check)
	{
		JPanel device_panel=new JPanel();
		device_panel.setLayout(new BoxLayout(device_panel, BoxLayout.PAGE_AXIS));
		Dimension button_size=new Dimension(105, 100);
		Dimension panel_size=new Dimension(105, 125);
		device_panel.setMinimumSize(panel_size);
		device_panel.setPreferredSize(panel_size);
		device_panel.setMaximumSize(panel_size);
		device_panel.setOpaque(false);
		
		ImageIcon button_icon;
		// The icon is picked by name prefix, and unknown prefixes get the UCS30 image. dev_mode
		// reads images from a fixed absolute directory; otherwise they come from lib/ relative to
		// the working directory.
		if(Main.dev_mode)
		{
			if(device.startsWith("UCS30")){ button_icon = new ImageIcon("C:/stdev/Sam/MCAX/MCAx.jpg");}
			else if (device.startsWith("UCS20")){ button_icon = new ImageIcon("C:/stdev/Sam/MCAX/UCS20.jpg");}
			else if (device.startsWith("ICS") || device.startsWith("CW")){ button_icon = new ImageIcon("C:/stdev/Sam/MCAX/ICSPCI.jpg");}
			else { button_icon=new ImageIcon("C:/stdev/Sam/MCAX/MCAx.jpg");}
		}
		else
		{
			if(device.startsWith("UCS30")){ button_icon = new ImageIcon("lib/MCAx.jpg");}
			else if (device.startsWith("UCS20")){ button_icon = new ImageIcon("lib/UCS20.jpg");}
			else if (device.startsWith("ICS") || device.startsWith("CW")){ button_icon = new ImageIcon("lib/ICSPCI.jpg");}
			else { button_icon=new ImageIcon("lib/MCAx.jpg");}
		}
		
		device_button.setVerticalTextPosition(SwingConstants.BOTTOM);
		device_button.setHorizontalTextPosition(SwingConstants.CENTER);
		device_button.setIcon(button_icon);
		device_button.setText(device);
		device_button.setMinimumSize(button_size);
		device_button.setPreferredSize(button_size);
		device_button.setMaximumSize(button_size);
		
		device_check.setText(device);
				
		device_panel.add(Box.createVerticalGlue());
		device_panel.add(device_button);
		device_panel.add(Box.createVerticalStrut(5));
		device_panel.add(device_check);
		device_panel.add(Box.createVerticalGlue());
		
		return device_panel;

	}
	
	/**
	 * Joins ticked names with ';' and splits them again, and split drops trailing empty parts, so
	 * 'A;B;' gives {A,B}. With no box ticked the result is the one-element array {""}.
	 */
	public String[] getSelectedDevices()
	{
		String devices=new String();
		for (int i=0; i<device_checks.length; i++)
		{
			if (device_checks[i].isSelected())
			{ devices=devices + device_checks[i].getText() + ";"; }
		}
		
		String[] separated_devices = devices.split(";");

		return separated_devices;
	}
	
	public void setSelectedDeviceState(String device_name, boolean select)
	{
		for (JCheckBox c: device_checks)
		{
			// Both sides have every '*' removed, and every matching check box is set, not only the
			// first.
			if (c.getText().replace("*", "").equals(device_name.replace("*", "")))
				{ c.setSelected(select); }
		}
	}
	
	public void updateDeviceSelection(String devices[])
	{		
		// An empty list, or one whose first name is empty, leaves the current grid untouched.
		if (devices.length==0)
		{ 
			return;
		}
		else if ((devices!=null)&&(devices[0].length()==0))
		{
			return;
		}
		
		// The ticks are read before removeAll and the arrays below replace the old check boxes, so
		// they can be restored by name afterwards.
		String current_selected[]=getSelectedDevices();
		
		removeAll();
		device_panels=new JPanel[devices.length];
		device_buttons=new JButton[devices.length];
		device_checks=new JCheckBox[devices.length];

		for(int i=0; i<devices.length; i=i+4){ add(createPanelRow(i, devices)); }

		for (String s: current_selected)
			{ setSelectedDeviceState(s, true); }
		
		// revalidate lays the panel out again after its children were removed and added.
		revalidate();
	}
}
