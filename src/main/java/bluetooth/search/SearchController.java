package bluetooth.search;

import listener.BluetoothSearchResponse;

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
    void start(SearchSession session, BluetoothSearchResponse listener);

    /**
     * 停止搜索
     */
    void stop();
}
