/*
 * Adds nothing to KeyWord; HotSearchStore fills its inherited id, keyword and updated.
 */
package com.alsavex.jkys.data.pojo;

public class HotSearch extends KeyWord {

}
