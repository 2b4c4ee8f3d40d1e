/*
 * Callback through which parsed commands reach their handler.
 */
package events;

public interface CmdEventListener {
    void processCMD(CmdEvent e);
}
