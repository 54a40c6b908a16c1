/*
 * Regular-taxation values for CBS and for state and municipal IBS, placed under
 * TotalizadoresIbsCbsIPM. Unlike the sibling totals, the amounts and rates here are kept as
 * strings produced by TextoXml.texto. No BigDecimal converter applies, so the text is written as
 * it stands. Each setter accepts any Object, which lets callers pass BigDecimal or String values
 * alike.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TributacaoRegularIPM {

    private String ValorTributacaoRegularCbs;
    private String PercentualAliquotaEfetivaRegularCbs;
    private String PercentualAliquotaEfetivaRegularIbsEstadual;
    private String ValorTributacaoRegularIbsEstadual;
    private String ValorTributacaoRegularIbsMunicipal;
    private String PercentualAliquotaEfetivaRegularIbsMunicipal;

    public void setValorTributacaoRegularCbs(Object value) {
        this.ValorTributacaoRegularCbs = TextoXml.texto(value);
    }

    public void setPercentualAliquotaEfetivaRegularCbs(Object value) {
        this.PercentualAliquotaEfetivaRegularCbs = TextoXml.texto(value);
    }

    public void setPercentualAliquotaEfetivaRegularIbsEstadual(Object value) {
        this.PercentualAliquotaEfetivaRegularIbsEstadual = TextoXml.texto(value);
    }

    public void setValorTributacaoRegularIbsEstadual(Object value) {
        this.ValorTributacaoRegularIbsEstadual = TextoXml.texto(value);
    }

    public void setValorTributacaoRegularIbsMunicipal(Object value) {
        this.ValorTributacaoRegularIbsMunicipal = TextoXml.texto(value);
    }

    public void setPercentualAliquotaEfetivaRegularIbsMunicipal(Object value) {
        this.PercentualAliquotaEfetivaRegularIbsMunicipal = TextoXml.texto(value);
    }
}
