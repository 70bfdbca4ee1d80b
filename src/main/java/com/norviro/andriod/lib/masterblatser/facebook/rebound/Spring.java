package com.norviro.andriod.lib.masterblatser.facebook.rebound;

/**
 * A spring driven by a {@link BaseSpringSystem}. The project only names the type, in
 * {@link SpringListener}.
 */
public class Spring {
}
