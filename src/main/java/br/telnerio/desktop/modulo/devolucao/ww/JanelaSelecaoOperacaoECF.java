/*
 * Reuses the non-fiscal operation selection dialog and changes only its table columns. The parent
 * constructor builds the table through the overridable column method, so this column list is in
 * place from the first time the table is drawn. Selection, confirmation and reading the chosen
 * operation all come from the parent.
 */
package br.telnerio.desktop.modulo.devolucao.ww;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class JanelaSelecaoOperacaoECF extends JanelaSelecaoOperacaoNaoFiscal
{
     public JanelaSelecaoOperacaoECF(List<Operacao> operacoes)
     {
          super(operacoes);
     }

     /**
      * Runs from the parent constructor, before this class's constructor body, and reads no fields
      * of this class. It keeps six columns, with widths 50, 60, 50, 70, 100 and 60.
      */
     @Override
     protected List<UnicoTableModelTwoColuna> getColunasOperacoes()
     {
          List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
          colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 50));
          colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 60));
          colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 50));
          colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 70));
          // The fifth column shows date-times and the sixth shows decimals at two places, as in
          // the parent list.
          colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 100,new LocalDateTimeCellRenderer()));
          colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 60, new BigDecimalCellRenderer(2)));
          return colunas;
     }
}
