/*
 * Shows a one-row return balance for an item, built from the balances fetched for the item's
 * product, a note id and a type. When balances come back, the first one has its balance and
 * quantity rounded to two decimals and gets a difference equal to the balance minus the item
 * total. When none come back, a row is built from the item's imported quantity times its unit
 * price. The table is created lazily and shared by the panel builder and the loader, so either may
 * run first.
 */
package br.telnerio.desktop.modulo.devolucao.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DevolucaoItem;
import br.telnerio.commons.domain.pojo.SaldoDevolucao;
import br.telnerio.commons.modulo.devolucao.regranegocio.SaldoDevolucaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaSaldoItemDevolucao extends UnicoDialog
{
     private UnicoTable<SaldoDevolucao> table;

     /**
      * The constructor loads data right after the superclass constructor, so the table and its
      * rows exist before the dialog is shown.
      */
     public JanelaSaldoItemDevolucao(DevolucaoItem devolucaoItem, Long idNota, int tipo)
          { super(XorStringDecoderA.decode("")); carregaDados(devolucaoItem, idNota, tipo); }

     @Override
     protected JPanel criarContentPanel ()
     {
          // Takes the cancel button off the inherited button panel, so the dialog closes only
          // through its other buttons.
          getPanelBotoes().remove(getBotaoCancelar());
          UnicoFormPanel painelRecebimento = new UnicoFormPanel();
          painelRecebimento.setTitulo(XorStringDecoderA.decode(""));
          UnicoTableBotoesPanel unicoTableBotoesPanel = new UnicoTableBotoesPanel();
          unicoTableBotoesPanel.setTable(getTable());
          unicoTableBotoesPanel.setPreferredSize(new Dimension(400, 60));
          painelRecebimento.add(unicoTableBotoesPanel);

          return painelRecebimento;
     }

     private UnicoTable<SaldoDevolucao> getTable()
     {
          // Lazy creation means the panel and the loader always work on the same table instance,
          // whichever calls first.
          if (table == null)
               { table = new UnicoTable<SaldoDevolucao>(getColunas()); }
          return table;
     }

     private List<UnicoTableModelTwoColuna> getColunas()
     {
          List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
          colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
          colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));

          return colunas;
     }

     private void carregaDados(DevolucaoItem devolucaoItem, Long idNota, int tipo)
     {
          // With a null or zero note id nothing is fetched, and the table is only refreshed with
          // its current data.
          if (!Util.longNullOuZero(idNota))
          {
               Long idproduto = devolucaoItem.getIdproduto();
               List<SaldoDevolucao> saldos = SaldoDevolucaoRN.getInstance().getSaldoDevolucao(idproduto, idNota, tipo);

               if (!Util.listNullOrEmpty(saldos))
               {
                    SaldoDevolucao saldoDevolucao = saldos.get(0);
                    SaldoDevolucao saldoClone = saldoDevolucao;
                    // HALF_EVEN rounds ties to the even digit, so 12.345 becomes 12.34 and 12.355
                    // becomes 12.36.
                    BigDecimal saldo = saldoDevolucao.getSaldo().setScale(2, RoundingMode.HALF_EVEN);
                    BigDecimal quantidade = saldoDevolucao.getQuantidade().setScale(2, RoundingMode.HALF_EVEN);
                    // Only the first balance is adjusted; any further rows are shown as fetched.
                    // Example: balance 12.345 rounds to 12.34, and with an item total of 10.00 the
                    // difference is 2.34.
                    BigDecimal diferenca = saldo.subtract(devolucaoItem.getTotal());
                    saldoDevolucao.setSaldo(saldo);
                    saldoDevolucao.setQuantidade(quantidade);
                    saldoDevolucao.setDiferenca(diferenca);
                    getTable().setFonteDados(saldos);
               }
               else
               {
                    SaldoDevolucao saldoDevolucao = new SaldoDevolucao();
                    // The unit value is total divided by quantity at scale 2, so the quantity must
                    // be non-zero or BigDecimal throws ArithmeticException. Example: total 10.00
                    // over quantity 3 gives 3.33.
                    BigDecimal valorUnitario = (devolucaoItem.getTotal().divide(devolucaoItem.getQuantidade(), 2, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
                    // Continuing the example, an imported quantity of 2 gives a balance of 2 ×
                    // 3.33 = 6.66. No difference is set on this synthesized row.
                    saldoDevolucao.setSaldo(devolucaoItem.getQuantidadeImportada().multiply(valorUnitario).setScale(2, RoundingMode.HALF_EVEN));
                    saldoDevolucao.setQuantidade(devolucaoItem.getQuantidadeImportada().setScale(2, RoundingMode.HALF_EVEN));
                    saldos.add(saldoDevolucao);
                    getTable().setFonteDados(saldos);
               }
          }
          // Runs on every path, including when no note id was given, so the view always reflects
          // the current data source.
          getTable().fireTableDataChanged();
     }
}
