package com.application.xeropan.models.dto;

/**
 * The answer to sharing a certificate: whether it succeeded.
 */
public class CertificationShareDTO extends DTO {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
