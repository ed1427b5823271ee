/*
 * Implements the raw Function interface with a variant switch. apply casts its argument to Place
 * or AnnotatedMethod and returns its wagon or full name. andThen and compose delegate to the
 * interface defaults in every case, so only apply differs by variant.
 */
package com.peltatec.oneticket.utils;

import com.peltatec.oneticket.models.Place;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;

import java.util.function.Function;

// variant 0 maps a Place to its wagon, any other an AnnotatedMethod to its full name
public final class WagonOrFullNameFunction implements Function {
    public final int variant;

    public WagonOrFullNameFunction(int variant) {
        this.variant = variant;
    }

    @Override
    public final Function andThen(Function function) {
        switch (this.variant) {
            case 0:
                return Function.super.andThen(function);
            default:
                return Function.super.andThen(function);
        }
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.variant) {
            case 0:
                return ((Place) obj).getWagon();
            default:
                // Any variant other than 0, including negatives, lands here; an argument of the
                // wrong type throws ClassCastException.
                return ((AnnotatedMethod) obj).getFullName();
        }
    }

    @Override
    public final Function compose(Function function) {
        switch (this.variant) {
            case 0:
                return Function.super.compose(function);
            default:
                return Function.super.compose(function);
        }
    }
}
