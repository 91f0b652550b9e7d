package com.application.xeropan.models.dto;

/**
 * The answer to buying content with coins: the updated user, or the errors.
 */
public class PurchaseDTO extends DTO {

    private UserDTO user;

    public UserDTO getUser() {
        return user;
    }
}
