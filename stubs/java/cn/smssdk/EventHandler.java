/* Stand-in for cn.smssdk.EventHandler of the MobTech SMS verification SDK (not served on Maven
 * Central): the callback SMSSDK calls, on the main looper, when a request completes or fails. */
package cn.smssdk;

public abstract class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
