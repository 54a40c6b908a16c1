/*
 * Builds the edit panel for an AdministradoraCartao record and checks typed names and networks for
 * duplicates. Each field is created lazily by its getter on first call, and later calls return
 * that same instance. initComponents calls every getter, places the fields on a main form, then
 * calls addNovaTab and adds a second form holding only the credenciadora combo. The panel
 * registers itself as validator on the name and network fields, so edits there reach validaCampo.
 * validaCampo looks the value up through AdministradoraCartaoRN.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.SAT.CredenciadoraCartaoCFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoCartaoManual;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ParcelamentoPosDebCred;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import unnamed.XorStringDecoderA;

/**
 * Form panel bound to AdministradoraCartao that also acts as its own field validator through
 * UnicoValidadorListener.
 */
public class AdministradoraCartaoView extends UnicoFormPanel<AdministradoraCartao> implements UnicoValidadorListener {

  private UnicoEnumComboBox<TipoCartaoManual> comboManual;
  private UnicoEnumComboBox<ParcelamentoPosDebCred> comboParcelamentoPosCred;
  private UnicoTextField txtCodigo;
  private UnicoTextField txtNome;
  private UnicoTextField txtRede;
  private UnicoMaskField txtCNPJ;
  private UnicoNumberField txtPrazoVenctoCredito;
  private UnicoNumberField txtPrazoVenctoCredParc;
  private UnicoNumberField txtPrazoVenctoDebito;
  private UnicoPromptTextFieldEntidade textEntidade;
  private UnicoEnumComboBox<CredenciadoraCartaoCFE> comboCredenciadora;
  private UnicoCheckBox chkPermiteTaxaZero;
  private UnicoCheckBox chkInativo;
  private UnicoCheckBox chkCarteiraDigital;

  /**
   * initComponents runs after the superclass constructor, so the panel exists before any form is
   * added to it.
   */
  public AdministradoraCartaoView() {
    super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    initComponents();
  }

