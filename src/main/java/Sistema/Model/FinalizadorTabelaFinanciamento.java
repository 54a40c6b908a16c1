/*
 * For a financing table code, builds the list of finalizers linked to that table, merging each
 * table-finalizer link with the finalizer's own record. The static factory fetches the link rows
 * through TabelaFinanciamentoFinalizadorRN and then looks up each finalizer by code through
 * FinalizadorRN. From the link it copies the discount, installment limit and specific table; from
 * the finalizer it takes the abbreviation and the entry flag. The rest of the class is plain
 * accessors.
 */
package Sistema.Model;

import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoFinalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoFinalizadorRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FinalizadorTabelaFinanciamento {

    private int finalizador;
    private String nome;
    private BigDecimal desconto;
    private boolean entrada;
    private int numeroMaximoParcelas;
    private String tabelaFinanciamentoEspecifica;

    public static List<FinalizadorTabelaFinanciamento> getFinalizadoresTabelaFinanciamento(String tabela) {
        // The result is never null: it stays empty when the lookup returns null or no rows.
        List<FinalizadorTabelaFinanciamento> resultado = new ArrayList();
        List<TabelaFinanciamentoFinalizador> lista = TabelaFinanciamentoFinalizadorRN.getInstance().buscarFinalizadoresPorFinanciamento(tabela);
        if (lista != null) {
            for (TabelaFinanciamentoFinalizador item : lista) {
                // A finalizer code with no matching record does not skip the row; its name falls
                // back to an empty string and entrada to false.
                Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(Integer.valueOf(item.getFinalizador()));
                FinalizadorTabelaFinanciamento novo = new FinalizadorTabelaFinanciamento();
                novo.setFinalizador(item.getFinalizador());
                novo.setNome(finalizador != null ? finalizador.getAbreviacao() : "");
                novo.setDesconto(item.getDesconto());
                // entrada is true only when the finalizer exists, has a non-null Entrada, and that
                // Entrada's id is 1. A missing finalizer or Entrada gives false.
                novo.setEntrada(finalizador != null && finalizador.getEntrada() != null ? finalizador.getEntrada().getId().intValue() == 1 : false);
                novo.setNumeroMaximoParcelas(item.getMaxParcelas());
                novo.setTabelaFinanciamentoEspecifica(item.getTabelaFinanciamentoEspecifica());
                resultado.add(novo);
            }
        }
        return resultado;
    }

    public int getFinalizador() { return finalizador; }
    public void setFinalizador(int value) { finalizador = value; }

    public String getNome() { return nome; }
    public void setNome(String value) { nome = value; }

    public BigDecimal getDesconto() { return desconto; }
    public void setDesconto(BigDecimal value) { desconto = value; }

    public boolean isEntrada() { return entrada; }
    public void setEntrada(boolean value) { entrada = value; }

    public int getNumeroMaximoParcelas() { return numeroMaximoParcelas; }
    public void setNumeroMaximoParcelas(int value) { numeroMaximoParcelas = value; }

    public String getTabelaFinanciamentoEspecifica() { return tabelaFinanciamentoEspecifica; }
    public void setTabelaFinanciamentoEspecifica(String value) { tabelaFinanciamentoEspecifica = value; }
}
