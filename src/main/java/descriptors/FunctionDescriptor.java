/*
 * Describes a callable function: its modifier flags, its containing declaration, the functions it
 * overrides and its original. New descriptors come from copy, from substitute with a
 * TypeSubstitutor, or from the nested builder returned by newCopyBuilder. Every builder setter
 * returns a builder, so calls can be chained before build produces the result.
 */
package descriptors;

import java.util.Collection;
import java.util.List;

import annotations.Annotations;
import types.KotlinType;
import types.SourceElement;
import types.TypeSubstitutor;
import visibility.Visibility;

public interface FunctionDescriptor extends Callable {
    boolean isExternal();

    boolean isSuspend();

    boolean isTailrec();

    boolean isOperator();

    boolean isInfix();

    boolean isExpect();

    FunctionDescriptor copy();

    @Override
    Container getContainingDeclaration();

    FunctionDescriptor substitute(TypeSubstitutor substitutor);

    /**
     * Narrows the inherited return type so that overridden functions are seen as
     * FunctionDescriptors.
     */
    @Override
    Collection<? extends FunctionDescriptor> getOverriddenDescriptors();

    FunctionDescriptor getOriginal();

    boolean isInline();

    FunctionDescriptorBuilder<? extends FunctionDescriptor> newCopyBuilder();

    /**
     * setCopyOverrides, setRetainOriginal and setOwner return the raw builder type. A chain that
     * continues past them loses D, and its build result is typed only as FunctionDescriptor.
     */
    interface FunctionDescriptorBuilder<D extends FunctionDescriptor> {
        FunctionDescriptorBuilder<D> setAnnotations(Annotations annotations);
        FunctionDescriptorBuilder<D> setName(KotlinType name);
        D build();
        FunctionDescriptorBuilder<D> setValueParameters(List<ValueParameter> valueParameters);
        FunctionDescriptorBuilder<D> setContainingDeclaration(Container declarationDescriptor);
        FunctionDescriptorBuilder<D> setOriginal();
        FunctionDescriptorBuilder<D> setDispatchReceiverParameter(ReceiverParameter parameter);
        FunctionDescriptorBuilder<D> setDefault();
        FunctionDescriptorBuilder<D> setExtensionReceiver(Kind kind);
        FunctionDescriptorBuilder<D> setReturnType(Receiver substitute);
        FunctionDescriptorBuilder setCopyOverrides();
        FunctionDescriptorBuilder<D> setModality(Callable.Modality modality);
        FunctionDescriptorBuilder<D> setSource(SourceElement sourceElement);
        FunctionDescriptorBuilder setRetainOriginal();
        FunctionDescriptorBuilder<D> setNoOriginal();
        FunctionDescriptorBuilder<D> setVisibility(Visibility union);
        FunctionDescriptorBuilder setOwner(Owner owner);
        FunctionDescriptorBuilder<D> setSignatureUnchanged();
    }
}
