/*
 * Logs calls made through a java.lang.reflect.Proxy and forwards them to the wrapped callback.
 * LogUtil.proxyCallback builds the proxy, and every method called on it, equals, hashCode and
 * toString included, passes through invoke.
 */
package com.beltato.log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LogProxyHandler implements InvocationHandler {

    private Object target;
    private String logTag = null;

    public LogProxyHandler(Object target, String logTag) {
        super();
        this.target = target;
        this.logTag = logTag;
        LogUtil.s(logTag, "开始代理回调:" + (target != null ? target.getClass().getName() : target));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // The target's return value goes back to the proxy caller unchanged; for void methods
        // reflection yields null.
        Object result = null;
        LogUtil.s(logTag, "回调开始");
        try {
            // Exceptions from the target are logged and then thrown on to the caller as the
            // target threw them.
            result = method.invoke(target, args);
            // The end line uses debug level and names the method, while the start line uses the
            // stack-trace level so it records who called.
            LogUtil.d(logTag, "回调结束:" + method.getName());
        } catch (Exception e) {
            LogUtil.s(logTag, "回调过程出现异常:" + e.getMessage());
            throw e instanceof InvocationTargetException ? e.getCause() : e;
        }
        return result;
    }

}
