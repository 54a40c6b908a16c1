/*
 * Query profile sent with the tax-rule request: target states, CFOP, tax characteristic codes,
 * purpose and origin.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import java.util.List;

public class PerfilIMendes {

    /**
     * A list, so one profile can ask about several states in a single request.
     */
    private List<String> uf;
    private String cfop;
    /**
     * Sent as plain integer codes, while each returned CFOP carries full
     * CaracteristicaTributacaoIMendes objects.
     */
    private List<Integer> caracTrib;
    /**
     * A primitive int that defaults to 0 when never set; it is never null.
     */
    private int finalidade;
    private String origem;

    public List<String> getUf() {
        return uf;
    }

    public void setUf(List<String> uf) {
        this.uf = uf;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    public List<Integer> getCaracTrib() {
        return caracTrib;
    }

    public void setCaracTrib(List<Integer> caracTrib) {
        this.caracTrib = caracTrib;
    }

    public int getFinalidade() {
        return finalidade;
    }

    public void setFinalidade(int finalidade) {
        this.finalidade = finalidade;
    }

    public String getOrigem() {
        return origem;
    }

    public void setOrigem(String origem) {
        this.origem = origem;
    }
}
