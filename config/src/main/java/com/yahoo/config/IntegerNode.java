/*
 * Wraps one int fixed at construction and returned unchanged.
 */
package com.yahoo.config;

/**
 * A config node holding one int value.
 */
public final class IntegerNode {

  private final int value;

  public IntegerNode(int value) {
    this.value = value;
  }

  public int value() {
    return value;
  }

}
