/*
 * After a new ticket is created, builds a cart whose total price is set before one ticket is
 * added, then starts the ticket fetch with an order context for the new ticket id, tagged with the
 * value 4 and the caller's reserve flag.
 */
package com.peltatec.oneticket.utils;

import android.util.Log;

import com.peltatec.oneticket.api.responses.NewTicketResponse;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Customer;

import app.network.DelegatingListener;

public final class NewTicketWithPriceCallback implements DelegatingListener.SuccessListener {

    public final PaymentHelper helper;
    public final float price;
    public final Customer customer;
    public final boolean reserve;

    public NewTicketWithPriceCallback(PaymentHelperImpl helper, float price, Customer customer, boolean reserve) {
        this.helper = helper;
        this.price = price;
        this.customer = customer;
        this.reserve = reserve;
    }

    @Override
    public void onSuccess(int responseCode, Object result) {
        NewTicketResponse response = (NewTicketResponse) result;
        Log.i("PaymentHelper", "new ticket " + response.getShortId());
        // The order is the reverse of NewTicketCallback2 (price set first, then putTicket(1, 1));
        // both chains return the Cart, so each call applies to the same new object.
        Cart cart = new Cart().setTicketsTotalPrice(price).putTicket(1, 1);
        helper.fetchTicket(new PaymentHelper.OrderContext(response.getId(), customer, null, null, cart, 4, reserve, false));
    }
}
