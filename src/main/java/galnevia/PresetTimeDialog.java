package galnevia;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * The preset time of a run: live or real time in seconds, 0 for none. Only one preset is active,
 * so setting one clears the other.
 */
public class PresetTimeDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  JRadioButton live_button, real_button;
  JTextField time_field;
  JButton set, cancel;

  public PresetTimeDialog(SpectrumMVC mvc){
    super(mvc.gui, "Preset Time");
    spectrum_mvc = mvc;
    int real = spectrum_mvc.actions.getPresetRealTime();
    // Real is chosen only for a positive real preset, so a dialog with no preset at all opens on
    // Live.
    live_button = new JRadioButton("Live", real <= 0);
    real_button = new JRadioButton("Real", real > 0);
    ButtonGroup group = new ButtonGroup();
    group.add(live_button);
    group.add(real_button);
    // Shows the real preset when one is set, else the live one; a negative live value shows as 0.
    time_field = new JTextField(Integer.toString(real > 0 ? real : Math.max(0, spectrum_mvc.actions.getPresetLiveTime())), 8);
    set = new JButton("Set");
    set.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ setPreset(); }
    });
    cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        dispose();
        spectrum_mvc.gui.regainFocus();
      }
    });
    JPanel type_line = new JPanel(), time_line = new JPanel(), button_line = new JPanel();
    type_line.add(live_button);
    type_line.add(real_button);
    time_line.add(new JLabel("Seconds"));
    time_line.add(time_field);
    button_line.add(set);
    button_line.add(cancel);
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
    getContentPane().add(type_line);
    getContentPane().add(time_line);
    getContentPane().add(button_line);
    pack();
    setLocationRelativeTo(spectrum_mvc.gui);
    setVisible(true);
  }

  /** Sends the preset, as the multi-device window does; a refused field sends nothing */
  public void setPreset(){
    int time = readField(time_field, 0);
    // With min 0 a refused field is the only negative result. 0 is accepted and leaves no preset,
    // since both are then sent as 0.
    if(time < 0)
      return;
    if(live_button.isSelected()){
      // The other preset is always zeroed so that only one stays active.
      spectrum_mvc.actions.setPresetLiveTime(time);
      spectrum_mvc.actions.setPresetRealTime(0);
    }else{
      spectrum_mvc.actions.setPresetLiveTime(0);
      spectrum_mvc.actions.setPresetRealTime(time);
    }
    dispose();
    spectrum_mvc.gui.regainFocus();
  }

  /**
   * The whole number in a field, or -1 when it is empty, not a number or below min: the field
   * then gets a red border. The settings dialogs share it.
   */
  static int readField(JTextField f, int min){
    try{
      int i = Integer.parseInt(f.getText().trim());
      if(i >= min){
        // Restores the normal border, so a field marked red before is cleared once it reads well.
        f.setBorder(UIManager.getBorder("TextField.border"));
        return i;
      }
    }catch(NumberFormatException e){}
    f.setBorder(BorderFactory.createLineBorder(Color.RED));
    return -1;
  }
}
