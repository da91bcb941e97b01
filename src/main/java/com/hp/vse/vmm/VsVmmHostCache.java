package com.hp.vse.vmm;

import com.hp.mx.vmm.api.v6_0.API;
import com.hp.mx.vmm.api.v6_0.APIException;
import com.hp.mx.vmm.api.v6_0.HostSummary;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per-id cache of host summaries. Fetches for the same id are serialized, while different ids
 * proceed in parallel.
 */
public class VsVmmHostCache {
	private Map<String, String> objectsToLock = new HashMap<String, String>();

	private ConcurrentMap<String, VsVmmCacheData> cache = new ConcurrentHashMap<String, VsVmmCacheData>();

	// The maximum age, in milliseconds, of any data
	private static final AtomicInteger ourMaximumAge = new AtomicInteger(10 * 60 * 1000);

	/**
	 * Retrieves data from the cache. If the data doesn't exist or it has expired it will be retrieved from VMM and replace those values in the cache
	 * @param id
	 * @param api
	 * @param token
	 * @return
	 * @throws RemoteException
	 * @throws APIException
	 */
	public HostSummary getHost(String id, API api, String token) throws RemoteException, APIException {
		// Every read first purges expired entries for all ids, not only the one requested.
		removeStaleData(System.currentTimeMillis());
		Object o = getObjectToLock(id);
		synchronized (o) {
			VsVmmCacheData data = cache.get(id);
			long time = System.currentTimeMillis();
			// Checked while holding the lock, so callers that waited reuse the entry the first
			// caller stored.
			if (data == null || hasDataExpired(data, time)) {
				HostSummary host = api.getHostSummary(token, id);
				long creationTime = System.currentTimeMillis();
				// The third value is the fetch duration; a fetch starting at 1000 and ending at
				// 1250 records 250.
				data = new VsVmmCacheData(host, creationTime, creationTime - time);
				cache.put(id, data);
			}
			return data.getHost();
		}
	}

	/**
	 * Removes any data that has expired.
	 */
	private void removeStaleData(long time) {
		Map<String, VsVmmCacheData> stale = new HashMap<String, VsVmmCacheData>();
		for (Map.Entry<String, VsVmmCacheData> entry : cache.entrySet()) {
			VsVmmCacheData data = entry.getValue();
			if (data != null && hasDataExpired(data, time)) {
				stale.put(entry.getKey(), data);
			}
		}
		for (Map.Entry<String, VsVmmCacheData> entry : stale.entrySet()) {
			// The two-argument remove drops the entry only if it still holds the stale value, so
			// an entry refreshed in the meantime survives.
			cache.remove(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Determines if the data has expired and needs to be refreshed
	 * @param data
	 * @param currentTime
	 * @return
	 */
	private boolean hasDataExpired(VsVmmCacheData data, long currentTime) {
		long diff = currentTime - data.getCreationTime();
		// A creation time in the future counts as expired. An age exactly equal to the maximum is
		// still valid.
		return diff < 0 || diff > ourMaximumAge.get();
	}

	/**
	 * Returns the same lock object for an id on every call. Entries are never removed.
	 */
	private synchronized Object getObjectToLock(String id) {
		String result = objectsToLock.get(id + "_host_lock");
		if (result == null) {
			objectsToLock.put(id + "_host_lock", id);
			result = id;
		}
		return result;
	}

	public Map<String, VsVmmCacheData> getCache() {
		// A read-only view that reflects later changes to the cache.
		return Collections.unmodifiableMap(cache);
	}

	public static void setMaximumAge(int maxAge) {
		ourMaximumAge.set(maxAge);
	}
}
