/*
 * Shows a dialog that moves a list of operations, given by their ids, from one PDV closing (the
 * origin) to another (the destination). The constructor fills the read-only origin fields and then
 * shows the dialog. The user either picks an existing closing by code, whose validator looks it up
 * and fills the destination fields, or chooses to include a new closing and enters its date. On
 * save, gravarObjeto branches on the selected radio button into a path that checks or builds the
 * destination, asks for confirmation and then runs the transfer in a transaction. The fields
 * fechamentoOrigem, fechamentoDestino and ids carry the state between these steps.
 */
package br.telnerio.desktop.modulo.pdv.ww.fechamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldFechamentoPdv;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Every input component is created lazily by its getter, so criarContentPanel and the data-filling
 * methods share the same instances whichever runs first.
 */
public class TransferenciaOperacoesFechamentoView extends UnicoDialog {

  private UnicoRadioButton radSelecionar;
  private UnicoRadioButton radIncluir;

  private UnicoTextField textCodigoOrigem;
  private UnicoDateField textDataOrigem;
  private UnicoTextField textUsuarioOrigem;
  private UnicoNumberField textSaldoOrigem;
  private UnicoTextField textStatusOrigem;

  private UnicoPromptTextFieldFechamentoPdv textCodigoDestino;
  private UnicoDateField textDataDestino;
  private UnicoTextField textUsuarioDestino;
  private UnicoNumberField textSaldoDestino;
  private UnicoTextField textStatusDestino;

  /**
   * fechamentoOrigem is set once in the constructor; fechamentoDestino is set either by the code
   * lookup in buscarFechamento or by gravarInclusao when a new closing is built.
   */
  private FechamentoPdv fechamentoOrigem;
  private FechamentoPdv fechamentoDestino;

  /**
   * Not read or changed here except to pass it unchanged to transferirOperacoes.
   */
  private List<Long> ids;

  /**
   * Kept as a field so habilitarComponentesDestino can repack it after it shows or hides
   * destination fields.
   */
  private UnicoForm formDestino;

  /**
   * The origin and ids must be assigned before setDadosFechamentoOrigem, which reads
   * fechamentoOrigem, and setVisible comes last so the dialog opens with the origin data already
   * shown.
   */
  public TransferenciaOperacoesFechamentoView(FechamentoPdv fechamento, List<Long> listaIds) {
    super(XorStringDecoderA.decryptWithFixedKey(""));
    this.fechamentoOrigem = fechamento;
    this.ids = listaIds;
    setDadosFechamentoOrigem();
    setVisible(true);
  }

