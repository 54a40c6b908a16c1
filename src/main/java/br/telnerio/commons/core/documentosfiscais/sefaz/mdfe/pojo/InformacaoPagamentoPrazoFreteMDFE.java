/*
 * One infPrazo instalment of the freight payment: the instalment number and due date are kept as
 * text exactly as written, and the instalment value as a BigDecimal. InformacaoPagamentoFreteMDFE
 * holds these in an implicit list.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("infPrazo")
public class InformacaoPagamentoPrazoFreteMDFE {

    @XStreamAlias("nParcela")
    private String parcela;
    @XStreamAlias("dVenc")
    private String vencimento;
    /**
     * vParcela uses XStreamBigDecimalCasasConverter with 2 as its argument, the same as the
     * contract values of infPag.
     */
    @XStreamAlias("vParcela")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;

    public void setParcela(String value) {
        this.parcela = value;
    }

    public void setVencimento(String value) {
        this.vencimento = value;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }

    public String getParcela() {
        return parcela;
    }

    public String getVencimento() {
        return vencimento;
    }

    public BigDecimal getValor() {
        return valor;
    }
}
