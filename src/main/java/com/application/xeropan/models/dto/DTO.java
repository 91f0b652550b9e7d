/*
 * Base class for server DTOs: a numeric id plus a list of XError objects the server may send.
 * isValid and getErrorMessage read that list. It is Serializable with a fixed serialVersionUID of
 * 1.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.XError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int id;

    private List<XError> errors = new ArrayList<>();

    /**
     * Valid when the error list is null or empty. Any single entry makes the object invalid.
     */
    public boolean isValid(){
        return errors == null || errors.size() == 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<XError> getErrors() {
        return errors;
    }

    public void setErrors(List<XError> errors) {
        this.errors = errors;
    }

    /**
     * Joins each error's message with a space after it, so two errors "A" and "B" give "A B ",
     * with a trailing space. An empty list gives "". A null list throws NullPointerException, even
     * though isValid accepts null.
     */
    public String getErrorMessage(){
        StringBuilder sb = new StringBuilder();

        for(XError e: errors){
            sb.append(e.getMessage()).append(" ");
        }
        return sb.toString();
    }

}
