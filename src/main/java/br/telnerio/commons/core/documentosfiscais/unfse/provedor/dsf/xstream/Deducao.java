/*
 * One deduction of a DSF RPS, set by the caller and written by XStream. It holds who deducts, the
 * kind of deduction, the referenced document's CPF/CNPJ and number, its total, the percentage and
 * the amount to deduct.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class Deducao {

    private String DeducaoPor;
    private String TipoDeducao;
    private String CPFCNPJReferencia;
    private String NumeroNFReferencia;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorTotalReferencia;
    /**
     * A percentage, so it uses the second converter like the rate fields of
     * TcValoresDeclaracaoServico2; the amounts around it use the first converter.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal PercentualDeduzir;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorDeduzir;

    public void setCPFCNPJReferencia(String value) {
        this.CPFCNPJReferencia = value;
    }

    public void setDeducaoPor(String value) {
        this.DeducaoPor = value;
    }

    public void setNumeroNFReferencia(String value) {
        this.NumeroNFReferencia = value;
    }

    /**
     * ValorDeduzir is not derived from PercentualDeduzir and ValorTotalReferencia. Setting 10 and
     * 500.00 leaves ValorDeduzir null until its own setter is called.
     */
    public void setPercentualDeduzir(BigDecimal value) {
        this.PercentualDeduzir = value;
    }

    public void setTipoDeducao(String value) {
        this.TipoDeducao = value;
    }

    public void setValorDeduzir(BigDecimal value) {
        this.ValorDeduzir = value;
    }

    public void setValorTotalReferencia(BigDecimal value) {
        this.ValorTotalReferencia = value;
    }
}
