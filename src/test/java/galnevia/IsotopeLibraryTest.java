package galnevia;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The isotope library: marking an isotope's peaks on the calibrated spectrum, and editing the
 * library through its dialogs, saved to and read back from its file (a copy of lib/isotopes.itm).
 */
public class IsotopeLibraryTest {
  SpectrumMVC mvc;
  File lib;

  @Before
  public void open() throws Exception {
    // The tests work on a copy, so the edits below never touch lib/isotopes.itm itself.
    lib = File.createTempFile("isotopes", ".itm");
    Files.copy(new File("lib/isotopes.itm").toPath(), lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
    mvc = Harness.open("UCS30 6101");
    mvc.actions.openIsotopeLibrary(lib);
    // Rebuilt after loading, so the Library menu lists this file's isotopes.
    mvc.gui.menu.loadIsotopeSubMenu();
  }

  @After
  public void close(){
    // the isotope dialogs are owned by the window, and go with it
    if(mvc != null && mvc.gui.isDisplayable())
      Harness.close(mvc);
    lib.delete();
  }

  /** Clicks the button (or menu item) with the given text inside c */
  static boolean click(Container c, String text) throws Exception {
    final AbstractButton b = Harness.find(c, AbstractButton.class, text);
    if(b != null)
      SwingUtilities.invokeAndWait(new Runnable(){ public void run(){ b.doClick(); } });
    return b != null;
  }

  IsotopeData isotope(String name){
    for(IsotopeData iso : mvc.model.getIsotopeLibrary())
      if(iso.name.equals(name))
        return iso;
    return null;
  }

  /** Colour of the spectrum halfway up at the channel of an energy */
  int pixelAt(double energy){
    MCAPanel p = mvc.gui.mca_panel;
    BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
    p.paint(img.getGraphics());
    // The mask drops the alpha byte, so the value compares with Color.MAGENTA's RGB.
    return img.getRGB(p.toX(mvc.model.getChannelOfEnergy(energy)), p.getHeight() / 2) & 0xffffff;
  }

  @Test
  public void choosingAnIsotopeMarksItsPeaksOnTheCalibratedSpectrum() throws Exception {
    // The calibration is set directly, because marks are drawn only on a calibrated spectrum with
    // energies shown.
    mvc.model.cal_slope = 2.0;
    mvc.model.cal_offset = 10.0;
    mvc.model.calibrated = true;
    mvc.actions.toggleCalibration(true);
    click(mvc.gui.menu.library_menu, "Co-60");
    assertEquals(Arrays.asList(isotope("Co-60")), mvc.model.marked_isotopes);
    int magenta = Color.MAGENTA.getRGB() & 0xffffff;
    assertEquals(magenta, pixelAt(1173.228));
    assertEquals(magenta, pixelAt(1332.492));
    // 661.657 keV is not a Co-60 peak, so it stays unmarked.
    assertNotEquals(magenta, pixelAt(661.657));
    // no marks on an uncalibrated spectrum, nor once the isotope is chosen again
    mvc.model.calibrated = false;
    assertNotEquals(magenta, pixelAt(1173.228));
    mvc.model.calibrated = true;
    click(mvc.gui.menu.library_menu, "Co-60");
    assertTrue(mvc.model.marked_isotopes.isEmpty());
    assertNotEquals(magenta, pixelAt(1173.228));
  }

  @Test
  public void editsOfTheLibraryAreSavedToItsFile() throws Exception {
    // the shipped library as read
    assertEquals(6, mvc.model.getIsotopeLibrary().size());
    assertEquals(Arrays.asList(1173.228, 1332.492), isotope("Co-60").peaks);
    assertEquals(Arrays.asList("99.85", "99.98"), isotope("Co-60").abundances);

    IsotopeSelectionDialog isd = new IsotopeSelectionDialog(mvc, true);
    IsotopePeakEditDialog ped = new IsotopePeakEditDialog(mvc, 1, null, isd);
    ped.name_field.setText("Eu-152");
    EnergyAbundanceDialog ead = new EnergyAbundanceDialog(mvc, 2, ped, null, "", ped.edit_iso);
    ead.energy_field.setText("abc");
    assertTrue(click(ead, "OK"));
    assertTrue("a non-numeric energy is refused", ead.isDisplayable());
    assertTrue(ped.edit_iso.peaks.isEmpty());
    ead.energy_field.setText("121.78");
    ead.abundance_field.setText("28.5");
    click(ead, "OK");
    assertFalse(ead.isDisplayable());
    // Opened on the peak just added, so the new energy replaces 121.78 rather than adding a second
    // peak.
    ead = new EnergyAbundanceDialog(mvc, 1, ped, 121.78, "28.5", ped.edit_iso);
    ead.energy_field.setText("121.7817");
    click(ead, "OK");
    click(ped, "OK");
    // Ba-133 is removed and Eu-152 added, so the library keeps six entries with the new one last.
    isd.list.setSelectedIndex(mvc.model.getIsotopeLibrary().indexOf(isotope("Ba-133")));
    click(isd, "Remove");

    // read back from the file, as at the next start
    mvc.actions.openIsotopeLibrary(lib);
    ArrayList<String> names = new ArrayList<String>();
    for(IsotopeData iso : mvc.model.getIsotopeLibrary())
      names.add(iso.name);
    assertEquals(Arrays.asList("Am-241", "Co-57", "Co-60", "Cs-137", "Na-22", "Eu-152"), names);
    assertEquals(Arrays.asList(121.7817), isotope("Eu-152").peaks);
    assertEquals(Arrays.asList("28.5"), isotope("Eu-152").abundances);
    assertEquals(Arrays.asList(1173.228, 1332.492), isotope("Co-60").peaks);

    // a missing file gives an empty library
    mvc.actions.openIsotopeLibrary(new File(lib.getPath() + ".none"));
    assertTrue(mvc.model.getIsotopeLibrary().isEmpty());
  }
}
