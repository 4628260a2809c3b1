// Host stand-in: the user's answer to a confirm.
package kd.bos.form.events;

import kd.bos.form.MessageBoxResult;

public record MessageBoxClosedEvent(String getCallBackId, MessageBoxResult getResult) {
}
