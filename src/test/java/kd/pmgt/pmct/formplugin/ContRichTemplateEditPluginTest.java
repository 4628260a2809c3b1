/*
 * Checks the contract template form pmct_conttemplate: the number and name of a new version, how a
 * stored template is shown and locked, which fields, entries and list configurations the pickers
 * offer, the HTML that picking inserts into the rich text editor, the confirm on changing the type
 * of a filled editor, and saving. Each test opens the form through FormView and reads the model,
 * the editor's text and what the view recorded (tips, enabled and visible keys, client properties,
 * the pending confirm).
 */
package kd.pmgt.pmct.formplugin;

import static example.Example.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.field.BasedataEdit;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ContRichTemplateEditPluginTest {

    private static RichTextEditor editor(FormView view) {
        return view.getControl("richtexteditor");
    }

    /**
     * Returns what the picker offers; a refused click gives null, as the assertions on a missing
     * type or group expect.
     */
    private static List<DynamicObject> click(FormView view, String picker) {
        return ((BasedataEdit) view.getControl(picker)).click();
    }

    @Test
    public void newVersionTakesTheSourceNumberAndNameWithTheNextVersion() throws Exception {
        // Worked case: the source is CT_01_1.0 named Supply at version 1.0, so the new version is
        // 2.0, giving number CT_01_2.0 and name Supply_2.0, while source keeps the source's id.
        DynamicObject source = save("pmct_conttemplate", "number", "CT_01_1.0", "name", "Supply", "version", new BigDecimal("1.0"));
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("source", source.getPkValue());
        FormView view = FormView.open("pmct_conttemplate", null, parameter);
        assertEquals(source.getPkValue(), view.getModel().getValue("source"));
        assertEquals("CT_01_2.0", view.getModel().getValue("number"));
        assertEquals("Supply_2.0", view.getModel().getValue("name"));
    }

    @Test
    public void openingShowsTheTextAndAttachmentsAndLocksOnlyAnEffectiveTemplate() throws Exception {
        DynamicObject template = save("pmct_conttemplate", "templatetext", "<p>terms</p>", "effective", true);
        // The attachment is tied to the template by bill type, record id and panel key.
        save("bos_attachment", "fbilltype", "pmct_conttemplate", "finterid", template.getPkValue(), "fattachmentpanel", "attachmentpanel");
        FormView view = FormView.open("pmct_conttemplate", template.getPkValue());
        assertEquals("<p>terms</p>", editor(view).getText());
        assertFalse(view.enabled.get("fs_baseinfo") || view.visible.get("bar_save"));
        List<Map<String, Object>> shown = ((AttachmentPanel) view.getControl("attachmentpanel")).getAttachmentData();
        assertEquals("1100", shown.get(0).get("visible"));
        // The same list bound to the panel must also be sent to the client as the panel's data
        // property.
        assertEquals(shown, view.clientProperties.get("attachmentpanel.data"));

        // A template that is not effective keeps its base info editable and the save button shown.
        view = FormView.open("pmct_conttemplate", save("pmct_conttemplate", "effective", false).getPkValue());
        assertTrue(view.enabled.get("fs_baseinfo") && view.visible.get("bar_save"));
    }

    @Test
    public void fieldAndEntryPickersAreHeldToTheContractOfTheTypeAndNeedAType() throws Exception {
        DynamicObject inField = save("pmct_contfield", "billtypename", "pmct_incontract", "fieldname", "billname");
        DynamicObject outField = save("pmct_contfield", "billtypename", "pmct_outcontract", "fieldname", "billname");
        DynamicObject payPlan = save("pmct_contfield", "billtypename", "pmct_incontract", "fieldname", "incontpayplanentry");
        FormView view = FormView.open("pmct_conttemplate", null);
        // With no template type, each picker gives null and leaves the same tip, so two tips are
        // recorded.
        assertNull(click(view, "selectfield"));
        assertNull(click(view, "selectentry"));
        assertEquals(List.of("请选择模板类型。", "请选择模板类型。"), view.tips);

        // Type OUT keeps only pmct_outcontract fields; after switching to IN, the entry picker
        // offers the pay plan entry of pmct_incontract but not the plain field billname.
        view.getModel().setValue("conttemplatetype", "OUT");
        List<DynamicObject> offered = click(view, "selectfield");
        assertTrue(offered.contains(outField) && !offered.contains(inField));
        view.getModel().setValue("conttemplatetype", "IN");
        offered = click(view, "selectentry");
        assertTrue(offered.contains(payPlan) && !offered.contains(inField));
    }

    @Test
    public void listPickerIsHeldToTheListConfigurationsOfTheGroupAndNeedsAGroup() throws Exception {
        DynamicObject ofGroup = save("pmct_listconfig");
        save("pmct_listconfig");
        DynamicObject group = save("pmct_contattr");
        // Only the configurations in the group's listconfigentry rows are offered, so the second
        // saved configuration is left out.
        group.getDynamicObjectCollection("listconfigentry").add(ofGroup);
        FormView view = FormView.open("pmct_conttemplate", null);
        // Without a group, the click gives null and leaves one tip.
        assertNull(click(view, "selectlist"));
        assertEquals(List.of("请选择合同属性。"), view.tips);
        view.getModel().setValue("group", group);
        assertEquals(List.of(ofGroup), click(view, "selectlist"));
    }

    @Test
    public void pickedFieldEntryAndListAreInsertedIntoTheEditor() throws Exception {
        DynamicObject entry = save("pmct_contfield", "billtypename", "pmct_incontract", "fieldname", "riskentry");
        entry.getDynamicObjectCollection("entryentity").add(save("column", "fieldname", "risk", "name", "Risk"));
        DynamicObject listModel = save("pmct_listmodel");
        listModel.getDynamicObjectCollection("listmodelentry").add(save("column", "fieldname", "qty", "name", "Qty"));
        FormView view = FormView.open("pmct_conttemplate", null);
        view.getModel().setValue("conttemplatetype", "IN");
        // The text starts as one space, yet the expected HTML begins straight with the paragraph,
        // so that blank start is not kept.
        editor(view).setText(" ");
        view.getModel().setValue("selectfield", save("pmct_contfield", "billtypename", "pmct_incontract", "fieldname", "billname", "name", "Name"));
        view.getModel().setValue("selectentry", entry);
        // The list configuration's model supplies the columns, while the table is bound to the
        // contract's sublistentry, as the expected data-entry shows.
        view.getModel().setValue("selectlist", save("pmct_listconfig", "listmodel", listModel));
        // Each pick appends one block in the order picked: the field gives a paragraph with a
        // single placeholder, the entry a table with one Risk column and the list a table with one
        // Qty column; each cell's data-field is the table's data-entry plus the column's
        // fieldname, for example pmct_incontract.riskentry plus risk.
        assertEquals("<p><span data-field=\"pmct_incontract.billname\">Name</span></p>"
                + "<table data-entry=\"pmct_incontract.riskentry\"><tr><th>Risk</th></tr>"
                + "<tr><td><span data-field=\"pmct_incontract.riskentry.risk\">Risk</span></td></tr></table>"
                + "<table data-entry=\"pmct_incontract.sublistentry\"><tr><th>Qty</th></tr>"
                + "<tr><td><span data-field=\"pmct_incontract.sublistentry.qty\">Qty</span></td></tr></table>", editor(view).getText());
    }

    @Test
    public void changingTheTypeOfAFilledEditorAsksYesClearsAndNoPutsTheTypeBack() throws Exception {
        FormView view = FormView.open("pmct_conttemplate", null);
        // While the editor is empty, a type change asks nothing.
        view.getModel().setValue("conttemplatetype", "IN");
        view.getModel().setValue("conttemplatetype", "OUT");
        assertNull(view.confirmMessage);

        editor(view).setText("<p>terms</p>");
        view.getModel().setValue("conttemplatetype", "IN");
        // Answering No puts OUT back without asking again and leaves the text as it was.
        view.answer(MessageBoxResult.No);
        assertEquals("OUT", view.getModel().getValue("conttemplatetype"));
        assertNull(view.confirmMessage);
        assertEquals("<p>terms</p>", editor(view).getText());

        view.getModel().setValue("conttemplatetype", "IN");
        assertNotNull(view.confirmMessage);
        // Answering Yes empties the editor and keeps the new type.
        view.answer(MessageBoxResult.Yes);
        assertEquals("", editor(view).getText());
        assertEquals("IN", view.getModel().getValue("conttemplatetype"));
    }

    @Test
    public void savingAnEffectiveTemplateEndsTheOtherOfItsGroupAndType() throws Exception {
        DynamicObject group = save("pmct_contattr");
        DynamicObject previous = save("pmct_conttemplate", "group", group, "conttemplatetype", "IN", "effective", true);
        DynamicObject otherType = save("pmct_conttemplate", "group", group, "conttemplatetype", "OUT", "effective", true);
        FormView view = FormView.open("pmct_conttemplate", null);
        view.getModel().setValue("group", group);
        view.getModel().setValue("conttemplatetype", "IN");
        view.getModel().setValue("effective", true);
        // Saving this effective IN template of the group must end previous, the other effective IN
        // template, while otherType, of type OUT, stays effective.
        view.invokeOperation("save");
        assertTrue(otherType.getBoolean("effective"));
        // That previous was ended shows on reopening, where its base info is editable again.
        assertTrue(FormView.open("pmct_conttemplate", previous.getPkValue()).enabled.get("fs_baseinfo"));
    }

    @Test
    public void submitSavesAndShowsTheStoredText() throws Exception {
        FormView view = FormView.open("pmct_conttemplate", null);
        editor(view).setText("<p>terms</p>");
        // The view saves only after beforeDoOperation, so the editor's text must be in
        // templatetext by then for the stored record to hold it.
        view.invokeOperation("submit");
        Object id = view.getModel().getDataEntity().getPkValue();
        assertEquals("<p>terms</p>", BusinessDataServiceHelper.loadSingle(id, "pmct_conttemplate").getString("templatetext"));
        assertEquals("<p>terms</p>", editor(view).getText());
    }
}
