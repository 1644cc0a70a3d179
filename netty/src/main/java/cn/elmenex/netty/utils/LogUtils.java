/*
 * Logs an exception's class name and message, then each stack frame as its own error line in
 * class.method(file:line) form.
 */
package cn.elmenex.netty.utils;

import java.util.Arrays;

import org.slf4j.Logger;

public class LogUtils {
	
	public static void printError(Logger logger,Throwable ex) {
		logger.error("--> Error: {} - {}", ex.getClass().getName(), ex.getMessage());
		logger.error("--> StackTrace:");
		if(ex.getStackTrace() != null && ex.getStackTrace().length > 0) {
			Arrays.stream(ex.getStackTrace()).forEach(element -> {
				logger.error("      {}.{}({}:{})", element.getClassName(),element.getMethodName(),element.getFileName(),element.getLineNumber());
			});
		}
	}
	
}
