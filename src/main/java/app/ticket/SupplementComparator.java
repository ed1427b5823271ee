/*
 * Orders supplements whose from and to pass the host view's isReservationBetween check ahead of
 * those that fail.
 */
package app.ticket;

import com.peltatec.oneticket.models.Supplement;

import java.util.Comparator;

public final class SupplementComparator implements Comparator<Supplement> {
    public final SupplementsSectionView validator;

    public SupplementComparator(SupplementsSectionView validator) {
        this.validator = validator;
    }

    @Override
    public final int compare(Supplement lhs, Supplement rhs) {
        final boolean valid1 = validator.isReservationBetween(lhs.getFrom(), lhs.getTo());
        final boolean valid2 = validator.isReservationBetween(rhs.getFrom(), rhs.getTo());
        // Passing maps to 1 and failing to 2, so a passing lhs against a failing rhs gives 1 - 2 =
        // -1; equal outcomes give 0.
        return (valid1 ? 1 : 2) - (valid2 ? 1 : 2);
    }
}
