/*
 * Tracks one batch of a product item: lot number, lot quantity, manufacturing date and expiry
 * date. ProdutoNFE holds these entries in its implicit list, so each one is written as a rastro
 * element of the item.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;
import java.time.LocalDate;

public class RastreabilidadeProdutoNFE {

    @XStreamAlias("nLote")
    private String numeroLote;
    /**
     * qLote passes 3 to XStreamBigDecimalCasasConverter, while the item's own quantities pass 4.
     */
    @XStreamAlias("qLote")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {3})
    private BigDecimal quantidadeLote;
    /**
     * Both dates are LocalDate values with no time or zone and go through
     * XStreamLocalDateConverter. Nothing here checks that the expiry comes after manufacture.
     */
    @XStreamAlias("dFab")
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate dataFabricacao;
    @XStreamAlias("dVal")
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate dataValidade;

    public LocalDate getDataFabricacao() {
        return dataFabricacao;
    }

    public void setDataFabricacao(LocalDate value) {
        this.dataFabricacao = value;
    }

    public LocalDate getDataValidade() {
        return dataValidade;
    }

    public void setDataValidade(LocalDate value) {
        this.dataValidade = value;
    }

    public String getNumeroLote() {
        return numeroLote;
    }

    public void setNumeroLote(String value) {
        this.numeroLote = value;
    }

    public BigDecimal getQuantidadeLote() {
        return quantidadeLote;
    }

    public void setQuantidadeLote(BigDecimal value) {
        this.quantidadeLote = value;
    }
}
