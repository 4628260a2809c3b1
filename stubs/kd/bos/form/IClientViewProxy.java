// Host stand-in: what the server sends to the client's controls.
package kd.bos.form;

public interface IClientViewProxy {
    void setEntryProperty(String key, String property, Object value);
}
