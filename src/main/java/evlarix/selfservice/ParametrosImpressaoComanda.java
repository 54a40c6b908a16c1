/*
 * Mutable settings read by ImpressaoComanda.gerarImpressaoComanda: the ticket to print, total
 * versus free-weight line, establishment text and title flag, manual-fill space and printer width.
 * The class has no logic and no defaults beyond Java's.
 */
package evlarix.selfservice;

import evlarix.pojo.dto.selfservice.Comanda;

// O que vai no comprovante de pesagem do autoatendimento: a comanda, como imprimir e as linhas do estabelecimento
public class ParametrosImpressaoComanda {

    /**
     * Must be set before printing, because gerarImpressaoComanda reads the ticket's number without
     * a null check.
     */
    private Comanda comanda;
    /**
     * When true, the receipt replaces the printed total with a fixed centred line.
     */
    private boolean pesoLivre;
    /**
     * Text that may span several lines; it is split on line breaks. Null or blank prints nothing.
     */
    private String linhasAdicionais;
    private boolean imprimirEspacoPreenchimentoManual;
    /**
     * Only affects the first line of linhasAdicionais, which is then upper-cased and centred.
     */
    private boolean primeiraLinhaAdicionalTitulo;
    /**
     * Zero, the default, or a negative value falls back to 48 columns.
     */
    private int numColunas;

    public Comanda getComanda() {
        return comanda;
    }

    public void setComanda(Comanda comanda) {
        this.comanda = comanda;
    }

    public boolean isPesoLivre() {
        return pesoLivre;
    }

    public void setPesoLivre(boolean pesoLivre) {
        this.pesoLivre = pesoLivre;
    }

    public String getLinhasAdicionais() {
        return linhasAdicionais;
    }

    public void setLinhasAdicionais(String linhasAdicionais) {
        this.linhasAdicionais = linhasAdicionais;
    }

    public boolean isImprimirEspacoPreenchimentoManual() {
        return imprimirEspacoPreenchimentoManual;
    }

    public void setImprimirEspacoPreenchimentoManual(boolean imprimirEspacoPreenchimentoManual) {
        this.imprimirEspacoPreenchimentoManual = imprimirEspacoPreenchimentoManual;
    }

    public boolean isPrimeiraLinhaAdicionalTitulo() {
        return primeiraLinhaAdicionalTitulo;
    }

    public void setPrimeiraLinhaAdicionalTitulo(boolean primeiraLinhaAdicionalTitulo) {
        this.primeiraLinhaAdicionalTitulo = primeiraLinhaAdicionalTitulo;
    }

    public int getNumColunas() {
        return numColunas;
    }

    public void setNumColunas(int numColunas) {
        this.numColunas = numColunas;
    }
}
