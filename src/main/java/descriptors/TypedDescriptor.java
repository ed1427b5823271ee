package descriptors;

import types.KotlinType;

/**
 * An object which has a type
 */
public interface TypedDescriptor extends Declaration {
    /**
     * Narrows the containing declaration to Container for every typed descriptor.
     */
    @Override
    Container getContainingDeclaration();
    KotlinType getType();
}
