/*
 * Wraps one double fixed at construction and returned unchanged.
 */
package com.yahoo.config;

/**
 * A config node holding one double value.
 */
public final class DoubleNode {

  private final double value;

  public DoubleNode(double value) {
    this.value = value;
  }

  public double value() {
    return value;
  }

}
