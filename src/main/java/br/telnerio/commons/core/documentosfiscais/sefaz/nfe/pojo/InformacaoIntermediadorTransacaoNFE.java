/*
 * Holds the infIntermed group: the intermediary's CNPJ and its registered identifier, written as
 * CNPJ and idCadIntTran and set through setters.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class InformacaoIntermediadorTransacaoNFE {

    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("idCadIntTran")
    private String identificadorCadastrado;

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setIdentificadorCadastrado(String value) {
        this.identificadorCadastrado = value;
    }
}
