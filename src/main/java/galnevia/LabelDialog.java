/*
 * Opens from its constructor with the field holding the current label. Set stores the trimmed text
 * in the spectrum model and repaints the spectrum so the label shows at once; Cancel leaves the
 * label as it was. Both buttons close the dialog and return key focus to the tool bar.
 */
package galnevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text label drawn on the spectrum; an empty one draws none.
 */
public class LabelDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  JTextField label_field;
  JButton set, cancel;

  public LabelDialog(SpectrumMVC mvc){
    super(mvc.gui, "Spectrum Label");
    spectrum_mvc = mvc;
    label_field = new JTextField(spectrum_mvc.spectrum_model.label, 25);
    set = new JButton("Set");
    set.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        // Trimming turns a field of only spaces into an empty label.
        spectrum_mvc.spectrum_model.label = label_field.getText().trim();
        spectrum_mvc.gui.mca_panel.repaint();
        dispose();
        spectrum_mvc.gui.regainFocus();
      }
    });
    cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        dispose();
        spectrum_mvc.gui.regainFocus();
      }
    });
    JPanel field_line = new JPanel(), button_line = new JPanel();
    field_line.add(label_field);
    button_line.add(set);
    button_line.add(cancel);
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
    getContentPane().add(field_line);
    getContentPane().add(button_line);
    pack();
    setLocationRelativeTo(spectrum_mvc.gui);
    setVisible(true);
  }
}
