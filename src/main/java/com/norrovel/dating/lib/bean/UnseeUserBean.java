/*
 * Identifies a user by usr_id only. equals and hashCode both use it, so entries with the same id
 * collapse into one in a set.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class UnseeUserBean implements Serializable {

    /**
     * Starts as "", so a freshly built bean already has a string for hashCode and equals to use.
     */
    String usr_id = "";
    
    @Override
    public int hashCode(){
    	return usr_id.hashCode();
    }
    
    @Override
    public boolean equals(Object obj){
    	if(this.getClass()==obj.getClass()){
    		return usr_id.equals(((UnseeUserBean)obj).getUsr_id());
    	}
    	else{
    		return false;
    	}
    	
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }
}
