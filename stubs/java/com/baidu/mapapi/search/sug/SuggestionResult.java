// Stand-in for the Baidu Map search SDK's SuggestionResult (map SDK, not served): the item fields MapSearchAdapter shows.
package com.baidu.mapapi.search.sug;

public class SuggestionResult {

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public String address;
    }
}
