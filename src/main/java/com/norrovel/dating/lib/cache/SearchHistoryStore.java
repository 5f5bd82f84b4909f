package com.norrovel.dating.lib.cache;

/**
 * The per-user search history, for pages outside the browse module. The store itself is
 * browse's SearchHistoryStore (same cache file and key), so both sides see one history.
 */
public class SearchHistoryStore extends com.norrovel.dating.browse.cache.SearchHistoryStore {
}
