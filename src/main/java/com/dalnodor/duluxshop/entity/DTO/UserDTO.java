package com.dalnodor.duluxshop.entity.DTO;

import com.dalnodor.duluxshop.entity.UserEntity;

/**
 * The login answer. data is the user; the token comes beside it at the top level.
 */
public class UserDTO extends BaseDTO<UserEntity> {
    private String token;

    public String getToken() {
        return token;
    }
}
