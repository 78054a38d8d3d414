/*
 * Wraps one boolean fixed at construction and returned unchanged.
 */
package com.yahoo.config;

/**
 * A config node holding one boolean value.
 */
public final class BooleanNode {

  private final boolean value;

  public BooleanNode(boolean value) {
    this.value = value;
  }

  public boolean value() {
    return value;
  }

}
