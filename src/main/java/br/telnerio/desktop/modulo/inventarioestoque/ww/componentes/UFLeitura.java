/*
 * Tracks two counters during a count: how many readings are planned and how many have been read.
 * The planned field can be edited, and when it loses focus the enclosing count view, found by
 * walking up the parents, validates the reading. The read field is disabled, so it changes only
 * through incrementarQuantidadeLida and limpar. podeAdicionarMais compares the two counters, and
 * aumentarQuantidadeLeituras adds a typed integer to the planned count.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww.componentes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.inventarioestoque.ww.InventarioMovimentacaoContagemView;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;

public class UFLeitura extends UnicoForm
{
  private UnicoNumberField txtQtdLeituras;
  private UnicoNumberField txtQtdLidas;

  public UFLeitura()
  {
    addFormComponente(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""), getTxtQtdLeituras(), 24, false, false);
    addFormComponente(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""), getTxtQtdLidas(), 24, false, true);

    setMargem(0, 0, 0, 0);
    setBorder(BorderFactory.createEmptyBorder());
  }

  public UnicoNumberField getTxtQtdLeituras()
  {
    if (this.txtQtdLeituras == null) {
      this.txtQtdLeituras = new UnicoNumberField(4, 0, unnamed.StringDecoder.decode(""));
      // Losing focus on this field, not typing in it, is what triggers validarLeitura on the count
      // view.
      this.txtQtdLeituras.addFocusListener(this.focusTxtLeituras);
    }
    return this.txtQtdLeituras;
  }

  public UnicoNumberField getTxtQtdLidas() {
    if (this.txtQtdLidas == null) {
      this.txtQtdLidas = new UnicoNumberField(unnamed.StringDecoder.decode(""));
      // Disabled so that the read count changes only in code.
      this.txtQtdLidas.setEnabled(false);
    }

    return this.txtQtdLidas;
  }

  // walks up the parent chain until the count view is found
  public InventarioMovimentacaoContagemView getFather(Container component) {
    if ((component.getParent() instanceof InventarioMovimentacaoContagemView)) {
      return (InventarioMovimentacaoContagemView)component.getParent();
    }
    return getFather(component.getParent());
  }

  /**
   * Only the planned-readings field is toggled; the read field stays disabled.
   */
  public void ativar(boolean b) {
    getTxtQtdLeituras().setEnabled(b);
  }

  /**
   * A null read count counts as zero, so null becomes 0 and then 1.
   */
  public void incrementarQuantidadeLida() {
    if (getTxtQtdLidas().getValor() == null) {
      getTxtQtdLidas().setValor(BigDecimal.ZERO);
    }
    getTxtQtdLidas().setValor(getTxtQtdLidas().getValor().add(BigDecimal.ONE));
  }

  /**
   * Returns true only when both values are set and planned is strictly greater than read: 5
   * planned with 3 read gives true, and 3 with 3 gives false.
   */
  public boolean podeAdicionarMais() {
    if ((getTxtQtdLeituras().getValor() != null) && (getTxtQtdLidas().getValor() != null)) {
      if (getTxtQtdLeituras().getValor().compareTo(getTxtQtdLidas().getValor()) > 0) {
        return true;
      }
    }
    else {
      return false;
    }

    return false;
  }

  /**
   * Null or empty text changes nothing, and text that is not an integer, such as "2.5", is
   * reported to the user as a message exception. For example, "3" added to 2 gives 5.
   */
  public void aumentarQuantidadeLeituras(String valor) throws UnicoMensagemUsuarioException {
    if (Util.stringNullOrEmpty(valor)) {
      return;
    }
    try {
      Integer i = Integer.valueOf(valor);
      BigDecimal quantidade = new BigDecimal(i.intValue());
      getTxtQtdLeituras().setValor(getTxtQtdLeituras().getValor().add(quantidade));
    }
    catch (NumberFormatException e) {
      throw new UnicoMensagemUsuarioException(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
    }
  }

  /**
   * Both counters are reset to zero, not null, and the planned field is enabled again.
   */
  public void limpar()
  {
    getTxtQtdLeituras().setValor(BigDecimal.ZERO);
    getTxtQtdLidas().setValor(BigDecimal.ZERO);
    ativar(true);
  }

  private transient FocusListener focusTxtLeituras = new FocusListener() {
    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
      UFLeitura.this.getFather(UFLeitura.this).validarLeitura();
    }
  };

  public void requestFocus() {
    getTxtQtdLeituras().grabFocus();
  }
}
