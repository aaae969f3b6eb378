// Stand-in for com.shizhefei.mvc.RequestHandle of the unserved MVC list-paging library.
package com.shizhefei.mvc;

/** A running request of a data source (the library's own spelling: cancle). */
public interface RequestHandle {
    void cancle();

    boolean isRunning();
}
