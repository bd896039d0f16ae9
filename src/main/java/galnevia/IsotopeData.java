package galnevia;

import java.util.ArrayList;

/**
 * One isotope of the library: its name and its peaks, each an energy in keV with its abundance.
 */
public class IsotopeData {
  String name;
  /**
   * peaks and abundances are parallel lists: entry i of each belongs to the same peak.
   */
  ArrayList<Double> peaks = new ArrayList<Double>();
  ArrayList<String> abundances = new ArrayList<String>();

  public IsotopeData(String name){
    this.name = name;
  }
}
