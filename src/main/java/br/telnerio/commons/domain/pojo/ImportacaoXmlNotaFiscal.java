/*
 * Mutable bean for one XML invoice import: the access key, the raw XML bytes, a second byte array
 * holding the import object, the user who ran it, a UUID kept as text, and a status enum. Its
 * accessors read and write the fields directly, with no validation or conversion.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.StatusImportacaoXMLNotaFiscal;

public class ImportacaoXmlNotaFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String chaveNFE;
    /**
     * Both byte arrays are stored and returned by reference, so code that shares an array sees
     * changes made by the other side.
     */
    private byte[] arquivoXml;
    private byte[] objetoNfeImportacao;
    private Long idUsuario;
    /**
     * Kept as a String, so setting it does not check the UUID format.
     */
    private String uuidImportacao;
    private StatusImportacaoXMLNotaFiscal statusImportacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getChaveNFE() {
        return chaveNFE;
    }

    public byte[] getArquivoXml() {
        return arquivoXml;
    }

    public byte[] getObjetoNfeImportacao() {
        return objetoNfeImportacao;
    }

    public StatusImportacaoXMLNotaFiscal getStatusImportacao() {
        return statusImportacao;
    }

    public void setChaveNFE(String valor) {
        chaveNFE = valor;
    }

    public void setArquivoXml(byte[] valor) {
        arquivoXml = valor;
    }

    public void setObjetoNfeImportacao(byte[] valor) {
        objetoNfeImportacao = valor;
    }

    public void setStatusImportacao(StatusImportacaoXMLNotaFiscal valor) {
        statusImportacao = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public String getUuidImportacao() {
        return uuidImportacao;
    }

    public void setUuidImportacao(String valor) {
        uuidImportacao = valor;
    }
}
