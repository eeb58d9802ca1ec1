package ysdk.cg.login.command;

/**
 * 云端下发的客户端指令
 */
public interface ClientCommand {

    void execute();
}
