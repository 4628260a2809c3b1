// Host stand-in: string helpers.
package kd.bos.dataentity.utils;

import java.util.Objects;

public class StringUtils {
    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean isNotBlank(String s) {
        return s != null && !s.isBlank();
    }
}
