// Host stand-in: opens a form from its layout under forms/, creates the plug-in that the layout
// registers and fires its events; keeps what the user is shown.
package kd.bos.form;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class FormView implements IClientViewProxy {
    public final Map<String, Boolean> enabled = new HashMap<>();
    public final Map<String, Boolean> visible = new HashMap<>();
    public final List<String> tips = new ArrayList<>();
    public final Map<String, Object> clientProperties = new HashMap<>();
    // The pending confirm's message, or null when none is pending.
    public String confirmMessage;
    private final Map<String, Control> controls = new HashMap<>();
    private FormShowParameter showParameter;
    private String entityId;
    private AbstractFormPlugin plugin;
    private DataModel model;
    private ConfirmCallBackListener confirmListener;

    public static FormView open(String formId, Object pkId) throws Exception {
        return open(formId, pkId, new FormShowParameter());
    }

    // Opens the form formId on the stored record pkId, or on a new one when pkId is null.
    public static FormView open(String formId, Object pkId, FormShowParameter showParameter) throws Exception {
        Properties layout = new Properties();
        try (InputStream in = FormView.class.getResourceAsStream("/forms/" + formId + ".properties")) {
            layout.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        FormView view = new FormView();
        view.showParameter = showParameter;
        view.entityId = layout.getProperty("id");
        showParameter.setAppId(layout.getProperty("app"));
        DynamicObject data = pkId != null
                ? BusinessDataServiceHelper.loadSingle(pkId, view.entityId) : new DynamicObject(view.entityId);
        for (String name : layout.stringPropertyNames()) {
            String value = layout.getProperty(name);
            String key = name.substring(name.indexOf('.') + 1);
            if (name.startsWith("control.")) {
                view.controls.put(key, (Control) Class.forName("kd.bos.form.control." + value).getConstructor(String.class).newInstance(key));
            } else if (name.startsWith("basedata.")) {
                view.controls.put(key, new BasedataEdit(key, value));
            } else if (name.startsWith("default.") && pkId == null) {
                // The layouts' defaults are all booleans.
                data.set(key, Boolean.valueOf(value));
            }
        }
        view.plugin = (AbstractFormPlugin) Class.forName(layout.getProperty("plugin")).getDeclaredConstructor().newInstance();
        view.plugin.setView(view);
        view.model = new DataModel(data, view.plugin);
        EventObject e = new EventObject(view);
        view.plugin.registerListener(e);
        view.plugin.beforeBindData(e);
        view.plugin.afterBindData(e);
        return view;
    }

    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    public String getEntityId() {
        return entityId;
    }

    public DataModel getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    public void showTipNotification(String message) {
        tips.add(message);
    }

    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirmMessage = message;
        confirmListener = listener;
    }

    // The user answers the pending confirm.
    public void answer(MessageBoxResult result) {
        String callBackId = confirmListener.getCallBackId();
        confirmMessage = null;
        confirmListener = null;
        plugin.confirmCallBack(new MessageBoxClosedEvent(callBackId, result));
    }

    // The model already holds the value; the stand-in has no screen to redraw.
    public void updateView(String key) {
    }

    /**
     * Any service asked for is this view itself, so only IClientViewProxy, which it implements,
     * works and any other type throws ClassCastException; the platform's view hands out separate
     * service objects.
     */
    public <T> T getService(Class<T> type) {
        return type.cast(this);
    }

    @Override
    public void setEntryProperty(String key, String property, Object value) {
        clientProperties.put(key + "." + property, value);
    }

    /**
     * Only beforeDoOperation is fired, and save or submit then stores the record directly,
     * whatever the handler did; the platform runs the operation's own service and also fires
     * afterDoOperation.
     */
    public void invokeOperation(String operateKey) {
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate(operateKey)));
        if ("save".equals(operateKey) || "submit".equals(operateKey)) {
            SaveServiceHelper.save(new DynamicObject[]{model.getDataEntity()});
        }
    }
}
