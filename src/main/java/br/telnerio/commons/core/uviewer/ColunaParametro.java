/*
 * A mutable holder for one report parameter and its position, set through the constructor or the
 * setters. Visualizador keeps a list of these together with a flag saying whether they go above
 * the header.
 */
package br.telnerio.commons.core.uviewer;

/** Um parâmetro escrito no cabeçalho (ou no rodapé) do relatório, na coluna e na linha dadas, contadas a partir de 1. */
public class ColunaParametro {

    /**
     * Boxed, so they stay null after the no-argument constructor until set.
     */
    private Integer numeroColuna;
    private Integer numeroLinha;
    private String texto;

    public ColunaParametro() {
    }

    /**
     * The int arguments are boxed, so this constructor never leaves a position null.
     */
    public ColunaParametro(int numeroColuna, int numeroLinha, String texto) {
        this.numeroColuna = numeroColuna;
        this.numeroLinha = numeroLinha;
        this.texto = texto;
    }

    public Integer getNumeroColuna() {
        return numeroColuna;
    }

    public void setNumeroColuna(Integer numeroColuna) {
        this.numeroColuna = numeroColuna;
    }

    public Integer getNumeroLinha() {
        return numeroLinha;
    }

    public void setNumeroLinha(Integer numeroLinha) {
        this.numeroLinha = numeroLinha;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
