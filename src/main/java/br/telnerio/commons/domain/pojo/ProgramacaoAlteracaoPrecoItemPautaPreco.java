/*
 * Holds an adjusted sale price for one pauta inside a scheduled price change: the pauta's id and
 * name, a quantity and the adjusted price, linked to the change by idProgramacao. Every accessor
 * reads or writes its field directly, with no checks.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ProgramacaoAlteracaoPrecoItemPautaPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPauta;
    /**
     * Stored alongside idPauta rather than looked up from it, so the two can drift apart if only
     * one is updated.
     */
    private String nomePauta;
    private BigDecimal quantidade;
    private BigDecimal precoVendaAjustado;
    private Long idProgramacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPauta() {
        return idPauta;
    }

    public void setIdPauta(Long valor) {
        idPauta = valor;
    }

    public String getNomePauta() {
        return nomePauta;
    }

    public void setNomePauta(String valor) {
        nomePauta = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getPrecoVendaAjustado() {
        return precoVendaAjustado;
    }

    public void setPrecoVendaAjustado(BigDecimal valor) {
        precoVendaAjustado = valor;
    }

    public void setIdProgramacao(Long valor) {
        idProgramacao = valor;
    }

    public Long getIdProgramacao() {
        return idProgramacao;
    }
}
