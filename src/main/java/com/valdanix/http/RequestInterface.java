/*
 * Reports whether a caller still exists, so HttpRequest drops stale results.
 */
package com.valdanix.http;

public interface RequestInterface {

    boolean judgeExist();
}
