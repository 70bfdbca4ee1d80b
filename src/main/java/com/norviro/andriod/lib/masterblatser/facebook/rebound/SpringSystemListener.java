package com.norviro.andriod.lib.masterblatser.facebook.rebound;

/**
 * A listener for global physics based simulation loop events. A SpringSystem
 * will give each of its active springs an opportunity to update during an
 * advance. This updating is sandwiched between onBeforeIntegrate and
 * onAfterIntegrate listener method calls. Active springs will then
 * generate an onSpringUpdate callback to allow their state changes to be read
 * and acted upon. Springs that are newly at rest will call their onSpringAtRest
 * callback immediately after their onSpringUpdate method is called for the
 * first time.
 */
public interface SpringSystemListener {

  /**
   * Called before all of the currently active springs get advanced by a physics
   * step.
   */
  public void onBeforeIntegrate(BaseSpringSystem springSystem);

  /**
   * Called after all of the currently active springs are updated by a physics
   * step. Springs that have transitioned to an at rest state will already have
   * been notified of that state before this method is called.
   */
  public void onAfterIntegrate(BaseSpringSystem springSystem);
}
