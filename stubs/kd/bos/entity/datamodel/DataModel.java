// Host stand-in: a form's model over one record; a change is told to the plug-in.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.plugin.AbstractFormPlugin;

public class DataModel {
    private final DynamicObject dataEntity;
    private final AbstractFormPlugin plugin;
    private boolean initializing;

    public DataModel(DynamicObject dataEntity, AbstractFormPlugin plugin) {
        this.dataEntity = dataEntity;
        this.plugin = plugin;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    /**
     * Only the one plug-in passed to this model is told of the change, while a form on the
     * platform tells each of its plug-ins.
     */
    public void setValue(String name, Object value) {
        Object oldValue = dataEntity.get(name);
        dataEntity.set(name, value);
        if (!initializing) {
            plugin.propertyChanged(new PropertyChangedArgs(new FieldProp(name), new ChangeData[]{new ChangeData(oldValue, value)}));
        }
    }

    public void beginInit() {
        initializing = true;
    }

    public void endInit() {
        initializing = false;
    }
}
