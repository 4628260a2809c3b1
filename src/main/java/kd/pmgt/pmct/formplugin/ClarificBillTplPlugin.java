/*
 * Keeps the person and department pickers of a clarification bill within what the current user may
 * choose, and clears the chosen contract when the project no longer fits it. registerListener
 * hooks this class into the F7 lookups of three fields, and beforeF7Select adds list filters
 * before each lookup opens. The two person fields get an organisation-range filter built from the
 * current user and the selected project. The department field is limited to organisations the user
 * holds permission for. propertyChanged reacts only to the project field and compares the new
 * project with the project of the selected contract.
 */
package kd.pmgt.pmct.formplugin;

import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.pmgt.pmbs.business.helper.UserOrgRangeHelper;
import kd.pmgt.pmbs.common.utils.ProjectPermissionHelper;
import kd.pmgt.pmct.formplugin.base.AbstractPmctBillPlugin;

public class ClarificBillTplPlugin extends AbstractPmctBillPlugin implements BeforeF7SelectListener {


    /**
     * Each registration routes that field's lookup to beforeF7Select below; a field not registered
     * here opens its list with no extra filter.
     */
    @Override
    public void registerListener(EventObject e) {
        BasedataEdit manager = this.getControl("clarificpeople");
        manager.addBeforeF7SelectListener(this);
        BasedataEdit participants = this.getControl("peoplef7");
        participants.addBeforeF7SelectListener(this);
        BasedataEdit department = this.getControl("department");
        department.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String propertyName = event.getProperty().getName();
        switch (propertyName) {
            case "clarificpeople":
            case "peoplef7":
                ListShowParameter param = (ListShowParameter) event.getFormShowParameter();
                param.setF7Style(3);
                // Filters are added to the list's own filter collection, so any filters already
                // there stay in force.
                List<QFilter> qFilterList = param.getListFilterParameter().getQFilters();
                long currUserId = RequestContext.get().getCurrUserId();
                // With no project selected, 0 is passed to the helper in place of a project id.
                long projectId = 0L;
                Object projectObj = this.getModel().getValue("project");
                if (projectObj != null) {
                    DynamicObject project = (DynamicObject) projectObj;
                    projectId = Long.parseLong(project.getPkValue().toString());
                }
                QFilter qFilter = UserOrgRangeHelper.loadUserOrgRanges(currUserId, projectId);
                // A null result adds no filter, and the person list opens unrestricted.
                if (qFilter != null) {
                    qFilterList.add(qFilter);
                }
                break;
            case "department":
                ListShowParameter listShowParameter = (ListShowParameter) event.getFormShowParameter();
                List<QFilter> qfs = listShowParameter.getListFilterParameter().getQFilters();
                long userID = RequestContext.get().getCurrUserId();
                // The permission item, app, form and extra code arguments are passed through as
                // given; the result is the organisation ids the current user may use.
                List<Long> permOrgIds = ProjectPermissionHelper.getAllPermOrgsByPermItem("15",
                        String.valueOf(userID), this.getView().getFormShowParameter().getAppId(), this.getView().getEntityId(), "47150e89000000ac");
                // An empty permission list still adds a filter on id 0, so the list is not left
                // open to every department.
                if (permOrgIds.size() == 0) {
                    qfs.add(new QFilter("id", "=", 0L));
                } else {
                    qfs.add(new QFilter("id", "in", permOrgIds));
                }
                break;
        }

    }

    /**
     * Only the first entry of the change set is read.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propName = e.getProperty().getName();
        if (propName.equals("project")) {
            Object newValue = e.getChangeSet()[0].getNewValue();
            DynamicObject contract = (DynamicObject) this.getModel().getValue("contract");
            // With no contract selected nothing is done, whatever the project change.
            if (contract != null) {
                DynamicObject contractProject = contract.getDynamicObject("project");
                // The contract is cleared when the new project differs from the contract's project
                // or the contract has no project. For example, changing from project A to project
                // B clears a contract tied to A but keeps one tied to B.
                if (newValue != null && (contractProject == null || !((DynamicObject) newValue).getPkValue().equals(contractProject.getPkValue()))) {
                    this.getModel().setValue("contract", null);
                } else if (newValue == null) {
                    this.getModel().setValue("contract", null);
                }
            }
        }
    }

}
