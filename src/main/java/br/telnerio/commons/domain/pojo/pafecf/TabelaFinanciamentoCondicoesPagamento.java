/*
 * Links one payment condition to a financing table, with the condition's text, terms text,
 * description and numeric id, plus a discount and a surcharge. The condition appears both as the
 * condicaoPagamento string and as idCondicaoPagamento. Their setters are independent, so the
 * caller must keep the two in step.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;

import java.math.BigDecimal;

public class TabelaFinanciamentoCondicoesPagamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String condicaoPagamento;
    private String prazosCondicaoPagamento;
    private String descricaoCondicaoPagamento;
    private Long idCondicaoPagamento;
    /**
     * desconto and acrescimo are BigDecimal and start null; no default of zero is applied, so
     * arithmetic on an unset one throws NullPointerException.
     */
    private BigDecimal desconto;
    private BigDecimal acrescimo;
    /**
     * The parent table is referenced by a string, not a TabelaFinanciamento object, so there is no
     * reference cycle with the parent's condicoesPagamento list.
     */
    private String tabelaFinanciamento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(String valor) {
        condicaoPagamento = valor;
    }

    public String getPrazosCondicaoPagamento() {
        return prazosCondicaoPagamento;
    }

    public void setPrazosCondicaoPagamento(String valor) {
        prazosCondicaoPagamento = valor;
    }

    public String getDescricaoCondicaoPagamento() {
        return descricaoCondicaoPagamento;
    }

    public void setDescricaoCondicaoPagamento(String valor) {
        descricaoCondicaoPagamento = valor;
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal valor) {
        acrescimo = valor;
    }

    public void setTabelaFinanciamento(String valor) {
        tabelaFinanciamento = valor;
    }
}
