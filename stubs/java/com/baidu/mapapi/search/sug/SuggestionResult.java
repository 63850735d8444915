// Stand-in for the Baidu search SDK's SuggestionResult (SDK not served by any registry). The app runs no
// suggestion search, so none is ever delivered.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
