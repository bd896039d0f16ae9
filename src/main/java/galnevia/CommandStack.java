package galnevia;

/**
 * Holds the commands given to a spectrum window; each window makes one.
 */
public class CommandStack {
  SpectrumMVC spectrum_mvc;

  public CommandStack(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
