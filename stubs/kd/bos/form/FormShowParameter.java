// Host stand-in: how a form is opened.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class FormShowParameter {
    private final Map<String, Object> customParams = new HashMap<>();
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }
}
