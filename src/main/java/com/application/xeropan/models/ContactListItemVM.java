/*
 * Holds one phone contact for the student group list: its first and last name, email, phone
 * number, an image stream and an invited flag. The id goes to BaseStudentPartnerVM. Only invited
 * has a setter, so the row can be marked as invited after it is built while the other values stay
 * as given.
 */
package com.application.xeropan.models;

import java.io.InputStream;

/**
 * A phone contact in the student group list, with whether he was already invited.
 */
public class ContactListItemVM extends BaseStudentPartnerVM {

    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;
    /**
     * The stream is stored as given; this class neither opens nor closes it.
     */
    private InputStream imageInputStream;
    private boolean invited;

    public ContactListItemVM(int id, String firstName, String lastName, String email, String phoneNumber, InputStream imageInputStream, boolean invited) {
        super(id);
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.imageInputStream = imageInputStream;
        this.invited = invited;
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

    public InputStream getImageInputStream() {
        return imageInputStream;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }
}
