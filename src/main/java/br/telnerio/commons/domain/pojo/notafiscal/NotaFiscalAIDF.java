/*
 * Holds one NotaFiscalAIDF record as a plain bean: the id that AbstractPojo's overridden accessors
 * require, plus the numeroRps and codigoVerificacao strings. Each setter stores its value exactly
 * as given, with no check and no default.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class NotaFiscalAIDF extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String numeroRps;
    private String codigoVerificacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setNumeroRps(String valor) {
        numeroRps = valor;
    }

    public void setCodigoVerificacao(String valor) {
        codigoVerificacao = valor;
    }

    public String getNumeroRps() {
        return numeroRps;
    }

    public String getCodigoVerificacao() {
        return codigoVerificacao;
    }
}
