package com.norviro.andriod.lib.masterblatser.facebook.rebound;

/**
 * Advances the springs it holds each time its looper calls {@link #loop(long)}. No spring is ever
 * registered in this project, so a loop has nothing to advance and the system is always idle.
 */
public class BaseSpringSystem {

  /**
   * Whether no spring is active, so the looper may stop.
   */
  public boolean getIsIdle() {
    return true;
  }

  /**
   * Runs one physics step at the given running clock (ms); there are no springs to step.
   */
  public void loop(long ellapsedMillis) {
  }
}
