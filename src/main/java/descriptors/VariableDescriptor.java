/*
 * Typed descriptor for variables, adding lateinit, const and var flags and a compile-time constant
 * value.
 */
package descriptors;

import constants.ConstantValue;

public interface VariableDescriptor extends TypedDescriptor {
    boolean isLateInit();

    ConstantValue<?> getCompileTimeValue();

    boolean isConst();

    boolean isVar();
}
