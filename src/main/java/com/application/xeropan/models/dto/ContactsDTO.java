package com.application.xeropan.models.dto;

import java.util.List;

/**
 * The body of a contact upload: the user's phone contacts.
 */
public class ContactsDTO extends DTO {

    private List<ContactDTO> contacts;

    public ContactsDTO(List<ContactDTO> contacts) {
        this.contacts = contacts;
    }
}
