// Stand-in for com.shizhefei.mvc.IDataAdapter of the unserved MVC list-paging library.
package com.shizhefei.mvc;

/** The list's adapter: takes each batch the source delivers. */
public interface IDataAdapter<DATA> {
    void notifyDataChanged(DATA data, boolean isRefresh);

    DATA getData();

    boolean isEmpty();
}
