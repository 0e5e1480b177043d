/*
 * Reply model for fetching a suggestion topic. It adds the channel and topic id, name and
 * description to the ApiResponse fields.
 */
package cn.com.evvitix.meiyan.bean;

import app.model.ApiResponse;

import java.io.Serializable;

public class SuggestGetInfoBean extends ApiResponse {
    public DetailBean Detail;

    public static class DetailBean  implements Serializable {
        public String ChannelId;
        public String TopicId;
        public String TopicName;
        public String TopicDescription;
    }

}
