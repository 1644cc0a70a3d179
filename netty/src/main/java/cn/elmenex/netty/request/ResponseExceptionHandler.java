package cn.elmenex.netty.request;

import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;

public interface ResponseExceptionHandler {

    /**
     * 异常处理
     *
     * @param request
     * @param response
     * @param e
     */
    void handle(Request request, Response response, Exception e);

}
