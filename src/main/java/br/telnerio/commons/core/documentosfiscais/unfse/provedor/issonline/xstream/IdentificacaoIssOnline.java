/*
 * Holds the identification block written under IDENTIFICACAO in the outgoing NFSE document:
 * competence month and year, registration, version, lot, sequence and observation. There are only
 * setters, and the serializer reads the fields directly. The registration setter takes any object
 * and stores TextoXml.texto of it. LOTE and SEQUENCIA are primitives, so unset values are 0.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class IdentificacaoIssOnline {

    private String MESCOMP;
    private String ANOCOMP;
    private String INSCRICAO;
    private String VERSAO;
    private int LOTE;
    private int SEQUENCIA;
    private String OBSERVACAO;

    public void setMESCOMP(String value) {
        this.MESCOMP = value;
    }

    public void setANOCOMP(String value) {
        this.ANOCOMP = value;
    }

    public void setINSCRICAO(Object value) {
        this.INSCRICAO = TextoXml.texto(value);
    }

    public void setVERSAO(String value) {
        this.VERSAO = value;
    }

    public void setLOTE(int value) {
        this.LOTE = value;
    }

    public void setSEQUENCIA(int value) {
        this.SEQUENCIA = value;
    }

    public void setOBSERVACAO(String value) {
        this.OBSERVACAO = value;
    }
}
