package app.mode.manager;

import app.log.Logger;
import app.log.Logs;

import app.text.MessageBuilder;

import com.ixtaria.upnplibrary.pojos.UpnpMapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Represents a set of independent UPNP-port-mappings, with an assigned TAG as identifier.
 *
 */
public class TaggedPortMappings {
	
	/**
	 * Keyed by mapping.id(). A put with a known id overwrites the old entry, so ids stay unique.
	 */
	public Map<String, UpnpMapping> mappingsById;
	public String tag;
	
	public final String logPrefix() {
		return MessageBuilder.wrap(MessageBuilder.start("["), this.tag, "] ");
	}

	/**
	 * Returns copies of all stored port-mappings with the given description.
	 * @param description description to look for
	 * @return list of matching port-mappings
	 */
	public synchronized List<UpnpMapping> getMappingsByDescription(String description) {
		
		// Matches come from getAllMappings, whose entries are new UpnpMapping objects. Calling
		// that synchronized method re-enters this instance's monitor, which Java allows.
		List<UpnpMapping> mappings = getAllMappings();
		
		List<UpnpMapping> result = new ArrayList<UpnpMapping>();
		
		for(UpnpMapping m: mappings) {
			if(m.description.equals(description)) result.add(m);
		}
		
		return result;
		
	}
	
	/**
	 * Constructor.
	 * @param tag tag identifying this set of mappings
	 */
	public TaggedPortMappings(String tag) {
		this.mappingsById = new HashMap<>();
		this.tag = tag;
	}
	
	/**
	 * Removes all mappings from this store.
	 */
	public synchronized void clear() {
		if(Logger.isDebugEnabled()) Logs.debug("port_mappings_impl", logPrefix() + "clear mappings");
		this.mappingsById.clear();
	}
	
	/**
	 * Adds a copy of the given mapping to this store. If a mapping with the same id is already known, 
	 * it's replaced.
	 * @param mapping mapping to add to the store
	 */
	public synchronized void putMapping(UpnpMapping mapping) {
		if(Logger.isDebugEnabled()) Logs.debug("port_mappings_impl", logPrefix() + "add or update mapping: " + mapping.id());
		// Stores a new UpnpMapping built from the argument rather than the argument itself.
		this.mappingsById.put(mapping.id(), new UpnpMapping(mapping));
	}

	/**
	 * Removes the mapping with the given id, if it's known.
	 * @param id id of mapping to remove
	 */
	public synchronized void removeMapping(String id) {
		if(containsId(id)) {
			if(Logger.isDebugEnabled()) Logs.debug("port_mappings_impl", logPrefix() + "delete mapping with id " + id);
			mappingsById.remove(id);
		}
		else {
			if(Logger.isDebugEnabled()) Logs.debug("port_mappings_impl", logPrefix() + "delete mapping with id " + id + " - unkown id");
		}
	}
	
	/**
	 * Adds or replaces all given mappings.
	 * @param mappings mappings to add to the store
	 */
	public synchronized void putMappings(Collection<UpnpMapping> mappings) {
		// The lock is held for the whole loop, so other threads see none or all of the batch.
		// Within the batch, a later element with a duplicate id replaces an earlier one.
		for(UpnpMapping m: mappings) putMapping(m);
	}
	
	/**
	 * Returns the number of stored port-mappings.
	 * @return number of stored port-mappings
	 */
	public synchronized int size() {
		return this.mappingsById.size();
	}
	
	/**
	 * Returns a list of port-mappings with the given ids. When a given id is known in this store, the 
	 * mapping with the given id is added to the result, unknown or empty ids are ignored. When a 
	 * mapping is found then it's included as {@link UpnpMapping}-pojo in the result. The order of
	 * elements in the result list corresponds with the order of given ids list.
	 * @param ids collection of ids of port-mappings to get
	 * @return list of port-mappings, with given ids, in the given order, depending on what can be found
	 */
	public synchronized List<UpnpMapping> getMappingsByIds(Collection<String> ids) {

		List<UpnpMapping> result = new ArrayList<UpnpMapping>();
		
		UpnpMapping mapping;
		for(String id: ids) {
			// Ids absent from the map are skipped, so the result can be shorter than ids. A
			// repeated id yields a repeated entry.
			if(this.mappingsById.keySet().contains(id)) {
				mapping = this.mappingsById.get(id);
				result.add(new UpnpMapping(mapping));
			}
		}
		
		return result;
		
	}
	
	public synchronized boolean containsId(String id) {
		return this.mappingsById.keySet().contains(id);
	}
	
	/**
	 * Returns copies of all port-mappings stored in this instance.
	 * @return list of tagged port-mappings
	 */
	public synchronized List<UpnpMapping> getAllMappings() {
		
		List<UpnpMapping> mappings = new ArrayList<UpnpMapping>();
		
		// HashMap iteration order is unspecified, so the order of the returned list is arbitrary.
		for(UpnpMapping m: this.mappingsById.values()) {
			mappings.add(new UpnpMapping(m));
		}
		
		return mappings;
	}

}
