// Host stand-in: an operation about to run; its source is the FormOperate.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.operate.FormOperate;

public class BeforeDoOperationEventArgs extends EventObject {
    public BeforeDoOperationEventArgs(FormOperate source) {
        super(source);
    }
}
