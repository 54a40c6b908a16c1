/*
 * Builds a settings tab of Swing widgets. A top form holds a disabled ModeloEcf model selector, a
 * red status label and a serial-port list. A second panel holds a FinalizadorJTable and five more
 * groups: report combos, combo-plus-index pairs, a read-only text area, programming sub-forms with
 * buttons, and two further controls. Every widget lives in a private field that its public getter
 * creates on first call and returns unchanged afterwards. Container getters call the getters of
 * their children, so one call builds a whole subtree. The class reads, writes and listens to
 * nothing itself; other code reaches the widgets only through these getters.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.RN.ConfiguraContaCorrentePix;
import Sistema.Remoto.Model.Conveniado;
import Sistema.Util.PdvConf.FinalizadorJTable;
import Sistema.Util.PdvConf.FinalizadorTableModel;
import Sistema.View.Pdv;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JScrollPane;

import evdemex.ModeloEcf;

/**
 * Tab built on Aba. Apart from the constructor, every member is a widget field or that field's
 * lazy getter, and no getter takes arguments or has side effects beyond building its own subtree.
 */
public class ImpressoraFiscalAba extends Aba {
  private UnicoForm formImpressora;
  private UnicoComboBox cmbModelo;
  private UnicoComboBox cmbPortaSerial;
  private UnicoLabel lblEcfDesligada;
  /**
   * Despite its name this is a UnicoFormPanel, not a tabbed pane. It holds the finalizador table
   * and the five groups added after it.
   */
  private UnicoFormPanel subTabbedPane;
  private FinalizadorJTable finalizadorTable;
  private UnicoForm formRelatoriosGerenciais;
  private UnicoComboBox cmbGerencialDefault;
  private UnicoComboBox cmbGerencialIdentificacaoPaf;
  private UnicoComboBox cmbGerencialConfiguracaoPaf;
  private UnicoComboBox cmbGerencialDav;
  private UnicoComboBox cmbGerencialConferenciaContas;
  private UnicoComboBox cmbGerencialTransferenciaContas;
  private UnicoComboBox cmbGerencialContasAbertas;
  private UnicoComboBox cmbGerencialTEF;
  private UnicoComboBox cmbGerencialCrediario;
  private UnicoComboBox cmbGerencialFechamentoCaixa;
  private UnicoComboBox cmbGerencialRecebimento;
  private UnicoComboBox cmbGerencialDanfeNfce;
  private UnicoComboBox cmbGerencialValeEstacionamento;
  private UnicoComboBox cmbGerencialComprovantePagamentoEvlarix;
  /**
   * This field is served by getCmbGerencialTicketRefeicao, not by a getter carrying the Evlarix
   * suffix.
   */
  private UnicoComboBox cmbGerencialTicketRefeicaoEvlarix;
  private UnicoComboBox cmbGerencialImpressaoEvlaRix;
  private UnicoComboBox cmbGerencialCopiaSangriaSuprimento;
  private UnicoComboBox cmbGerencialTrocaMercadoria;
  private UnicoComboBox cmbGerencialRetiradaCheques;
  private UnicoForm formTotalizadores;
  private UnicoComboBox cmbSangria;
  private UnicoComboBox cmbSuprimento;
  private UnicoComboBox cmbRecebimento;
  private UnicoComboBox cmbPrePago;
  private UnicoComboBox cmbTicketRefeicao;
  private UnicoComboBox cmbRepique;
  /**
   * The six index fields below are created disabled, so the user cannot type into them. Any value
   * they show has to be set through their getters.
   */
  private UnicoTextField textIndiceSangria;
  private UnicoTextField textIndiceSuprimento;
  private UnicoTextField textIndiceRecebimento;
  private UnicoTextField textIndicePrePago;
  private UnicoTextField textIndiceTicketRefeicao;
  private UnicoTextField textIndiceRepique;
  private UnicoCheckBox chkForcaPagamentoSangria;
  private UnicoForm formAliquotas;
  private UnicoTextArea textAliquotasCadastradas;
  private UnicoForm formProgramacao;
  private UnicoForm formProgramacaoAliquota;
  private UnicoNumberField textProgramacaoTaxa;
  private UnicoComboBox cmbTaxaImposto;
  private UnicoButton btnProgramarAliquota;
  private UnicoForm formProgramacaoPagamento;
  private UnicoTextField textMeioPagamentoNumero;
  private UnicoComboBox cmbProgramacaoMeiosPagamento;
  private UnicoTextField textDescricaoMeioPagamento;
  private UnicoButton btnProgramarMeioPagamento;
  private UnicoForm formProgramacaoGerencial;
  private UnicoTextField textProgramacaoGerencialNumero;
  private UnicoTextField textProgramacaoGerencialDescricao;
  private UnicoButton btnProgramarGerencial;
  private UnicoForm formProgramacaoTotalizador;
  private UnicoTextField textProgramacaoTotalizadorNaoFiscalNumero;
  private UnicoTextField textProgramacaoTotalizadorNaoFiscalDescricao;
  private UnicoButton btnProgramarTotalizadorNaoFiscal;
  private UnicoButton btnLeituraX;
  private UnicoButton btnHorarioVerao;
  private UnicoLabel lblProgramacaoNaoDisponivel;
  private UnicoForm formProgramacaoOutros;
  
