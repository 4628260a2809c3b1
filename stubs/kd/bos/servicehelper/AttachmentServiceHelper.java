// Host stand-in: reads the attachments stored as bos_attachment records.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;

public class AttachmentServiceHelper {
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachmentPanel) {
        QFilter[] filters = {new QFilter("fbilltype", "=", formId), new QFilter("finterid", "=", pkId),
                new QFilter("fattachmentpanel", "=", attachmentPanel)};
        return Arrays.stream(BusinessDataServiceHelper.load("bos_attachment", "*", filters))
                .map(r -> new HashMap<>(r.getValues())).collect(Collectors.toList());
    }
}