  private void initComponents() {
    UnicoForm formAdminCartao = new UnicoForm(XorStringDecoderA.decode(""));

    // Each component comes from its lazy getter, so the instance laid out here is the one any
    // other caller of the getter receives.
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 15, true);
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 50, true);
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCNPJ(), 25, true);
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextEntidade(), 15, false);
    // The entity prompt and its display text are placed as two separate components, both taken
    // from the single instance held in textEntidade.
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), null, getTextEntidade().getTextDisplay(), 50, false, true);
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRede(), 15, true);
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboManual(), 18, true);
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboParcelamentoPosCred(), 20, true);
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrazoVenctoCredito(), 10, false);
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrazoVenctoCredParc(), 10, true);
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrazoVenctoDebito(), 10, true);
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkPermiteTaxaZero(), 5, false);
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkInativo(), 5, false);
    formAdminCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkCarteiraDigital(), 5, true);

    // Keep this order: the main form is added, then addNovaTab is called, and only then is formSat
    // added.
    this.add(XorStringDecoderA.decode(""), formAdminCartao, true);
    this.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

    UnicoForm formSat = new UnicoForm();
    formSat.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCredenciadora(), 60, true);

    this.add(XorStringDecoderA.decode(""), formSat, true);
  }

  /**
   * Setup runs only on first creation: the code field is marked required and registered both as
   * the sequencer component and as the default component.
   */
  private UnicoTextField getTxtCodigo() {
    if (txtCodigo == null) {
      txtCodigo = new UnicoTextField("");
      txtCodigo.setObrigatorio(true);
      setComponenteSequenciador(txtCodigo);
      this.setComponentDefault(txtCodigo);
    }
    return txtCodigo;
  }

  /**
   * Registering this panel as validator makes changes to the name field call validaCampo with the
   * typed text.
   */
  public UnicoTextField getTxtNome() {
    if (txtNome == null) {
      txtNome = new UnicoTextField(XorStringDecoderA.decode(""));
      txtNome.setObrigatorio(true);
      txtNome.addValidador(this);
    }
    return txtNome;
  }

  /**
   * Not marked required, but it shares validaCampo with the name field, so a network value gets
   * the same duplicate lookups.
   */
  public UnicoTextField getTxtRede() {
    if (txtRede == null) {
      txtRede = new UnicoTextField(XorStringDecoderA.decode(""));
      txtRede.addValidador(this);
    }
    return txtRede;
  }

  private UnicoEnumComboBox<TipoCartaoManual> getComboManual() {
    if (comboManual == null) {
      comboManual = new UnicoEnumComboBox<>(TipoCartaoManual.class, XorStringDecoderA.decode(""));
      comboManual.setObrigatorio(true);
    }
    return comboManual;
  }

  private UnicoEnumComboBox<ParcelamentoPosDebCred> getComboParcelamentoPosCred() {
    if (comboParcelamentoPosCred == null) {
      comboParcelamentoPosCred = new UnicoEnumComboBox<>(ParcelamentoPosDebCred.class, XorStringDecoderA.decode(""));
    }
    return comboParcelamentoPosCred;
  }

  /**
   * Restricted to entities of type ADQUIRENTE and marked required.
   */
  private UnicoPromptTextFieldEntidade getTextEntidade() {
    if (textEntidade == null) {
      textEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.ADQUIRENTE);
      textEntidade.setObrigatorio(true);
    }
    return textEntidade;
  }

  private UnicoNumberField getTxtPrazoVenctoCredito() {
    if (txtPrazoVenctoCredito == null) {
      txtPrazoVenctoCredito = new UnicoNumberField(XorStringDecoderA.decode(""));
    }
    return txtPrazoVenctoCredito;
  }

  private UnicoNumberField getTxtPrazoVenctoDebito() {
    if (txtPrazoVenctoDebito == null) {
      txtPrazoVenctoDebito = new UnicoNumberField(XorStringDecoderA.decode(""));
    }
    return txtPrazoVenctoDebito;
  }

  private UnicoNumberField getTxtPrazoVenctoCredParc() {
    if (txtPrazoVenctoCredParc == null) {
      txtPrazoVenctoCredParc = new UnicoNumberField(XorStringDecoderA.decode(""));
    }
    return txtPrazoVenctoCredParc;
  }

  /**
   * The mask comes from the id of TipoMascara.CNPJ.
   */
  private UnicoMaskField getTxtCNPJ() {
    if (txtCNPJ == null) {
      txtCNPJ = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
    }
    return txtCNPJ;
  }

  /**
   * Unlike the other enum combos, this one is built with an extra true argument.
   */
  private UnicoEnumComboBox<CredenciadoraCartaoCFE> getComboCredenciadora() {
    if (comboCredenciadora == null) {
      comboCredenciadora = new UnicoEnumComboBox<>(CredenciadoraCartaoCFE.class, true, XorStringDecoderA.decode(""));
    }
    return comboCredenciadora;
  }

  private UnicoCheckBox getChkPermiteTaxaZero() {
    if (chkPermiteTaxaZero == null) {
      chkPermiteTaxaZero = new UnicoCheckBox("", XorStringDecoderA.decode(""));
    }
    return chkPermiteTaxaZero;
  }

  private UnicoCheckBox getChkInativo() {
    if (chkInativo == null) {
      chkInativo = new UnicoCheckBox("", XorStringDecoderA.decode(""));
    }
    return chkInativo;
  }

  public UnicoCheckBox getChkCarteiraDigital() {
    if (chkCarteiraDigital == null) {
      chkCarteiraDigital = new UnicoCheckBox("", XorStringDecoderA.decode(""));
    }
    return chkCarteiraDigital;
  }

  /**
   * The componente argument is not read, so a value from either the name or the network field is
   * checked against both the name lookup and the network lookup.
   */
  @Override
  public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
    // A null or empty value returns without any lookup, so a blank entry never fails here.
    if (Util.stringNullOrEmpty(valor)) {
      return;
    }
    // The message is passed as a lambda that builds a fixed prefix followed by the typed value.
    throwExceptionSeCadastrado(AdministradoraCartaoRN.getInstance().buscarPorNome(valor), XorStringDecoderA.decode(""), () -> {
      return new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(valor).toString();
    });
    // The network lookup runs only if the name check above did not throw.
    throwExceptionSeCadastrado(AdministradoraCartaoRN.getInstance().buscarPorRede(valor), XorStringDecoderA.decode(""), () -> {
      return new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(valor).toString();
    });
  }
}
