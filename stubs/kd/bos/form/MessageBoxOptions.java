// Host stand-in: the buttons of a confirm.
package kd.bos.form;

public enum MessageBoxOptions {
    YesNo
}
