/*
 * Pairs a CPF with its token, as listed in a parsed `RetornoLoteCpfTokenizadosDTO`. There are
 * getters only.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.tokenizacao;

public class DetalhesCpfTokenizadoDTO {

    private String cpf;
    private String token;

    public String getCpf() {
        return cpf;
    }

    public String getToken() {
        return token;
    }

}
