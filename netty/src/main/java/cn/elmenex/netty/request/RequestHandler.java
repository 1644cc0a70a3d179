package cn.elmenex.netty.request;

import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;

/**
 * 请求处理<br>
 * 请求类型自行定义<br>
 */
public interface RequestHandler {

    /**
     * 请求处理<br>
     *
     * @param connection 连接
     * @param request    请求
     * @param response   响应
     */
    void handle(Connection connection, Request request, Response response);
}
