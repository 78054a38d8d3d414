/*
 * Defines the two interfaces through which a config system reaches any generated config: a marker
 * Producer that fills builders, and a Builder that accepts a producer and reports its definition's
 * identity and restart flag.
 */
package com.yahoo.config;

/**
 * Base of every generated configuration.
 */
public abstract class ConfigInstance {

  /**
   * Implemented by components that populate config builders; each config narrows it to its own type.
   */
  public interface Producer { }

  /**
   * What a config system calls on the builder of any config.
   */
  public interface Builder {
    /**
     * Has the producer fill this builder when it produces this config; returns whether it did.
     */
    boolean dispatchGetConfig(Producer producer);
    String getDefMd5();
    String getDefName();
    String getDefNamespace();
    /**
     * Off until setApplyOnRestart(true) is called.
     */
    boolean getApplyOnRestart();
    void setApplyOnRestart(boolean applyOnRestart);
  }

}
