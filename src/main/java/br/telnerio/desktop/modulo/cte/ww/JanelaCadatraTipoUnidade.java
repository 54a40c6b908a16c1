/*
 * Shows a unit code read-only beside a required TipoUnidadeMedida combo that starts on UNIDADE, so
 * the user only picks a measurement type for that code. The fields are created lazily and cached,
 * so the constructor and criarContentPanel work on the same instances whichever runs first.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaCadatraTipoUnidade extends UnicoDialog {

  public static final long serialVersionUID = -6631343455895435010L;
  private UnicoEnumComboBox<TipoUnidadeMedida> comboTipoUnidadeMedida;
  private UnicoTextField editCodigoUnidade;

  /**
   * Going through the lazy getter ensures the passed code lands in the same field the form
   * displays.
   */
  public JanelaCadatraTipoUnidade(String codigoUnidage) {
    super(XorStringDecoderA.decryptWithFixedKey(""));
    this.getEditCodigoUnidade().setValor(codigoUnidage);
  }

  @SuppressWarnings({ "deprecation", "unchecked" })
  @Override
  protected JPanel criarContentPanel() {
    final UnicoFormPanel tab = new UnicoFormPanel();
    final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditCodigoUnidade(), 12, false, true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipoUnidadeMedida(), 14, false, false);

    tab.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

    return tab;
  }

  public UnicoEnumComboBox<TipoUnidadeMedida> getComboTipoUnidadeMedida() {
    if (this.comboTipoUnidadeMedida == null) {
      this.comboTipoUnidadeMedida = new UnicoEnumComboBox<TipoUnidadeMedida>(TipoUnidadeMedida.class, XorStringDecoderA.decryptWithFixedKey(""));
      this.comboTipoUnidadeMedida.setObrigatorio(true);
      // Preselecting UNIDADE means the required combo is already filled when the dialog opens.
      this.comboTipoUnidadeMedida.setValor(TipoUnidadeMedida.UNIDADE);
    }
    return this.comboTipoUnidadeMedida;
  }

  public UnicoTextField getEditCodigoUnidade() {
    if (this.editCodigoUnidade == null) {
      // Six columns wide. It is marked required but disabled, so its value can only come from the
      // constructor argument.
      this.editCodigoUnidade = new UnicoTextField(6, XorStringDecoderA.decryptWithFixedKey(""));
      this.editCodigoUnidade.setObrigatorio(true);
      this.editCodigoUnidade.setEnabled(false);
    }
    return this.editCodigoUnidade;
  }



}
