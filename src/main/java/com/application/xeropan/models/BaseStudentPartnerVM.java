package com.application.xeropan.models;

/**
 * Base of the rows of the student group list: a friend or a phone contact, identified by its id.
 */
public class BaseStudentPartnerVM {

    private int id;

    public BaseStudentPartnerVM(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
