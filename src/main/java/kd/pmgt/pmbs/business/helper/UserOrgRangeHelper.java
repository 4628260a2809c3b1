package kd.pmgt.pmbs.business.helper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Reads the org ranges stored for a user and a project (project 0: the ranges that hold when no
 * project is chosen).
 */
public class UserOrgRangeHelper {

    // Keeps the users whose department is one of the range's orgs; null when there is no range.
    public static QFilter loadUserOrgRanges(long userId, long projectId) {
        DynamicObject[] ranges = BusinessDataServiceHelper.load("pmbs_userorgrange", "org",
                new QFilter[]{new QFilter("user", "=", userId), new QFilter("project", "=", projectId)});
        if (ranges.length == 0) {
            return null;
        }
        List<Object> orgIds = Arrays.stream(ranges).map(range -> range.getDynamicObject("org").getPkValue())
                .collect(Collectors.toList());
        return new QFilter("dept", "in", orgIds);
    }
}
