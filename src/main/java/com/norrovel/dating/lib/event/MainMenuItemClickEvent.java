/*
 * Event for a main menu item click, carrying a flip direction and the guide state.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

public class MainMenuItemClickEvent implements BaseEvent {
    /**
     * The MATCH default is always replaced by the argument of the only constructor.
     */
    public MainMenuItemEnum menuItem = MainMenuItemEnum.MATCH;
    /**
     * Stays 3 unless setDirection is called.
     */
    private int direction = 3;//默认为向左翻转
    
    /**
     * Stays -1 until setGuideType is called.
     */
    private int guideType = -1; //标记新手引导的状态
    
    public MainMenuItemClickEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }
    
    public void setDirection(int direction){
        this.direction = direction;
    }
    
    public int getDirection(){
        return direction;
    }

    public void setGuideType(int guideType){
        this.guideType = guideType;
    }
    
    public int getGuideType(){
        return guideType;
    }
    
}
