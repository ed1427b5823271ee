/*
 * Prepends a bullet character and a space to any input string.
 */
package app.ticket.ui

object BulletPrefixFormatter : (String) -> String {
    override fun invoke(input: String): String {
        return "\u2022 $input"
    }
}
