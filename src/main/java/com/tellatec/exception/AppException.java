package com.tellatec.exception;

/**
 * <p>应用程序异常.</p>
 */
public class AppException extends Exception {
}
