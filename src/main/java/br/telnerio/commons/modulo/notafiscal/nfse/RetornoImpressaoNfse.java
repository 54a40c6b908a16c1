/*
 * Mutable holder for the outcome of printing an NFS-e. tipo classifies the result, and the other
 * fields carry a file (its bytes, name and directory) or a link. The setters do not check these
 * fields against each other.
 */
package br.telnerio.commons.modulo.notafiscal.nfse;

public class RetornoImpressaoNfse {

    /**
     * Defaults to NENHUM, so a result that was never classified reads as NENHUM rather than as a
     * null tipo.
     */
    private TipoRetornoImpressaoNfse tipo = TipoRetornoImpressaoNfse.NENHUM;
    private String nomeArquivo;
    private String diretorio;
    /**
     * The getter and setter pass this array reference itself, so changes made to the array after
     * setArquivo are seen through getArquivo.
     */
    private byte[] arquivo;
    private String link;

    public TipoRetornoImpressaoNfse getTipo() {
        return tipo;
    }

    public void setTipo(TipoRetornoImpressaoNfse tipo) {
        this.tipo = tipo;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    public String getDiretorio() {
        return diretorio;
    }

    public void setDiretorio(String diretorio) {
        this.diretorio = diretorio;
    }

    public byte[] getArquivo() {
        return arquivo;
    }

    public void setArquivo(byte[] arquivo) {
        this.arquivo = arquivo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
