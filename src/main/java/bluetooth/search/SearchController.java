package bluetooth.search;

import listener.SearchListener;

/**
 * 搜索管理接口
 */
public interface SearchController {
    /**
     * 开始搜索
     *
     * @param session 请求参数
     * @param listener 请求回调
     */
    void start(SearchSession session, SearchListener listener);

    /**
     * 停止搜索
     */
    void stop();
}
