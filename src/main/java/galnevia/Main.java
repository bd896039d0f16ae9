package galnevia;

/**
 * Starts the MCA program: one spectrum window, which finds the devices and opens one or asks which.
 */
public class Main {
  static int active_window_count = 0;
  /**
   * Counts open windows; MultiDeviceGui.closeWindow ends the program when this reaches zero.
   */
  static int total_windows_opened = 0;
  // the maker's own machine paths; never on here
  static boolean dev_mode = false;
  static boolean allow_UCS20 = true;
  static boolean allow_PCI = true;

  public static void main(String[] args) {
    new SpectrumMVC(true, true, null, null);
  }
}
