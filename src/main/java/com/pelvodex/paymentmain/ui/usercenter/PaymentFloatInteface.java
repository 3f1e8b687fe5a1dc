/*
 * Contract for something shown at a default or given top/left position, closed, and asked for its
 * x and y.
 */
package com.pelvodex.paymentmain.ui.usercenter;

public interface PaymentFloatInteface {

    void show();

    void show(int top, int left);

    void close();

    int getX();

    int getY();
}
