package kd.pmgt.pmct.formplugin.base;

import kd.bos.bill.AbstractBillPlugIn;

/**
 * The contract module's base for bill plug-ins.
 */
public abstract class AbstractPmctBillPlugin extends AbstractBillPlugIn {
}
