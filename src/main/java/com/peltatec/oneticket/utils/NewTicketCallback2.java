/*
 * After a new ticket is created, builds a one-ticket cart at the given total price and starts the
 * ticket fetch with an order context for the new ticket id, tagged with the value 2 and the
 * caller's reserve flag.
 */
package com.peltatec.oneticket.utils;

import android.util.Log;

import com.peltatec.oneticket.api.responses.NewTicketResponse;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Customer;

import app.network.DelegatingListener;

public final class NewTicketCallback2 implements DelegatingListener.SuccessListener {

    public final PaymentHelper helper;
    public final int ticketCount;
    public final float price;
    public final Customer customer;
    public final boolean reserve;

    public NewTicketCallback2(PaymentHelperImpl helper, float price, Customer customer, boolean reserve) {
        this.helper = helper;
        // Always 1; the constructor takes no count, so the cart below holds exactly one ticket.
        this.ticketCount = 1;
        this.price = price;
        this.customer = customer;
        this.reserve = reserve;
    }

    @Override
    public void onSuccess(int responseCode, Object result) {
        NewTicketResponse response = (NewTicketResponse) result;
        Log.i("PaymentHelper", "new ticket " + response.getShortId());
        Cart cart = new Cart().putTicket(ticketCount, 1).setTicketsTotalPrice(price);
        // NewTicketWithPriceCallback passes 4 where this passes 2; the two null arguments and the
        // trailing false are fixed here.
        helper.fetchTicket(new PaymentHelper.OrderContext(response.getId(), customer, null, null, cart, 2, reserve, false));
    }
}
