package kd.pmgt.pmct.formplugin.base;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * The contract module's base for form plug-ins.
 */
public abstract class AbstractPmctFormPlugin extends AbstractFormPlugin {
}
