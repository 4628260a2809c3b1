// The start, on the host stand-in: signs a user in, stores a little data, opens each form the way
// the platform does, does a few of the jobs and prints what the user sees.
package example;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.field.BasedataEdit;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class Example {
    public static void main(String[] args) throws Exception {
        RequestContext.get().setCurrUserId(1L);
        DynamicObject site = save("bos_org", "name", "Site A");
        save("bos_user", "name", "Li Lei", "dept", site);
        save("bos_user", "name", "Han Mei", "dept", save("bos_org", "name", "Office B"));
        save("pmbs_userorgrange", "user", 1L, "project", 0L, "org", site);
        save("pmbs_permgrant", "user", 1L, "orgviewtype", "15", "app", "pmct", "entitynum", "pmct_clarificbilltpl",
                "permitem", "47150e89000000ac", "org", site);

        FormView bill = FormView.open("pmct_clarificbilltpl", null);
        System.out.println("People offered: " + names(bill, "clarificpeople") + ", departments: " + names(bill, "department"));
        bill.getModel().setValue("contract", save("pmct_outcontract", "project", save("pmas_project")));
        bill.getModel().setValue("project", save("pmas_project"));
        System.out.println("Contract after choosing another project: " + bill.getModel().getValue("contract"));

        save("pmct_contfield", "billtypename", "pmct_outcontract", "fieldname", "contamount", "name", "Amount");
        FormView template = FormView.open("pmct_conttemplate", null);
        template.getModel().setValue("conttemplatetype", "OUT");
        template.getModel().setValue("selectfield", ((BasedataEdit) template.getControl("selectfield")).click().get(0));
        System.out.println("Editor: " + ((RichTextEditor) template.getControl("richtexteditor")).getText());
        template.getModel().setValue("effective", true);
        template.invokeOperation("save");
        FormView saved = FormView.open("pmct_conttemplate", template.getModel().getDataEntity().getPkValue());
        System.out.println("Saved effective template: enabled " + saved.enabled + ", visible " + saved.visible);
    }

    // The host stores a record with these property and value pairs.
    public static DynamicObject save(String entity, Object... values) {
        DynamicObject record = new DynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            record.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{record});
        return record;
    }

    private static List<String> names(FormView view, String picker) {
        List<DynamicObject> offered = ((BasedataEdit) view.getControl(picker)).click();
        return offered.stream().map(record -> record.getString("name")).collect(Collectors.toList());
    }
}
