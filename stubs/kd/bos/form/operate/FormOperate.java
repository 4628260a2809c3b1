// Host stand-in: an operation of a form, such as save or submit.
package kd.bos.form.operate;

public record FormOperate(String getOperateKey) {
}
