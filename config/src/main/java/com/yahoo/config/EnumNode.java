/*
 * Holds one enum constant plus a set flag, so an unset node can be told apart from a set one even
 * while value is null.
 */
package com.yahoo.config;

/**
 * A config node holding one constant of an enum; subclasses parse names in doSetValue.
 */
public abstract class EnumNode<E extends Enum<E>> {

  protected E value;
  private boolean set;

  /**
   * Starts unset.
   */
  protected EnumNode() {
    this(false);
  }

  /**
   * Subclasses pass true when they assign the value themselves, so that a node built with a
   * constant reports isSet.
   */
  protected EnumNode(boolean set) {
    this.set = set;
  }

  public E value() {
    return value;
  }

  public boolean isSet() {
    return set;
  }

  /**
   * Sets the value from a constant's name; returns false, leaving the value as it was, when no
   * constant has that name.
   */
  protected abstract boolean doSetValue(String name);

  /**
   * Sets the value from a constant's name, and marks the node set, only when doSetValue accepts it.
   */
  public boolean setValue(String name) {
    boolean accepted = doSetValue(name);
    // The flag only ever turns on; a refused name leaves both value and flag as they were.
    if (accepted) set = true;
    return accepted;
  }

}
