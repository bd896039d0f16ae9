package galnevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * The multi-device window: a tile per device, and controls for the checked ones.
 */
public class MultiDeviceGui extends JFrame {
  MultiDeviceMVC md_mvc;
  MultiDeviceSelectionPanel selection_panel;
  JButton start, stop, erase, set_preset;
  JComboBox preset_type;
  JTextField preset_time;
  // looks for devices plugged in or out, once a second
  Timer device_timer;

  public MultiDeviceGui(MultiDeviceMVC mvc){
    super("Multi-Device Control");
    md_mvc = mvc;
    selection_panel = new MultiDeviceSelectionPanel(mvc);
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
    getContentPane().add(selection_panel);
    getContentPane().add(controlPanel());
    // Closing goes through closeWindow, so the device windows close first and the window count
    // drops.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e){ closeWindow(); }
    });
    // A Swing timer runs on the event thread, so it may rebuild tiles and pack the window
    // directly.
    device_timer = new Timer(1000, new ActionListener(){
      public void actionPerformed(ActionEvent e){
        int count = md_mvc.md_model.getKnownDeviceCount();
        md_mvc.md_actions.updateDevices();
        // the tiles were rebuilt: fit the window to them
        if(count != md_mvc.md_model.getKnownDeviceCount()){
          pack();
          repaint();
        }
      }
    });
    device_timer.start();
    pack();
    setVisible(true);
  }

  /** Start, Stop, Erase and the preset time, for the checked devices */
  protected JPanel controlPanel(){
    start = new JButton("Start");
    start.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ md_mvc.md_actions.startMultipleDevices(); }
    });
    stop = new JButton("Stop");
    stop.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ md_mvc.md_actions.stopMultipleDevices(); }
    });
    erase = new JButton("Erase");
    erase.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ md_mvc.md_actions.eraseMultipleDevices(); }
    });
    preset_type = new JComboBox(MultiDeviceModel.preset_items);
    // Capped at their preferred size so the box layout does not stretch them across the row.
    preset_type.setMaximumSize(preset_type.getPreferredSize());
    preset_time = new JTextField("0", 5);
    preset_time.setMaximumSize(preset_time.getPreferredSize());
    set_preset = new JButton("Set");
    set_preset.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ setPreset(); }
    });
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
    p.add(Box.createHorizontalStrut(5));
    p.add(start);
    p.add(stop);
    p.add(erase);
    p.add(Box.createHorizontalGlue());
    p.add(preset_type);
    p.add(preset_time);
    p.add(set_preset);
    p.add(Box.createHorizontalStrut(5));
    return p;
  }

  /** Sends the preset in seconds (0 for none); a refused field sends nothing */
  public void setPreset(){
    // A negative result means the field was refused.
    int time = PresetTimeDialog.readField(preset_time, 0);
    if(time < 0)
      return;
    // Index 0 sets live time; any other index sets real time.
    if(preset_type.getSelectedIndex() == 0)
      md_mvc.md_actions.setMultiplePresetLiveTime(time);
    else
      md_mvc.md_actions.setMultiplePresetRealTime(time);
  }

  /**
   * Closes the device windows (each may refuse, e.g. to keep a run), then this one: its window
   * count is the launch window's, so the program ends with the last window.
   */
  public void closeWindow(){
    setVisible(false);
    for(SpectrumMVC s : md_mvc.md_model.getSpectrumDevices())
      if(s != null)
        s.actions.closeWindow();
    // Counted down once for this window; at zero or below the program exits.
    Main.active_window_count--;
    if(Main.active_window_count <= 0)
      md_mvc.md_actions.exitApplication();
  }
}
