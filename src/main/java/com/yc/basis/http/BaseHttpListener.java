/*
 * Result callback for HttpCommon and HttpVip, called on the main thread.
 */
package com.yc.basis.http;

public interface BaseHttpListener {
    void success(Object object);

    void error(String msg);
}
