/*
 * Built and shown by its constructor as a child of the peak edit dialog, prefilled with the given
 * energy and abundance text. OK parses the energy and passes only a positive number to the
 * parent's setPeak, together with the unchanged peak the dialog was opened with; setPeak uses that
 * to tell an edit from an addition. A refusal leaves the dialog open with a red border. The
 * abundance text is passed on trimmed but not checked.
 */
package galnevia;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One peak of an isotope: mode 1 edits the given peak, mode 2 adds one. The result goes to the
 * peak edit dialog's list; an energy that is not a positive number is refused.
 */
public class EnergyAbundanceDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  JTextField energy_field, abundance_field;

  public EnergyAbundanceDialog(SpectrumMVC mvc, int mode, final IsotopePeakEditDialog iso_edit, final Double peak, String abundance, IsotopeData iso){
    super(iso_edit, mode == 1 ? "Edit Peak" : "Add Peak");
    spectrum_mvc = mvc;
    energy_field = new JTextField(peak == null ? "" : peak.toString(), 8);
    abundance_field = new JTextField(abundance == null ? "" : abundance, 8);
    JButton ok = new JButton("OK");
    ok.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        Double energy;
        try{
          energy = Double.valueOf(energy_field.getText().trim());
        }catch(NumberFormatException x){
          energy = null;
        }
        // The negated test also refuses NaN: "NaN" parses, but NaN > 0 is false. "0" and "-5" are
        // refused the same way.
        if(energy == null || !(energy > 0)){
          energy_field.setBorder(BorderFactory.createLineBorder(Color.RED));
          return;
        }
        iso_edit.setPeak(peak, energy, abundance_field.getText().trim());
        dispose();
      }
    });
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ dispose(); }
    });
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
    p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    p.add(line(new JLabel("Energy (keV) "), energy_field));
    p.add(Box.createVerticalStrut(5));
    p.add(line(new JLabel("Abundance (%) "), abundance_field));
    p.add(Box.createVerticalStrut(5));
    p.add(line(ok, cancel));
    getContentPane().add(p);
    pack();
    // Placed at a fixed offset from the main window, not centered on its parent dialog.
    setLocation(spectrum_mvc.gui.getLocation().x + 220, spectrum_mvc.gui.getLocation().y + 180);
    setVisible(true);
  }

  protected JPanel line(JComponent a, JComponent b){
    // Horizontal glue between the two parts pushes the second one to the right edge of the line.
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
    p.add(a);
    p.add(Box.createHorizontalGlue());
    p.add(b);
    return p;
  }
}
