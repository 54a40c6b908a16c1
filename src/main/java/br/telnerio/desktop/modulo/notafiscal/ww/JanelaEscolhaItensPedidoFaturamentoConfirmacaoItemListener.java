/*
 * Confirms the edits made in JanelaEscolhaItensPedidoFaturamento. In single-item mode (mapAlterado
 * set), it copies the chosen CFOP, discounts, quantity and total into that item's map and puts the
 * map back in the table at janela.index. Otherwise, in batch mode, it sets the chosen CFOP on
 * every map in mapsAlteracaoCfop. Either way the table is refreshed and the window's fields are
 * cleared.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.XorStringDecoderA;

class JanelaEscolhaItensPedidoFaturamentoConfirmacaoItemListener
  implements ActionListener
{
  final JanelaEscolhaItensPedidoFaturamento janela;
  
  JanelaEscolhaItensPedidoFaturamentoConfirmacaoItemListener(JanelaEscolhaItensPedidoFaturamento janela)
  {
    this.janela = janela;
  }
  
  @Override
  public void actionPerformed(ActionEvent event)
  {
    if (this.janela.mapAlterado != null)
    {
      // An invalid quantity leaves the item unchanged and returns before limpaCampos, so the user
      // can correct it.
      if (!this.janela.getEditQuantidade().validar())
      {
        this.janela.getEditQuantidade().requestFocus();
        return;
      }
      Long idNatureza = this.janela.getComboCfop().getValorLong();
      // The CFOP is written only when one is chosen and its natureza de operação is found.
      // Otherwise the map keeps its previous CFOP while the other values are still updated.
      if (idNatureza != null)
      {
        NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(idNatureza);
        if (naturezaOperacao != null)
        {
          this.janela.mapAlterado.put(XorStringDecoderA.decode(""), idNatureza);
          this.janela.mapAlterado.put(XorStringDecoderA.decode(""), naturezaOperacao.getCodigo());
        }
      }
      this.janela.mapAlterado.put(XorStringDecoderA.decode(""), this.janela.getEditDesconto().getValor());
      this.janela.mapAlterado.put(XorStringDecoderA.decode(""), this.janela.getEditPercentualDesconto().getValor());
      this.janela.mapAlterado.put("", this.janela.getEditQuantidade().getValor());
      this.janela.mapAlterado.put(XorStringDecoderA.decode(""), this.janela.getEditTotal().getValor());
      this.janela.getTableItens().getFonteDados().set(this.janela.index, this.janela.mapAlterado);
      this.janela.getTableItens().fireTableDataChanged();
    }
    else if (this.janela.mapsAlteracaoCfop != null)
    {
      // The same chosen natureza is applied to each map; with nothing chosen, the maps are left as
      // they are.
      Iterator iterator = this.janela.mapsAlteracaoCfop.iterator();
      while (iterator.hasNext())
      {
        HashMap map = (HashMap)iterator.next();
        Long idNatureza = this.janela.getComboCfop().getValorLong();
        if (idNatureza != null)
        {
          NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(idNatureza);
          if (naturezaOperacao != null)
          {
            map.put(XorStringDecoderA.decode(""), idNatureza);
            map.put(XorStringDecoderA.decode(""), naturezaOperacao.getCodigo());
          }
        }
      }
      this.janela.getTableItens().fireTableDataChanged();
    }
    this.janela.limpaCampos();
  }
}
