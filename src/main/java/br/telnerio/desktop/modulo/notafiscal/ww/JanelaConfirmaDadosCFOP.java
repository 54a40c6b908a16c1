/*
 * Dialog that edits an existing NaturezaOperacao in place. The constructor copies the record's
 * fields into lazily created widgets and then builds the layout through criarContentPanel.
 * getNaturezaOperacao writes the widget values back into that same instance and returns it. Some
 * widgets are placed only when branch properties or the plan-of-accounts functionality are on.
 * Hidden widgets still round-trip the value loaded from the record. gravarObjeto only validates
 * the forms and copies nothing.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaConfirmaDadosCFOP extends UnicoDialog {
  private UnicoCheckBox               chkConsideraVenda;
  private UnicoCheckBox               checkConsideraCustoMedio;
  private UnicoCheckBox               checkIntegraCP;            // pagar
  private UnicoTextField              editCodigoCfop;
  private UnicoTextField              editDescricaoCfop;
  private UnicoFormPanel              unicoFormPanel;
  private UnicoCheckBox               chkGerarCreditoIPI;
  private UnicoCheckBox               chkDestacaIPI;
  private UnicoCheckBox               chkConferenciaNotaFiscal;
  private UnicoEnumComboBox<CstIPI>   comboCstIPIEntrada;
  private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsEntrada;
  private UnicoNumberField            editAliquotaPisEntrada;
  private UnicoNumberField            editAliquotaCofinsEntrada;
  private UnicoPromptTextFieldTipoCredito editTipoCredito;
  private UnicoPlanoContasComponente  comboPlanoContas;
  
  /**
   * This is the instance received by the constructor. getNaturezaOperacao mutates it directly, so
   * the caller's object changes too.
   */
  private NaturezaOperacao            naturezaOperacao;
  
  public JanelaConfirmaDadosCFOP(NaturezaOperacao naturezaOperacao){
    super(XorStringDecoderA.decode(""));
    // The window close button is ignored. The dialog is left through its OK and Cancel actions,
    // which F10 and Escape also trigger.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    this.naturezaOperacao = naturezaOperacao;
    // Each getter creates its widget on first use, so every widget holds the record's value before
    // criarContentPanel places it.
    getChkDestacaIPI().setValor(naturezaOperacao.isConsideraIPI());
    getChkGerarCreditoIPI().setValor(naturezaOperacao.isGerarCreditoIPI());
    // This is set after the credit checkbox because that checkbox's listener clears and refills
    // this combo. Setting the CST first would lose it whenever the listener runs.
    getComboCstIPIEntrada().setValor(naturezaOperacao.getCstIPIEntrada());
    
    getEditCodigoCfop().setText(naturezaOperacao.getCodigo());
    getEditDescricaoCfop().setText(naturezaOperacao.getDescricao());
    // The box is checked only for PAGAR. On save, an unchecked box becomes NENHUM, so any other
    // stored integration type is rewritten as NENHUM.
    getCheckIntegraCP().setSelected(TipoIntegracaoFinanceiro.PAGAR.equals(naturezaOperacao.getIntegracao()));
    getCheckConsideraCustoMedio().setSelected(naturezaOperacao.isConsideracustomedio());
    getChkConsideraVenda().setSelected(naturezaOperacao.isConsideravenda());   
    // Only the PIS entry CST is loaded here. On save, the same combo value is written to both the
    // PIS and the COFINS entry CST.
    getComboCstPisCofinsEntrada().setValor(naturezaOperacao.getCstPisEntrada());
    getEditAliquotaPisEntrada().setValor(naturezaOperacao.getAliquotaPisEntrada());
    getEditAliquotaCofinsEntrada().setValor(naturezaOperacao.getAliquotaCofinsEntrada());
    getEditTipoCredito().setValor(naturezaOperacao.getIdTipoCredito());
    getChkConferenciaNotaFiscal().setSelected(naturezaOperacao.isConferenciaNotaFiscal());
    getComboPlanoContas().setValor(naturezaOperacao.getIdplanocontas());
    
    // Building the layout here assigns unicoFormPanel. gravarObjeto depends on that field, so this
    // step must run before any save.
    criarContentPanel();
  }
  
  /**
   * Returns true when branch property 372 or 747 is enabled. Both are read fresh on every call.
   */
  public boolean utilizaOperacaoFiscal(){
    return (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372) || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 747));
  }
  
  /**
   * Both overloads are empty, so these hooks do nothing for this dialog.
   */
  @Override
  public void montaComponentesNaTela(JFrame jFrame){}
  
  @Override
  public void montaComponentesNaTela(JFrame jFrame, boolean b){}
  
  @Override
  protected JPanel criarContentPanel(){
    UnicoForm form1 = new UnicoForm("");
    form1.addFormComponente(XorStringDecoderA.decode(""), "", getEditCodigoCfop(), 10, false, true);
    form1.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricaoCfop(), 70, false, true);
    form1.addFormComponente(XorStringDecoderA.decode(""), "", getChkConsideraVenda(), 25, false, true);
    form1.addFormComponente(XorStringDecoderA.decode(""), "", getCheckIntegraCP(), 35, false, true);
    form1.addFormComponente(XorStringDecoderA.decode(""), "", getCheckConsideraCustoMedio(), 25, false, true); 
    
    
    form1.addFormComponente(XorStringDecoderA.decode(""), "", getChkDestacaIPI(), 30, false, true);
    form1.addFormComponente(XorStringDecoderA.decode(""), "", getChkGerarCreditoIPI(), 30, false, true);
    
    // The conference checkbox is shown only when branch property 906 or 907 is on.
    // getNaturezaOperacao still reads it, so when hidden it writes back the value loaded in the
    // constructor.
    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 906)
        || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 907)){
      form1.addFormComponente(XorStringDecoderA.decode(""), "", getChkConferenciaNotaFiscal(), 60, false, true);
    }
    // The plan-of-accounts component is placed only when the PLANO_DE_CONTAS functionality is
    // active. Its loaded id is still written back on save either way.
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)){
      form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPlanoContas(), 79, true);
    }
    form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIPIEntrada(), 40, false, true);
    
    UnicoForm form2 = new UnicoForm(XorStringDecoderA.decode(""));
    form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsEntrada(), 90, false, true);
    form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaPisEntrada(), 10, false);
    form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCofinsEntrada(), 10, true);
    // The credit-type prompt and its display text are added together, and only when branch
    // property 166 is on.
    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)){
      form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTipoCredito(), 12, false);
      form2.addFormComponente(XorStringDecoderA.decode(""), null, getEditTipoCredito().getTextDisplay(), 45, false, true);
    }
    
    JPanel panelConfiguracoesAvancadas = new JPanel();
    panelConfiguracoesAvancadas.add(new UnicoLabel(XorStringDecoderA.decode("")));
    // gravarObjeto validates through this panel, which holds both forms.
    unicoFormPanel = new UnicoFormPanel();
    unicoFormPanel.add(XorStringDecoderA.decode(""),form1,true);
    unicoFormPanel.add(XorStringDecoderA.decode(""),form2,true);
    unicoFormPanel.packAllForms();
    
    UnicoFormPanel panel = new UnicoFormPanel();
    panel.setLayout(new BorderLayout());
    panel.add(unicoFormPanel, XorStringDecoderA.decode(""));
    panel.add(this.getPanelBotoes(), XorStringDecoderA.decode(""));
    // The assembled panel replaces the content pane. The window is then packed and centred on
    // screen, because the relative component is null.
    this.setContentPane(panel);
    this.pack();
    this.setLocationRelativeTo(null);
    
    // F10 runs the OK button's action and Escape runs the Cancel button's action, from anywhere
    // inside the panel.
    Janela.configuraTeclaAtalho(panel, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
    Janela.configuraTeclaAtalho(panel, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
    return panel;
  }
  
  public UnicoCheckBox getChkConsideraVenda(){
    if (chkConsideraVenda == null){
      chkConsideraVenda = new UnicoCheckBox(XorStringDecoderA.decode(""));
      chkConsideraVenda.setText(XorStringDecoderA.decode(""));
    }
    return chkConsideraVenda;
  }
  
  public UnicoCheckBox getCheckConsideraCustoMedio(){
    if (checkConsideraCustoMedio == null){
      checkConsideraCustoMedio = new UnicoCheckBox(XorStringDecoderA.decode(""));
      checkConsideraCustoMedio.setText(XorStringDecoderA.decode(""));
    }
    return checkConsideraCustoMedio;
  }
  
  public UnicoCheckBox getCheckIntegraCP(){
    if (checkIntegraCP == null){
      checkIntegraCP = new UnicoCheckBox(XorStringDecoderA.decode(""));
      checkIntegraCP.setText(XorStringDecoderA.decode(""));
    }
    return checkIntegraCP;
  }
  
  public UnicoTextField getEditCodigoCfop(){
    if (editCodigoCfop == null){
      // The code field is six columns wide, disabled and required. Its value comes from the
      // record, and getNaturezaOperacao never writes it back.
      editCodigoCfop = new UnicoTextField(6, "");
      editCodigoCfop.setEnabled(false);
      editCodigoCfop.setObrigatorio(true);
      editCodigoCfop.addValidador(new UnicoValidadorListener() {
        @Override
        public void validaCampo(UnicoFormComponent unicoFormComponent,String valor) throws UnicoMensagemUsuarioException {
          // Rejection happens by throwing UnicoMensagemUsuarioException from the business rule,
          // which checks the code against the current branch.
          NaturezaOperacaoRN.getInstance().validarCodigoCfop(valor, Contexto.getInstance().getFilial());
        }
      });
    }
    return editCodigoCfop;
  }
  
  public UnicoTextField getEditDescricaoCfop(){
    if (editDescricaoCfop == null){
      // The field accepts up to 1024 characters and must not be empty on validation.
      editDescricaoCfop = new UnicoTextField(1024, XorStringDecoderA.decode(""));
      editDescricaoCfop.setText("");
      editDescricaoCfop.setObrigatorio(true);
    }
    return editDescricaoCfop;
  }
  
  @Override
  public void gravarObjeto() throws UnicoMensagemUsuarioException{
    // Only validation happens here. Callers read the edited values afterwards through
    // getNaturezaOperacao.
    unicoFormPanel.validaForm();
  }
  
  public UnicoCheckBox getChkGerarCreditoIPI(){
    if (chkGerarCreditoIPI == null){
      chkGerarCreditoIPI = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      // The box starts checked before the listener is attached, so this default does not trigger a
      // rebuild of the CST combo.
      chkGerarCreditoIPI.setSelected(true);
      chkGerarCreditoIPI.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent itemEvent){
          // Every state change of the box rebuilds the entry IPI CST list to match the new state.
          atualizarCSTEntradaIPI(chkGerarCreditoIPI.isSelected());
        }
      });
    }
    return chkGerarCreditoIPI;
  }
  
  /**
   * Rebuilds the IPI entry CST list from scratch, with a blank first entry. Only non-exit CSTs are
   * kept: those that generate credit when selected is true, otherwise those that do not. For
   * example, unchecking the box drops every crediting CST, and the previously chosen value is lost
   * with them.
   */
  public void atualizarCSTEntradaIPI(boolean selected){
    getComboCstIPIEntrada().removeAllItems();
    getComboCstIPIEntrada().addItem(null);
    if (selected){
      for (CstIPI cst : CstIPI.values()){
        if (cst.isCstGeradoraCredito() && !cst.isSaida()){
          getComboCstIPIEntrada().addItem(cst);
        }
      }
    } else{
      for (CstIPI cst : CstIPI.values()){
        if (cst.isCstNaoGeradoraCredito() && !cst.isSaida()){
          getComboCstIPIEntrada().addItem(cst);
        }
      }
    }
  }
  
  public UnicoEnumComboBox<CstIPI> getComboCstIPIEntrada(){
    if (comboCstIPIEntrada == null){
      comboCstIPIEntrada = new UnicoEnumComboBox<CstIPI>(CstIPI.class, XorStringDecoderA.decode(""));
      comboCstIPIEntrada.setValor(null);
      // A null entry at index 0 gives a blank choice. Until the credit checkbox changes state, the
      // list is not filtered by atualizarCSTEntradaIPI.
      comboCstIPIEntrada.insertItemAt(null, 0);
    }
    return comboCstIPIEntrada;
  }
  
  public UnicoCheckBox getChkDestacaIPI(){
    if (chkDestacaIPI == null){
      chkDestacaIPI = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }
    return chkDestacaIPI;
  }
  
  public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsEntrada(){
    if (comboCstPisCofinsEntrada == null){
      comboCstPisCofinsEntrada = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class, XorStringDecoderA.decode(""));
      for (CstPisCofins cst : CstPisCofins.values()){
        // Only CSTs whose entry flag is explicitly false are removed. A CST with a null flag
        // stays, as does one flagged true.
        if ((cst.getEntrada() != null) && !cst.getEntrada()){
          comboCstPisCofinsEntrada.removeItem(cst);
        }
      }
      // The blank entry goes in first position, so no CST can be selected.
      comboCstPisCofinsEntrada.insertItemAt(null, 0);
    }
    return comboCstPisCofinsEntrada;
  }
  
  public UnicoNumberField getEditAliquotaCofinsEntrada(){
    if (editAliquotaCofinsEntrada == null){
      editAliquotaCofinsEntrada = new UnicoNumberField("", XorStringDecoderA.decode(""));
    }
    return editAliquotaCofinsEntrada;
  }
  
  public UnicoNumberField getEditAliquotaPisEntrada(){
    if (editAliquotaPisEntrada == null){
      editAliquotaPisEntrada = new UnicoNumberField("", XorStringDecoderA.decode(""));
    }
    return editAliquotaPisEntrada;
  }
  
  public UnicoPromptTextFieldTipoCredito getEditTipoCredito(){
    if (editTipoCredito == null){
      editTipoCredito = new UnicoPromptTextFieldTipoCredito();
    }
    return editTipoCredito;
  }
  
  private UnicoCheckBox getChkConferenciaNotaFiscal(){
    if (chkConferenciaNotaFiscal == null){
      chkConferenciaNotaFiscal = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));// pede conferência de nota fiscal
    }
    return chkConferenciaNotaFiscal;
  }
  
  public UnicoPlanoContasComponente getComboPlanoContas(){
    if (comboPlanoContas == null){
      comboPlanoContas = new UnicoPlanoContasComponente();
      // A value is required, no id restriction is set, and inactive accounts are refused.
      comboPlanoContas.setObrigatorio(true);
      comboPlanoContas.setIdTrabalharCom(null);
      comboPlanoContas.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
    }
    return comboPlanoContas;
  }
  
  public NaturezaOperacao getNaturezaOperacao(){
    // Each widget value overwrites the matching field of the stored instance. For example,
    // unchecking "destaca IPI" sets consideraIPI to false on the caller's object.
    naturezaOperacao.setConsideraIPI(getChkDestacaIPI().isSelected());
    naturezaOperacao.setGerarCreditoIPI(getChkGerarCreditoIPI().isSelected());
    naturezaOperacao.setCstIPIEntrada(getComboCstIPIEntrada().getValor());
    naturezaOperacao.setDescricao(getEditDescricaoCfop().getValorString());
    naturezaOperacao.setIntegracao((getCheckIntegraCP().isSelected() ? TipoIntegracaoFinanceiro.PAGAR: TipoIntegracaoFinanceiro.NENHUM));
    naturezaOperacao.setConsideracustomedio(getCheckConsideraCustoMedio().isSelected());
    naturezaOperacao.setConsideravenda(getChkConsideraVenda().isSelected());
    // With a blank CST, the existing PIS and COFINS CSTs and rates are left as they were, even if
    // the rate fields were edited. With a CST chosen, it is written to both taxes along with both
    // rates.
    if (getComboCstPisCofinsEntrada().getValor() != null){
      naturezaOperacao.setCstPisEntrada(getComboCstPisCofinsEntrada().getValor());
      naturezaOperacao.setCstCofinsEntrada(getComboCstPisCofinsEntrada().getValor());
      naturezaOperacao.setAliquotaPisEntrada(getEditAliquotaPisEntrada().getValor());
      naturezaOperacao.setAliquotaCofinsEntrada(getEditAliquotaCofinsEntrada().getValor());
    }
    // An empty credit-type prompt stores a null id instead of failing.
    naturezaOperacao.setIdTipoCredito(getEditTipoCredito().getValor() != null ? getEditTipoCredito().getValor().getId() : null);
    naturezaOperacao.setConferenciaNotaFiscal(getChkConferenciaNotaFiscal().isSelected());
    // The plan-of-accounts id is written even when the component was not placed on the form.
    naturezaOperacao.setIdplanocontas(getComboPlanoContas().getValor());
    return naturezaOperacao;
  }
}
