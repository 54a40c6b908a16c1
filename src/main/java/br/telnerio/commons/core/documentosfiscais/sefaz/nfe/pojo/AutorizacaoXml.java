package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class AutorizacaoXml {

    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }
}
