/*
 * Builds a form panel for editing an ExcecaoProcessamentoRetorno record with five controls: a bank
 * auto-completion combo backed by BancoRN, enum combos over LayoutArquivo and
 * AcaoRetornoCobrancaEscritural, and two text fields. The constructor calls initComponents, which
 * obtains each control through its getter, registers it on a UnicoForm and then adds that form to
 * the panel. Each getter creates its control on the first call and returns that same instance
 * afterwards, so the form and any other caller share one control.
 */
package br.telnerio.desktop.modulo.cobrancaescritural.ww;

import br.telnerio.commons.core.uboleto.enums.AcaoRetornoCobrancaEscritural;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.domain.pojo.cobrancaescritural.ExcecaoProcessamentoRetorno;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ExcecaoProcessamentoRetornoView extends UnicoFormPanel<ExcecaoProcessamentoRetorno> {

  public static final long                                serialVersionUID = 1L;
  private UnicoAutoCompletionComboBox                     comboBanco;
  private UnicoEnumComboBox<LayoutArquivo>                comboLayoutArquivo;
  private UnicoTextField                                  editCodigoOcorrencia;
  private UnicoTextField                                  editCodigoMotivo;
  private UnicoEnumComboBox<AcaoRetornoCobrancaEscritural> comboAcao;

  public ExcecaoProcessamentoRetornoView() {
    this.initComponents();
  }

  /**
   * The order of the addFormComponente calls is the order in which the five controls are
   * registered; each passes two texts from XorStringDecoderA.decode, the control, a number and
   * true.
   */
  public void initComponents() {
    UnicoForm jFormulario = new UnicoForm();

    jFormulario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboBanco(), 50, true);
    jFormulario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboLayoutArquivo(), 15, true);
    jFormulario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCodigoOcorrencia(), 15, true);
    jFormulario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCodigoMotivo(), 15, true);
    jFormulario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboAcao(), 30, true);

    // The form is added to the panel only after all five controls have been registered on it.
    this.add(XorStringDecoderA.decode(""), jFormulario, true);
  }

  public UnicoAutoCompletionComboBox getComboBanco() {
    // The null check makes creation lazy, so a second call to initComponents would register these
    // same instances again rather than new ones.
    if (this.comboBanco == null) {
      this.comboBanco = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 74);
      // setRegraNegocio runs only when the combo is first created, not on later calls to this
      // getter.
      this.comboBanco.setRegraNegocio(BancoRN.getInstance());
    }
    return this.comboBanco;
  }

  public UnicoEnumComboBox<LayoutArquivo> getComboLayoutArquivo() {
    if (this.comboLayoutArquivo == null) {
      // The combo receives the LayoutArquivo class object; getComboAcao follows the same pattern
      // with AcaoRetornoCobrancaEscritural.
      this.comboLayoutArquivo = new UnicoEnumComboBox<LayoutArquivo>(LayoutArquivo.class, XorStringDecoderA.decode(""));
    }
    return comboLayoutArquivo;
  }

  public UnicoTextField getEditCodigoOcorrencia() {
    if (editCodigoOcorrencia == null) {
      // This field and the one from getEditCodigoMotivo are built with the same kind of arguments,
      // 10 and a decoded text, and are kept in separate fields.
      editCodigoOcorrencia = new UnicoTextField(10, XorStringDecoderA.decode(""));
    }
    return editCodigoOcorrencia;
  }

  public UnicoTextField getEditCodigoMotivo() {
    if (editCodigoMotivo == null) {
      editCodigoMotivo = new UnicoTextField(10, XorStringDecoderA.decode(""));
    }
    return editCodigoMotivo;
  }

  public UnicoEnumComboBox<AcaoRetornoCobrancaEscritural> getComboAcao() {
    if (comboAcao == null) {
      comboAcao = new UnicoEnumComboBox<AcaoRetornoCobrancaEscritural>(AcaoRetornoCobrancaEscritural.class, XorStringDecoderA.decode(""));
    }
    return comboAcao;
  }

}
