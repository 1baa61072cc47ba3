/*
 * Carries a flag string over EventBus; a receiver compares it with closeCode or continueCode to
 * choose what to do.
 */
package com.kx.reaction.event;

public class CloseActivityEvent {

    public static final String closeCode = "关闭";
    public static final String continueCode = "继续";

    public String flag;

    public CloseActivityEvent(String flag) {
        this.flag = flag;
    }
}
