package galnevia;

/**
 * One isotope of the library: its name and its peaks.
 */
public class IsotopeData {
  String name;

  public IsotopeData(String name){
    this.name = name;
  }
}
