/*
 * Mutable bean describing one order print: the print point, the optional second copy with its
 * types and values flag, whether already printed items are forced, a layout code and a copy count.
 * It only stores values and performs no checks, so any integer or null string is accepted.
 */
package evlarix.impressao;

// Configuração de uma impressão de pedido do gourmet (ponto de impressão, segunda via, layout e cópias)
public class ConfiguracaoImpressaoPedido {

    private String codigoPontoImpressao;
    private String codigoPontoImpressaoSegundaVia;
    /**
     * This is a single string, not a list. Its contents are kept exactly as set.
     */
    private String tiposImpressaoSegundaVia;
    private boolean imprimirValoresSegundaVia;
    /**
     * When true, items already printed are to be printed again. The field defaults to false, like
     * every boolean here.
     */
    private boolean forcarImpressaoDeItensJaImpressos;
    /**
     * This is a plain integer code that defaults to 0 until it is set.
     */
    private int layout;
    /**
     * The count starts at 1, so a configuration that is never adjusted still prints once. No lower
     * bound is enforced.
     */
    private int numCopias = 1;

    public String getCodigoPontoImpressao() {
        return codigoPontoImpressao;
    }

    public void setCodigoPontoImpressao(String codigoPontoImpressao) {
        this.codigoPontoImpressao = codigoPontoImpressao;
    }

    public String getCodigoPontoImpressaoSegundaVia() {
        return codigoPontoImpressaoSegundaVia;
    }

    public void setCodigoPontoImpressaoSegundaVia(String codigoPontoImpressaoSegundaVia) {
        this.codigoPontoImpressaoSegundaVia = codigoPontoImpressaoSegundaVia;
    }

    public String getTiposImpressaoSegundaVia() {
        return tiposImpressaoSegundaVia;
    }

    public void setTiposImpressaoSegundaVia(String tiposImpressaoSegundaVia) {
        this.tiposImpressaoSegundaVia = tiposImpressaoSegundaVia;
    }

    public boolean isImprimirValoresSegundaVia() {
        return imprimirValoresSegundaVia;
    }

    public void setImprimirValoresSegundaVia(boolean imprimirValoresSegundaVia) {
        this.imprimirValoresSegundaVia = imprimirValoresSegundaVia;
    }

    public boolean isForcarImpressaoDeItensJaImpressos() {
        return forcarImpressaoDeItensJaImpressos;
    }

    public void setForcarImpressaoDeItensJaImpressos(boolean forcarImpressaoDeItensJaImpressos) {
        this.forcarImpressaoDeItensJaImpressos = forcarImpressaoDeItensJaImpressos;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getNumCopias() {
        return numCopias;
    }

    public void setNumCopias(int numCopias) {
        this.numCopias = numCopias;
    }
}
