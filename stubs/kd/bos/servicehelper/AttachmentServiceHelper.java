// Host stand-in: reads the attachments stored as bos_attachment records.
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;

public class AttachmentServiceHelper {
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachmentPanel) {
        QFilter filter = new QFilter("fbilltype", "=", formId).and(new QFilter("finterid", "=", pkId))
                .and(new QFilter("fattachmentpanel", "=", attachmentPanel));
        return BusinessDataServiceHelper.records("bos_attachment").values().stream().filter(filter::test)
                .map(r -> new HashMap<>(r.getValues())).collect(Collectors.toList());
    }
}
