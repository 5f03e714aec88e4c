/*
 * Three choices, Ignore, Delete and TreatAsNotOutdated, with no fields or methods.
 */
package app.remote.client;

public enum OutdatedMode { Ignore, Delete, TreatAsNotOutdated }
