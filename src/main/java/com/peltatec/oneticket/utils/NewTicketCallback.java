package com.peltatec.oneticket.utils;

import android.util.Log;

import com.peltatec.oneticket.api.request_params.NewTicketParams;
import com.peltatec.oneticket.api.responses.NewTicketResponse;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Customer;

import java.util.Calendar;

/* Left out of the build: the imports of that kind.
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import n7.d0_2;
import n7.m0_2;
*/
import app.util.DateUtils2;
import app.network.DelegatingListener;
import app.network.RequestManager;

/**
 * Continues an order once its ticket is created; variant 0 only fetches it.
 */
public final class NewTicketCallback implements DelegatingListener.SuccessListener {
    public final int variant;
    public final Object target;
    public final Object firstArgument;
    public final Object secondArgument;
    public final boolean flag;

    public NewTicketCallback(PaymentHelper paymentHelper, Customer customer, Cart cart, boolean flag, int variant) {
        this.variant = variant;
        this.target = paymentHelper;
        this.firstArgument = customer;
        this.secondArgument = cart;
        this.flag = flag;
    }

    /* Left out of the build: the constructor of that kind of Firebase's internals (minified t7, u5, n7), which R8 merged into this class; no app code calls it.
    public NewTicketCallback(t7.b_2 target, u5.j_2 completion, boolean flag, d0_2 result) {
        this.variant = 2;
        this.target = target;
        this.firstArgument = completion;
        this.flag = flag;
        this.secondArgument = result;
    }
    */

    @Override
    public void onSuccess(int i, Object obj) {
        PaymentHelper.OrderContext orderContext;
        switch (this.variant) {
            // This variant fetches the ticket with order type 1 and no return path.
            case 0:
                PaymentHelper paymentHelper = (PaymentHelper) this.target;
                Customer customer = (Customer) this.firstArgument;
                Cart cart = (Cart) this.secondArgument;
                boolean flag = this.flag;
                NewTicketResponse newTicketResponse = (NewTicketResponse) obj;
                StringBuilder sb = new StringBuilder("new ticket ");
                sb.append(newTicketResponse.getShortId());
                Log.i("PaymentHelper", sb.toString());
                paymentHelper.fetchTicket(new PaymentHelper.OrderContext(newTicketResponse.getId(), customer, cart.getPath(), null, cart, 1, flag, false));
                return;
            default:
                PaymentHelper paymentHelper2 = (PaymentHelper) this.target;
                Customer customer2 = (Customer) this.firstArgument;
                Cart cart2 = (Cart) this.secondArgument;
                boolean flag2 = this.flag;
                NewTicketResponse newTicketResponse2 = (NewTicketResponse) obj;
                StringBuilder sb2 = new StringBuilder("new ticket ");
                sb2.append(newTicketResponse2.getShortId());
                Log.i("PaymentHelper", sb2.toString());
                String id = newTicketResponse2.getId();
                // Open carts use order type 3; all others use type 0.
                if (cart2.isOpen()) {
                    orderContext = new PaymentHelper.OrderContext(id, customer2, cart2.getPath(), cart2.getReturnPath(), cart2, 3, flag2, false);
                } else {
                    orderContext = new PaymentHelper.OrderContext(id, customer2, cart2.getPath(), cart2.getReturnPath(), cart2, 0, flag2, false);
                }
                // Supplements need a passenger. With no stored user, the first passenger is
                // registered first and the flow continues in the listener callbacks.
                if (cart2.getOverAllSupplementsSize() > 0) {
                    if (paymentHelper2.storage.getUser() == null) {
                        RequestManager executor = paymentHelper2.executor;
                        retrofit2.Call call = paymentHelper2.api.addFirstPassenger(id, new NewTicketParams.FirstPassenger().setName(customer2.getFirstName()).setSurname(customer2.getLastName()).setEmail(customer2.getEmail()));
                        DelegatingListener listener = new DelegatingListener<>();
                        listener.errorListener = new PaymentFailureCallback(paymentHelper2, orderContext);
                        listener.successListener = new PaymentGateCallback(paymentHelper2, orderContext, 1);
                        listener.failureListener = new HardReservationErrorCallback(paymentHelper2, orderContext);
                        executor.enqueue(call, listener);
                        return;
                    }
                    Calendar instance = Calendar.getInstance();
                    // Supplements are keyed to the path's start time after DateUtils2.clearTime.
                    instance.setTime(cart2.getPath().getStartTime());
                    DateUtils2.clearTime(instance);
                    paymentHelper2.addSupplements(orderContext, instance.getTime());
                    return;
                }
                // With no supplements, the reservation is confirmed directly.
                paymentHelper2.confirmReservation(orderContext);
                return;
        }
    }

    /* Left out of the build: a kind of Firebase's internals (minified t7, u5, n7), which R8 merged into this class; no app code calls it.
    @Override
    public void c(Exception exc) {
        t7.b_2 owner = (t7.b_2) this.target;
        u5.j_2 completion = (u5.j_2) this.firstArgument;
        d0_2 result = (d0_2) this.secondArgument;
        // An exception is forwarded and stops here, so result is not delivered.
        if (exc != null) {
            completion.b(exc);
            return;
        }
        // Only when flag is set: start the worker and wait for it, for at most two seconds.
        if (flag) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            new Thread(new c0.g_2(6, owner, countDownLatch)).start();
            ExecutorService executor = m0_2.a;
            // waits up to two seconds without losing the thread's interrupt status
            boolean interrupted = false;
            try {
                long remaining = TimeUnit.SECONDS.toNanos(2L);
                long end = System.nanoTime() + remaining;
                while (true) {
                    try {
                        // A timeout also ends the wait, so result is delivered even if the latch
                        // never reaches zero.
                        countDownLatch.await(remaining, TimeUnit.NANOSECONDS);
                        break;
                    } catch (InterruptedException e) {
                        // Retries with the time left, for example about 1.5 s after an interrupt
                        // at 0.5 s. A negative value returns at once.
                        remaining = end - System.nanoTime();
                        interrupted = true;
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        completion.c(result);
    }
    */
}
