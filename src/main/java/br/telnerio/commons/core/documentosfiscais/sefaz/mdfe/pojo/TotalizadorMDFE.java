/*
 * Maps the tot element of an MDF-e with XStream. Each numeric field is bound to a converter with
 * an integer parameter: 0 for the CT-e and NF-e counts, 2 for the cargo value and 4 for the cargo
 * weight. The weight unit goes through XStreamCodigoDigitosConverter with 2. Values are set and
 * read through plain accessors, and nothing here computes the totals from the manifest's
 * documents.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamCodigoDigitosConverter;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoUnidadeMedidaPesoMercadoria;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.math.BigDecimal;

@XStreamAlias("tot")
public class TotalizadorMDFE {

    /**
     * qCTe and qNFe each carry their own annotation with parameter 0, so changing one count's
     * parameter leaves the other as it is.
     */
    @XStreamAlias("qCTe")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {0})
    private BigDecimal quantidadeCTe;
    @XStreamAlias("qNFe")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {0})
    private BigDecimal quantidadeNFe;
    @XStreamAlias("vCarga")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCarga;
    /**
     * An enum rather than a number. It is converted by XStreamCodigoDigitosConverter with
     * parameter 2, the same converter and parameter that ValePedagioMDFE and VeiculoMDFE use for
     * their enum codes.
     */
    @XStreamAlias("cUnid")
    @XStreamConverter(value = XStreamCodigoDigitosConverter.class, ints = {2})
    private TipoUnidadeMedidaPesoMercadoria tipoUnidadeMercadoria;
    @XStreamAlias("qCarga")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal pesoCarga;
    /**
     * Exists only on the Java object. XStreamOmitField makes XStream skip it both when writing and
     * when reading tot.
     */
    @XStreamOmitField
    private BigDecimal quantidadeNotaFiscal;

    public BigDecimal getQuantidadeCTe() {
        return quantidadeCTe;
    }

    public void setQuantidadeCTe(BigDecimal value) {
        this.quantidadeCTe = value;
    }

    public BigDecimal getQuantidadeNFe() {
        return quantidadeNFe;
    }

    public void setQuantidadeNFe(BigDecimal value) {
        this.quantidadeNFe = value;
    }

    public void setTipoUnidadeMercadoria(TipoUnidadeMedidaPesoMercadoria value) {
        this.tipoUnidadeMercadoria = value;
    }

    public void setValorCarga(BigDecimal value) {
        this.valorCarga = value;
    }

    public BigDecimal getPesoCarga() {
        return pesoCarga;
    }

    public void setPesoCarga(BigDecimal value) {
        this.pesoCarga = value;
    }

    public BigDecimal getQuantidadeNotaFiscal() {
        return quantidadeNotaFiscal;
    }

    public BigDecimal getValorCarga() {
        return valorCarga;
    }

    public TipoUnidadeMedidaPesoMercadoria getTipoUnidadeMercadoria() {
        return tipoUnidadeMercadoria;
    }
}
