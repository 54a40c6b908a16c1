/*
 * Drives the edit window for a discount over financial documents, pairing a
 * DescontoDocumentoFinanceiroView with the DescontoDocumentoFinanceiroRN singleton.
 * gerarDocumentoDesconto builds a window in mode 0 already filled with given items. Outside mode
 * 0, setIdBinding loads a saved discount's items and card option into the view. getObjeto writes
 * the card option back onto the entity, and verificaGravar runs the form checks before the
 * inherited save checks. When isModoEfetivo is set, most fields are locked and a date later than
 * today is refused.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiroItem;
import br.telnerio.commons.modulo.financeiro.regranegocio.DescontoDocumentoFinanceiroItemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.DescontoDocumentoFinanceiroRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;

import com.jidesoft.document.DocumentComponent;

import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class DescontoDocumentoFinanceiroTransacao extends JanelaTransacao<DescontoDocumentoFinanceiroView> {
  
  /**
   * Fixed at construction and never changed afterwards; read by setIdBinding to lock fields and by
   * verificaGravar for the date check.
   */
  private boolean isModoEfetivo = false;
  
  public DescontoDocumentoFinanceiroTransacao(String id,
                                              String titulo,
                                              boolean isModoEfetivo) {
    super(id, titulo);
    this.isModoEfetivo = isModoEfetivo;
    setFormPanel(new DescontoDocumentoFinanceiroView());
    setRegraNegocio(DescontoDocumentoFinanceiroRN.getInstance());
  }
  
  /**
   * Returns null, and opens nothing, when loading the given items leaves the table empty, so
   * callers must handle a null result. The window is set to mode 0 before it is shown, and items
   * are loaded only after the form panel is shown and the binding is cleared.
   */
  public static DocumentComponent gerarDocumentoDesconto(List<DescontoDocumentoFinanceiroItem> itens) throws UnicoMensagemUsuarioException {
    DescontoDocumentoFinanceiroTransacao janela = new DescontoDocumentoFinanceiroTransacao(null,
                                                                                 XorStringDecoderA.decryptWithFixedKey(""), false);
    janela.setModo(0);
    janela.eventoExibirTransacao();
    janela.getFormPanel().eventoMostraFormPanel(janela);
    // In mode 0 this only runs the inherited binding, because the load in the override is skipped.
    janela.setIdBinding(null);
    janela.getFormPanel().carregaItens(itens, true, true);
    if (janela.getFormPanel().getTable().getFonteDados().size() == 0) {
      return null;
    }
    return TrabalharComFrame.addDocument(janela);
  }
  
  @Override
  public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
    super.setIdBinding(idBinding);
    // idBinding is cast to Long here, so outside mode 0 it must be a Long or null. The items'
    // second flag is false only in mode 4, and the third flag is always false on this path.
    if (getModo() != 0) {
      getFormPanel().setIdDescontoAlterado((Long)idBinding);
      ((DescontoDocumentoFinanceiroView)getFormPanel())
          .carregaItens(DescontoDocumentoFinanceiroItemRN.getInstance()
              .getListByIdDesconto((Long)idBinding), getModo() != 4,
              false);
      
      DescontoDocumentoFinanceiro descontoDocumentoFinanceiro = DescontoDocumentoFinanceiroRN
          .getInstance()
          .buscarPorId((Long)idBinding);
      // The two radio buttons are set as a complementary pair; if no record is found they keep
      // their current state.
      if (descontoDocumentoFinanceiro != null) {
        getFormPanel().getRadCartaoDebitoCredito()
            .setSelected(descontoDocumentoFinanceiro.isCartaoDebitoCredito());
        getFormPanel().getRadOutrosDocumentos()
            .setSelected(!descontoDocumentoFinanceiro.isCartaoDebitoCredito());
      }
    }
    // Runs after any loading in every mode, so fields loaded above are also locked.
    if (isModoEfetivo) {
      desabilitaCampos();
    }
  }
  
  @Override
  protected DescontoDocumentoFinanceiro getObjeto()
      throws UnicoMensagemUsuarioException {
    // Takes the entity built by the inherited method and adds the card flag from the radio button;
    // other fields come from the superclass.
    DescontoDocumentoFinanceiro descontoDocumentoFinanceiro = (DescontoDocumentoFinanceiro) super.getObjeto();
    descontoDocumentoFinanceiro.setCartaoDebitoCredito(getFormPanel()
        .getRadCartaoDebitoCredito()
        .
            isSelected());
    return descontoDocumentoFinanceiro;
  }
  
  @Override
  protected void verificaGravar() throws UnicoMensagemUsuarioException {
    // In mode 2 none of the checks below run and only the inherited checks apply.
    if (getModo() != 2) {
      if (Util.listNullOrEmpty(getFormPanel().getItens())) {
        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                                XorStringDecoderA.decryptWithFixedKey(""));
      }
      
      if (isModoEfetivo) {
        // A null date skips this check; saving is refused only when the comparison with today's
        // date returns exactly 1.
        if (getFormPanel().getEditData() != null
            &&
            getFormPanel().getEditData().getLocalDate().compareTo(
                DataHoraFactory.getData()) == 1) {
          throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                                  XorStringDecoderA.decryptWithFixedKey(""));
        }
      }
      
      getFormPanel()
          .validaTiposDocumentos(getFormPanel().getComboTipoDocumentoFinanceiro()
              .getValorLong());
      // The due dates of the documents are checked against the entered date only when the card
      // option is selected.
      if (getFormPanel().getRadCartaoDebitoCredito().isSelected()) {
        getFormPanel().validaVencimentoDocumentosCartaoDebitoCredito(
            getFormPanel().getEditData().getLocalDate());
      }
      
    }
    
    super.verificaGravar();
  }
  
  /**
   * Disables every field, then re-enables close, save, date and net value through invokeLater, so
   * the re-enabling runs after events already queued on the Swing event thread.
   */
  private void desabilitaCampos() {
    configuraCampos(this, false, false);
    SwingUtilities.invokeLater(new Runnable() {
      
      @Override
      public void run() {
        
        getBtnFechar().setText(XorStringDecoderA.decryptWithFixedKey(""));
        getBtnFechar().setEnabled(true);
        
        getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));
        getBtnGravar().setEnabled(true);
        
        getFormPanel().getEditData().setEnabled(true);
        getFormPanel().getTxtValorLiquidoDesconto().setEnabled(true);
      }
    });
  }
  
  /**
   * @return the isModoEfetivo
   */
  public boolean isModoEfetivo() {
    return isModoEfetivo;
  }
  
}
