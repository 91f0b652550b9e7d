package com.application.xeropan.models.dto;

/**
 * The body of the start and end of a rewarded video: the token that pairs them.
 */
public class RewardedVideoRequestDTO extends DTO {

    private String token;

    public RewardedVideoRequestDTO(String token) {
        this.token = token;
    }
}
