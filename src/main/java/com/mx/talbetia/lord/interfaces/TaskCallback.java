package com.mx.talbetia.lord.interfaces;

/**
 * What a network task calls on the main thread once it has finished.
 */
public interface TaskCallback
{
    /** No reply came. */
    void onFailed();
    
    /** A reply came; the task holds what it parsed. */
    void onSucceed();
}
