/*
 * Builds one of two views of the isotope library held in the window's model. The edit view lists
 * the names and opens the new and edit dialogs, which call libraryChanged when they save; Remove
 * also calls it. The select view has one check box per isotope, and each box sends its state to
 * markIsotope. Both views share the Close button and the button helper.
 */
package galnevia;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The isotopes of the library: checked to mark them on the spectrum, or (edit) added, edited and
 * removed, each change saved to the library's file.
 */
public class IsotopeSelectionDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  JPanel buttons;
  DefaultListModel<String> names = new DefaultListModel<String>();
  JList<String> list = new JList<String>(names);

  public IsotopeSelectionDialog(SpectrumMVC mvc, boolean edit){
    super(mvc.gui, edit ? "Edit Isotope Library" : "Select Isotopes");
    spectrum_mvc = mvc;
    // This is the model's own list, not a copy, so the Edit and Remove handlers work on the
    // current library, including isotopes added after the dialog opened.
    final ArrayList<IsotopeData> library = spectrum_mvc.model.getIsotopeLibrary();
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
    p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    buttons = new JPanel();
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.LINE_AXIS));
    JScrollPane scroll;
    if(edit){
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      showNames();
      scroll = new JScrollPane(list);
      button(buttons, "New...", new ActionListener(){
        public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.newIsotopeDialog(IsotopeSelectionDialog.this); }
      });
      button(buttons, "Edit...", new ActionListener(){
        public void actionPerformed(ActionEvent e){
          // The selected row is also the library index, because showNames lists the names in
          // library order.
          if(list.getSelectedIndex() >= 0)
            spectrum_mvc.dialogs.isotopePeakEditDialog(library.get(list.getSelectedIndex()), IsotopeSelectionDialog.this);
        }
      });
      button(buttons, "Remove", new ActionListener(){
        public void actionPerformed(ActionEvent e){
          if(list.getSelectedIndex() < 0)
            return;
          // remove(int) returns the removed isotope, which is then taken out of the marked
          // isotopes too, so a deleted isotope is no longer marked.
          spectrum_mvc.model.marked_isotopes.remove(library.remove(list.getSelectedIndex()));
          libraryChanged();
        }
      });
    }else{
      // a check box an isotope, marking it as the Library menu does
      JPanel boxes = new JPanel();
      boxes.setLayout(new BoxLayout(boxes, BoxLayout.PAGE_AXIS));
      for(final IsotopeData iso : library){
        // The boxes are built once, from the marks at opening, and are not rebuilt when marks
        // change elsewhere.
        final JCheckBox box = new JCheckBox(iso.name, spectrum_mvc.model.marked_isotopes.contains(iso));
        box.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.markIsotope(iso, box.isSelected()); }
        });
        boxes.add(box);
      }
      scroll = new JScrollPane(boxes);
    }
    scroll.setPreferredSize(new Dimension(220, 200));
    button(buttons, "Close", new ActionListener(){
      public void actionPerformed(ActionEvent e){ dispose(); }
    });
    p.add(scroll);
    p.add(Box.createVerticalStrut(5));
    p.add(buttons);
    getContentPane().add(p);
    pack();
    setLocation(spectrum_mvc.gui.getLocation().x + 100, spectrum_mvc.gui.getLocation().y + 100);
    setVisible(true);
  }

  /** A button on a line of buttons, also of IsotopePeakEditDialog */
  static void button(JPanel buttons, String text, ActionListener l){
    JButton b = new JButton(text);
    b.addActionListener(l);
    buttons.add(b);
    // A 5-pixel strut follows every button, including the last one.
    buttons.add(Box.createHorizontalStrut(5));
  }

  protected void showNames(){
    names.clear();
    for(IsotopeData iso : spectrum_mvc.model.getIsotopeLibrary())
      names.addElement(iso.name);
  }

  /** After an isotope is added, edited or removed: saves the library and shows it again */
  public void libraryChanged(){
    // Saves first, then refreshes the name list, reloads the isotope submenu and repaints the
    // spectrum, so a new, renamed or removed isotope shows everywhere.
    spectrum_mvc.actions.saveIsotopeLibrary();
    showNames();
    spectrum_mvc.gui.menu.loadIsotopeSubMenu();
    spectrum_mvc.gui.mca_panel.repaint();
  }
}
