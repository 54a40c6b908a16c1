/*
 * Accumulates discount amounts per financing table code in a list the caller owns, each entry also
 * carrying a maximum installment count.
 */
package Sistema.Model;

import java.math.BigDecimal;
import java.util.List;

public class FinanciamentoDesconto {

    private String tabela;
    private BigDecimal valor;
    private int maxParcelas;

    /**
     * Private, so entries are created only through incluiLista.
     */
    private FinanciamentoDesconto(String tab, BigDecimal val, int maxParcelas) {
        tabela = tab;
        valor = val;
        this.maxParcelas = maxParcelas;
    }

    public String getTabela() { return tabela; }
    public void setTabela(String tab) { tabela = tab; }

    public BigDecimal getValor() { return valor; }
    public void setValor(BigDecimal val) { valor = val; }

    /**
     * Adds valor to every entry whose tabela equals the given code; if none matches, it appends a
     * new entry with valor and max. For an existing entry, max is ignored. For example, adding
     * 5.00 and then 3.00 for the same table leaves one entry worth 8.00 that keeps the first max.
     */
    public static void incluiLista(List<FinanciamentoDesconto> lista, String tabela, BigDecimal valor, int max) {
        boolean achou = false;
        for (FinanciamentoDesconto item : lista) {
            if (item.getTabela().equals(tabela)) {
                item.setValor(item.getValor().add(valor));
                achou = true;
            }
        }
        if (!achou) lista.add(new FinanciamentoDesconto(tabela, valor, max));
    }

    public int getMaxParcelas() { return maxParcelas; }
    public void setMaxParcelas(int value) { maxParcelas = value; }
}
