/*
 * Read side of a query reply whose root is nfse. XStream fills the NFS-e number, situation
 * description, link and verification code from the aliased elements, and callers read them through
 * the getters. There are no setters, so values only come in through XStream's field access.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("nfse")
public class NfseRetornoConsultaIPM {

    @XStreamAlias("numero_nfse")
    private String Numero_nfse;
    @XStreamAlias("situacao_descricao_nfse")
    private String Situacao_descricao_nfse;
    @XStreamAlias("link_nfse")
    private String Link_nfse;
    @XStreamAlias("cod_verificador_autenticidade")
    private String Cod_verificador_autenticidade;

    public String getNumero_nfse() {
        return Numero_nfse;
    }

    public String getSituacao_descricao_nfse() {
        return Situacao_descricao_nfse;
    }

    public String getLink_nfse() {
        return Link_nfse;
    }

    public String getCod_verificador_autenticidade() {
        return Cod_verificador_autenticidade;
    }
}