  /**
   * These two controls are the only contents of formProgramacaoOutros, the last group added to
   * subTabbedPane.
   */
  private UnicoComboBox cmbPosicionaPapel;
  private UnicoNumberField textTamanhoBuffer;

  /**
   * Calling the two top-level getters here builds every widget in the class: between them they
   * reach every other getter. After construction no field is null and later getter calls only
   * return existing instances. That holds unless a constructor call throws part-way through.
   */
  public ImpressoraFiscalAba() {
    super(Conveniado.unscramble(""));
    // Every caption, title and component name in this class comes from
    // ConfiguraContaCorrentePix.decodeString or Conveniado.unscramble. To change a caption, change
    // what these calls produce, not this layout code.
    add(ConfiguraContaCorrentePix.decodeString(""), getFormImpressora(), true);
    add(Conveniado.unscramble(""), getSubTabbedPane(), true);
  }

  /**
   * The three rows are added in the order model, status label, serial port, and that order fixes
   * their order in the form. Only the status label passes null as its second argument.
   */
  public UnicoForm getFormImpressora() {
    if (formImpressora == null) {
      formImpressora = new UnicoForm();
      // The numeric argument differs per component (26 here, 650 for the label, 16 for the port).
      // It is passed through unchanged with each component to UnicoForm.
      formImpressora.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbModelo(), 26, false, false);
      formImpressora.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), null, getLblEcfDesligada(), 650, false, true);
      formImpressora.addFormComponente(Conveniado.unscramble(""), ConfiguraContaCorrentePix.decodeString(""), getCmbPortaSerial(), 16, false, true);
    }
    return formImpressora;
  }

  /**
   * The selector is filled from ModeloEcf.getModelos using two flags: whether Util.getOS() returns
   * 0, and Pdv.isDebug(). The contents therefore depend on the running system and the debug state
   * at the moment of the first call. Later calls reuse the already filled box, so a change in
   * either flag afterwards does not refresh the list.
   */
  public UnicoComboBox getCmbModelo() {
    if (cmbModelo == null) {
      cmbModelo = new UnicoComboBox(Conveniado.unscramble(""));
      // Disabled and unfocusable, so the user cannot change or tab into the model choice here.
      // Only code calling setSelectedItem or similar through the getter can change it.
      cmbModelo.setEnabled(false);
      cmbModelo.setFocusable(false);
      for (ModeloEcf ecf : ModeloEcf.getModelos(Util.getOS() == 0, Pdv.isDebug())) {
        // The items are ModeloEcf objects, not strings. Code reading the selection gets a
        // ModeloEcf back and must cast to that type.
        cmbModelo.addItem(ecf);
      }
    }
    return cmbModelo;
  }

  /**
   * The port list is fixed at eleven entries. A DefaultComboBoxModel built from an array selects
   * its first element, so the box starts with the first entry selected rather than with nothing.
   */
  public UnicoComboBox getCmbPortaSerial() {
    if (cmbPortaSerial == null) {
      cmbPortaSerial = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
      // setModel replaces whatever model UnicoComboBox created in its constructor. Items added
      // before this line would be lost, so any extra entries belong in this array.
      cmbPortaSerial.setModel(new DefaultComboBoxModel<String>(new String[] { Conveniado.unscramble("")
                                                                            , ConfiguraContaCorrentePix.decodeString("")
                                                                            , Conveniado.unscramble("")
                                                                            , ConfiguraContaCorrentePix.decodeString("")
                                                                            , Conveniado.unscramble("")
                                                                            , ConfiguraContaCorrentePix.decodeString("")
                                                                            , Conveniado.unscramble("")
                                                                            , ConfiguraContaCorrentePix.decodeString("")
                                                                            , Conveniado.unscramble("")
                                                                            , ConfiguraContaCorrentePix.decodeString("")
                                                                            , Conveniado.unscramble("") }));
    }
    return cmbPortaSerial;
  }

  /**
   * Red is set with an explicit Color(255, 0, 0) rather than a named constant. The text is set
   * once at creation; nothing in this class hides the label or changes its text afterwards.
   */
  public UnicoLabel getLblEcfDesligada() {
    if (lblEcfDesligada == null) {
      lblEcfDesligada = new UnicoLabel();
      lblEcfDesligada.setForeground(new Color(255, 0, 0));
      lblEcfDesligada.setText(ConfiguraContaCorrentePix.decodeString(""));
    }
    return lblEcfDesligada;
  }

  /**
   * Builds the second section. First comes the finalizador table inside a scroll pane. Then five
   * addNovaTab calls each follow with exactly one add: report combos, totalizers, the aliquot text
   * area, programming sub-forms and the two further controls. Reordering these pairs reorders the
   * groups.
   */
  public UnicoFormPanel getSubTabbedPane() {
    if (subTabbedPane == null) {
      subTabbedPane = new UnicoFormPanel(Conveniado.unscramble(""), ConfiguraContaCorrentePix.decodeString(""));
      JScrollPane scrollPane = new JScrollPane();
      // Without a preferred size the scroll pane would take the table's own preferred size. 800 by
      // 400 pixels keeps the table area bounded and lets the scroll bars take over for larger
      // models.
      scrollPane.setPreferredSize(new Dimension(800, 400));
      scrollPane.setViewportView(getFinalizadorTable());
      // The table is added with the flag false, while each form after it passes true.
      subTabbedPane.add(Conveniado.unscramble(""), scrollPane, false);
      subTabbedPane.addNovaTab(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""));
      subTabbedPane.add(ConfiguraContaCorrentePix.decodeString(""), getFormRelatoriosGerenciais(), true);
      subTabbedPane.addNovaTab(Conveniado.unscramble(""), ConfiguraContaCorrentePix.decodeString(""));
      subTabbedPane.add(Conveniado.unscramble(""), getFormTotalizadores(), true);
      subTabbedPane.addNovaTab(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""));
      subTabbedPane.add(ConfiguraContaCorrentePix.decodeString(""), getFormAliquotas(), true);
      subTabbedPane.addNovaTab(Conveniado.unscramble(""), ConfiguraContaCorrentePix.decodeString(""));
      subTabbedPane.add(Conveniado.unscramble(""), getFormProgramacao(), true);
      subTabbedPane.addNovaTab(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""));
      subTabbedPane.add(ConfiguraContaCorrentePix.decodeString(""), getFormProgramacaoOutros(), true);
    }
    return subTabbedPane;
  }

  /**
   * All nineteen report combos are added with width 30 and the same two flags. Row order follows
   * these calls, not the order the fields are declared in: for example ComprovantePagamentoEvlarix
   * comes before ValeEstacionamento here but after it in the fields.
   */
  public UnicoForm getFormRelatoriosGerenciais() {
    if (formRelatoriosGerenciais == null) {
      formRelatoriosGerenciais = new UnicoForm();
      formRelatoriosGerenciais.setToolTipText(Conveniado.unscramble(""));
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialDefault(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialIdentificacaoPaf(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialConfiguracaoPaf(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialDav(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialConferenciaContas(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialTransferenciaContas(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialContasAbertas(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialTEF(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialCrediario(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialFechamentoCaixa(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialRecebimento(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialDanfeNfce(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialComprovantePagamentoEvlarix(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialTicketRefeicao(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialValeEstacionamento(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialImpressaoEvlaRix(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialCopiaSangriaSuprimento(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialTrocaMercadoria(), 30, false, true);
      formRelatoriosGerenciais.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbGerencialRetiradaCheques(), 30, false, true);
    }
    return formRelatoriosGerenciais;
  }

  /**
   * The table gets a fresh FinalizadorTableModel. Code that needs the model's data reaches it
   * through getFinalizadorTable().getModel(), since the model is not kept in its own field.
   */
  public FinalizadorJTable getFinalizadorTable() {
    if (finalizadorTable == null) {
      finalizadorTable = new FinalizadorJTable();
      finalizadorTable.setModel(new FinalizadorTableModel());
    }
    return finalizadorTable;
  }

  /**
   * Each report combo getter below only constructs the box with a name. None adds items or sets a
   * model, so every report combo starts empty, and whatever fills them must run after this getter
   * has been called.
   */
  public UnicoComboBox getCmbGerencialDefault() {
    if (cmbGerencialDefault == null) {
      cmbGerencialDefault = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
    }
    return cmbGerencialDefault;
  }

  public UnicoComboBox getCmbGerencialIdentificacaoPaf() {
    if (cmbGerencialIdentificacaoPaf == null) {
      cmbGerencialIdentificacaoPaf = new UnicoComboBox(Conveniado.unscramble(""));
    }
    return cmbGerencialIdentificacaoPaf;
  }

  public UnicoComboBox getCmbGerencialConfiguracaoPaf() {
    if (cmbGerencialConfiguracaoPaf == null) {
      cmbGerencialConfiguracaoPaf = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
    }
    return cmbGerencialConfiguracaoPaf;
  }

  public UnicoComboBox getCmbGerencialDav() {
    if (cmbGerencialDav == null) {
      cmbGerencialDav = new UnicoComboBox(Conveniado.unscramble(""));
    }
    return cmbGerencialDav;
  }

  public UnicoComboBox getCmbGerencialConferenciaContas() {
    if (cmbGerencialConferenciaContas == null) {
      cmbGerencialConferenciaContas = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
    }
    return cmbGerencialConferenciaContas;
  }

  public UnicoComboBox getCmbGerencialTransferenciaContas() {
    if (cmbGerencialTransferenciaContas == null) {
      cmbGerencialTransferenciaContas = new UnicoComboBox(Conveniado.unscramble(""));
    }
    return cmbGerencialTransferenciaContas;
  }

  public UnicoComboBox getCmbGerencialContasAbertas() {
    if (cmbGerencialContasAbertas == null) {
      cmbGerencialContasAbertas = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
    }
    return cmbGerencialContasAbertas;
  }

  public UnicoComboBox getCmbGerencialTEF() {
    if (cmbGerencialTEF == null) {
      cmbGerencialTEF = new UnicoComboBox(Conveniado.unscramble(""));
    }
    return cmbGerencialTEF;
  }

  public UnicoComboBox getCmbGerencialCrediario() {
    if (cmbGerencialCrediario == null) {
      cmbGerencialCrediario = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
    }
    return cmbGerencialCrediario;
  }

  public UnicoComboBox getCmbGerencialFechamentoCaixa() {
    if (cmbGerencialFechamentoCaixa == null) {
      cmbGerencialFechamentoCaixa = new UnicoComboBox(Conveniado.unscramble(""));
    }
    return cmbGerencialFechamentoCaixa;
  }

  public UnicoComboBox getCmbGerencialRecebimento() {
    if (cmbGerencialRecebimento == null) {
      cmbGerencialRecebimento = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
    }
    return cmbGerencialRecebimento;
  }

  public UnicoComboBox getCmbGerencialValeEstacionamento() {
    if (cmbGerencialValeEstacionamento == null) {
      cmbGerencialValeEstacionamento = new UnicoComboBox(Conveniado.unscramble(""));
    }
    return cmbGerencialValeEstacionamento;
  }

  public UnicoComboBox getCmbGerencialComprovantePagamentoEvlarix() {
    if (cmbGerencialComprovantePagamentoEvlarix == null) {
      cmbGerencialComprovantePagamentoEvlarix = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
    }
    return cmbGerencialComprovantePagamentoEvlarix;
  }

  /**
   * Backs the field cmbGerencialTicketRefeicaoEvlarix; the getter and field names differ only by
   * that suffix.
   */
  public UnicoComboBox getCmbGerencialTicketRefeicao() {
    if (cmbGerencialTicketRefeicaoEvlarix == null) {
      cmbGerencialTicketRefeicaoEvlarix = new UnicoComboBox(Conveniado.unscramble(""));
    }
    return cmbGerencialTicketRefeicaoEvlarix;
  }

  public UnicoComboBox getCmbGerencialDanfeNfce() {
    if (cmbGerencialDanfeNfce == null) {
      cmbGerencialDanfeNfce = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
    }
    return cmbGerencialDanfeNfce;
  }

  /**
   * The totalizer rows pair a combo, width 30 and first flag false, with an index field, width 10.
   * For Sangria the check box comes between them and carries the closing true. For the other five
   * pairs the index field carries it. The third argument is "" for every index field and for the
   * Sangria and Suprimento combos, and a decoded string otherwise.
   */
  public UnicoForm getFormTotalizadores() {
    if (formTotalizadores == null) {
      formTotalizadores = new UnicoForm();
      formTotalizadores.setToolTipText(Conveniado.unscramble(""));
      formTotalizadores.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), "", getCmbSangria(), 30, false, false);
      formTotalizadores.addFormComponente(Conveniado.unscramble(""), "", getTextIndiceSangria(), 10, false, false);
      // The check box is inserted between the Sangria index field and the Suprimento combo, so it
      // lays out right after the Sangria pair, not at the end of the form.
      formTotalizadores.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getChkForcaPagamentoSangria(), 40, false, true);
      formTotalizadores.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), "", getCmbSuprimento(), 30, false, false);
      formTotalizadores.addFormComponente(Conveniado.unscramble(""), "", getTextIndiceSuprimento(), 10, false, true);
      formTotalizadores.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbRecebimento(), 30, false, false);
      formTotalizadores.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), "", getTextIndiceRecebimento(), 10, false, true);
      formTotalizadores.addFormComponente(Conveniado.unscramble(""), ConfiguraContaCorrentePix.decodeString(""), getCmbPrePago(), 30, false, false);
      formTotalizadores.addFormComponente(Conveniado.unscramble(""), "", getTextIndicePrePago(), 10, false, true);
      formTotalizadores.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbTicketRefeicao(), 30, false, false);
      formTotalizadores.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), "", getTextIndiceTicketRefeicao(), 10, false, true);
      formTotalizadores.addFormComponente(Conveniado.unscramble(""), ConfiguraContaCorrentePix.decodeString(""), getCmbRepique(), 30, false, false);
      formTotalizadores.addFormComponente(Conveniado.unscramble(""), "", getTextIndiceRepique(), 10, false, true);
    }
    return formTotalizadores;
  }

  /**
   * Sangria and Suprimento combos are the only ones in the class constructed with a literal ""
   * instead of a decoded string.
   */
  public UnicoComboBox getCmbSangria() {
    if (cmbSangria == null) {
      cmbSangria = new UnicoComboBox("");
    }
    return cmbSangria;
  }

  public UnicoComboBox getCmbSuprimento() {
    if (cmbSuprimento == null) {
      cmbSuprimento = new UnicoComboBox("");
    }
    return cmbSuprimento;
  }

  public UnicoComboBox getCmbRecebimento() {
    if (cmbRecebimento == null) {
      cmbRecebimento = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
    }
    return cmbRecebimento;
  }

  public UnicoComboBox getCmbPrePago() {
    if (cmbPrePago == null) {
      cmbPrePago = new UnicoComboBox(Conveniado.unscramble(""));
    }
    return cmbPrePago;
  }

  public UnicoComboBox getCmbTicketRefeicao() {
    if (cmbTicketRefeicao == null) {
      cmbTicketRefeicao = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
    }
    return cmbTicketRefeicao;
  }

  public UnicoComboBox getCmbRepique() {
    if (cmbRepique == null) {
      cmbRepique = new UnicoComboBox(Conveniado.unscramble(""));
    }
    return cmbRepique;
  }

  /**
   * Each index field is constructed with a size argument of 3; only the Repique index below uses
   * 4. They are disabled right after creation, so their content is display-only from the user's
   * side.
   */
  public UnicoTextField getTextIndiceSangria() {
    if (textIndiceSangria == null) {
      textIndiceSangria = new UnicoTextField(3, "");
      textIndiceSangria.setEnabled(false);
    }
    return textIndiceSangria;
  }

  public UnicoTextField getTextIndiceSuprimento() {
    if (textIndiceSuprimento == null) {
      textIndiceSuprimento = new UnicoTextField(3, "");
      textIndiceSuprimento.setEnabled(false);
    }
    return textIndiceSuprimento;
  }

  public UnicoTextField getTextIndiceRecebimento() {
    if (textIndiceRecebimento == null) {
      textIndiceRecebimento = new UnicoTextField(3, "");
      textIndiceRecebimento.setEnabled(false);
    }
    return textIndiceRecebimento;
  }

  public UnicoTextField getTextIndicePrePago() {
    if (textIndicePrePago == null) {
      textIndicePrePago = new UnicoTextField(3, "");
      textIndicePrePago.setEnabled(false);
    }
    return textIndicePrePago;
  }

  public UnicoTextField getTextIndiceTicketRefeicao() {
    if (textIndiceTicketRefeicao == null) {
      textIndiceTicketRefeicao = new UnicoTextField(3, "");
      textIndiceTicketRefeicao.setEnabled(false);
    }
    return textIndiceTicketRefeicao;
  }

  /**
   * Size 4 instead of the 3 used by the other five index fields.
   */
  public UnicoTextField getTextIndiceRepique() {
    if (textIndiceRepique == null) {
      textIndiceRepique = new UnicoTextField(4, "");
      textIndiceRepique.setEnabled(false);
    }
    return textIndiceRepique;
  }

  public UnicoCheckBox getChkForcaPagamentoSangria() {
    if (chkForcaPagamentoSangria == null) {
      chkForcaPagamentoSangria = new UnicoCheckBox(ConfiguraContaCorrentePix.decodeString(""));
    }
    return chkForcaPagamentoSangria;
  }

  /**
   * The only call in the class that passes two numbers, 70 and 10, to addFormComponente. The
   * aliquot area therefore uses a different overload from the single-width rows.
   */
  public UnicoForm getFormAliquotas() {
    if (formAliquotas == null) {
      formAliquotas = new UnicoForm();
      formAliquotas.addFormComponente(Conveniado.unscramble(""), ConfiguraContaCorrentePix.decodeString(""), getTextAliquotasCadastradas(), 70, 10, false, false);
    }
    return formAliquotas;
  }

  /**
   * The area is read-only: setEditable(false) blocks typing, but the text can still be set through
   * the getter. setTamanhoMaximo(2048) is applied alongside a visible size of 20 columns by 5
   * rows. The constructor numbers 0 and 100 are passed through to UnicoTextArea.
   */
  public UnicoTextArea getTextAliquotasCadastradas() {
    if (textAliquotasCadastradas == null) {
      textAliquotasCadastradas = new UnicoTextArea(Conveniado.unscramble(""), 0, 100);
      textAliquotasCadastradas.setTamanhoMaximo(2048);
      textAliquotasCadastradas.setColumns(20);
      textAliquotasCadastradas.setEditable(false);
      textAliquotasCadastradas.setRows(5);
    }
    return textAliquotasCadastradas;
  }

  /**
   * Stacks four titled sub-forms (aliquot, payment method, report, non-fiscal totalizer), then the
   * LeituraX and HorarioVerao buttons, then a red label. The sub-forms use the overload with a
   * null second argument and no width. The buttons pass widths 20 and 25.
   */
  public UnicoForm getFormProgramacao() {
    if (formProgramacao == null) {
      formProgramacao = new UnicoForm();
      formProgramacao.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), null, getFormProgramacaoAliquota(), true);
      formProgramacao.addFormComponente(Conveniado.unscramble(""), null, getFormProgramacaoPagamento(), true);
      formProgramacao.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), null, getFormProgramacaoGerencial(), true);
      formProgramacao.addFormComponente(Conveniado.unscramble(""), null, getFormProgramacaoTotalizador(), true);
      formProgramacao.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), getBtnLeituraX(), 20, false);
      formProgramacao.addFormComponente(Conveniado.unscramble(""), getBtnHorarioVerao(), 25, true);
      formProgramacao.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), getLblProgramacaoNaoDisponivel(), true);
    }
    return formProgramacao;
  }

  /**
   * Each programming sub-form is built with UnicoForm(String), unlike the untitled forms
   * elsewhere. It ends with a button added with flag false after the fields it uses. The same
   * shape repeats in the payment, report and totalizer sub-forms below.
   */
  public UnicoForm getFormProgramacaoAliquota() {
    if (formProgramacaoAliquota == null) {
      formProgramacaoAliquota = new UnicoForm(Conveniado.unscramble(""));
      formProgramacaoAliquota.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getTextProgramacaoTaxa(), 20, false, false);
      formProgramacaoAliquota.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), null, getCmbTaxaImposto(), 23, false, true);
      formProgramacaoAliquota.addFormComponente(Conveniado.unscramble(""), null, getBtnProgramarAliquota(), 20, false, false);
    }
    return formProgramacaoAliquota;
  }

  /**
   * The only number field built with the two-string constructor. getTextTamanhoBuffer uses the
   * one-string form plus setTamanho.
   */
  public UnicoNumberField getTextProgramacaoTaxa() {
    if (textProgramacaoTaxa == null) {
      textProgramacaoTaxa = new UnicoNumberField(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""));
    }
    return textProgramacaoTaxa;
  }

  /**
   * Two fixed choices. As with every DefaultComboBoxModel built from an array, the first one
   * starts selected.
   */
  public UnicoComboBox getCmbTaxaImposto() {
    if (cmbTaxaImposto == null) {
      cmbTaxaImposto = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
      cmbTaxaImposto.setModel(new DefaultComboBoxModel<String>(new String[] { Conveniado.unscramble(""), ConfiguraContaCorrentePix.decodeString("") }));
    }
    return cmbTaxaImposto;
  }

  /**
   * The four "programar" buttons share the IconesFactory.Botoes.PROCESSAR icon and get their text
   * via setText after construction. LeituraX and HorarioVerao pass a null icon instead. No
   * ActionListener is added to any button in this class.
   */
  public UnicoButton getBtnProgramarAliquota() {
    if (btnProgramarAliquota == null) {
      btnProgramarAliquota = new UnicoButton(Conveniado.unscramble(""), IconesFactory.Botoes.PROCESSAR);
      btnProgramarAliquota.setText(ConfiguraContaCorrentePix.decodeString(""));
    }
    return btnProgramarAliquota;
  }

  public UnicoForm getFormProgramacaoPagamento() {
    if (formProgramacaoPagamento == null) {
      formProgramacaoPagamento = new UnicoForm(Conveniado.unscramble(""));
      formProgramacaoPagamento.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getTextMeioPagamentoNumero(), 16, false, true);
      formProgramacaoPagamento.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbProgramacaoMeiosPagamento(), 40, false, true);
      formProgramacaoPagamento.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getTextDescricaoMeioPagamento(), 40, false, true);
      formProgramacaoPagamento.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), null, getBtnProgramarMeioPagamento(), 20, false, false);
    }
    return formProgramacaoPagamento;
  }

  public UnicoTextField getTextMeioPagamentoNumero() {
    if (textMeioPagamentoNumero == null) {
      textMeioPagamentoNumero = new UnicoTextField(10, Conveniado.unscramble(""));
    }
    return textMeioPagamentoNumero;
  }

  /**
   * Holds a single fixed entry, which therefore starts selected. Replacing the model later through
   * the getter is the only way to offer more choices.
   */
  public UnicoComboBox getCmbProgramacaoMeiosPagamento() {
    if (cmbProgramacaoMeiosPagamento == null) {
      cmbProgramacaoMeiosPagamento = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
      cmbProgramacaoMeiosPagamento.setModel(new DefaultComboBoxModel<String>(new String[] { Conveniado.unscramble("") }));
    }
    return cmbProgramacaoMeiosPagamento;
  }

  /**
   * Constructed with size 20, while the report and totalizer description fields below use 15 and
   * the number fields use 10.
   */
  public UnicoTextField getTextDescricaoMeioPagamento() {
    if (textDescricaoMeioPagamento == null) {
      textDescricaoMeioPagamento = new UnicoTextField(20, ConfiguraContaCorrentePix.decodeString(""));
    }
    return textDescricaoMeioPagamento;
  }

  public UnicoButton getBtnProgramarMeioPagamento() {
    if (btnProgramarMeioPagamento == null) {
      btnProgramarMeioPagamento = new UnicoButton(Conveniado.unscramble(""), IconesFactory.Botoes.PROCESSAR);
      btnProgramarMeioPagamento.setText(ConfiguraContaCorrentePix.decodeString(""));
    }
    return btnProgramarMeioPagamento;
  }

  /**
   * Same number, description and button layout as the totalizer sub-form below, down to the widths
   * 16, 40 and 20.
   */
  public UnicoForm getFormProgramacaoGerencial() {
    if (formProgramacaoGerencial == null) {
      formProgramacaoGerencial = new UnicoForm(Conveniado.unscramble(""));
      formProgramacaoGerencial.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getTextProgramacaoGerencialNumero(), 16, false, true);
      formProgramacaoGerencial.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getTextProgramacaoGerencialDescricao(), 40, false, true);
      formProgramacaoGerencial.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), null, getBtnProgramarGerencial(), 20, false, false);
    }
    return formProgramacaoGerencial;
  }

  public UnicoTextField getTextProgramacaoGerencialNumero() {
    if (textProgramacaoGerencialNumero == null) {
      textProgramacaoGerencialNumero = new UnicoTextField(10, Conveniado.unscramble(""));
    }
    return textProgramacaoGerencialNumero;
  }

  public UnicoTextField getTextProgramacaoGerencialDescricao() {
    if (textProgramacaoGerencialDescricao == null) {
      textProgramacaoGerencialDescricao = new UnicoTextField(15, ConfiguraContaCorrentePix.decodeString(""));
    }
    return textProgramacaoGerencialDescricao;
  }

  public UnicoButton getBtnProgramarGerencial() {
    if (btnProgramarGerencial == null) {
      btnProgramarGerencial = new UnicoButton(Conveniado.unscramble(""), IconesFactory.Botoes.PROCESSAR);
      btnProgramarGerencial.setText(ConfiguraContaCorrentePix.decodeString(""));
    }
    return btnProgramarGerencial;
  }

  public UnicoForm getFormProgramacaoTotalizador() {
    if (formProgramacaoTotalizador == null) {
      formProgramacaoTotalizador = new UnicoForm(Conveniado.unscramble(""));
      formProgramacaoTotalizador.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getTextProgramacaoTotalizadorNaoFiscalNumero(), 16, false, true);
      formProgramacaoTotalizador.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getTextProgramacaoTotalizadorNaoFiscalDescricao(), 40, false, true);
      formProgramacaoTotalizador.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), null, getBtnProgramarTotalizadorNaoFiscal(), 20, false, false);
    }
    return formProgramacaoTotalizador;
  }

  public UnicoTextField getTextProgramacaoTotalizadorNaoFiscalNumero() {
    if (textProgramacaoTotalizadorNaoFiscalNumero == null) {
      textProgramacaoTotalizadorNaoFiscalNumero = new UnicoTextField(10, Conveniado.unscramble(""));
    }
    return textProgramacaoTotalizadorNaoFiscalNumero;
  }

  public UnicoTextField getTextProgramacaoTotalizadorNaoFiscalDescricao() {
    if (textProgramacaoTotalizadorNaoFiscalDescricao == null) {
      textProgramacaoTotalizadorNaoFiscalDescricao = new UnicoTextField(15, ConfiguraContaCorrentePix.decodeString(""));
    }
    return textProgramacaoTotalizadorNaoFiscalDescricao;
  }

  public UnicoButton getBtnProgramarTotalizadorNaoFiscal() {
    if (btnProgramarTotalizadorNaoFiscal == null) {
      btnProgramarTotalizadorNaoFiscal = new UnicoButton(Conveniado.unscramble(""), IconesFactory.Botoes.PROCESSAR);
      btnProgramarTotalizadorNaoFiscal.setText(ConfiguraContaCorrentePix.decodeString(""));
    }
    return btnProgramarTotalizadorNaoFiscal;
  }

  /**
   * Built with a null icon, unlike the processing buttons, and added directly to formProgramacao
   * rather than inside a titled sub-form.
   */
  public UnicoButton getBtnLeituraX() {
    if (btnLeituraX == null) {
      btnLeituraX = new UnicoButton(Conveniado.unscramble(""), null);
      btnLeituraX.setText(ConfiguraContaCorrentePix.decodeString(""));
    }
    return btnLeituraX;
  }

  public UnicoButton getBtnHorarioVerao() {
    if (btnHorarioVerao == null) {
      btnHorarioVerao = new UnicoButton(Conveniado.unscramble(""), null);
      btnHorarioVerao.setText(ConfiguraContaCorrentePix.decodeString(""));
    }
    return btnHorarioVerao;
  }

  /**
   * Same explicit red as lblEcfDesligada. Unlike that label, its text comes through the UnicoLabel
   * constructor rather than setText. It is the last row of formProgramacao.
   */
  public UnicoLabel getLblProgramacaoNaoDisponivel() {
    if (lblProgramacaoNaoDisponivel == null) {
      lblProgramacaoNaoDisponivel = new UnicoLabel(Conveniado.unscramble(""));
      lblProgramacaoNaoDisponivel.setForeground(new Color(255, 0, 0));
    }
    return lblProgramacaoNaoDisponivel;
  }

  /**
   * Uses a five-argument addFormComponente overload with a width and a single flag, set true for
   * both rows. The paper combo gets width 40 and the buffer field width 10.
   */
  public UnicoForm getFormProgramacaoOutros() {
    if (formProgramacaoOutros == null) {
      formProgramacaoOutros = new UnicoForm();
      formProgramacaoOutros.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getCmbPosicionaPapel(), 40, true);
      formProgramacaoOutros.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), Conveniado.unscramble(""), getTextTamanhoBuffer(), 10, true);
    }
    return formProgramacaoOutros;
  }

  /**
   * Four fixed choices; the first is selected as soon as the model is set.
   */
  public UnicoComboBox getCmbPosicionaPapel() {
    if (cmbPosicionaPapel == null) {
      cmbPosicionaPapel = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
      cmbPosicionaPapel.setModel(new DefaultComboBoxModel<String>(new String[] { Conveniado.unscramble(""),
                                                                                ConfiguraContaCorrentePix.decodeString(""),
                                                                                Conveniado.unscramble(""),
                                                                                ConfiguraContaCorrentePix.decodeString("") }));
    }
    return cmbPosicionaPapel;
  }

  /**
   * The getters from here to getCmbGerencialRetiradaCheques follow the same empty-combo pattern as
   * the other report combos. They are declared after getCmbPosicionaPapel, but
   * formRelatoriosGerenciais places them among its rows in its own call order.
   */
  public UnicoComboBox getCmbGerencialImpressaoEvlaRix() {
    if (cmbGerencialImpressaoEvlaRix == null) {
      cmbGerencialImpressaoEvlaRix = new UnicoComboBox(Conveniado.unscramble(""));
    }
    return cmbGerencialImpressaoEvlaRix;
  }

  public UnicoComboBox getCmbGerencialCopiaSangriaSuprimento() {
    if (cmbGerencialCopiaSangriaSuprimento == null) {
      cmbGerencialCopiaSangriaSuprimento = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
    }
    return cmbGerencialCopiaSangriaSuprimento;
  }

  public UnicoComboBox getCmbGerencialTrocaMercadoria() {
    if (cmbGerencialTrocaMercadoria == null) {
      cmbGerencialTrocaMercadoria = new UnicoComboBox(Conveniado.unscramble(""));
    }
    return cmbGerencialTrocaMercadoria;
  }

  public UnicoComboBox getCmbGerencialRetiradaCheques() {
    if (cmbGerencialRetiradaCheques == null) {
      cmbGerencialRetiradaCheques = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
    }
    return cmbGerencialRetiradaCheques;
  }

  /**
   * setTamanho(6) is applied after construction; it is the only field in the class sized this way
   * instead of through a constructor argument.
   */
  public UnicoNumberField getTextTamanhoBuffer() {
    if (textTamanhoBuffer == null) {
      textTamanhoBuffer = new UnicoNumberField(Conveniado.unscramble(""));
      textTamanhoBuffer.setTamanho(6);
    }
    return textTamanhoBuffer;
  }
}
