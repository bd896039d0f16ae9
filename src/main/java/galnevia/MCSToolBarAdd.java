/*
 * The MCS toolbar section: a dwell-time field and a start-time label. Enter in the field runs
 * dwellInput, which sends a positive value to both the device control and the spectrum model, then
 * rewrites the field from the device's own reading. The setters let other code refresh the label,
 * the field and whether it can be edited.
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
 * MCS section: the dwell time of a channel and the start time of the run.
 */
public class MCSToolBarAdd extends ToolBarAdd {
  JTextField dwell_input;
  JLabel start_label;

  public MCSToolBarAdd(SpectrumMVC mvc){
    super(mvc);
    // minimum_width is inherited from ToolBarAdd and is set before the minimum size that repeats
    // it.
    minimum_width = 250;
    setMinimumSize(new Dimension(minimum_width, 30));
    setPreferredSize(new Dimension(350, 30));
    setMaximumSize(new Dimension(400, 30));
    dwell_input = new JTextField("0");
    dwell_input.setHorizontalAlignment(SwingConstants.RIGHT);
    dwell_input.setMaximumSize(new Dimension(60, 20));
    dwell_input.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ dwellInput(); }
    });
    start_label = new JLabel("Start: ");
    add(Box.createHorizontalStrut(5));
    add(new JLabel("Dwell (ms) "));
    add(dwell_input);
    add(Box.createHorizontalStrut(10));
    add(start_label);
    add(Box.createHorizontalGlue());
  }

  /** Sends the typed dwell time; a value that is not a positive number is refused */
  public void dwellInput(){
    try{
      int i = Integer.parseInt(dwell_input.getText().trim());
      // Zero and negative values are ignored, and a parse failure is caught, so neither one sends
      // anything.
      if(i > 0){
        spectrum_mvc.actions.mca_control.setDwellTime(i);
        spectrum_mvc.spectrum_model.setDwellTime(i);
      }
    }catch(Exception e){}
    // Always reread from the device, so refused input such as "abc" or "-5" reverts to the current
    // dwell.
    dwell_input.setText(Integer.toString(spectrum_mvc.actions.mca_control.getDwellTime()));
    spectrum_mvc.gui.regainFocus();
  }

  public void setStartTime(String s){ start_label.setText("Start: " + s); }
  public void setDwellInput(int d){ dwell_input.setText(Integer.toString(d)); }
  public void toggleDwellInput(boolean b){ dwell_input.setEnabled(b); }
}
