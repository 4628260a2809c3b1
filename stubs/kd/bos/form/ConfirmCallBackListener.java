// Host stand-in: names the answer to a confirm.
package kd.bos.form;

public record ConfirmCallBackListener(String getCallBackId) {
}
