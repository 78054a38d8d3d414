/*
 * Wraps a model file path, created only through valueOf.
 */
package com.yahoo.config;

import java.nio.file.Path;

/**
 * Names a model file by its path.
 */
public final class ModelReference {

  private final Path value;

  private ModelReference(Path value) {
    this.value = value;
  }

  /**
   * Each call gives a new instance, which copies of a config keep by identity.
   */
  public static ModelReference valueOf(Path path) {
    return new ModelReference(path);
  }

  /**
   * The path of the model file.
   */
  public Path value() {
    return value;
  }

}
