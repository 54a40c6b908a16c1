/*
 * Maps the prodPred group describing the main product of the load: cargo type, description, EAN,
 * NCM and the infLotacao details. Setters fill it before marshalling, and the elements follow the
 * order of the fields.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamCodigoDigitosConverter;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoCarga;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("prodPred")
public class ProdutoPredominanteMDFE {

    /**
     * TipoCarga is written through XStreamCodigoDigitosConverter, which gets 2 from the
     * annotation's ints, instead of by enum name.
     */
    @XStreamAlias("tpCarga")
    @XStreamConverter(value = XStreamCodigoDigitosConverter.class, ints = {2})
    private TipoCarga tipoCarga;
    @XStreamAlias("xProd")
    private String descricao;
    /**
     * EAN and NCM are kept as strings, so codes with leading zeros are written exactly as given.
     */
    @XStreamAlias("cEAN")
    private String ean;
    @XStreamAlias("NCM")
    private String ncm;
    /**
     * A null infLotacao leaves the whole group out.
     */
    @XStreamAlias("infLotacao")
    private InformacaoLotacaoMDFE informacaoLotacaoMDFE;

    public void setTipoCarga(TipoCarga value) {
        this.tipoCarga = value;
    }

    public void setDescricao(String value) {
        this.descricao = value;
    }

    public void setEan(String value) {
        this.ean = value;
    }

    public void setNcm(String value) {
        this.ncm = value;
    }

    public void setInformacaoLotacaoMDFE(InformacaoLotacaoMDFE value) {
        this.informacaoLotacaoMDFE = value;
    }

    public TipoCarga getTipoCarga() {
        return tipoCarga;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getEan() {
        return ean;
    }

    public String getNcm() {
        return ncm;
    }

    public InformacaoLotacaoMDFE getInformacaoLotacaoMDFE() {
        return informacaoLotacaoMDFE;
    }
}
