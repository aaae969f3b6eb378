package com.melneza.mobile.api;

import java.util.List;

/**
 * Paged list payload carried in ApiResponse.data.
 */
public class ListResponse<T> {

    public List<T> list;

    public List<T> questionList;

    public List<T> replyList;

    public String nextPage;
}
