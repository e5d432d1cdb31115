/*
 * Holds an app-wide list of cache entries for network responses. It is replaced as a whole through
 * updateCacheDatas and searched by request address in getCacheTime.
 */
package com.common.util;

import com.lanleza.cheguansuo.bean.NetCacheBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * ================================================================
 * 缓存网络数据的管理（单例）<br>
 * <p/>
 *      1，将所有的缓存标记存放到集合中 <br>
 *      2，通过请求地址查找对应的缓存<br>
 *      3，返回json对象或者null<br>
 * ================================================================
 */

public class NetCacheManager {

    private static NetCacheManager manager = new NetCacheManager();

    private NetCacheManager() {}

    /**
     * 需要缓存的数据集合
     */
    private List<NetCacheBean> cacheBeans = new ArrayList<>();

    /**
     * 替换需要缓存的集合数据--> 更新方法<br>
     * 更新策略为清除所有
     */
    public void updateCacheDatas(List<NetCacheBean> cacheBeans) {
        // The list is cleared before copying. If addAll throws on a null argument, the cache is
        // left empty.
        this.cacheBeans.clear();
        this.cacheBeans.addAll(cacheBeans);
    }

    /**
     * 获取本缓存管理类<br>
     */
    public static NetCacheManager getManager() {
        return manager;
    }

    /**
     * 通过地址获取数据，如果存在可用缓存就直接返回，<br>
     * 如果没有缓存，或者缓存不可用就返回null
     */
    public JSONObject getCacheTime(String url) {
        for(NetCacheBean bean : cacheBeans){
            // An entry matches when its name contains the given address as a substring. A matching
            // entry whose cache is unusable is skipped, and the search continues to later matches.
            if(bean.getUrlName()==null||!bean.getUrlName().contains(url))continue;
            //为对应地址的缓存
            if(bean.canUseCache())return bean.getDataCache();
        }
        return null;
    }
}
