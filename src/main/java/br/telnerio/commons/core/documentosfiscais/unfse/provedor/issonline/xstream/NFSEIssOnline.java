/*
 * The root of the outgoing document, aliased NFSE, which pairs an IDENTIFICACAO block with a NOTAS
 * block. It is filled only through setters and read by XStream through its fields.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("NFSE")
public class NFSEIssOnline {

    @XStreamAlias("IDENTIFICACAO")
    private IdentificacaoIssOnline Identificacao;
    @XStreamAlias("NOTAS")
    private NotasIssOnline Notas;

    public void setIdentificacao(IdentificacaoIssOnline value) {
        this.Identificacao = value;
    }

    public void setNotas(NotasIssOnline value) {
        this.Notas = value;
    }
}
