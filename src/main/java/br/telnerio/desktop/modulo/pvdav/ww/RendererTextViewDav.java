/*
 * Table cell renderer that turns each cell's value into label text, using the EnumCampoRenderer
 * given to the constructor. ENDERECO treats the value as a product id and shows the endereco
 * looked up for it, and BRINDE maps an integer to one of two texts.
 */
package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.produto.regranegocio.ComplementoProdutoFilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class RendererTextViewDav extends JLabel implements TableCellRenderer
{
  private static final long serialVersionUID = 1L;
  /**
   * Picks which conversion getTableCellRendererComponent applies to every cell this renderer
   * draws.
   */
  public EnumCampoRenderer enumm;

  public RendererTextViewDav(EnumCampoRenderer enumm)
  {
      this.enumm = enumm;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object objeto, boolean isSelected, boolean hasFocus, int row, int column)
  {
      switch(enumm)
      {
          case ENDERECO:
              consultaEndereco(objeto);
              break;
          case BRINDE:
              consultaBrinde(objeto);
      }
      return this;
  }
  
  /**
   * The cell value must be an Integer. A value of 0 picks the first text and any other value picks
   * the second.
   */
  private void consultaBrinde(Object objeto)
  {
      objeto = (Integer) objeto;
      String brinde = ((Integer) objeto == 0) ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("");
      this.setText(brinde);
  }

  /**
   * When the ESTOQUE_PRODUTO_FILIAL feature is active, the endereco comes from the product's stock
   * configuration for the session's filial; otherwise it comes from the product record. Each cell
   * that is drawn runs one lookup.
   */
  private void consultaEndereco(Object objeto)
  {
      objeto = (Long) objeto;
      if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)){
          this.setText(ComplementoProdutoFilialRN.getInstance().buscarConfiguracaoEstoque(Contexto.getInstance().getSessao().getIdFilial(),(Long) objeto).getEndereco());
      }else{
          this.setText(ProdutoRN.getInstance().buscarPorId((Long) objeto).getEndereco());
      }
  }
}
