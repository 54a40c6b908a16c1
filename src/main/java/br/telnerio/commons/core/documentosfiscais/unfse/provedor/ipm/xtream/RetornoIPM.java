/*
 * Reply root retorno as XStream reads it: a mensagem block with the provider's codes, plus the
 * NFS-e number, link, situation description and verification code. Callers read the getters after
 * parsing. setMensagem and setSituacao_descricao_nfse let a reply be built or adjusted in code.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("retorno")
public class RetornoIPM {

    @XStreamAlias("mensagem")
    private Mensagem Mensagem;
    @XStreamAlias("numero_nfse")
    private String Numero_nfse;
    @XStreamAlias("link_nfse")
    private String Link_nfse;
    @XStreamAlias("situacao_descricao_nfse")
    private String Situacao_descricao_nfse;
    @XStreamAlias("cod_verificador_autenticidade")
    private String Cod_verificador_autenticidade;

    public Mensagem getMensagem() {
        return Mensagem;
    }

    public void setMensagem(Mensagem value) {
        this.Mensagem = value;
    }

    public String getNumero_nfse() {
        return Numero_nfse;
    }

    public String getLink_nfse() {
        return Link_nfse;
    }

    public String getSituacao_descricao_nfse() {
        return Situacao_descricao_nfse;
    }

    public void setSituacao_descricao_nfse(String value) {
        this.Situacao_descricao_nfse = value;
    }

    public String getCod_verificador_autenticidade() {
        return Cod_verificador_autenticidade;
    }

    /**
     * Mensagens do retorno: os códigos (com o texto) devolvidos pelo provedor.
     */
    public static class Mensagem {

        /**
         * XStreamImplicit collects every codigo element directly under mensagem into this list, in
         * document order. The field has no initializer, so it stays null when no codigo element is
         * present.
         */
        @XStreamImplicit(itemFieldName = "codigo")
        private List<String> codigo;

        public List<String> getCodigo() {
            return codigo;
        }

        public void setCodigo(List<String> codigo) {
            this.codigo = codigo;
        }
    }
}
