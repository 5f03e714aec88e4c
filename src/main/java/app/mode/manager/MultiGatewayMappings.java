/*
 * Keeps UPnP port mappings grouped per gateway id, each group a list searched linearly by mapping
 * id. addOrUpdateMapping creates a gateway's list on first use, then either appends the mapping or
 * hands it, with the stored mapping of the same id, to UpnpMapping.copy. deleteMapping removes the
 * first mapping with the id. Adding, deleting and reading are synchronized on the instance. Add
 * and delete end by logging the whole map as JSON when debug logging is on.
 */
package app.mode.manager;

import app.json.JsonFormatter;
import app.log.Logger;
import app.log.Logs;

import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MultiGatewayMappings {
	
	public Map<String, List<UpnpMapping>> mappingsByGateway = new HashMap<>();
	
	public synchronized void addOrUpdateMapping(String target_gateway_id, UpnpMapping mapping) {

		if(Logger.isDebugEnabled()) {
			Logs.debug("multi_gateway_mappings", "adding or updating mapping ...");
			Logs.debug("multi_gateway_mappings", "  gateway: " + target_gateway_id);
			Logs.debug("multi_gateway_mappings", "  mapping: " + mapping.toString());
		}
		
		// A gateway's list, once created, is never removed, even after its last mapping is
		// deleted.
		if(mappingsByGateway.get(target_gateway_id)==null) {
			if(Logger.isDebugEnabled()) Logs.debug("multi_gateway_mappings", "new gateway!");
			mappingsByGateway.put(target_gateway_id, new LinkedList<UpnpMapping>());
		}
		
		UpnpMapping existing = null;
		List<UpnpMapping> mappings = mappingsByGateway.get(target_gateway_id);
		
		String target_mapping_id = mapping.id();
		
		// look for existing mapping:
		for(UpnpMapping m: mappings) {
			if(m.id().equals(target_mapping_id)) {
				existing = m;
				break;
			}
		}
		
		if(existing==null) {
			mappings.add(mapping);
			if(Logger.isDebugEnabled()) Logs.debug("multi_gateway_mappings", "mapping added to target gateway, new size: " + mappings.size());
		}
		else {
			// On update the stored instance stays in the list at its position; the passed object
			// is not stored.
			UpnpMapping.copy(existing, mapping);
			if(Logger.isDebugEnabled()) {
				if(Logger.isDebugEnabled()) Logs.debug("multi_gateway_mappings", "updated existing mapping");
			}
		}
		
		logMappings();
		
	}
	
	public synchronized void deleteMapping(String target_gateway_id, String mapping_id) {
		
		if(Logger.isDebugEnabled()) Logs.debug("multi_gateway_mappings", "deleting mapping with id " + mapping_id + " in gateway " + target_gateway_id);

		List<UpnpMapping> mappings = mappingsByGateway.get(target_gateway_id);
		
		if(mappings==null) {
			if(Logger.isWarnEnabled())Logs.warn("multi_gateway_mappings", "unknown gateway-id: " + target_gateway_id);
			return;
		}

		// -1 marks no match; only the first mapping with the id is removed.
		int index_mapping_to_remove = -1;
		
		for(int i=0; i<mappings.size(); i++) {
			if(mappings.get(i).id().equals(mapping_id)) {
				index_mapping_to_remove = i;
				break;
			}
		}
		
		if(index_mapping_to_remove==-1) {
			if(Logger.isWarnEnabled())Logs.warn("multi_gateway_mappings", "no mapping exists with id " + mapping_id + " in gateway " + target_gateway_id);
			return;
		}
		
		mappings.remove(index_mapping_to_remove);
		if(Logger.isDebugEnabled()) Logs.debug("multi_gateway_mappings", "deleted mapping with id " + mapping_id + " in gateway " + target_gateway_id) ;

		logMappings();
		
	}
	
	public synchronized List<UpnpMapping> getMappings(String target_gateway_id) {
		
		// An unknown gateway yields an empty list with a warning; a known gateway with no mappings
		// yields an empty list without one.
		if(!mappingsByGateway.keySet().contains(target_gateway_id)) {
			if(Logger.isWarnEnabled())Logs.warn("multi_gateway_mappings", "unknown gateway-id: " + target_gateway_id);
			return new ArrayList<UpnpMapping>();
		}
		
		// A new list is returned, so callers can change it without touching the stored list,
		// though its elements are the stored mapping objects.
		List<UpnpMapping> result = new ArrayList<>();
		result.addAll(mappingsByGateway.get(target_gateway_id));
		return result;
	}
	
	public final void logMappings() {
		if(Logger.isDebugEnabled()) {
			Logs.debug("multi_gateway_mappings", "MULTI GATEWAY MAPPINGS");
			// Built only under debug logging, since it serializes every gateway's mappings.
			Logs.debug("multi_gateway_mappings", JsonFormatter.prettyPrint(new Gson().toJson(mappingsByGateway)));
		}
	}
}
