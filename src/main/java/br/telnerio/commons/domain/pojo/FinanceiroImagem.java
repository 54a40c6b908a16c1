/*
 * Carries one stored file tied to a financeiro record: its bytes, current and original path, file
 * name, TipoArquivoOS, a document type string, a JSON string and the owning idFinanceiro. Every
 * method reads or writes a single field, with getId and setId overriding AbstractPojo's
 * declarations. Nothing here keeps arquivo, caminho and caminhoOriginal consistent with each
 * other.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;

public class FinanceiroImagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private byte[] arquivo;
    private String caminho;
    private TipoArquivoOS tipoArquivo;
    private String tipoDocumento;
    private String jsonRetornoDocumento;
    private String caminhoOriginal;
    private String nomeArquivo;
    private Long idFinanceiro;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public byte[] getArquivo() {
        return arquivo;
    }

    /**
     * The array reference is stored and returned as it is, with no copy, so later writes to the
     * caller's array show up through getArquivo.
     */
    public void setArquivo(byte[] valor) {
        arquivo = valor;
    }

    public String getCaminho() {
        return caminho;
    }

    public void setCaminho(String valor) {
        caminho = valor;
    }

    public TipoArquivoOS getTipoArquivo() {
        return tipoArquivo;
    }

    public void setTipoArquivo(TipoArquivoOS valor) {
        tipoArquivo = valor;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public String getJsonRetornoDocumento() {
        return jsonRetornoDocumento;
    }

    public void setJsonRetornoDocumento(String valor) {
        jsonRetornoDocumento = valor;
    }

    public String getCaminhoOriginal() {
        return caminhoOriginal;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setIdFinanceiro(Long valor) {
        idFinanceiro = valor;
    }

    public void setCaminhoOriginal(String valor) {
        caminhoOriginal = valor;
    }
}
