package com.norviro.andriod.lib.masterblatser.facebook.rebound;

/**
 * A listener for Spring events.
 */
public interface SpringListener {

  /**
   * Called when the spring system starts running. All springs are transitioning
   * from an at rest state to an active state.
   */
  public void onSpringActivate(Spring spring);

  /**
   * Called when a spring physics step occurs. If the step caused the spring to
   * come within the at rest thresholds then AtRest will be true. Springs are
   * automatically added into the system's update list when their end state
   * changes and automatically removed when {@link #onSpringAtRest} is called.
   *
   * @param spring an object representing the spring being updated.
   */
  public void onSpringUpdate(Spring spring);

  /**
   * Called when an update brings the Spring within its threshold of rest. This
   * happens when the spring's current value and velocity are within at rest
   * thresholds and the spring is not beyond a boundary that it is trying to
   * settle at. System listeners will get an onBeforeIntegrate call before all
   * springs are advanced and an onAfterIntegrate call after all springs are
   * advanced in a system. All springs between those two calls still in an
   * active state will get an onSpringUpdate callback.
   *
   * @param spring an object representing the spring changing identifier.
   */
  public void onSpringAtRest(Spring spring);

  /**
   * Called when the end state of a spring is changed. Springs are automatically
   * added back into the update list when this happens.
   *
   * @param spring the spring with the new end state.
   */
  public void onSpringEndStateChange(Spring spring);
}
