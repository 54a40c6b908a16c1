/*
 * Holds a stimulus credit setting: a description, the ids of two fiscal-document adjustments (one
 * of them for entries), an invoice observation id with complementary text, and a sub-assessment
 * type. Every method reads or writes a single field with no checks.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoApuracao;

public class CreditoEstimulo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * idAjusteDocumentoFiscal and idAjusteDocumentoFiscalEntrada are independent: setting one
     * never changes the other, and either may stay null.
     */
    private Long idAjusteDocumentoFiscal;
    private Long idAjusteDocumentoFiscalEntrada;
    private String descricao;
    private Long idObservacaoNota;
    private String observacaoComplementar;
    private TipoApuracao subApuracao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdAjusteDocumentoFiscal() {
        return idAjusteDocumentoFiscal;
    }

    public Long getIdAjusteDocumentoFiscalEntrada() {
        return idAjusteDocumentoFiscalEntrada;
    }

    public String getDescricao() {
        return descricao;
    }

    public Long getIdObservacaoNota() {
        return idObservacaoNota;
    }

    public String getObservacaoComplementar() {
        return observacaoComplementar;
    }

    public void setSubApuracao(TipoApuracao valor) {
        subApuracao = valor;
    }

    public void setIdAjusteDocumentoFiscal(Long valor) {
        idAjusteDocumentoFiscal = valor;
    }

    public void setIdAjusteDocumentoFiscalEntrada(Long valor) {
        idAjusteDocumentoFiscalEntrada = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setIdObservacaoNota(Long valor) {
        idObservacaoNota = valor;
    }

    public void setObservacaoComplementar(String valor) {
        observacaoComplementar = valor;
    }
}
