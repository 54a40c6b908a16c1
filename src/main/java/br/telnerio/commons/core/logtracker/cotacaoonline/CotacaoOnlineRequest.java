/*
 * Request body with two lists of UUIDs kept as strings, one for price-takings and one for
 * quotations. Both lists are null until set, since neither field is initialised.
 */
package br.telnerio.commons.core.logtracker.cotacaoonline;

import java.util.List;

public class CotacaoOnlineRequest {

    private List<String> uuidsTomadaPreco;
    private List<String> uuidsCotacoes;

    public List<String> getUuidsTomadaPreco() {
        return uuidsTomadaPreco;
    }

    public void setUuidsTomadaPreco(List<String> uuidsTomadaPreco) {
        this.uuidsTomadaPreco = uuidsTomadaPreco;
    }

    public List<String> getUuidsCotacoes() {
        return uuidsCotacoes;
    }

    public void setUuidsCotacoes(List<String> uuidsCotacoes) {
        this.uuidsCotacoes = uuidsCotacoes;
    }
}
