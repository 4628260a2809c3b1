/*
 * Checks the clarification bill form's pickers and its project field through FormView: which users
 * the people pickers offer under the signed-in user's org ranges, which orgs the department picker
 * offers under permission grants, and when a chosen contract is dropped. Each test signs a user in
 * on the shared RequestContext, saves records with Example.save, then reads what a picker's click
 * offers or what the model holds.
 */
package kd.pmgt.pmct.formplugin;

import static example.Example.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.field.BasedataEdit;

public class ClarificBillTplPluginTest {

    @Test
    public void peoplePickersOfferTheUsersInRangeForTheProject() throws Exception {
        RequestContext.get().setCurrUserId(11L);
        DynamicObject site = save("bos_org");
        DynamicObject office = save("bos_org");
        DynamicObject siteUser = save("bos_user", "dept", site);
        DynamicObject officeUser = save("bos_user", "dept", office);
        DynamicObject project = save("pmas_project");
        // Project 0 holds the range for when no project is chosen, so before a project is set only
        // the site's user is offered.
        save("pmbs_userorgrange", "user", 11L, "project", 0L, "org", site);
        save("pmbs_userorgrange", "user", 11L, "project", project, "org", office);
        FormView view = FormView.open("pmct_clarificbilltpl", null);
        BasedataEdit people = view.getControl("peoplef7");
        List<DynamicObject> offered = people.click();
        assertEquals(3, people.getShowParameter().getF7Style());
        assertTrue(offered.contains(siteUser) && !offered.contains(officeUser));

        // Once the project is set, its own range replaces the project 0 range, and clarificpeople
        // is limited in the same way as peoplef7.
        view.getModel().setValue("project", project);
        offered = ((BasedataEdit) view.getControl("clarificpeople")).click();
        assertTrue(offered.contains(officeUser) && !offered.contains(siteUser));

        // User 12 has no range records, and then every user is offered.
        RequestContext.get().setCurrUserId(12L);
        offered = people.click();
        assertTrue(offered.contains(siteUser) && offered.contains(officeUser));
    }

    @Test
    public void departmentPickerOffersOnlyThePermittedOrgsOrNone() throws Exception {
        RequestContext.get().setCurrUserId(13L);
        DynamicObject permitted = save("bos_org");
        save("pmbs_permgrant", "user", 13L, "orgviewtype", "15", "app", "pmct", "entitynum", "pmct_clarificbilltpl",
                "permitem", "47150e89000000ac", "org", permitted);
        // This grant matches the first in everything but the permission item, so its org must not
        // be offered.
        save("pmbs_permgrant", "user", 13L, "orgviewtype", "15", "app", "pmct", "entitynum", "pmct_clarificbilltpl",
                "permitem", "another", "org", save("bos_org"));
        BasedataEdit department = FormView.open("pmct_clarificbilltpl", null).getControl("department");
        assertEquals(List.of(permitted), department.click());

        // User 14 has no grants, which gives an empty list rather than no limit.
        RequestContext.get().setCurrUserId(14L);
        assertTrue(department.click().isEmpty());
    }

    @Test
    public void changingTheProjectClearsAContractOfAnotherProject() throws Exception {
        DynamicObject project = save("pmas_project");
        DynamicObject contract = save("pmct_outcontract", "project", project);
        FormView view = FormView.open("pmct_clarificbilltpl", null);
        view.getModel().setValue("contract", contract);
        view.getModel().setValue("project", save("pmas_project"));
        assertNull(view.getModel().getValue("contract"));

        view.getModel().setValue("contract", contract);
        // A fresh record with only the same id still keeps the contract, so projects are compared
        // by primary key, not by object.
        DynamicObject sameProject = new DynamicObject("pmas_project");
        sameProject.set("id", project.getPkValue());
        view.getModel().setValue("project", sameProject);
        assertSame(contract, view.getModel().getValue("contract"));
        view.getModel().setValue("project", null);
        assertNull(view.getModel().getValue("contract"));
    }
}
