/*
 * Accumulates one tax line of the XML export report. CFOP, CST and the two ICMS rates are set once
 * per line, and base, ICMS and total then grow through the soma methods. The two key methods build
 * the text under which the report finds or creates each accumulator.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import unnamed.XorStringDecoderB;

import java.math.BigDecimal;

public class TributacaoDocumentoFiscalExportacaoXML {

    private String cfop;
    private String cst;
    private BigDecimal percentualReducaoIcms;
    private BigDecimal percentualIcms;
    /**
     * Starting at zero lets a line that never received a value report zero instead of null.
     */
    private BigDecimal baseIcms = BigDecimal.ZERO;
    private BigDecimal icms = BigDecimal.ZERO;
    private BigDecimal total = BigDecimal.ZERO;

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public BigDecimal getPercentualReducaoIcms() {
        return percentualReducaoIcms;
    }

    public void setPercentualReducaoIcms(BigDecimal percentualReducaoIcms) {
        this.percentualReducaoIcms = percentualReducaoIcms;
    }

    public BigDecimal getPercentualIcms() {
        return percentualIcms;
    }

    public void setPercentualIcms(BigDecimal percentualIcms) {
        this.percentualIcms = percentualIcms;
    }

    /**
     * A null valor leaves the sum unchanged; for example, adding 10.00 and then null keeps 10.00.
     */
    public void somaBaseIcms(BigDecimal valor) {
        if (valor != null) {
            baseIcms = (baseIcms == null ? BigDecimal.ZERO : baseIcms).add(valor);
        }
    }

    public void somaIcms(BigDecimal valor) {
        if (valor != null) {
            icms = (icms == null ? BigDecimal.ZERO : icms).add(valor);
        }
    }

    public void somaTotal(BigDecimal valor) {
        if (valor != null) {
            total = (total == null ? BigDecimal.ZERO : total).add(valor);
        }
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public BigDecimal getTotal() {
        return total;
    }

    /** Chave do resumo por tributação: CFOP, CST e as alíquotas de redução e de ICMS (as colunas que o resumo imprime). */
    public String getChaveTributacao() {
        // Null rates become the text null, so lines without a rate share one key.
        // BigDecimal.toString keeps scale, so rates of 12 and 12.00 give different keys.
        return getChaveTributacaoDetalhada() + XorStringDecoderB.decode("") + percentualReducaoIcms + XorStringDecoderB.decode("") + percentualIcms;
    }

    /** Chave das linhas do detalhe por documento: CFOP e CST (as colunas que o detalhe imprime). */
    public String getChaveTributacaoDetalhada() {
        return cfop + XorStringDecoderB.decode("") + cst;
    }
}
