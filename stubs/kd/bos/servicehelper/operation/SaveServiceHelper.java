// Host stand-in: stores records in the in-memory store; a new record gets its id.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    private static long nextId = 100000L;

    public static void save(DynamicObject[] records) {
        for (DynamicObject record : records) {
            if (record.getPkValue() == null) {
                record.set("id", ++nextId);
            }
            BusinessDataServiceHelper.records(record.getEntityName()).put(record.getPkValue(), record);
        }
    }
}
