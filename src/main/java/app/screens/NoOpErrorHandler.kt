/*
 * Error handler that accepts an error message and does nothing with it.
 */
package app.screens

object NoOpErrorHandler : (String) -> Unit {
    override fun invoke(error: String) {
        // noop
    }
}
