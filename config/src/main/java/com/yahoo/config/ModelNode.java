/*
 * Holds an optional ModelReference and hands out the model path it names.
 */
package com.yahoo.config;

import java.nio.file.Path;

/**
 * A config node holding a model, or nothing.
 */
public final class ModelNode {

  private final ModelReference reference;

  /**
   * An empty node, with no model.
   */
  public ModelNode() {
    this(null);
  }

  public ModelNode(ModelReference reference) {
    this.reference = reference;
  }

  /**
   * The path of the model file that the reference names, or null when the node is empty.
   */
  public Path value() {
    // An empty node yields null here instead of failing, so callers must check for null.
    return reference == null ? null : reference.value();
  }

  public ModelReference getModelReference() {
    return reference;
  }

}
