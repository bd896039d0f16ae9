/*
 * Opens at once from its constructor, filled with the controller's current dwell time and preset
 * passes, and on Set hands the typed values to the controller, the spectrum model and the tool bar
 * before closing. The passes field is built for both types, but it is placed in the window and
 * read only for the Mossbauer type, so an MCS dialog sends passes as 0 and never touches them.
 * Both buttons end by returning key focus to the tool bar.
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
 * The dwell time of a channel in MCS (type 1) or Mossbauer (type 2) mode; Mossbauer also takes
 * the preset passes.
 */
public class DwellDialog extends JDialog {
  static final int MOSSBAUER = 2;
  SpectrumMVC spectrum_mvc;
  int type;
  JTextField dwell_field, passes_field;
  JButton set, cancel;

  public DwellDialog(int type, SpectrumMVC mvc){
    // Any type other than 2 is treated as MCS, for the title as well as for the label and the
    // fields shown.
    super(mvc.gui, type == MOSSBAUER ? "Mossbauer Dwell Time" : "MCS Dwell Time");
    spectrum_mvc = mvc;
    this.type = type;
    MCAController mca = spectrum_mvc.actions.mca_control;
    dwell_field = new JTextField(Integer.toString(mca.getDwellTime()), 8);
    passes_field = new JTextField(Integer.toString(mca.getPresetPasses()), 8);
    set = new JButton("Set");
    set.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ setDwell(); }
    });
    cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        dispose();
        spectrum_mvc.gui.regainFocus();
      }
    });
    JPanel dwell_line = new JPanel(), passes_line = new JPanel(), button_line = new JPanel();
    dwell_line.add(new JLabel(type == MOSSBAUER ? "Dwell" : "Dwell (ms)"));
    dwell_line.add(dwell_field);
    passes_line.add(new JLabel("Preset Passes"));
    passes_line.add(passes_field);
    button_line.add(set);
    button_line.add(cancel);
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
    getContentPane().add(dwell_line);
    if(type == MOSSBAUER)
      getContentPane().add(passes_line);
    getContentPane().add(button_line);
    pack();
    setLocationRelativeTo(spectrum_mvc.gui);
    setVisible(true);
  }

  /** Sends the values and shows them in the mode's tool bar section; a refused field sends nothing */
  public void setDwell(){
    int dwell = PresetTimeDialog.readField(dwell_field, 1);
    // A negative result from readField marks a refused field. Both values are checked before
    // anything is sent, so a bad passes value also keeps the dwell time unchanged.
    int passes = type == MOSSBAUER ? PresetTimeDialog.readField(passes_field, 0) : 0;
    if(dwell < 0 || passes < 0)
      return;
    MCAController mca = spectrum_mvc.actions.mca_control;
    SupplementalToolBar sup = spectrum_mvc.gui.complex_bar.sup_tool;
    mca.setDwellTime(dwell);
    spectrum_mvc.spectrum_model.setDwellTime(dwell);
    if(type == MOSSBAUER){
      mca.setPresetPasses(passes);
      // The tool bar shows the values read back from the controller after setting them, not the
      // typed text.
      sup.moss.setDwellTime(mca.getDwellTime());
      sup.moss.passes_input.setText(Integer.toString(mca.getPresetPasses()));
    }else
      sup.mcs.setDwellInput(mca.getDwellTime());
    dispose();
    spectrum_mvc.gui.regainFocus();
  }
}
