/*
 * Items table whose column 0 marks items and keeps kit rows consistent. Marking a kit parent also
 * sets the mark on the component rows that follow it. A component row stores the opposite of the
 * value it receives.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.desktop.UnicoTable;

import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderA;

class JanelaEscolhaItensPedidoFaturamentoMarcacaoKitTable
  extends UnicoTable<HashMap<String, Object>>
{
  final JanelaEscolhaItensPedidoFaturamento janela;
  
  JanelaEscolhaItensPedidoFaturamentoMarcacaoKitTable(JanelaEscolhaItensPedidoFaturamento janela, List fonteDados)
  {
    super(fonteDados);
    this.janela = janela;
  }
  
  @Override
  public void setValueAt(Object value, int row, int column)
  {
    if (column == 0)
    {
      NotaFiscalItem item = (NotaFiscalItem)((HashMap)this.janela.tableItens.getFonteDados().get(row)).get(XorStringDecoderA.decode(""));
      int tipoKit = item.getTipoKit();
      if (tipoKit == TipoKit.KIT_COMPONENTE.getId().intValue()) {
        value = Boolean.valueOf(!((Boolean)value).booleanValue());
      } else if (tipoKit == TipoKit.KIT_PAI.getId().intValue()) {
        // propaga a marcação para os componentes do kit que seguem a linha do kit pai
        for (int j = row + 1; j < this.janela.tableItens.getRowCount(); j++)
        {
          HashMap map = (HashMap)this.janela.tableItens.getFonteDados().get(j);
          NotaFiscalItem componente = (NotaFiscalItem)map.get(XorStringDecoderA.decode(""));
          // The walk stops at the first row that is another kit parent or has no kit, so only the
          // run of component rows right after the parent is touched.
          if ((componente.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()) && (componente.getTipoKit() != TipoKit.SEM_KIT.getId().intValue()))
          {
            // Among those, only components whose idProdutoKit equals the parent's idProduto get
            // the mark.
            if ((componente.getIdProdutoKit() != null) && (componente.getIdProdutoKit().equals(item.getIdProduto()))) {
              map.put(XorStringDecoderA.decode(""), value);
            }
          }
          else
          {
            break;
          }
        }
        this.janela.tableItens.fireTableDataChanged();
      }
    }
    // The edited row itself is stored last, after its components were updated.
    super.setValueAt(value, row, column);
  }
}
