package cn.elmenex.netty.request;

import cn.elmenex.netty.message.Response;

/**
 * 数据监听
 */
public interface TransactionListener {

    /**
     * 成功
     *
     * @param response 响应
     */
    void onResponse(Response response);

    /**
     * 处理失败
     */
    void onFailed();

    /**
     * 超时
     */
    void onTimeout();
}
