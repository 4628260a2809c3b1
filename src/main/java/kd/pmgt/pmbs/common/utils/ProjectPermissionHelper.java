package kd.pmgt.pmbs.common.utils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Reads the stored permission grants of users on orgs.
 */
public class ProjectPermissionHelper {

    // The orgs on which the user holds the permission item for the app's form in the org view.
    public static List<Long> getAllPermOrgsByPermItem(String orgViewType, String userId, String appId, String entityNum, String permItemId) {
        QFilter filter = new QFilter("user", "=", Long.valueOf(userId)).and(new QFilter("orgviewtype", "=", orgViewType))
                .and(new QFilter("app", "=", appId)).and(new QFilter("entitynum", "=", entityNum))
                .and(new QFilter("permitem", "=", permItemId));
        return Arrays.stream(BusinessDataServiceHelper.load("pmbs_permgrant", "org", new QFilter[]{filter}))
                .map(grant -> (Long) grant.getDynamicObject("org").getPkValue()).distinct().collect(Collectors.toList());
    }
}
