package com.alderix.plugins.connectivity;

/* Intentionally empty (no resources of its own). */
public final class R {
	private R(){}

}
