// Stand-in for the Pangle (bytedance) ad SDK's dislike reason: reasons come only with an ad, and no ad is ever loaded.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class FilterWord {

    private String name;
    private List<FilterWord> options;

    public String getName() {
        return name;
    }

    public List<FilterWord> getOptions() {
        return options;
    }

    public boolean hasSecondOptions() {
        return options != null && !options.isEmpty();
    }
}
