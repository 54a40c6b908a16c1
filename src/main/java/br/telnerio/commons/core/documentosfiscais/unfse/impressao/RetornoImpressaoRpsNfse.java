/*
 * Couples a file name with its bytes, the type Provedor.imprimirNFSe returns.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.impressao;

/**
 * A printed RPS or NFS-e: the name of the file and its PDF.
 */
public class RetornoImpressaoRpsNfse {

    private final String nomeArquivo;
    private final byte[] arquivo;

    public RetornoImpressaoRpsNfse(String nomeArquivo, byte[] arquivo) {
        this.nomeArquivo = nomeArquivo;
        // The array is stored as given, not copied, so later changes by the caller show through
        // getArquivo.
        this.arquivo = arquivo;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public byte[] getArquivo() {
        return arquivo;
    }
}
