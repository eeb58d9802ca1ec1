/*
 * Base for client commands; stores the still-encoded event payload for subclasses to decode.
 */
package ysdk.cg.login.command;

public abstract class BaseCommand implements ClientCommand {

    protected String data;

    public BaseCommand(String data){
        this.data = data;
    }
}
