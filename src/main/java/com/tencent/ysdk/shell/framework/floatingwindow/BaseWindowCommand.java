/*
 * Base for window commands: it stores the type code and wraps the subclass's doExecute so any
 * exception it throws is logged rather than propagated.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import app.log.Logger2;

public abstract class BaseWindowCommand implements WindowCommand
{
    private int type;
    public BaseWindowCommand(int type)
    {
        this.type = type;
    }

    @Override
    public int getType()
    {
        return type;
    }

    @Override
    public final void execute()
    {
        try
        {
            doExecute();
        }catch (Exception e)
        {
            Logger2.log("FloatingWindowCommand", e);
        }
    }

    abstract protected void doExecute();
}
