/*
 * Carries the current and the new password for a password change; the current one is written under
 * the JSON key old_password and the new one as password.
 */
package com.peltatec.oneticket.api.request_params;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdatePasswordParams {

    @JsonProperty("old_password")
    String oldPassword;
    @JsonProperty
    String password;

    public UpdatePasswordParams setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
        return this;
    }

    public UpdatePasswordParams setPassword(String password) {
        this.password = password;
        return this;
    }
}
