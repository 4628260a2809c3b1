// Host stand-in: how a picker's list is opened; it holds its own filter parameter.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

public class ListShowParameter extends FormShowParameter {
    private final List<QFilter> qFilters = new ArrayList<>();
    private int f7Style;

    public ListShowParameter getListFilterParameter() {
        return this;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public int getF7Style() {
        return f7Style;
    }

    public void setF7Style(int f7Style) {
        this.f7Style = f7Style;
    }
}
