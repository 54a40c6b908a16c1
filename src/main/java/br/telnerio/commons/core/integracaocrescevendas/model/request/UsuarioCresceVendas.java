/*
 * Consumer record parsed from the lookup response: token, name, points and balance, with any other
 * response properties ignored. It is only built for a 2xx answer; a 404 gives null instead of an
 * instance.
 */
package br.telnerio.commons.core.integracaocrescevendas.model.request;

import java.math.BigDecimal;

@com.fasterxml.jackson.annotation.JsonIgnoreProperties(ignoreUnknown = true)
public class UsuarioCresceVendas {

    private String token;
    private String name;
    /**
     * Parsed as BigDecimal with no default, so an absent field stays null rather than zero, unlike
     * the discount value in ItemCresceVendas.
     */
    private BigDecimal totalPoints;
    private BigDecimal totalBalance;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(BigDecimal totalPoints) {
        this.totalPoints = totalPoints;
    }

    public BigDecimal getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(BigDecimal totalBalance) {
        this.totalBalance = totalBalance;
    }
}
