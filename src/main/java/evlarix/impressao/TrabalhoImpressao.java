/*
 * Mutable bean for one print job. It carries the print point, the non-fiscal printer, a spooler
 * description, the already built text and a copy count. It only stores values and never checks
 * them.
 */
package evlarix.impressao;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.domain.pojo.PontoImpressao;

// Trabalho de impressão montado para um ponto de impressão (conteúdo, impressora e número de cópias)
public class TrabalhoImpressao {

    private PontoImpressao pontoImpressao;
    private ImpressoraNaoFiscal impressoraNaoFiscal;
    /**
     * This is kept separately from the print point and is stored exactly as set.
     */
    private String descricaoSpooler;
    /**
     * This holds the whole text to send as one string.
     */
    private String conteudoImpressao;
    /**
     * The count starts at 1, so a job whose count is never set prints once. Zero or negative
     * values are accepted as given.
     */
    private int numeroCopias = 1;

    public PontoImpressao getPontoImpressao() {
        return pontoImpressao;
    }

    public void setPontoImpressao(PontoImpressao pontoImpressao) {
        this.pontoImpressao = pontoImpressao;
    }

    public ImpressoraNaoFiscal getImpressoraNaoFiscal() {
        return impressoraNaoFiscal;
    }

    public void setImpressoraNaoFiscal(ImpressoraNaoFiscal impressoraNaoFiscal) {
        this.impressoraNaoFiscal = impressoraNaoFiscal;
    }

    public String getDescricaoSpooler() {
        return descricaoSpooler;
    }

    public void setDescricaoSpooler(String descricaoSpooler) {
        this.descricaoSpooler = descricaoSpooler;
    }

    public String getConteudoImpressao() {
        return conteudoImpressao;
    }

    public void setConteudoImpressao(String conteudoImpressao) {
        this.conteudoImpressao = conteudoImpressao;
    }

    public int getNumeroCopias() {
        return numeroCopias;
    }

    public void setNumeroCopias(int numeroCopias) {
        this.numeroCopias = numeroCopias;
    }
}
