// Host stand-in: the base of a form plug-in; the host fires its events.
package kd.bos.form.plugin;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;

public abstract class AbstractFormPlugin {
    /**
     * Each plug-in holds its own page cache map here, while the platform keeps one cache for each
     * page that all of its plug-ins share.
     */
    private final Map<String, String> pageCache = new HashMap<>();
    private FormView view;

    public void setView(FormView view) {
        this.view = view;
    }

    public FormView getView() {
        return view;
    }

    public DataModel getModel() {
        return view.getModel();
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    public Map<String, String> getPageCache() {
        return pageCache;
    }

    public void registerListener(EventObject e) {
    }

    public void beforeBindData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }
}
