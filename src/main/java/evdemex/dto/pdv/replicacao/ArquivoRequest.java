/*
 * Carries one part of a file that is sent to the primary server in pieces. Each request holds the
 * bytes of this part, an MD5 string, the file and directory names, and the part's number out of
 * the total.
 */
package evdemex.dto.pdv.replicacao;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Parte de um arquivo enviado ao servidor primário
public class ArquivoRequest extends StatelessRequest {

    /**
     * Bytes of this part only. The setter keeps the array it is given without copying it, so later
     * changes to the caller's array show up here.
     */
    private byte[] conteudo;
    private String md5;
    private String nomeArquivo;
    private String nomeDiretorio;
    /**
     * The part number and total let the receiver place this part among the others. No range or
     * consistency check is done here, so zero or negative values are kept as given.
     */
    private int numeroParte;
    private int totalPartes;

    public byte[] getConteudo() {
        return conteudo;
    }

    public void setConteudo(byte[] conteudo) {
        this.conteudo = conteudo;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    public String getNomeDiretorio() {
        return nomeDiretorio;
    }

    public void setNomeDiretorio(String nomeDiretorio) {
        this.nomeDiretorio = nomeDiretorio;
    }

    public int getNumeroParte() {
        return numeroParte;
    }

    public void setNumeroParte(int numeroParte) {
        this.numeroParte = numeroParte;
    }

    public int getTotalPartes() {
        return totalPartes;
    }

    public void setTotalPartes(int totalPartes) {
        this.totalPartes = totalPartes;
    }
}
