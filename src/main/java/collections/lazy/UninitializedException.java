/*
 * Unchecked exception for a message that lacks required fields; kind records which constructor
 * built it, 0 for the no-argument form with a fixed text and 1 for the form holding a Message,
 * whose toString then serves as the localized message.
 */
package collections.lazy;

import messages.Message;

public final class UninitializedException extends RuntimeException {
	
	@Override
	public final Throwable fillInStackTrace() {
		switch (kind) {
			default:
				return super.fillInStackTrace();
			case 1:
				// An exception carrying details is raised without a stack trace
				setStackTrace(new StackTraceElement[0]);
				return this;
		}
	}
	
	@Override
	public final String getLocalizedMessage() {
		switch (kind) {
			default:
				return super.getLocalizedMessage();
			case 1:
				return details.toString();
		}
	}
	
	public UninitializedException() {
		super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
		kind = 0;
		details = null;
	}
	
	public UninitializedException(Message details) {
		kind = 1;
		this.details = details;
	}
	
	public final int kind;
	public final Message details;
	
}
