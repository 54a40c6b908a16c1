/*
 * Models infCarga, the cargo of a CT-e: its value, predominant product, other characteristics,
 * quantity list and the value vCargaAverb. The quantities are written as repeated infQ elements
 * with no wrapper, each one an InformacaoQuantidadeCargaCTe.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.math.BigDecimal;
import java.util.List;

@XStreamAlias("infCarga")
public class InformacaoCargaCTe {

    /**
     * The money values here pass 2 to XStreamBigDecimalCasasConverter, while qCarga inside each
     * infQ passes 4.
     */
    @XStreamAlias("vCarga")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCarga;
    @XStreamAlias("proPred")
    private String produtoPredominante;
    @XStreamAlias("xOutCat")
    private String outrasCaracteristicas;
    /**
     * The field has no initializer, so the list is null until it is set. Callers that iterate it
     * must allow for null.
     */
    @XStreamImplicit(itemFieldName = "infQ")
    private List<InformacaoQuantidadeCargaCTe> quantidades;
    @XStreamAlias("vCargaAverb")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCargaAverbacao;

    public String getProdutoPredominante() {
        return produtoPredominante;
    }

    public void setProdutoPredominante(String value) {
        this.produtoPredominante = value;
    }

    public String getOutrasCaracteristicas() {
        return outrasCaracteristicas;
    }

    public void setOutrasCaracteristicas(String value) {
        this.outrasCaracteristicas = value;
    }

    public BigDecimal getValorCarga() {
        return valorCarga;
    }

    public void setValorCarga(BigDecimal value) {
        this.valorCarga = value;
    }

    public List<InformacaoQuantidadeCargaCTe> getQuantidades() {
        return quantidades;
    }

    public void setQuantidades(List<InformacaoQuantidadeCargaCTe> value) {
        this.quantidades = value;
    }

    public void setValorCargaAverbacao(BigDecimal value) {
        this.valorCargaAverbacao = value;
    }

    public BigDecimal getValorCargaAverbacao() {
        return valorCargaAverbacao;
    }
}
