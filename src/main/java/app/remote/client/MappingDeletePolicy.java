package app.remote.client;

/**
 * Choices for the state of a server that answers no ping: keep it, delete it, or delete it only
 * when outdated.
 */
public enum MappingDeletePolicy { DoNothing, Delete, DeleteIfOutdated }
