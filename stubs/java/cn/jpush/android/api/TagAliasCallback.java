// Stand-in for the JPush SDK (cn.jpush.android.api): hears how setting an alias ended.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** responseCode 0 means the alias was set. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
