package com.gallador.mobile.topnews.express;

/**
 * The application's own exception type; NewsApplication keeps one instance.
 */
public class AppException extends Exception {
}
