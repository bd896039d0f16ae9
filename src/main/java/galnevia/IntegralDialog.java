/*
 * Shown by its constructor with the ROI field set to 1 and an empty count field. Set reads both
 * fields through PresetTimeDialog.readField and passes them to the controller's setPresetIntegral,
 * then closes and returns key focus to the tool bar; Cancel only closes.
 */
package galnevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The preset integral: a run ends when the counts in an ROI reach it (0 for none).
 */
public class IntegralDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  JTextField roi_field, integral_field;
  JButton set, cancel;

  public IntegralDialog(SpectrumMVC mvc){
    super(mvc.gui, "Preset Integral");
    spectrum_mvc = mvc;
    roi_field = new JTextField("1", 4);
    integral_field = new JTextField(8);
    set = new JButton("Set");
    set.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ setIntegral(); }
    });
    cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        dispose();
        spectrum_mvc.gui.regainFocus();
      }
    });
    JPanel field_line = new JPanel(), button_line = new JPanel();
    field_line.add(new JLabel("ROI"));
    field_line.add(roi_field);
    field_line.add(new JLabel("Counts"));
    field_line.add(integral_field);
    button_line.add(set);
    button_line.add(cancel);
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
    getContentPane().add(field_line);
    getContentPane().add(button_line);
    pack();
    setLocationRelativeTo(spectrum_mvc.gui);
    setVisible(true);
  }

  /** Sends the preset; an ROI below 1 or a refused count sends nothing */
  public void setIntegral(){
    int roi = PresetTimeDialog.readField(roi_field, 1);
    int value = PresetTimeDialog.readField(integral_field, 0);
    // A negative result from readField means a refused field. Either one keeps the dialog open and
    // sends nothing, so the ROI and its count always reach the controller together.
    if(roi < 0 || value < 0)
      return;
    spectrum_mvc.actions.mca_control.setPresetIntegral(roi, value);
    dispose();
    spectrum_mvc.gui.regainFocus();
  }
}