  @Override
  protected JPanel criarContentPanel() {
    UnicoFormPanel panel = new UnicoFormPanel();

    UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTextCodigoOrigem(), 10, true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                           XorStringDecoderA.decryptWithFixedKey(""),
                           getTextUsuarioOrigem(),
                           30,
                           true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                           XorStringDecoderA.decryptWithFixedKey(""),
                           getTextDataOrigem(),
                           20,
                           false);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                           XorStringDecoderA.decryptWithFixedKey(""),
                           getTextSaldoOrigem(),
                           20,
                           true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                           XorStringDecoderA.decryptWithFixedKey(""),
                           getTextStatusOrigem(),
                           40,
                           true);
    panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);


    // Both radio buttons share one group, so choosing one deselects the other, and each change
    // fires the item listeners set in their getters.
    UnicoButtonGroup group = new UnicoButtonGroup();
    group.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadSelecionar(), 20, false, false);
    group.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadIncluir(), 20, false, false);


    formDestino = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
    formDestino.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", group, 15, true);
    formDestino.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTextCodigoDestino(), 15, true);
    formDestino.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                                  XorStringDecoderA.decryptWithFixedKey(""),
                                  getTextUsuarioDestino(),
                                  30,
                                  true);
    formDestino.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                                  XorStringDecoderA.decryptWithFixedKey(""),
                                  getTextDataDestino(),
                                  20,
                                  false);
    formDestino.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                                  XorStringDecoderA.decryptWithFixedKey(""),
                                  getTextSaldoDestino(),
                                  20,
                                  true);
    formDestino.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                                  XorStringDecoderA.decryptWithFixedKey(""),
                                  getTextStatusDestino(),
                                  40,
                                  true);
    panel.add(XorStringDecoderA.decryptWithFixedKey(""), formDestino, true);

    return panel;
  }

  /**
   * When the stored saldoApurado is null or zero, the balance is computed with getSaldo instead;
   * for example, a closing saved with saldoApurado 0 shows the computed balance rather than 0.
   * Focus then moves to the destination code, the first field the user fills in the default mode.
   */
  private void setDadosFechamentoOrigem() {
    BigDecimal saldoApurado;
    saldoApurado = fechamentoOrigem.getSaldoApurado();
    if (Util.bigDecimalNullOrZero(saldoApurado)) {
      saldoApurado = FechamentoPdvCommonRN.getInstance().getSaldo(fechamentoOrigem);
    }
    getTextSaldoOrigem().setValor(saldoApurado);

    getTextCodigoOrigem().setValor(fechamentoOrigem.getCodigo());
    getTextDataOrigem().setValor(fechamentoOrigem.getData());
    getTextUsuarioOrigem().setValor(fechamentoOrigem.getUsuarioCaixa().getNome());
    getTextStatusOrigem().setValor(fechamentoOrigem.getStatus().getDescricao());
    UtilDesktop.setFocoNoComponente(getTextCodigoDestino());
  }

  /**
   * The origin fields are created disabled because they only display the closing passed to the
   * constructor.
   */
  private UnicoTextField getTextCodigoOrigem() {
    if (this.textCodigoOrigem == null) {
      this.textCodigoOrigem = new UnicoTextField(10, "");
      this.textCodigoOrigem.setEnabled(false);
    }
    return this.textCodigoOrigem;
  }

  private UnicoDateField getTextDataOrigem() {
    if (this.textDataOrigem == null) {
      this.textDataOrigem = new UnicoDateField("");
      this.textDataOrigem.setEnabled(false);
    }
    return this.textDataOrigem;
  }

  private UnicoTextField getTextUsuarioOrigem() {
    if (this.textUsuarioOrigem == null) {
      this.textUsuarioOrigem = new UnicoTextField(50, "");
      this.textUsuarioOrigem.setEnabled(false);
    }
    return this.textUsuarioOrigem;
  }

  private UnicoNumberField getTextSaldoOrigem() {
    if (this.textSaldoOrigem == null) {
      this.textSaldoOrigem = new UnicoNumberField("", "");
      this.textSaldoOrigem.setEnabled(false);
    }
    return this.textSaldoOrigem;
  }

  private UnicoTextField getTextStatusOrigem() {
    if (this.textStatusOrigem == null) {
      this.textStatusOrigem = new UnicoTextField(50, "");
      this.textStatusOrigem.setEnabled(false);
    }
    return this.textStatusOrigem;
  }

  private UnicoRadioButton getRadSelecionar() {
    if (this.radSelecionar == null) {
      // Selected from the start, which matches the initial layout in which the destination code is
      // visible and the date is disabled. The listener does not check whether the button became
      // selected or deselected.
      this.radSelecionar = new UnicoRadioButton("", XorStringDecoderA.decryptWithFixedKey(""));
      this.radSelecionar.setSelected(true);
      this.radSelecionar.addItemListener(evento -> habilitarComponentesDestino(true));
    }
    return this.radSelecionar;
  }

  private UnicoRadioButton getRadIncluir() {
    if (this.radIncluir == null) {
      this.radIncluir = new UnicoRadioButton("", XorStringDecoderA.decryptWithFixedKey(""));
      // Like the other button, this listener calls habilitarComponentesDestino on any item event,
      // with false for include mode.
      this.radIncluir.addItemListener(evento -> habilitarComponentesDestino(false));
    }
    return this.radIncluir;
  }

  /**
   * With true (select existing closing) it shows the code, user, balance and status fields and
   * disables the date, which the lookup fills. With false (include a new closing) it hides them
   * and enables the date so the user can type it. Focus goes to the field the user must fill next,
   * and repack resizes the form after the visibility changes.
   */
  private void habilitarComponentesDestino(boolean habilitar) {
    getTextCodigoDestino().setVisible(habilitar);
    getTextUsuarioDestino().setVisible(habilitar);
    getTextSaldoDestino().setVisible(habilitar);
    getTextStatusDestino().setVisible(habilitar);
    getTextDataDestino().setEnabled(!habilitar);
    UtilDesktop.setFocoNoComponente(habilitar ? getTextCodigoDestino() : getTextDataDestino());
    formDestino.repack();
  }

  private UnicoPromptTextFieldFechamentoPdv getTextCodigoDestino() {
    if (this.textCodigoDestino == null) {
      this.textCodigoDestino = new UnicoPromptTextFieldFechamentoPdv();
      // Entering a code runs buscarFechamento as a validator, so a code with no closing raises the
      // lookup's user message exception there.
      this.textCodigoDestino.addValidador((componente, valor) -> buscarFechamento());
    }
    return this.textCodigoDestino;
  }

  private UnicoDateField getTextDataDestino() {
    if (this.textDataDestino == null) {
      this.textDataDestino = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
      this.textDataDestino.setEnabled(false);
      // Required because gravarInclusao builds the new closing from this field's LocalDate.
      this.textDataDestino.setObrigatorio(true);
    }
    return this.textDataDestino;
  }

  private UnicoTextField getTextUsuarioDestino() {
    if (this.textUsuarioDestino == null) {
      this.textUsuarioDestino = new UnicoTextField(50, "");
      this.textUsuarioDestino.setEnabled(false);
    }
    return this.textUsuarioDestino;
  }

  private UnicoNumberField getTextSaldoDestino() {
    if (this.textSaldoDestino == null) {
      this.textSaldoDestino = new UnicoNumberField("", "");
      this.textSaldoDestino.setEnabled(false);
    }
    return this.textSaldoDestino;
  }

  private UnicoTextField getTextStatusDestino() {
    if (this.textStatusDestino == null) {
      this.textStatusDestino = new UnicoTextField(50, "");
      this.textStatusDestino.setEnabled(false);
    }
    return this.textStatusDestino;
  }

  /**
   * Looks up the closing by the text typed in the code field. If nothing is found,
   * fechamentoDestino is set to null and a user message exception is thrown. Otherwise the balance
   * uses the same null-or-zero fallback to getSaldo as the origin, and the date, cashier name and
   * status description are copied into the destination fields.
   */
  private void buscarFechamento() throws UnicoMensagemUsuarioException {
    this.fechamentoDestino = FechamentoPdvCommonRN.getInstance()
                                                  .buscarPorCodigo(this.getTextCodigoDestino().getText());
    if (fechamentoDestino == null) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                              XorStringDecoderA.decryptWithFixedKey(""));
    }
    BigDecimal saldoApurado;
    saldoApurado = fechamentoDestino.getSaldoApurado();
    if (Util.bigDecimalNullOrZero(saldoApurado)) {
      saldoApurado = FechamentoPdvCommonRN.getInstance().getSaldo(fechamentoDestino);
    }
    getTextSaldoDestino().setValor(saldoApurado);
    getTextDataDestino().setValor(fechamentoDestino.getData());
    getTextUsuarioDestino().setValor(fechamentoDestino.getUsuarioCaixa().getNome());
    getTextStatusDestino().setValor(fechamentoDestino.getStatus().getDescricao());
  }

  @Override
  public void gravarObjeto() throws UnicoMensagemUsuarioException {
    if (getRadIncluir().isSelected()) {
      gravarInclusao();
    } else {
      gravarSelecao();
    }
  }

  /**
   * Builds a new closing that has not been looked up, with status PENDENTE_FECHAMENTO, the date
   * typed by the user, and the user, PDV and branch copied from the origin, so the new closing
   * matches the origin's terminal and operator.
   */
  private void gravarInclusao() throws UnicoMensagemUsuarioException {
    fechamentoDestino = new FechamentoPdv();
    fechamentoDestino.setData(getTextDataDestino().getLocalDate());
    fechamentoDestino.setStatus(StatusFechamentoPdv.PENDENTE_FECHAMENTO);
    fechamentoDestino.setIdUsuario(fechamentoOrigem.getIdUsuario());
    fechamentoDestino.setPdv(fechamentoOrigem.getPdv());
    fechamentoDestino.setIdFilial(fechamentoOrigem.getIdFilial());
    // The confirmation shows the origin code and the formatted new date, with No as the default
    // choice. Answering No marks the dialog result as not OK and transfers nothing.
    if (MensagemSistema.showMensagemPerguntaYESNO(
            XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey("") + fechamentoOrigem.getCodigo()
                    + XorStringDecoderA.decryptWithFixedKey("")
                    + Util.formataDataHora(fechamentoDestino.getData(), ""),
            JOptionPane.NO_OPTION) == JOptionPane.YES_OPTION) {
      gravarTransferencia();
    } else {
      this.setOk(false);
    }
  }

  /**
   * The checks run in this order, and each one stops the save with a user message: the destination
   * equals the origin, the two have different cashiers, or the destination is FECHADO. For
   * example, choosing the origin's own code fails at the first check before the cashier is
   * compared. Only after all three pass does the user confirm, with No as the default.
   */
  private void gravarSelecao() throws UnicoMensagemUsuarioException {
    if (fechamentoOrigem.equals(fechamentoDestino)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                              XorStringDecoderA.decryptWithFixedKey(""));
    }
    if (!fechamentoOrigem.getUsuarioCaixa().equals(fechamentoDestino.getUsuarioCaixa())) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                              XorStringDecoderA.decryptWithFixedKey(""));
    }
    if (fechamentoDestino.getStatus() == StatusFechamentoPdv.FECHADO) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                              XorStringDecoderA.decryptWithFixedKey(""));
    }
    if (MensagemSistema.showMensagemPerguntaYESNO(
            XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey("") + fechamentoOrigem.getCodigo()
                    + XorStringDecoderA.decryptWithFixedKey("") + fechamentoDestino.getCodigo(),
            JOptionPane.NO_OPTION) == JOptionPane.YES_OPTION) {
      gravarTransferencia();
    } else {
      this.setOk(false);
    }
  }

  /**
   * Opens a transaction, hands the session, both closings and the ids to transferirOperacoes, then
   * commits. In include mode the destination is the new object built in gravarInclusao, and how it
   * is stored is left to transferirOperacoes.
   */
  private void gravarTransferencia() throws UnicoMensagemUsuarioException {
    ConnectionSql.inicioTransacao();
    FechamentoPdvCommonRN.getInstance()
                         .transferirOperacoes(Contexto.getInstance()
                                                      .getSessao(), fechamentoOrigem, fechamentoDestino, ids);
    ConnectionSql.commit();

  }

}
