/*
 * Dialog that lists the operations it is given and records the one selected when the user
 * confirms. The constructor fills the lazily created table. Confirmation runs the inherited OK
 * handling and then copies the table's selected row into a field that callers read through the
 * getter. The column list is a protected hook, so subclasses can change the columns while keeping
 * loading and selection. Because the hook runs inside this constructor, an override cannot rely on
 * its own class's fields being set yet.
 */
package br.telnerio.desktop.modulo.devolucao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaSelecaoOperacaoNaoFiscal extends UnicoDialog
{
     /**
      * Created on first use by the table getter, so its columns come from whichever column hook is
      * in effect.
      */
     private UnicoTable<Operacao> tableOperacoes;

     /**
      * Stays null until confirmation completes, so a caller that sees null knows the dialog was
      * not confirmed.
      */
     private Operacao operacaoSelecionada;

     public JanelaSelecaoOperacaoNaoFiscal(List<Operacao> operacoes)
     {
          super(XorStringDecoderA.decode(""));
          // This call creates the table, and so calls the column hook, while the superclass
          // constructor has already finished.
          getTableNotas().setFonteDados(operacoes);
          setLocationRelativeTo(null);
     }

     @Override
     protected JPanel criarContentPanel()
     {
          UnicoFormPanel panel = new UnicoFormPanel();
          UnicoTableBotoesPanel panelTableBotoes = new UnicoTableBotoesPanel();
          panelTableBotoes.setTitulo(XorStringDecoderA.decode(""));
          panelTableBotoes.setTable(getTableNotas(), 22, 30);
          panel.add(XorStringDecoderA.decode(""), panelTableBotoes, true);
          return panel;
     }

     private UnicoTable<Operacao> getTableNotas ()
     {
          if (tableOperacoes == null)
          {
               tableOperacoes = new UnicoTable<Operacao>(getColunasOperacoes());
               tableOperacoes.setPreferredScrollableViewportSize(new Dimension (400, 200));
          }
          return tableOperacoes;
     }

     /**
      * Called only once, when the table is first created; a later change to the list does not
      * reach the table.
      */
     protected List<UnicoTableModelTwoColuna> getColunasOperacoes()
     {
          List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
          colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 50));
          colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 50));
          colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 70));
          colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 60));
          colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 100,new LocalDateTimeCellRenderer()));
          colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 60, new BigDecimalCellRenderer(2)));
          return colunas;
     }

     @Override
     protected void acaoOk() throws UnicoMensagemUsuarioException
     {
          // The inherited handling runs first; if it throws, the selection is not recorded and the
          // previous value stays.
          super.acaoOk();
          operacaoSelecionada = getTableNotas().getObjetoSelecionado();
     }

     public Operacao getOperacaoSelecionada()
     {
          return operacaoSelecionada;
     }
}
