/*
 * Event carrying the index of a valid menu item.
 */
package com.norrovel.dating.lib.event;

/**
 * 有效的Menu项目
 */
public class MenuValidEvent implements BaseEvent {
    
    public static final int MOMENTS_INDEX = 1;  //动态
    public static final int BROWSE_INDEX = 0;   //看看
    
    /**
     * Index for any other menu item. The constructor accepts any int without checking it.
     */
    public static final int OTHER_INDEX = -1;
        
    public int index ;
    
    public MenuValidEvent(int index){
        this.index = index;
    }
    
}
