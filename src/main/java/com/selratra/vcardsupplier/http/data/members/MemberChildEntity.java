/*
 * Holds one member's profile as received, with nickname, sex, card id, level and two time strings
 * readable through getters only. Because the class is Serializable, every field added later must
 * be Serializable as well; the current ones are Strings and an int.
 */
package com.selratra.vcardsupplier.http.data.members;

import java.io.Serializable;

/**
 * One member. Serializable because it is passed to MemberDetailActivity as an extra.
 */
public class MemberChildEntity implements Serializable {

    private String nickName;
    private String sex;
    private String cardId;
    private int level;
    private String registerTime;
    private String followerTime;

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    public String getCardId() {
        return cardId;
    }

    public int getLevel() {
        return level;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getFollowerTime() {
        return followerTime;
    }
}
