package com.garrania.boardfragment.bean;

/*

° goods_id: 播放列表id
° cate_id: 播放列表分类id, 这里对应 todo 的 dform_id 字段
° dform_id: todo的 dform_id 字段
° memappid： memappid 是当前用户的 memappid
° deleted：0 删除交换顺序使用

*/
public class PlaylistSetRequest {
    /**
     * All fields are strings, so numeric ids are sent as text.
     */
    public String goods_id;
    public String cate_id;
    public String dform_id;
    public String memappid;
    public String deleted;
}
