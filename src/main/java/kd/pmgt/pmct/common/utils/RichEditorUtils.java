package kd.pmgt.pmct.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Builds the HTML that the contract template editor appends. A placeholder is a span whose
 * data-field names where a contract's value goes, as bill.field or bill.entry.field.
 */
public class RichEditorUtils {

    public static String initpBlock(DynamicObject field) {
        return "<p>" + placeholder(field.getString("billtypename") + "." + field.getString("fieldname"), field.getString("name")) + "</p>";
    }

    // A header cell for each column that the entry holds, and one row of their placeholders.
    public static String initTableControl(DynamicObject entry) {
        return table(entry.getString("billtypename") + "." + entry.getString("fieldname"), entry.getDynamicObjectCollection("entryentity"));
    }

    // The columns are the list model's rows, bound to the entry subEntry of the contract entityId.
    public static String initListingTableControl(DynamicObject listModel, String entityId, String listModelEntry, String subEntry) {
        return table(entityId + "." + subEntry, listModel.getDynamicObjectCollection(listModelEntry));
    }

    private static String table(String entry, DynamicObjectCollection columns) {
        StringBuilder head = new StringBuilder();
        StringBuilder row = new StringBuilder();
        for (DynamicObject column : columns) {
            head.append("<th>").append(column.getString("name")).append("</th>");
            row.append("<td>").append(placeholder(entry + "." + column.getString("fieldname"), column.getString("name"))).append("</td>");
        }
        return "<table data-entry=\"" + entry + "\"><tr>" + head + "</tr><tr>" + row + "</tr></table>";
    }

    private static String placeholder(String field, String shown) {
        return "<span data-field=\"" + field + "\">" + shown + "</span>";
    }
}
