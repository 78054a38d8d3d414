/*
 * Stores the name of a config, fixed at construction, for changes that need a restart to take
 * effect.
 */
package com.yahoo.config;

/**
 * The changes between two instances of a config that take effect only after a restart.
 */
public class ChangesRequiringRestart {

  private final String configName;

  public ChangesRequiringRestart(String configName) {
    this.configName = configName;
  }

}
