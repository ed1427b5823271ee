/*
 * Declaration contract combining naming and annotations with flags for hidden, companion and
 * inline-class declarations, plus its receivers.
 */
package descriptors;

/**
 * @see Named
 */
public interface DeclarationDescriptor extends Named, Annotated {
    boolean isHidden();
    boolean isCompanion();
    boolean isInlineClass();
    @Override
    Receiver getCompanionObject();
    ReceiverParameter getDispatchReceiver();
}
