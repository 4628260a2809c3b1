// Host stand-in: the attachment panel, holding the attachments shown.
package kd.bos.form.control;

import java.util.List;
import java.util.Map;

public class AttachmentPanel extends Control {
    private List<Map<String, Object>> attachmentData;

    public AttachmentPanel(String key) {
        super(key);
    }

    public void bindData(List<Map<String, Object>> attachmentData) {
        this.attachmentData = attachmentData;
    }

    public List<Map<String, Object>> getAttachmentData() {
        return attachmentData;
    }
}
