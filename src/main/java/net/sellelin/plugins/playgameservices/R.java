package net.sellelin.plugins.playgameservices;

/* Intentionally empty (no resources of its own). */
public final class R {
	private R(){}

}
