/*
 * Callbacks set on each pack; NetworkService treats didReciveData's data as the finished pack.
 */
package com.brirevia.services.network;

public interface NetworkServiceListener {
    void didReciveData(Object data);   
    void didFildData(Object data);

}
