package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoResponsavelSeguro;

public class InformacaoResponsavelSeguro {

    private TipoResponsavelSeguro tipoResponsavelSeguro;
    private String cnpj;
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
