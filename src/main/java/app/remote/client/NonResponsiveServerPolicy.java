package app.remote.client;

/**
 * Choices for deleting mappings: never, always, or only when outdated.
 */
public enum NonResponsiveServerPolicy { DoNothing, Delete, DeleteIfOutdated }
