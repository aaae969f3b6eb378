// Stand-in for com.shizhefei.mvc.IAsyncDataSource of the unserved MVC list-paging library.
package com.shizhefei.mvc;

/** A list source that answers through a ResponseSender; may return a null handle. */
public interface IAsyncDataSource<DATA> {
    RequestHandle refresh(ResponseSender<DATA> sender) throws Exception;

    RequestHandle loadMore(ResponseSender<DATA> sender) throws Exception;

    boolean hasMore();
}
