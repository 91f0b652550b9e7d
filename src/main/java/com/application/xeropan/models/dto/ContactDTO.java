/*
 * Carries one phone contact to the server. Gson writes the name and phone fields under snake_case
 * keys such as first_name, while email keeps its own name.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A phone contact sent to the server when the user invites it.
 */
public class ContactDTO extends DTO {

    @SerializedName(value = "first_name")
    private String firstName;

    @SerializedName(value = "last_name")
    private String lastName;

    private String email;

    @SerializedName(value = "phone_number")
    private String phoneNumber;

    /**
     * All four values are set only here; the class has no setters.
     */
    public ContactDTO(String firstName, String lastName, String email, String phoneNumber) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
