/*
 * Side panel of the spectrum window that shows one tile per known device, a multi-device button,
 * and a narrow arrow button that collapses the tiles. devicePanel asks the controller for the
 * device list and the current device name, builds a button per device, and outlines the one in use
 * in green. Clicking a tile passes its text to processSelect, which either asks the multi-device
 * controller to show that device or opens a new spectrum window for it. The open flag records the
 * collapsed state, so updateDeviceSelection can rebuild the tiles without undoing it.
 */
package galnevia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class DeviceSelectionPanel extends JPanel {
	
	
	SpectrumMVC spectrum_mvc;
	Color bg_color = Color.LIGHT_GRAY;
	/**
	 * Mirrors the device panel's visibility; toggleDevicePanel writes it and updateDeviceSelection
	 * reads it.
	 */
	boolean open = true;
	JButton expand_button;
	JButton[] device_buttons;
	JCheckBox[] device_checks;
	JPanel device_panel, expand_panel;
	JSeparator jsep;
	
	ImageIcon left_arrow, right_arrow;
	
	public DeviceSelectionPanel(SpectrumMVC mvc, Dimension size){
		spectrum_mvc = mvc;
				
		createPanel();
	}
	
	/**
	 * Lays out the tiles, a vertical separator and the expand panel from left to right, with
	 * 1-pixel struts between them.
	 */
	protected void createPanel(){
				
		this.setOpaque(true);
		this.setBackground(bg_color);
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		
		jsep = new JSeparator(SwingConstants.VERTICAL);
		// The large maximum height lets the separator stretch to the panel's height while it stays
		// 2 pixels wide.
		jsep.setMaximumSize(new Dimension(2, 1000));
		
		device_panel = devicePanel();
		expand_panel = expandPanel();
		
		this.add(Box.createHorizontalStrut(1));
		this.add(device_panel);
		this.add(Box.createHorizontalStrut(1));
		this.add(jsep);
		this.add(Box.createHorizontalStrut(1));
		this.add(expand_panel);
		this.add(Box.createHorizontalStrut(1));
		
	}
	
	protected JPanel expandPanel(){
		
		JPanel expand_panel = new JPanel(); 
		expand_panel.setLayout(new BoxLayout(expand_panel, BoxLayout.PAGE_AXIS));
		expand_panel.setBackground(bg_color);
		expand_panel.setOpaque(false);
				
		// Arrow icons come from a fixed development path when Main.dev_mode is set, and otherwise
		// from lib relative to the working directory.
		if(Main.dev_mode){
			left_arrow = new ImageIcon("C:/stdev/dev_user/MCAX/left_arrow2.png");
			right_arrow = new ImageIcon("C:/stdev/dev_user/MCAX/right_arrow2.png");
		}
		else{
			left_arrow = new ImageIcon("lib/left_arrow2.png");
			right_arrow = new ImageIcon("lib/right_arrow2.png");
		}
		
		expand_button = new JButton();
		expand_button.setIcon(left_arrow);
		// Minimum, preferred and maximum are all 14 by 50, so BoxLayout keeps the button at that
		// size; the glue above and below centres it vertically.
		expand_button.setMinimumSize(new Dimension(14, 50));
		expand_button.setPreferredSize(new Dimension(14, 50));
		expand_button.setMaximumSize(new Dimension(14, 50));
		expand_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Passing null makes toggleDevicePanel flip the current state.
				toggleDevicePanel(null);
			}
		});

		expand_panel.add(Box.createVerticalGlue());
		expand_panel.add(expand_button);
		expand_panel.add(Box.createVerticalGlue());
		
		return expand_panel;
	}
	protected JPanel devicePanel(){
		
		JPanel p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
		
		String[] devices = spectrum_mvc.actions.getAllDevices();
		String in_use = spectrum_mvc.model.getDeviceName();
		device_buttons = new JButton[devices.length];
		device_checks = new JCheckBox[devices.length];
		JLabel label = new JLabel("Select Device");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		p.add(Box.createVerticalStrut(2));
		p.add(Box.createVerticalStrut(2));
		
		JButton multi_control = new JButton("<html><center>Multi-Device<br>Control</center></html>");
		multi_control.setMaximumSize(new Dimension(105, 40));
		multi_control.setPreferredSize(new Dimension(100, 40));
		multi_control.setMinimumSize(new Dimension(60, 40));
		multi_control.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// The button shows the multi-device window only when a multi-device controller
				// already exists; otherwise the press does nothing.
				MultiDeviceMVC mvc = spectrum_mvc.md_mvc;
				if(mvc != null)
					mvc.md_gui.setVisible(true);
				
			}
			
		});
		JPanel multi_panel = new JPanel();
		multi_panel.setLayout(new BoxLayout(multi_panel, BoxLayout.LINE_AXIS));
		multi_panel.setOpaque(false);
		multi_panel.setMaximumSize(new Dimension(105, 40));
		multi_panel.setPreferredSize(new Dimension(105, 40));
		multi_panel.setMinimumSize(new Dimension(60, 40));
		multi_panel.add(Box.createHorizontalGlue());
		multi_panel.add(multi_control);
		multi_panel.add(Box.createHorizontalGlue());
		p.add(multi_panel);
		p.add(Box.createVerticalStrut(2));
		System.out.println(in_use);
		for(int i=0; i<devices.length; i++){
			
			device_buttons[i] = new JButton();			
			device_buttons[i].addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					JButton b = (JButton)e.getSource();
					// The button text is the raw device string set in deviceTile, so that string
					// is what processSelect receives.
					String device = b.getText();
					System.out.println(device);
					processSelect(device);
				}
			});
			device_checks[i] = new JCheckBox();
			p.add(deviceTile(devices[i], device_buttons[i], device_checks[i]));
			p.add(Box.createVerticalStrut(5));
			// A tile is outlined when its device string ends with the current device name; this is
			// a suffix match, not equality.
			if(in_use != null && devices[i] != null)
				if(devices[i].endsWith(in_use))
					device_buttons[i].setBorder(BorderFactory.createLineBorder(Color.GREEN, 3));
			
		}
		
		p.add(Box.createVerticalGlue());
		
		return p;
	}
	protected JPanel deviceTile(String device, JButton device_button, JCheckBox device_check){
		
		JPanel device_panel = new JPanel();
		device_panel.setLayout(new BoxLayout(device_panel, BoxLayout.LINE_AXIS));
		Dimension button_size = new Dimension(103, 100), panel_size = new Dimension(105, 105);
		device_panel.setMinimumSize(panel_size);
		device_panel.setPreferredSize(panel_size);
		device_panel.setMaximumSize(panel_size);
		device_panel.setOpaque(false);
		
		ImageIcon button_icon;
		if(Main.dev_mode){
			// The icon is chosen by substring in this order: UCS30, UCS20, then ICS or CW.
			// Anything else falls back to the same image as UCS30.
			if(device.contains("UCS30")) button_icon = new ImageIcon("C:/stdev/dev_user/MCAX/MCAx.jpg");
			else if(device.contains("UCS20")) button_icon = new ImageIcon("C:/stdev/dev_user/MCAX/UCS20.jpg");
			else if(device.contains("ICS") || device.contains("CW")) button_icon = new ImageIcon("C:/stdev/dev_user/MCAX/ICSPCI.jpg");
			else button_icon = new ImageIcon("C:/stdev/dev_user/MCAX/MCAx.jpg");
		}
		else{
			if(device.contains("UCS30")) button_icon = new ImageIcon("lib/MCAx.jpg");
			else if(device.contains("UCS20")) button_icon = new ImageIcon("lib/UCS20.jpg");
			else if(device.contains("ICS") || device.contains("CW")) button_icon = new ImageIcon("lib/ICSPCI.jpg");
			else button_icon = new ImageIcon("lib/MCAx.jpg");
		}
		
		// The text sits below the icon, and the button is fixed at 103 by 100 inside a 105 by 105
		// tile.
		device_button.setVerticalTextPosition(SwingConstants.BOTTOM);
		device_button.setHorizontalTextPosition(SwingConstants.CENTER);
		device_button.setIcon(button_icon);
		device_button.setText(device);
		device_button.setMinimumSize(button_size);
		device_button.setPreferredSize(button_size);
		device_button.setMaximumSize(button_size);
		device_check.setText(device);
	
		
		device_panel.add(Box.createHorizontalGlue());
		device_panel.add(device_button);
		device_panel.add(Box.createHorizontalGlue());
		device_check.setOpaque(false);
				
		return device_panel;
	}

	protected void processSelect(String dev){
		
		// With a multi-device controller, selecting the device this window already shows does
		// nothing, and any other device is handed to that controller to show. Without one, an
		// in-use device (leading asterisk) needs confirmation and has its other instances removed,
		// then a new spectrum window is created for it.
		MultiDeviceMVC mvc = spectrum_mvc.md_mvc;
		if(mvc != null){
			String dev_name = spectrum_mvc.model.getDeviceName();
			if(dev_name != null){
				if(dev.contains(dev_name))
					return;
			}
			mvc.md_actions.setSpectrumVisible(dev);
		}
		else{
			if(dev != null){
				if(dev.startsWith("*")){
					if(!spectrum_mvc.dialogs.useDevice()){
						return;
					}
					spectrum_mvc.actions.removeAllInstancesOfDevice(dev);
				}
				new SpectrumMVC(dev, spectrum_mvc.md_mvc);
			}
		}
	}
	/**
	 * The devices argument is ignored and devicePanel() re-queries them. The rebuilt layout uses
	 * 2-pixel struts and no leading strut, unlike createPanel. The new tiles keep the panel's
	 * shown or collapsed state.
	 */
	public void updateDeviceSelection(String[] devices){
		
		// removeAll also drops the separator and the expand panel, so both are added again;
		// revalidate then lays out the new children.
		this.removeAll();
		device_panel = devicePanel();
		device_panel.setVisible(open);
		this.add(device_panel);
		this.add(Box.createHorizontalStrut(2));
		this.add(jsep);
		this.add(Box.createHorizontalStrut(2));
		this.add(expand_panel);
		this.revalidate();
		
	}
	
	public void setDeviceInUse(String device){
		// Only the first button whose text ends with the name is outlined. Borders already set on
		// other buttons stay, and no match changes nothing.
		for(JButton j: device_buttons){
			if(j.getText().endsWith(device)){
				j.setBorder(BorderFactory.createLineBorder(Color.GREEN, 3));
				return;
			}
		}
	}
	protected void toggleDevicePanel(Boolean visible){
		// A null argument flips the current visibility; true or false forces it.
		if(visible == null)
			visible = !device_panel.isVisible();
		device_panel.setVisible(visible);
		jsep.setVisible(visible);
		open = visible;
		// The left arrow means the tiles are shown and a press will collapse them; the right arrow
		// means the reverse.
		if(visible)
			expand_button.setIcon(left_arrow);
		else
			expand_button.setIcon(right_arrow);
		// Focus is handed back to the spectrum window after the press.
		spectrum_mvc.gui.regainFocus();
	}
	
	
}
