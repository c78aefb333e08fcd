/*
 * Result callback: an id string on success, a message on failure.
 */
package com.fensarel.MiTaxi.presenter.interfaces;

public interface ResultStatus {
     void setresult_onsucceed(String id);
     void setresult_onfailed(String msg);
    
}  //end ResultStatus interface
