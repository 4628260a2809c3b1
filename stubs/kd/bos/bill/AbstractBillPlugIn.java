// Host stand-in: the base of a bill plug-in.
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractBillPlugIn extends AbstractFormPlugin {
}
