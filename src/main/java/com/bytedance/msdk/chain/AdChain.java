/*
 * Runs an ad request and response through an ordered list of handlers, one at a time. start stores
 * the pair and uses TaskExecutor.execute to hand the chain to the first handler. Each handler
 * calls proceed with itself, and the chain then passes control to the handler after it. All
 * handlers read the same request and response through the getters.
 */
package com.bytedance.msdk.chain;

import com.bytedance.msdk.base.thread.TaskExecutor;
import com.bytedance.msdk.core.model.request.AdRequest;
import com.bytedance.msdk.core.model.response.AdResponse;
import com.bytedance.msdk.util.CollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdChain implements ChainHandler.ChainContext {

    /**
     * 使用合理的集合，防止竞争
     */
    private List<ChainHandler> handlers;

    private AdRequest request;
    private AdResponse response;

    public AdChain(List<ChainHandler> handlers) {
        // Copies the given handlers; null or empty input leaves an empty chain, and start then
        // does nothing.
        this.handlers = new CopyOnWriteArrayList<>();
        if (!CollectionUtils.isEmpty(handlers)) {
            this.handlers.addAll(handlers);
        }
    }

    @Override
    public AdRequest getRequest() {
        return request;
    }

    /**
     * 起始时先通知到第一个
     */
    public void start(AdRequest request, AdResponse response) {
        // Set before the task is queued, so the first handler already sees them through getRequest
        // and getResponse.
        this.request = request;
        this.response = response;
        if (CollectionUtils.isEmpty(handlers)) {
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AdChain.this.handlers.get(0).proceed(AdChain.this);
            }
        });
    }

    @Override
    public AdResponse getResponse() {
        return response;
    }

    @Override
    public void proceed(ChainHandler handler) {
        if (!CollectionUtils.isEmpty(handlers) && handler != null) {
            // indexOf uses equals, so with a duplicate handler the first match decides what runs
            // next; with three handlers, proceed from index 1 runs index 2, and proceed from index
            // 2 ends the chain silently.
            int index = handlers.indexOf(handler);
            if (index != -1 && index < handlers.size() - 1) {
                //找到，并且还没到最后一个，通知后面的
                handlers.get(index + 1).proceed(this);
            }
        }
    }

}
