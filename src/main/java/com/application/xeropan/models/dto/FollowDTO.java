package com.application.xeropan.models.dto;

/**
 * The answer to following a user; only its errors are of use.
 */
public class FollowDTO extends DTO {
}
