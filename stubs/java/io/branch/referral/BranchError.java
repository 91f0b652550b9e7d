// Stand-in for Branch's BranchError.
package io.branch.referral;

public class BranchError {

    private final String message;

    public BranchError(String message) {
        this.message = message;
    }
}
