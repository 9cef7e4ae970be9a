// Stand-in for the Google Mobile Ads SDK's PublisherAdRequest: holds the keywords of a request.
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.List;

public class PublisherAdRequest {
    final List<String> keywords;

    PublisherAdRequest(List<String> keywords) {
        this.keywords = keywords;
    }

    public static class Builder {
        private final List<String> keywords = new ArrayList<>();

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(keywords);
        }
    }
}
