/*
 * Holds card payment details for an NF-e payment: integration type, card network, authorization
 * code and two CNPJ values, mapped by XStream to tpIntegra, tBand, cAut, CNPJ and CNPJReceb. The
 * nome field lives only on the object.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamCodigoDigitosConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoIntegracaoNFE;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

public class GrupoCartoesNFE {

    /**
     * XStreamEnumConverter maps this enum to and from its XML text. How each constant is coded is
     * decided in that converter and in the enum.
     */
    @XStreamAlias("tpIntegra")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoIntegracaoNFE tipoIntegracao;
    @XStreamAlias("CNPJ")
    private String cnpj;
    /**
     * Uses XStreamCodigoDigitosConverter with the argument 2 instead of XStreamEnumConverter, so
     * the network is converted differently from tpIntegra.
     */
    @XStreamAlias("tBand")
    @XStreamConverter(value = XStreamCodigoDigitosConverter.class, ints = {2})
    private TipoBandeiraNFE bandeira;
    @XStreamAlias("cAut")
    private String autorizacao;
    @XStreamAlias("CNPJReceb")
    private String cnpjBeneficiarioPagamento;
    /**
     * XStreamOmitField keeps nome out of the XML in both directions. It is never written, and
     * reading XML never sets it; it holds only what setNome stores.
     */
    @XStreamOmitField
    private String nome;

    public String getAutorizacao() {
        return autorizacao;
    }

    public void setAutorizacao(String value) {
        this.autorizacao = value;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setTipoIntegracao(TipoIntegracaoNFE value) {
        this.tipoIntegracao = value;
    }

    public void setCnpjBeneficiarioPagamento(String value) {
        this.cnpjBeneficiarioPagamento = value;
    }

    public void setNome(String value) {
        this.nome = value;
    }

    public TipoBandeiraNFE getBandeira() {
        return bandeira;
    }

    public void setBandeira(TipoBandeiraNFE value) {
        this.bandeira = value;
    }
}
