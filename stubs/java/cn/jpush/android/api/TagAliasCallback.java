/* Stand-in for cn.jpush.android.api.TagAliasCallback of the JPush SDK (not served on Maven Central). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /**
     * responseCode 0 means the alias and tags were set.
     */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
