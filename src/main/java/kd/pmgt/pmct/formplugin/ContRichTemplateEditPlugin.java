/*
 * Runs the edit form of a contract template, a rich-text document assembled from generated field
 * blocks, tables and listings. When opened with a "source" parameter, beforeBindData treats the
 * form as a new version of that template: it raises the version by one and rebuilds number and
 * name with the new version as a suffix. afterBindData loads the stored text into the editor,
 * locks the base info and hides save for an effective template, and shows attachments as preview
 * and download only. Picks in the select fields are filtered by template type or contract group,
 * and each pick appends generated markup to the editor. Changing the template type while the
 * editor has text asks for confirmation, and the old type is kept in the page cache so it can be
 * restored. On save the editor text is copied into the templatetext field, and an effective
 * template first switches off one other effective template with the same group and type.
 */
package kd.pmgt.pmct.formplugin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.pmgt.pmct.common.utils.RichEditorUtils;
import kd.pmgt.pmct.formplugin.base.AbstractPmctFormPlugin;

/**
 * 合同模板设置-编辑界面插件
 *
 */
public class ContRichTemplateEditPlugin extends AbstractPmctFormPlugin implements BeforeF7SelectListener {
    /**
     * Key of the attachment control; it is used both to read the control and to push attachment
     * data to the client.
     */
    private static final String ATTACHMENT_PANEL = "attachmentpanel";
    private static final String BOS_ATTACHMENT = "bos_attachment";
    private static final String FINTERID = "finterid";
    private static final String FATTACHMENTPANEL = "fattachmentpanel";
    private static final String FFILEID = "FFileId";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        // 获取前端携带的表单id
        Object source = showParameter.getCustomParam("source");
        // Without the parameter the form binds normally and number, name and version are left as
        // loaded.
        if (source != null) {
            // 复制并设置源单据
            this.getModel().setValue("source", source);
            // 加载源合同模板版本号
            DynamicObject sourceBill = BusinessDataServiceHelper.loadSingle(source, "pmct_conttemplate");
            // The version is raised by one and kept at one decimal, so 1.0 becomes "2.0" and 2.5
            // becomes "3.5".
            String newVersion = String.valueOf(sourceBill.getBigDecimal("version").add(BigDecimal.ONE).setScale(1, BigDecimal.ROUND_HALF_UP));
            String number = sourceBill.getString("number");
            String name = sourceBill.getString("name");
            // Only the text before the last underscore is kept, so "HT001_1.0" becomes "HT001" and
            // is later joined as "HT001_2.0"; a value with no underscore is kept whole.
            number = number.lastIndexOf("_") != -1 ? number.substring(0, number.lastIndexOf("_")) : number;
            name = name.lastIndexOf("_") != -1 ? name.substring(0, name.lastIndexOf("_")) : name;
            // 编码+版本号
            this.getModel().setValue("number", String.join("_", number, newVersion));
            // 名称+版本号
            this.getModel().setValue("name", String.join("_", name, newVersion));
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The editor is not filled from the model automatically, so the stored template text is
        // loaded into it here.
        RichTextEditor richTextEditor = this.getControl("richtexteditor");
        richTextEditor.setText(this.getModel().getDataEntity().getString("templatetext"));

        boolean effective = (boolean) this.getModel().getValue("effective");
        // An effective template is read-only here: the base info panel is disabled and the save
        // button hidden, and both are switched back on otherwise.
        if (effective) {
            this.getView().setEnable(Boolean.FALSE, new String[]{"fs_baseinfo"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"bar_save"});
        } else {
            this.getView().setEnable(Boolean.TRUE, new String[]{"fs_baseinfo"});
            this.getView().setVisible(Boolean.TRUE, new String[]{"bar_save"});
        }

        AttachmentPanel attachmentPanel = this.getControl(ATTACHMENT_PANEL);
        Object contTemplateId = this.getModel().getDataEntity().getPkValue();
        // Stored attachments are fetched only when the template has a non-zero key.
        if (contTemplateId != null && !contTemplateId.equals(0L)) {
            //详情页
            List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments("pmct_conttemplate", contTemplateId, "attachmentpanel");
            if (attachments.size() > 0) {
                attachmentPanel.bindData(attachments);
            }
        }
        //附件只可预览和下载
        List<Map<String, Object>> attachmentData = attachmentPanel.getAttachmentData();
        // Each attachment's visible value is a string of four flags in the order preview,
        // download, rename, delete, so "1100" allows only preview and download.
        if (attachmentData != null && !attachmentData.isEmpty()) {
            for (Map<String, Object> attachmentMap : attachmentData) {
                String visiblePreview = "1";
                String visibleDownload = "1";
                String visibleRename = "0";
                String visibleDelete = "0";
                attachmentMap.put("visible", visiblePreview + visibleDownload + visibleRename + visibleDelete);
            }
            IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
            // The changed attachment list is sent to the client through the view proxy so the
            // panel shows the new flags.
            clientViewProxy.setEntryProperty(ATTACHMENT_PANEL, "data", attachmentData);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String propName = event.getProperty().getName();
        ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
        // Field picks are limited to the contract type that matches the template type; with no
        // type the lookup is cancelled with a tip, and a type other than IN or OUT adds no filter.
        if (StringUtils.equals(propName, "selectfield")) {
            String templateType = this.getModel().getDataEntity().getString("conttemplatetype");
            // 判断模板type是否为null
            if (templateType == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择模板类型。", "ContRichTemplateEditPlugin_4", "pmgt-pmct-formplugin"));
                event.setCancel(true);
            } else if (StringUtils.equals("IN", templateType)) {
                QFilter billTypeFilter = new QFilter("billtypename", "=", "pmct_incontract");
                showParameter.getListFilterParameter().getQFilters().add(billTypeFilter);
            } else if (StringUtils.equals("OUT", templateType)) {
                QFilter billTypeFilter = new QFilter("billtypename", "=", "pmct_outcontract");
                showParameter.getListFilterParameter().getQFilters().add(billTypeFilter);
            }
        } else if (StringUtils.equals(propName, "selectentry")) {
            String templateType = this.getModel().getDataEntity().getString("conttemplatetype");
            // 判断模板type是否为null
            if (templateType == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择模板类型。", "ContRichTemplateEditPlugin_4", "pmgt-pmct-formplugin"));
                event.setCancel(true);
            } else if (StringUtils.equals("IN", templateType)) {
                QFilter billTypeFilter = new QFilter("billtypename", "=", "pmct_incontract");
                String[] fieldnames = new String[]{"incontpayplanentry", "riskentry"};
                QFilter fieldNameFilter = new QFilter("fieldname", "in", fieldnames);
                billTypeFilter.and(fieldNameFilter);
                showParameter.getListFilterParameter().getQFilters().add(billTypeFilter);
            } else if (StringUtils.equals("OUT", templateType)) {
                QFilter billTypeFilter = new QFilter("billtypename", "=", "pmct_outcontract");
                String[] fieldnames = new String[]{"outcontpayplanentry", "riskentry"};
                QFilter fieldNameFilter = new QFilter("fieldname", "in", fieldnames);
                billTypeFilter.and(fieldNameFilter);
                showParameter.getListFilterParameter().getQFilters().add(billTypeFilter);
            }
        } else if (StringUtils.equals(propName, "selectlist")) {
            // List picks need a contract group, and only the list configurations in that group's
            // listconfigentry rows are offered, matched by their keys.
            DynamicObject group = this.getModel().getDataEntity().getDynamicObject("group");
            if (group == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择合同属性。", "ContRichTemplateEditPlugin_5", "pmgt-pmct-formplugin"));
                event.setCancel(true);
                return;
            }
            DynamicObjectCollection listconfigCol = group.getDynamicObjectCollection("listconfigentry");
            Set<Object> listconfigSet = listconfigCol.stream().map(DataEntityBase::getPkValue).collect(Collectors.toSet());
            QFilter idFilter = new QFilter("id", "in", listconfigSet);
            showParameter.getListFilterParameter().getQFilters().add(idFilter);
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit selectField = this.getControl("selectfield");
        selectField.addBeforeF7SelectListener(this);
        BasedataEdit selectEntry = this.getControl("selectentry");
        selectEntry.addBeforeF7SelectListener(this);
        // 该控件可能不存在
        BasedataEdit selectPrivateInfo = this.getControl("selectprivateinfo");
        if (selectPrivateInfo != null) {
            selectPrivateInfo.addBeforeF7SelectListener(this);
        }
        BasedataEdit selectList = this.getControl("selectlist");
        selectList.addBeforeF7SelectListener(this);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callId = messageBoxClosedEvent.getCallBackId();
        // 确认是否切换模板
        if (StringUtils.equals(callId, "changeTemplateType")) {
            // Yes keeps the new type and empties the editor.
            if (MessageBoxResult.Yes == messageBoxClosedEvent.getResult()) {
                RichTextEditor richTextEditor = this.getControl("richtexteditor");
                richTextEditor.setText("");
            } else {
                // No puts the old type from the page cache back inside beginInit and endInit so
                // this reset does not raise another change and prompt. updateView then refreshes
                // the field on the client.
                this.getModel().beginInit();
                this.getModel().setValue("conttemplatetype", this.getPageCache().get("templatetypeId"));
                this.getModel().endInit();
                this.getView().updateView("conttemplatetype");
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String key = operate.getOperateKey();
        // Both steps below run before the save operation itself, so the saved record carries the
        // editor text.
        if (StringUtils.equals("save", key)) {
            DynamicObject dataEntity = this.getModel().getDataEntity();
            boolean effective = dataEntity.getBoolean("effective");
            // For an effective template, one other effective template with the same group and
            // type, excluding this record, is loaded and saved with effective set to 0. This runs
            // before this record is saved.
            if (effective) {
                List<DynamicObject> saveObjList = new ArrayList<>();
                QFilter effectiveFilter = new QFilter("effective", "=", "1");
                DynamicObject group = dataEntity.getDynamicObject("group");
                QFilter groupFilter = null;
                // With no group the group filter stays null and is passed in the filter array as
                // is.
                if (group != null) {
                    groupFilter = new QFilter("group", "=", group.getPkValue());
                }
                String type = dataEntity.getString("conttemplatetype");
                QFilter typeFilter = new QFilter("conttemplatetype", "=", type);
                QFilter idNotSelfFilter = new QFilter("id", "!=", dataEntity.getPkValue());
                DynamicObject effectiveObj = BusinessDataServiceHelper.loadSingle("pmct_conttemplate", "id,group,effective",
                        new QFilter[]{idNotSelfFilter, effectiveFilter, groupFilter, typeFilter});
                if (effectiveObj != null) {
                    // 将存在的生效为1的版本改为0
                    effectiveObj.set("effective", "0");
                    saveObjList.add(effectiveObj);
                    SaveServiceHelper.save(saveObjList.toArray(new DynamicObject[saveObjList.size()]));
                }
            }
            // 保存模板文本
            RichTextEditor richTextEditor = this.getControl("richtexteditor");
            String text = richTextEditor.getText();
            this.getModel().setValue("templatetext", text);
        } else if (StringUtils.equals("submit", key)) {
            // 提交时保存数据
            this.getView().invokeOperation("save");
            RichTextEditor richTextEditor = this.getControl("richtexteditor");
            String richText = (String) this.getModel().getValue("templatetext");
            richTextEditor.setText(richText);
        }
    }


    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propName = e.getProperty().getName();
        // Only the first change in the change set is read.
        ChangeData changeData = e.getChangeSet()[0];
        Object newValue = changeData.getNewValue();
        // For each select field, a null value (a cleared pick) appends nothing. Otherwise markup
        // is generated from the picked record and added to the end of the editor text.
        if (StringUtils.equals(propName, "selectfield")) {
            if (newValue == null) {
                return;
            }
            DynamicObject value = (DynamicObject) newValue;
            // 拼接代码块
            String codeBlock = RichEditorUtils.initpBlock(value);
            appendString(codeBlock);
        } else if (StringUtils.equals(propName, "selectentry")) {
            if (newValue == null) {
                return;
            }
            DynamicObject value = (DynamicObject) newValue;
            // 拼接表格
            String table = RichEditorUtils.initTableControl(value);
            appendString(table);
        } else if (StringUtils.equals(propName, "selectlist")) {
            if (newValue == null) {
                return;
            }
            DynamicObject listValue = (DynamicObject) newValue;
            DynamicObject listModel = listValue.getDynamicObject("listmodel");
            // A list with no list model appends nothing. For a template type other than IN or OUT
            // the table stays empty and an empty string is appended.
            if (listModel != null) {
                String table = "";
                String templateType = this.getModel().getDataEntity().getString("conttemplatetype");
                if (StringUtils.equals("IN", templateType)) {
                    table = RichEditorUtils.initListingTableControl(listModel, "pmct_incontract", "listmodelentry", "sublistentry");
                } else if (StringUtils.equals("OUT", templateType)) {
                    table = RichEditorUtils.initListingTableControl(listModel, "pmct_outcontract", "listmodelentry", "sublistentry");
                }
                appendString(table);
            }
        } else if (StringUtils.equals(propName, "conttemplatetype")) {
            // No prompt is shown when the type is set for the first time (old value null) or the
            // editor is blank. Otherwise the old type is cached under templatetypeId for
            // confirmCallBack to restore, since the model already holds the new type when the
            // prompt appears.
            String oldValue = (String) changeData.getOldValue();
            if (oldValue != null) {
                RichTextEditor richTextEditor = this.getControl("richtexteditor");
                String richText = richTextEditor.getText();
                // 判断富文本编辑器有无内容，有内容进行提示
                if (StringUtils.isNotBlank(richText)) {
                    this.getPageCache().put("templatetypeId", oldValue);
                    this.getView().showConfirm(ResManager.loadKDString("切换模板类型会清空富文本内容，还要继续吗？", "ContRichTemplateEditPlugin_3", "pmgt-pmct-formplugin"), MessageBoxOptions.YesNo, new ConfirmCallBackListener("changeTemplateType"));
                }
            }
        }
    }

    /**
     * Adds generated markup to the end of the editor content. Blank content, including whitespace
     * only, is replaced instead of joined, so "   " plus a block gives just the block.
     */
    private void appendString(String codeBlock) {
        RichTextEditor richTextEditor = this.getControl("richtexteditor");
        String text = richTextEditor.getText();
        if (StringUtils.isNotBlank(text)) {
            richTextEditor.setText(text + codeBlock);
        } else {
            richTextEditor.setText(codeBlock);
        }
    }
}
