/*
 * Builds a toolbar strip for setting a high voltage: a label, a number spinner and an on/off
 * button laid out in a row. Spinner edits, and Enter in the text field, send the value to
 * spectrum_mvc.actions and switch the voltage by it, with zero meaning off. The button flips the
 * state that actions reports. setVoltageState only recolors the controls, and setHighVoltageValue
 * displays a value from outside without sending it back. Every input handler ends with
 * gui.regainFocus.
 */
package galnevia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VoltageToolBarAdd extends ToolBarAdd {

  JLabel volt_label;
  JTextField volt_input;
  JButton toggle_button;
  JSpinner voltage_spinner;
  // set while the program puts a value into the spinner, which is then shown and not sent
  boolean showing_value = false;

  /**
   * Fixes the strip at 30 px high and 175 to 200 px wide; the glue on both sides of the spinner
   * spreads any extra width around it.
   */
  public VoltageToolBarAdd(SpectrumMVC mvc) {
    super(mvc);
    minimum_width = 175;
    setMinimumSize(new Dimension(minimum_width, 30));
    setPreferredSize(new Dimension(175, 30));
    setMaximumSize(new Dimension(200, 30));

    volt_label = new JLabel("High Voltage");

    volt_input = new JTextField("0");
    volt_input.setHorizontalAlignment(SwingConstants.RIGHT);
    volt_input.setMinimumSize(new Dimension(30, 20));
    volt_input.setPreferredSize(new Dimension(40, 20));
    volt_input.setMaximumSize(new Dimension(40, 20));
    // Pressing Enter in the field parses and sends its text through textInput.
    volt_input.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        textInput();
      }
    });
    volt_input.setBorder(BorderFactory.createLineBorder(Color.BLACK));

    toggle_button = new JButton("Off");
    toggle_button.setPreferredSize(new Dimension(55, 20));
    toggle_button.setMaximumSize(new Dimension(55, 20));
    toggle_button.setMinimumSize(new Dimension(51, 20));
    toggle_button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The state is read from actions rather than from the button text, so the button always
        // does the opposite of what actions reports.
        if (spectrum_mvc.actions.isVoltageOn()) {
          setVoltageState(false);
          spectrum_mvc.actions.toggleHighVoltage(false);
        }
        else {
          // Applies the spinner's value before switching on. spinnerInput itself switches on or
          // off by that value, and the next lines then force the on state.
          spinnerInput();
          setVoltageState(true);
          spectrum_mvc.actions.toggleHighVoltage(true);
        }
        spectrum_mvc.gui.regainFocus();
      }
    });

    // Starts at 0 and is bounded to 0..2400, so the arrows step 0, 10, 20 and stop at 2400.
    SpinnerNumberModel spin_model = new SpinnerNumberModel(0, 0, 2400, 10);
    voltage_spinner = new JSpinner(spin_model);
    Font fm = voltage_spinner.getEditor().getFont();   // keep the original font after switching to the #### editor
    // The "####" pattern has no grouping, so 2400 shows as 2400 rather than with a thousands
    // separator.
    JComponent comp = new JSpinner.NumberEditor(voltage_spinner, "####");
    voltage_spinner.setEditor(comp);
    voltage_spinner.setFont(fm);
    voltage_spinner.setMinimumSize(new Dimension(30, 20));
    voltage_spinner.setPreferredSize(new Dimension(50, 20));
    voltage_spinner.setMaximumSize(new Dimension(50, 20));
    voltage_spinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (!showing_value)
          spinnerInput();
      }
    });

    add(Box.createHorizontalStrut(2));
    add(volt_label);
    add(Box.createHorizontalGlue());
    add(voltage_spinner);
    add(Box.createHorizontalGlue());
    add(toggle_button);
    add(Box.createHorizontalStrut(2));
  }

  /**
   * Changes appearance only and calls nothing on actions: true gives a red label, spinner text and
   * field border with "On"; false gives black with "Off".
   */
  public void setVoltageState(boolean volts) {
    if (volts) {
      volt_label.setForeground(Color.RED);
      voltage_spinner.setForeground(Color.RED);
      volt_input.setBorder(BorderFactory.createLineBorder(Color.RED));
      toggle_button.setText("On");
    }
    else {
      volt_label.setForeground(Color.BLACK);
      voltage_spinner.setForeground(Color.BLACK);
      volt_input.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      toggle_button.setText("Off");
    }
  }

  /**
   * Sends the value first, then chooses the state from it: 0 switches off, while 1200 sets 1200
   * and switches on. If the value cannot be read as an Integer, the catch resets the spinner to 0,
   * sends 0 and switches off.
   */
  public void spinnerInput() {
    try {
      Integer i = (Integer) voltage_spinner.getValue();
      if (i < 0) {
        i = 0;
      }
      spectrum_mvc.actions.setHighVoltage(i);

      if (i == 0) {
        spectrum_mvc.actions.toggleHighVoltage(false);
      }
      else {
        spectrum_mvc.actions.toggleHighVoltage(true);
      }

    }
    catch (Exception ex) {
      System.out.println(ex.getMessage());
      voltage_spinner.setValue(0);
      spectrum_mvc.actions.setHighVoltage(0);
      spectrum_mvc.actions.toggleHighVoltage(false);
    }
    spectrum_mvc.gui.regainFocus();
  }

  public void textInput() {
    try {
      // "1500" sends 1500 and switches on, and "-5" is clamped to 0 and switches off; "abc" or an
      // empty field throws, so the catch writes "0" back, sends 0 and switches off.
      Integer i = new Integer(volt_input.getText());
      if (i < 0) {
        i = 0;
      }
      spectrum_mvc.actions.setHighVoltage(i);

      if (i == 0) {
        spectrum_mvc.actions.toggleHighVoltage(false);
      }
      else {
        spectrum_mvc.actions.toggleHighVoltage(true);
      }

    }
    catch (Exception ex) {
      volt_input.setText("0");
      spectrum_mvc.actions.setHighVoltage(0);
      spectrum_mvc.actions.toggleHighVoltage(false);
    }
    // Runs after both the success path and the failure path.
    spectrum_mvc.gui.regainFocus();
  }

  public void setHighVoltageValue(int i) {
    volt_input.setText(Integer.toString(i));
    // Only shown: the spinner's change listener does not send it or switch the voltage.
    showing_value = true;
    voltage_spinner.setValue(i);
    // Cleared straight after setValue, so later user changes to the spinner are sent again.
    showing_value = false;

    spectrum_mvc.gui.regainFocus();
  }

  /**
   * Enables or disables the three input controls together; the label is left as it is.
   */
  public void setEnableState(boolean state) {
    volt_input.setEnabled(state);
    voltage_spinner.setEnabled(state);
    toggle_button.setEnabled(state);
  }

}
