// Stand-in for com.shizhefei.mvc.ResponseSender of the unserved MVC list-paging library.
package com.shizhefei.mvc;

/** Where a data source hands its result (on the main thread). */
public interface ResponseSender<DATA> {
    void sendData(DATA data);

    void sendError(Exception e);
}
