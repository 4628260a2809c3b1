// Host stand-in: the event of a changed field.
package kd.bos.entity.datamodel.events;

import kd.bos.entity.property.FieldProp;

public record PropertyChangedArgs(FieldProp getProperty, ChangeData[] getChangeSet) {
}
