package bubble.command;

import app.log.Logger2;

import com.tencent.ysdk.module.icon.IBubbleCommand;

/**
 * Abstract implement of IBubbleCommand
 */
public abstract class AbstractBubbleCommand implements IBubbleCommand {
    @Override
    public void execute() {

        // Any exception from isBlocked or perform is logged and swallowed, so execute never
        // throws, and work perform did before the failure is kept.
        try {
            if (!isBlocked()) {
                perform();
            }
        } catch (Exception e) {
            Logger2.log(AbstractBubbleCommand.class.getSimpleName(), e);
        }
    }

    /**
     * blocked the command or not
     * @return true if the command must not be performed
     */
    protected abstract boolean isBlocked();

    /**
     * Perform the command
     */
    protected abstract void perform();
}
