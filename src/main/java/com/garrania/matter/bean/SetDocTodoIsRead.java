/*
 * Every mark-as-read request extends the empty base SetDocTodoIsReadRequestF, so one call site can
 * accept any of them. Each subclass names its target in a different way: by store, project and
 * type, or by document, tag or worker.
 */
package com.garrania.matter.bean;

public class SetDocTodoIsRead {
    public static class SetDocTodoIsReadRequestF{

    }
    public static class SetDocTodoIsReadRequest extends SetDocTodoIsReadRequestF{

        public String stores_id;
        public String project_id;
        public String type;
    }
    public static class SetDocTodoIsReadRequest_docId extends SetDocTodoIsReadRequestF{
        public String formdocid;
    }

    public static class SetDocTodoIsReadRequest_tagId extends SetDocTodoIsReadRequestF{
        public String tagid;


    }
    public static class SetDocTodoIsReadRequest_workerId extends SetDocTodoIsReadRequestF{
        public String workerid;
    }

    public static class SetDocTodoIsReadResponse {
        public int status;
        public String message;
        public boolean isSuccess;
    }
}
