package com.lannetro.fonttext;

/**
 * Has a single method, so it can be supplied as a lambda.
 */
public interface vipmainInterface {
    /**
     * true vip
     * false not vip
     *
     * @return 获取 vip 状态
     */
    boolean getfontvip();
}
