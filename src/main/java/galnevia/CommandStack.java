package galnevia;

/**
 * The command stack of a spectrum window, which each window makes; no command is kept yet.
 */
public class CommandStack {

  /**
   * Takes the window's MVC but keeps nothing of it.
   */
  public CommandStack(SpectrumMVC mvc){
  }
}
