package widgets;

import com.peltatec.oneticket.models.User;
import com.peltatec.oneticket.utils.PaymentHelperImpl;

import app.network.DelegatingListener;

/**
 * Takes the signed-in user's profile as the server has it now and stores it in place of the one
 * kept on the device. Without a stored user (anonymous use) the answer is dropped.
 */
public final class UserRefreshCallback implements DelegatingListener.SuccessListener<User> {
    public final int kind;
    public final PaymentHelperImpl helper;
    public final User storedUser;

    public UserRefreshCallback(int kind, PaymentHelperImpl helper, User storedUser) {
        this.kind = kind;
        this.helper = helper;
        this.storedUser = storedUser;
    }

    @Override
    public void onSuccess(int i, User user) {
        if (storedUser != null && user != null) {
            helper.storage.saveUser(user);
        }
    }
}
