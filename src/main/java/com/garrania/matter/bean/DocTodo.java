/*
 * Paged query by search type and part; the response is a MatterResponse with no added fields.
 */
package com.garrania.matter.bean;

public class DocTodo {
    public static class DocTodoRequest {
        public String search_type;
        public String search_part;
        public int itemsLimit;
        public int itemsIndexMin;
    }

    public static class DocTodoResponse extends MatterResponse {

    }
}
