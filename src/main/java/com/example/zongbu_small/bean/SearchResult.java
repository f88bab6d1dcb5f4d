/*
 * Holds search results in public fields: a data object with a list of ItemResult rows and a list
 * of keywords.
 */
package com.example.zongbu_small.bean;

import java.util.List;

public class SearchResult {
    public SearchResultData data;
    /**
     * Creates data at once, so data is non-null right after construction, but its result and
     * keyWord lists start null.
     */
    public SearchResult(){
        data = new SearchResultData();
    }

    /**
     * These inner classes are not static, so creating a SearchResultData or ItemResult needs an
     * enclosing SearchResult instance.
     */
    public class SearchResultData
    {
        public List<ItemResult> result;
        public List<String> keyWord;
    }

    public class ItemResult
    {
        public String processId;
        public String title;
        public String userId;
        public String userName;
        public String systemType1;
        public String towardHelpUserId;
        public String demandCircleMemberId;
        public String systemType2;
        public String systemType3;
        public String demandNum;
        public String content;
        public String tagNames;
        /**
         * Every ItemResult field is a String except isExample and isStar, which default to false;
         * counts such as answerCount are text and must be parsed before any arithmetic.
         */
        public boolean isExample;
        public boolean isStar;
        public String resolved;
        public String createDate;
        public String userNick;
        public String userMidImage;
        public String attentionCount;
        public String topCount;
        public String answerCount;
        public String systemTypeName1;
        public String systemTypeName2;
        public String systemTypeName3;
    }
}
