package br.telnerio.commons.core.integracaocrescevendas.model.response;

public class ResponseCompraCresceVenda {

    private String discounts;
    private String user;

    public String getDiscounts() {
        return discounts;
    }

    public void setDiscounts(String discounts) {
        this.discounts = discounts;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
