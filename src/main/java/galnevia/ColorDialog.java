/*
 * Lets the user pick two colours of the spectrum, by default the background and the grid, from a
 * fixed list of named colours. A subclass can reuse the dialog for another pair through the
 * protected constructor and setColors. Set applies the chosen pair, repaints the spectrum panel
 * and closes the dialog; Cancel only closes it. Both buttons hand focus back to the window.
 */
package galnevia;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The background and grid colours of the spectrum, chosen from named colours.
 */
public class ColorDialog extends JDialog {
  // the colours offered here and in SpectrumColorDialog, and their names
  static final String[] NAMES = {"Black", "White", "Light Gray", "Gray", "Dark Gray", "Red", "Green", "Blue", "Yellow", "Cyan", "Magenta", "Orange", "Pink"};
  /**
   * Same order and length as NAMES: a box built from NAMES picks COLORS[i] at index i, so a new
   * colour must go into both arrays at the same place.
   */
  static final Color[] COLORS = {Color.BLACK, Color.WHITE, Color.LIGHT_GRAY, Color.GRAY, Color.DARK_GRAY, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.ORANGE, Color.PINK};
  SpectrumMVC spectrum_mvc;
  JComboBox<String> first_box, second_box;
  JButton set, cancel;

  public ColorDialog(SpectrumMVC mvc){
    // Opens on the panel's current background and grid colours.
    this(mvc, "Colors", "Background", mvc.spectrum_model.background_color, "Grid", mvc.spectrum_model.grid_color);
  }

  /** Two named colours to choose, applied by setColors */
  protected ColorDialog(SpectrumMVC mvc, String title, String first, Color first_color, String second, Color second_color){
    super(mvc.gui, title);
    spectrum_mvc = mvc;
    first_box = colorBox(first_color);
    second_box = colorBox(second_color);
    set = new JButton("Set");
    set.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        // Neither index is -1, since colorBox always selects an entry.
        setColors(COLORS[first_box.getSelectedIndex()], COLORS[second_box.getSelectedIndex()]);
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
    JPanel first_line = new JPanel(), second_line = new JPanel(), button_line = new JPanel();
    first_line.add(new JLabel(first));
    first_line.add(first_box);
    second_line.add(new JLabel(second));
    second_line.add(second_box);
    button_line.add(set);
    button_line.add(cancel);
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
    getContentPane().add(first_line);
    getContentPane().add(second_line);
    getContentPane().add(button_line);
    pack();
    setLocationRelativeTo(spectrum_mvc.gui);
    setVisible(true);
  }

  /**
   * Overridable hook that applies the pair; here the first colour goes to the background and the
   * second to the grid.
   */
  protected void setColors(Color background, Color grid){
    spectrum_mvc.spectrum_model.background_color = background;
    spectrum_mvc.spectrum_model.grid_color = grid;
  }

  /** A choice of the named colours, showing c (the first one when c is not among them) */
  static JComboBox<String> colorBox(Color c){
    JComboBox<String> box = new JComboBox<String>(NAMES);
    // indexOf compares with Color.equals, so any colour with the same RGB and alpha as a listed
    // one is found; an unlisted colour gives -1, which max turns into 0, Black.
    box.setSelectedIndex(Math.max(0, Arrays.asList(COLORS).indexOf(c)));
    return box;
  }
}
