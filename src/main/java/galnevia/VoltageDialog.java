/*
 * A modeless-style settings dialog for the detector voltage polarity, the input polarity and the
 * peak time shaping. The constructor reads all three from the spectrum's MCAController, builds the
 * rows and shows itself, so creating the dialog is all a caller does. Set sends the choices back
 * through the same controller. Set and Cancel both dispose the dialog and hand focus back to the
 * spectrum window.
 */
package galnevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The detector voltage polarity, the input polarity (0 negative, 1 positive) and the peak time
 * shaping, read from the device when the dialog opens.
 */
public class VoltageDialog extends JDialog {
  /**
   * The index in this array is the value the device uses: 0 is Negative and 1 is Positive, so a
   * combo box's selected index goes to the controller as it stands.
   */
  static final String[] POLARITIES = {"Negative", "Positive"};
  SpectrumMVC spectrum_mvc;
  JComboBox<String> polarity_box, input_box;
  JTextField shaping_field;
  JButton set, cancel;

  public VoltageDialog(SpectrumMVC mvc){
    super(mvc.gui, "Voltage Settings");
    spectrum_mvc = mvc;
    MCAController mca = spectrum_mvc.actions.mca_control;
    polarity_box = new JComboBox<String>(POLARITIES);
    polarity_box.setSelectedIndex(mca.getVoltagePolarity());
    input_box = new JComboBox<String>(POLARITIES);
    input_box.setSelectedIndex(mca.getInputVoltagePolarity());
    // The field starts with the device's current shaping, four columns wide.
    shaping_field = new JTextField(Integer.toString(mca.getPeakTimeShaping()), 4);
    set = new JButton("Set");
    set.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ setVoltageSettings(); }
    });
    cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        dispose();
        // Focus returns to the spectrum window only after the dialog is gone.
        spectrum_mvc.gui.regainFocus();
      }
    });
    JPanel polarity_line = new JPanel(), input_line = new JPanel(), shaping_line = new JPanel(), button_line = new JPanel();
    polarity_line.add(new JLabel("Voltage Polarity"));
    polarity_line.add(polarity_box);
    input_line.add(new JLabel("Input Polarity"));
    input_line.add(input_box);
    shaping_line.add(new JLabel("Peak Time Shaping"));
    shaping_line.add(shaping_field);
    button_line.add(set);
    button_line.add(cancel);
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
    getContentPane().add(polarity_line);
    getContentPane().add(input_line);
    getContentPane().add(shaping_line);
    getContentPane().add(button_line);
    pack();
    setLocationRelativeTo(spectrum_mvc.gui);
    setVisible(true);
  }

  /** Sends the three settings; a refused shaping field sends nothing */
  public void setVoltageSettings(){
    // The shaping is read before anything is sent, so a refused field (a negative result) returns
    // early and leaves the dialog open with no setting changed.
    int shaping = PresetTimeDialog.readField(shaping_field, 0);
    if(shaping < 0)
      return;
    MCAController mca = spectrum_mvc.actions.mca_control;
    mca.setVoltagePolarity(polarity_box.getSelectedIndex());
    mca.setInputVoltagePolarity(input_box.getSelectedIndex());
    mca.setPeakTimeShaping(shaping);
    // The dialog closes only after all three values have gone to the controller.
    dispose();
    spectrum_mvc.gui.regainFocus();
  }
}
