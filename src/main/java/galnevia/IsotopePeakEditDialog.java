/*
 * Opens on a copy of the isotope's peak and abundance lists, so Add and Edit change only the copy,
 * and Cancel drops the changes without touching the library. Peak results come back from
 * EnergyAbundanceDialog through setPeak, which updates the copy and rebuilds the shown list. OK
 * hands the copied lists and the name to the library isotope, creating that isotope when none was
 * given. It then asks the selection dialog to save and refresh.
 */
package galnevia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * A new isotope (mode 1) or one of the library (mode 2): its name and its peaks. The peaks are
 * edited on a copy, which OK puts into the library.
 */
public class IsotopePeakEditDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  IsotopeData iso, edit_iso;
  IsotopeSelectionDialog isd;
  JTextField name_field;
  DefaultListModel<String> peak_list = new DefaultListModel<String>();
  JList<String> list = new JList<String>(peak_list);
  JPanel buttons;

  public IsotopePeakEditDialog(SpectrumMVC mvc, int mode, IsotopeData iso, IsotopeSelectionDialog isd){
    super(isd, mode == 1 ? "New Isotope" : "Edit Isotope");
    spectrum_mvc = mvc;
    this.iso = iso;
    this.isd = isd;
    // addAll puts the entries into new lists; the Double and String entries themselves are shared,
    // which needs no deeper copy because neither type can change.
    edit_iso = new IsotopeData(iso == null ? "" : iso.name);
    if(iso != null){
      edit_iso.peaks.addAll(iso.peaks);
      edit_iso.abundances.addAll(iso.abundances);
    }
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
    p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    JPanel name_line = new JPanel();
    name_line.setLayout(new BoxLayout(name_line, BoxLayout.LINE_AXIS));
    name_field = new JTextField(edit_iso.name, 12);
    name_line.add(new JLabel("Name "));
    name_line.add(name_field);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    showPeaks();
    JScrollPane scroll = new JScrollPane(list);
    scroll.setPreferredSize(new Dimension(220, 150));
    scroll.setBorder(BorderFactory.createTitledBorder("Peaks: keV, abundance %"));
    buttons = new JPanel();
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.LINE_AXIS));
    IsotopeSelectionDialog.button(buttons, "Add...", new ActionListener(){
      public void actionPerformed(ActionEvent e){
        spectrum_mvc.dialogs.AddPeakAbundanceDialog(edit_iso, null, "", IsotopePeakEditDialog.this);
      }
    });
    IsotopeSelectionDialog.button(buttons, "Edit...", new ActionListener(){
      public void actionPerformed(ActionEvent e){
        int i = list.getSelectedIndex();
        // The row index is also the index into both lists, because showPeaks adds the rows in list
        // order. With no row selected, nothing opens.
        if(i >= 0)
          spectrum_mvc.dialogs.EditPeakAbundanceDialog(edit_iso, edit_iso.peaks.get(i), edit_iso.abundances.get(i), IsotopePeakEditDialog.this);
      }
    });
    IsotopeSelectionDialog.button(buttons, "OK", new ActionListener(){
      public void actionPerformed(ActionEvent e){ save(); }
    });
    IsotopeSelectionDialog.button(buttons, "Cancel", new ActionListener(){
      public void actionPerformed(ActionEvent e){ dispose(); }
    });
    p.add(name_line);
    p.add(Box.createVerticalStrut(5));
    p.add(scroll);
    p.add(Box.createVerticalStrut(5));
    p.add(buttons);
    getContentPane().add(p);
    pack();
    setLocation(spectrum_mvc.gui.getLocation().x + 160, spectrum_mvc.gui.getLocation().y + 140);
    setVisible(true);
  }

  protected void showPeaks(){
    peak_list.clear();
    for(int i = 0; i < edit_iso.peaks.size(); i++)
      peak_list.addElement(edit_iso.peaks.get(i) + " keV   " + edit_iso.abundances.get(i) + " %");
  }

  /** The result of an EnergyAbundanceDialog: old_peak changed, or a new peak when it is null */
  public void setPeak(Double old_peak, Double peak, String abundance){
    // indexOf compares by equals, so a null old peak matches nothing and the new peak is appended.
    // With two equal energies, such as two 661.7 entries, editing either one replaces the first.
    int i = edit_iso.peaks.indexOf(old_peak);
    if(i < 0){
      edit_iso.peaks.add(peak);
      edit_iso.abundances.add(abundance);
    }else{
      edit_iso.peaks.set(i, peak);
      edit_iso.abundances.set(i, abundance);
    }
    showPeaks();
  }

  /** Puts the name and the peaks into the library (a new isotope at its end); a blank name is refused */
  protected void save(){
    String name = name_field.getText().trim();
    if(name.length() == 0){
      name_field.setBorder(BorderFactory.createLineBorder(Color.RED));
      return;
    }
    if(iso == null){
      // A new isotope joins the end of the library before it gets its peaks; an existing one keeps
      // its place.
      iso = new IsotopeData(name);
      spectrum_mvc.model.getIsotopeLibrary().add(iso);
    }
    iso.name = name;
    // The copy's lists are handed over, not copied again. The dialog is disposed right after, so
    // nothing edits them through edit_iso any more.
    iso.peaks = edit_iso.peaks;
    iso.abundances = edit_iso.abundances;
    dispose();
    isd.libraryChanged();
  }
}
