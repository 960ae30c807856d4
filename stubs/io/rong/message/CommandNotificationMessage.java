// Stand-in for the RongCloud IM SDK's CommandNotificationMessage ("RC:CmdNtf"): a command name and
// its data, shown as a notice.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class CommandNotificationMessage extends MessageContent {
    private final String name;
    private final String data;

    private CommandNotificationMessage(String name, String data) {
        super("RC:CmdNtf");
        this.name = name;
        this.data = data;
    }

    public static CommandNotificationMessage obtain(String name, String data) {
        return new CommandNotificationMessage(name, data);
    }
}
