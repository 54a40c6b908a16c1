/*
 * Carries the outcome of an NFS-e operation back to the caller: a status and message, the RPS and
 * NFS-e numbers, a key, the authorized XML and extra provider data. Most fields are set by
 * com...() methods that return this, so a chain can start at novaNFSeRetorno(). retornoIbsCbs and
 * dadosISSXml use void setters instead, so they must be set in separate statements.
 */
package br.telnerio.commons.core.documentosfiscais.unfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSeRetornoIbsCbs;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.DadosISSXml;

public class NFSeRetornoLote {

    private String mensagem;
    private StatusNfse status;
    private NFSeRetornoIbsCbs retornoIbsCbs;
    private DadosISSXml dadosISSXml;
    /**
     * Typed as Object, so any value can be stored; readers of getCodigoVerificacao() must cast or
     * convert it themselves.
     */
    private Object codigoVerificacao;
    private String linkNfse;
    /**
     * Both numbers are kept as strings, so leading zeros or non-numeric formats pass through
     * unchanged.
     */
    private String numeroRps;
    private String numeroNfse;
    private String chave;
    private String xmlAutorizado;

    public String getMensagem() {
        return mensagem;
    }

    public NFSeRetornoLote comMensagem(String value) {
        this.mensagem = value;
        return this;
    }

    public StatusNfse getStatus() {
        return status;
    }

    public NFSeRetornoLote comStatus(StatusNfse value) {
        this.status = value;
        return this;
    }

    public NFSeRetornoIbsCbs getRetornoIbsCbs() {
        return retornoIbsCbs;
    }

    public void setRetornoIbsCbs(NFSeRetornoIbsCbs value) {
        this.retornoIbsCbs = value;
    }

    public void setDadosISSXml(DadosISSXml value) {
        this.dadosISSXml = value;
    }

    public NFSeRetornoLote comCodigoVerificacao(Object value) {
        this.codigoVerificacao = value;
        return this;
    }

    public NFSeRetornoLote comLinkNfse(String value) {
        this.linkNfse = value;
        return this;
    }

    public NFSeRetornoLote comNumeroRps(String value) {
        this.numeroRps = value;
        return this;
    }

    public NFSeRetornoLote comNumeroNfse(String value) {
        this.numeroNfse = value;
        return this;
    }

    public String getChave() {
        return chave;
    }

    public NFSeRetornoLote comChave(String value) {
        this.chave = value;
        return this;
    }

    public NFSeRetornoLote comXmlAutorizado(String value) {
        this.xmlAutorizado = value;
        return this;
    }

    /**
     * Each call returns a fresh instance with every field null, ready for the com...() chain.
     */
    public static NFSeRetornoLote novaNFSeRetorno() {
        return new NFSeRetornoLote();
    }

    public Object getCodigoVerificacao() {
        return codigoVerificacao;
    }

    public String getLinkNfse() {
        return linkNfse;
    }

    public String getNumeroRps() {
        return numeroRps;
    }

    public String getNumeroNfse() {
        return numeroNfse;
    }

    public String getXmlAutorizado() {
        return xmlAutorizado;
    }
}
