/*
 * Builds the JSON body for a dog or bicycle supplement on one leg of an order. bind reads the
 * order context and fills in the stations, distance, count and price from the chosen path and the
 * cart; the setters can also set each value separately. Both dates are written as strings in the
 * pattern given on the date fields.
 */
package com.peltatec.oneticket.api.request_params;

import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.utils.PaymentHelper;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class SupplementParams {
    @JsonProperty
    String from, to;
    /**
     * The Z in the pattern writes a numeric zone offset after the seconds.
     */
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ssZ", shape = JsonFormat.Shape.STRING)
    @JsonProperty
    Date datetime, validFrom;
    @JsonProperty
    String type = "1", sellpoint = "2";
    @JsonProperty
    float distance, price;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty
    Integer quantity;

    public SupplementParams() {
    }

    /**
     * type selects which cart supplement and count to use, isReturn selects the leg, and validFrom
     * is passed through unchanged, while datetime is always set to the moment bind runs.
     */
    public SupplementParams bind(String type, PaymentHelper.OrderContext orderContext, boolean isReturn, Date validFrom) {
        setType(type);

        Path path = orderContext.outboundPath;
        // If there is no stored return path, the return leg is derived from the outbound path with
        // fakeReturn, so the stations and distance come from that derived path.
        if(isReturn) {
            if(orderContext.returnPath == null) {
                path = path.fakeReturn();
            }
            else {
                path = orderContext.returnPath;
            }
        }

        Cart cart = orderContext.cart;
        PriceResponse priceResponse = null;
        int quantity = 0;
        // "5" = dogs, "6" = bikes
        if(type.equals("5")) {
            // The cart keeps separate outbound and return price responses, but the count is the
            // same for both legs.
            priceResponse = isReturn ? cart.getDogsReturnSupplement() : cart.getDogsSupplement();
            quantity = cart.getDogsCount();
        }
        else if(type.equals("6")) {
            priceResponse = isReturn ? cart.getBikesReturnSupplement() : cart.getBikesSupplement();
            quantity = cart.getBikesCount();
        }

        // Every field except sellpoint is overwritten here, so calling bind twice on the same
        // object keeps only the second call's data.
        setQuantity(quantity)
                .setDatetime(new Date())
                .setValidFrom(validFrom)
                .setDistance(path.getDistance())
                .setFrom(path.getStartStationId())
                .setTo(path.getFinishStationId())
                .setPrice(priceResponse.getPrice());
        return this;
    }

    public SupplementParams setDatetime(Date datetime) {
        this.datetime = datetime;
        return this;
    }

    public SupplementParams setDistance(float distance) {
        this.distance = distance;
        return this;
    }

    public SupplementParams setFrom(String from) {
        this.from = from;
        return this;
    }

    public SupplementParams setPrice(float price) {
        this.price = price;
        return this;
    }

    public SupplementParams setQuantity(Integer quantity) {
        this.quantity = quantity;
        return this;
    }

    public SupplementParams setTo(String to) {
        this.to = to;
        return this;
    }

    public SupplementParams setType(String type) {
        this.type = type;
        return this;
    }

    public SupplementParams setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }
}
