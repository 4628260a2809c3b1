// Host stand-in: a basedata field's picker over the records of its base entity.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BasedataEdit extends Control {
    private final String baseEntityId;
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();
    private ListShowParameter showParameter;

    public BasedataEdit(String key, String baseEntityId) {
        super(key);
        this.baseEntityId = baseEntityId;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    // The user clicks the picker's button: the records offered, or null when it does not open.
    public List<DynamicObject> click() {
        // Unlike the platform control, which opens a list page for the user to pick from, this
        // stub returns the matching records directly and never reads the F7 style.
        showParameter = new ListShowParameter();
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(new FieldProp(getKey()), showParameter);
        for (BeforeF7SelectListener listener : listeners) {
            listener.beforeF7Select(event);
            if (event.isCancel()) {
                return null;
            }
        }
        QFilter[] filters = showParameter.getQFilters().toArray(new QFilter[0]);
        return Arrays.asList(BusinessDataServiceHelper.load(baseEntityId, "id", filters));
    }

    public ListShowParameter getShowParameter() {
        return showParameter;
    }
}
