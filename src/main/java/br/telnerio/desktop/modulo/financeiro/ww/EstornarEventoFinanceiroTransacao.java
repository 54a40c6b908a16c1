/*
 * Shows a transaction window that reverses the documents settled by one financial event. The
 * constructor keeps the event id, builds the view for that event, and relabels the save button. On
 * save, the documents chosen in the view are passed with the session and event id to
 * EventoFinanceiroRN.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import unnamed.XorStringDecoderA;

public class EstornarEventoFinanceiroTransacao extends JanelaTransacao<EstornarEventoFinanceiroView> {
  public static final long serialVersionUID = 1L;
  
  private Long              idEventoFinanceiro;
  
  public EstornarEventoFinanceiroTransacao(String id,
                                           Long idEventoFinanceiro) throws UnicoMensagemUsuarioException {
    super(id, XorStringDecoderA.decryptWithFixedKey(""));
    this.idEventoFinanceiro = idEventoFinanceiro;
    setFormPanel(new EstornarEventoFinanceiroView(idEventoFinanceiro));
    
    getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));
    getBtnGravar().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
    
  }
  
  /**
   * Replaces the inherited save, so the view's documents and the stored event id decide what is
   * reversed.
   */
  @Override
  protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
    List documentosEscolhidos = getFormPanel().getDocumentosEscolhidos();
    EventoFinanceiroRN.getInstance().estornaDocumentosBaixadosEvento(sessao, idEventoFinanceiro,
        documentosEscolhidos);
    
  }
  
}
