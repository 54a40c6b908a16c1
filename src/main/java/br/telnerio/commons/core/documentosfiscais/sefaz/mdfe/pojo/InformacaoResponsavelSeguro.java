/*
 * Maps the infResp group inside seg, naming who is responsible for the insurance: the
 * responsibility type, converted by XStreamEnumConverter, and a CNPJ or CPF. InformacaoSeguro
 * holds one of these.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoResponsavelSeguro;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("infResp")
public class InformacaoResponsavelSeguro {

    @XStreamAlias("respSeg")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TipoResponsavelSeguro tipoResponsavelSeguro;
    /**
     * CNPJ and CPF are both optional fields here; each non-null one becomes an element, so only
     * the applicable one should be set.
     */
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;

    public TipoResponsavelSeguro getTipoResponsavelSeguro() {
        return tipoResponsavelSeguro;
    }

    public void setTipoResponsavelSeguro(TipoResponsavelSeguro value) {
        this.tipoResponsavelSeguro = value;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }
}
