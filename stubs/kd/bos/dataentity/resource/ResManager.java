// Host stand-in: resource texts, here always the given text.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String systemType) {
        return text;
    }
}
