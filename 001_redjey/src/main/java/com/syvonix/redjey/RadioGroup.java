package com.syvonix.redjey;

import java.util.Vector;

/**
 *  RadioGroup groups <i>RadioButton</i> widgets so that only one button can be selected within that group.
 *
 *  @see RadioButton
 */
public final class RadioGroup
{
    private Vector buttons;
    
    public RadioGroup()
    {
        buttons = new Vector();
    }
    
    /**
     * There is no duplicate check; adding a button twice keeps two entries.
     */
    protected final void addButton(RadioButton b)
    {
        buttons.addElement(b);
    }
    
    /**
     * Unchecks every other checked button. curr itself is left as it is, so a group with none
     * checked stays that way.
     */
    protected final void deselectOthers(RadioButton curr)
    {
        RadioButton temp;
        
        
        for (int i = 0; i < buttons.size(); i++)
        {
            temp = (RadioButton) buttons.elementAt(i);

            if (temp != curr && temp.isChecked())
                temp.setChecked(false);
        }
    }
}
