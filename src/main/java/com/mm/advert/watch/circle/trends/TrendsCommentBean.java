/*
 * Holds one comment on a post as public fields: the commenter, the object it refers to, reply id,
 * type, content, time and follow or ownership flags.
 */
package com.mm.advert.watch.circle.trends;

public class TrendsCommentBean {
    public long ObjectCode;
    public String ObjectName;
    public int ObjectType;
    public long RefObjectCode;
    public String RefObjectName;
    public int RefObjectType;
    public String ReplyId;
    public int ReplyType;
    public String ReplyContent;
    public String CommentTime;
    public String ShowLogo;
    public boolean IsFollowing;
    public boolean IsMine;
    public long UserCode;
}
