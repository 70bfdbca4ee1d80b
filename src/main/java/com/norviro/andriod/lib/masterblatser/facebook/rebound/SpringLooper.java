package com.norviro.andriod.lib.masterblatser.facebook.rebound;

/**
 * Drives a {@link BaseSpringSystem}: between start and stop it calls the system's loop.
 */
public abstract class SpringLooper {

  protected BaseSpringSystem mSpringSystem;

  /**
   * Begins driving the spring system.
   */
  public abstract void start();

  /**
   * Stops driving the spring system.
   */
  public abstract void stop();
}
