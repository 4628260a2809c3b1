// Host stand-in: one changed value.
package kd.bos.entity.datamodel.events;

public record ChangeData(Object getOldValue, Object getNewValue) {
}
