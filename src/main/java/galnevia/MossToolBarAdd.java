/*
 * The Mossbauer toolbar section: a dwell label, a preset-passes field and a passes-made label.
 * Enter in the field runs passesInput, which sends a non-negative count to the device control and
 * then shows the device's value. setDwellTime and updatePasses change only labels, and
 * toggleInputs enables or disables the field.
 */
package galnevia;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Mossbauer section: the dwell time, the preset passes and the passes made.
 */
public class MossToolBarAdd extends ToolBarAdd {
  JLabel dwell_label, passes_label;
  JTextField passes_input;

  public MossToolBarAdd(SpectrumMVC mvc){
    super(mvc);
    minimum_width = 250;
    setMinimumSize(new Dimension(minimum_width, 30));
    setPreferredSize(new Dimension(350, 30));
    setMaximumSize(new Dimension(400, 30));
    dwell_label = new JLabel("Dwell: 0");
    passes_label = new JLabel("Passes: 0");
    passes_input = new JTextField("0");
    passes_input.setHorizontalAlignment(SwingConstants.RIGHT);
    passes_input.setMaximumSize(new Dimension(60, 20));
    passes_input.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ passesInput(); }
    });
    add(Box.createHorizontalStrut(5));
    add(dwell_label);
    add(Box.createHorizontalStrut(10));
    add(new JLabel("Preset Passes "));
    add(passes_input);
    add(Box.createHorizontalStrut(10));
    add(passes_label);
    add(Box.createHorizontalGlue());
  }

  /** Sends the typed preset passes; a value that is not a number is refused */
  public void passesInput(){
    try{
      int i = Integer.parseInt(passes_input.getText().trim());
      // Zero is accepted here, unlike the MCS dwell time. A negative value or a parse failure
      // sends nothing.
      if(i >= 0)
        spectrum_mvc.actions.mca_control.setPresetPasses(i);
    }catch(Exception e){}
    // Always reread from the device, so typing "-3" shows the previous preset again.
    passes_input.setText(Integer.toString(spectrum_mvc.actions.mca_control.getPresetPasses()));
    spectrum_mvc.gui.regainFocus();
  }

  public void setDwellTime(int d){ dwell_label.setText("Dwell: " + d); }
  public void updatePasses(int p){ passes_label.setText("Passes: " + p); }
  public void toggleInputs(boolean b){ passes_input.setEnabled(b); }
}
