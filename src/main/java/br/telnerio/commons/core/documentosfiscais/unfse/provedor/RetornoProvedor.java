/*
 * Collects everything a provider call reports back: messages, sent and received XML, numbers,
 * status, protocol, keys, per-RPS batch results and returned files. It is filled through chained
 * com* methods that set a field and return the same object, usually starting from
 * novoRetornoProvedor. setRetornoIbsCbs and setDadosISSXml return void and must be called as
 * separate statements. No field is validated, so any field never set stays null, except the two
 * collections, which start empty.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor;

import java.util.Map;
import java.util.LinkedHashMap;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSeRetornoIbsCbs;
import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RetornoProvedor {

    private String mensagem;
    private String xmlRetorno;
    private String codigoLote;
    private String codigoAutenticidade;
    private String linkNFSe;
    private String numero;
    private String numeroNotaFiscal;
    private StatusNfse statusNfse;
    private String xmlEnvio;
    private NFSeRetornoIbsCbs retornoIbsCbs;
    private DadosISSXml dadosISSXml;
    private boolean loteProcessado;
    private String protocolo;
    private String serieNotaFiscal;
    private HashMap<Long,String> chaveAcessoNfse;
    /**
     * Created empty with the object, so getListaNfseRetornoLote never returns null and
     * addNfseRetornoLote never has to check.
     */
    private List<NFSeRetornoLote> listaNfseRetornoLote = new ArrayList<>();

    public String getMensagem() {
        return mensagem;
    }

    /**
     * Replaces any earlier message rather than appending to it.
     */
    public RetornoProvedor comMensagem(String value) {
        this.mensagem = value;
        return this;
    }

    public String getXmlRetorno() {
        return xmlRetorno;
    }

    public RetornoProvedor comXmlRetorno(String value) {
        this.xmlRetorno = value;
        return this;
    }

    public RetornoProvedor comCodigoLote(String value) {
        this.codigoLote = value;
        return this;
    }

    public String getCodigoAutenticidade() {
        return codigoAutenticidade;
    }

    public RetornoProvedor comCodigoAutenticidade(String value) {
        this.codigoAutenticidade = value;
        return this;
    }

    public String getlinkNFSe() {
        return linkNFSe;
    }

    public RetornoProvedor comLinkNFSe(String value) {
        this.linkNFSe = value;
        return this;
    }

    public String getNumero() {
        return numero;
    }

    public RetornoProvedor comNumero(String value) {
        this.numero = value;
        return this;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public RetornoProvedor comNumeroNotaFiscal(String value) {
        this.numeroNotaFiscal = value;
        return this;
    }

    public StatusNfse getStatusNfse() {
        return statusNfse;
    }

    public RetornoProvedor comStatusNfse(StatusNfse value) {
        this.statusNfse = value;
        return this;
    }

    public String getXmlEnvio() {
        return xmlEnvio;
    }

    public RetornoProvedor comXmlEnvio(String value) {
        this.xmlEnvio = value;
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

    public RetornoProvedor comLoteProcessado(boolean value) {
        this.loteProcessado = value;
        return this;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public RetornoProvedor comProtocolo(String value) {
        this.protocolo = value;
        return this;
    }

    public RetornoProvedor comSerieNotaFiscal(String value) {
        this.serieNotaFiscal = value;
        return this;
    }

    public HashMap<Long,String> getChaveAcessoNfse() {
        return chaveAcessoNfse;
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes to it appear here; the map stays
     * null until this is called.
     */
    public RetornoProvedor comChaveAcessoNfse(HashMap<Long,String> value) {
        this.chaveAcessoNfse = value;
        return this;
    }

    /**
     * Same as the no-argument constructor, giving a chain of com* calls a static starting point.
     */
    public static RetornoProvedor novoRetornoProvedor() {
        return new RetornoProvedor();
    }

    /**
     * Appends in call order; null and repeated entries are accepted, since ArrayList allows both.
     */
    public RetornoProvedor addNfseRetornoLote(NFSeRetornoLote value) {
        this.listaNfseRetornoLote.add(value);
        return this;
    }

    /** Resultados por RPS que o provedor devolve no lote. */
    public List<NFSeRetornoLote> getListaNfseRetornoLote() {
        // Returns the live list, so a caller that adds to it changes this result too.
        return listaNfseRetornoLote;
    }

    /**
     * LinkedHashMap keeps files in the order they were first added, so iteration matches arrival
     * order.
     */
    private final Map<String, String> arquivosRetorno = new LinkedHashMap<>();

    /**
     * Keeps a file that the provider returned (e.g. the NFS-e PDF or XML), by its name.
     */
    public RetornoProvedor addArquivoRetorno(String nomeArquivo, String conteudo) {
        // A second file with the same name replaces the first content but keeps the first one's
        // place in the order.
        this.arquivosRetorno.put(nomeArquivo, conteudo);
        return this;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getArquivosRetorno() {
        return arquivosRetorno;
    }
}
