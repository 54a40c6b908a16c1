/*
 * Holds a debtor account as four text fields (number, check digit, issuer and account type). It
 * has a no-argument constructor for filling by setters and a full constructor that sets all four
 * at once. It has no behaviour beyond get and set.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

public class DebtorAccountSicoob {

    private String number;
    private String checkDigit;
    private String issuer;
    private String accountType;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCheckDigit() {
        return checkDigit;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public DebtorAccountSicoob() {
    }

    /**
     * Takes the fields in declaration order and checks none of them, so a null argument is stored
     * as given.
     */
    public DebtorAccountSicoob(String number, String checkDigit, String issuer, String accountType) {
        this.number = number;
        this.checkDigit = checkDigit;
        this.issuer = issuer;
        this.accountType = accountType;
    }
}
