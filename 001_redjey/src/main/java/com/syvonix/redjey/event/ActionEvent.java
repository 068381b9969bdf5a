/*
 * Event for a component's action; it always carries id ACTION_PERFOMED in the ACTION_EVENT
 * category.
 */
package com.syvonix.redjey.event;

import com.syvonix.redjey.Component;

public class ActionEvent extends AbstractEvent
    {
        public static final int ACTION_PERFOMED = 100;
       
             
        public ActionEvent(Component source)
        {
            super(source, ACTION_PERFOMED, AbstractEvent.ACTION_EVENT);
        }
		
    }
