/*
 * Collection action configured for a bank account: a code, a description, an encoded instruction
 * and a return-processing action string, linked to its account by idContaCorrente. Accessors store
 * and return the fields directly, and toString shows the description.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ContaCorrenteAcaoCobranca extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaCorrente;
    private String codigoAcaoCobranca;
    private String descricaoAcaoCobranca;
    private String instrucaoCodificada;
    /**
     * Plain string, and no fixed set of values is enforced here.
     */
    private String acaoProcessamentoRetorno;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdContaCorrente(Long valor) {
        idContaCorrente = valor;
    }

    public String getCodigoAcaoCobranca() {
        return codigoAcaoCobranca;
    }

    public void setCodigoAcaoCobranca(String valor) {
        codigoAcaoCobranca = valor;
    }

    public String getDescricaoAcaoCobranca() {
        return descricaoAcaoCobranca;
    }

    public void setDescricaoAcaoCobranca(String valor) {
        descricaoAcaoCobranca = valor;
    }

    public String getInstrucaoCodificada() {
        return instrucaoCodificada;
    }

    public void setInstrucaoCodificada(String valor) {
        instrucaoCodificada = valor;
    }

    public void setAcaoProcessamentoRetorno(String valor) {
        acaoProcessamentoRetorno = valor;
    }

    public String getAcaoProcessamentoRetorno() {
        return acaoProcessamentoRetorno;
    }

    @Override
    public String toString() {
        // Returns null when no description was set.
        return descricaoAcaoCobranca;
    }
}
