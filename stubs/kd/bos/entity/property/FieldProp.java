// Host stand-in: a field of a form's entity.
package kd.bos.entity.property;

public record FieldProp(String getName) {
}
