// Host stand-in: the base of an entity's record.
package kd.bos.dataentity.entity;

public abstract class DataEntityBase {
    public abstract Object getPkValue();
}
