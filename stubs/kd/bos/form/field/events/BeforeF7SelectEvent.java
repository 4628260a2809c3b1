// Host stand-in: a picker about to open; a listener may restrict or cancel it.
package kd.bos.form.field.events;

import kd.bos.entity.property.FieldProp;
import kd.bos.form.FormShowParameter;

public class BeforeF7SelectEvent {
    private final FieldProp property;
    private final FormShowParameter formShowParameter;
    private boolean cancel;

    public BeforeF7SelectEvent(FieldProp property, FormShowParameter formShowParameter) {
        this.property = property;
        this.formShowParameter = formShowParameter;
    }

    public FieldProp getProperty() {
        return property;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
