/*
 * Base event carrying the component it came from, a numeric event id and a category code.
 * Subclasses fix the category through the constructor, and consume() marks the event as handled.
 */
package com.syvonix.redjey.event;

import com.syvonix.redjey.Component;

public class AbstractEvent
    {
        public static final int MOUSE_EVENT = 0;
        public static final int PAINT_EVENT = 1;
        public static final int ACTION_EVENT = 2;
        public static final int FOCUS_EVENT = 3;
        
        /**
         * Category code, one of the four constants above. It is set only in the constructor and
         * has no setter.
         */
        private int eventType;
        int id;
        Component source;
        boolean isConsumed;
        
        public AbstractEvent(Component source, int id, int type)
        {
            this.eventType = type;
            this.source = source;
            this.id = id;
        }
        public Component getSource()
        {
            return source;
        }
       public void setSource(Component source)
        {
            this.source = source;
        }
        public int getID()
        {
            return this.id;
        }
        public void setID(int id)
        {
            this.id = id;
        }
        public boolean isConsumed()
        {
            return this.isConsumed;
        }
        
        /**
         * One-way flag: nothing here clears it, so a consumed event stays consumed.
         */
        public void consume()
        {
            isConsumed = true;
        }
        
        public int getEventType()
        {
            return this.eventType;
        }
    }
