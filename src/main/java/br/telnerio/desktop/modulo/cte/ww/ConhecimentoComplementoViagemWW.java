/*
 * Lists the trip-complement records of the ConhecimentoTransporte identified by idConhecimento,
 * and lets the user generate an invoice or open a traceability list for it. The constructor loads
 * the grid for the current session and that id, builds the window and turns on totals. It adds the
 * invoice button and its F6 shortcut only when the window opens manipulable; the traceability
 * button is always added. The podeManipular flag gates include, alter, delete, double-click
 * editing and the invoice action. When an invoice window closes, the table is refreshed and the
 * flag is recomputed from the document's complement status.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimentoComplementoViagem;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoComplementoViagemRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaOperacaoFiscal;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

public class ConhecimentoComplementoViagemWW extends JanelaTrabalharCom<ConhecimentoComplementoViagemRN> {

	 /**
	  * Parent document id: it filters the grid, is passed to child transactions, and is the single
	  * id sent to invoice generation and to the traceability lookup.
	  */
	 private Long idConhecimento;
	 private UnicoButton botaoGerarNotaFiscal;
	 /**
	  * Read at click time by every permission hook and by the invoice listener, so a later
	  * setPodeManipular takes effect without rebuilding the window.
	  */
	 private boolean podeManipular;
	 private UnicoButton btnRastreabilidade;

	 public ConhecimentoComplementoViagemWW(Long idConhecimento, String titulo, boolean podeManipular) {
	   super(null, titulo);
	   this.idConhecimento = idConhecimento;
	   this.podeManipular = podeManipular;
	   this.getTablePanel().setGridControler(ConhecimentoComplementoViagemRN.getInstance().getGrid(Contexto.getInstance().getSessao(), idConhecimento));
	   this.montaJanela();
	   this.getTablePanel().doUseTotalizador(true);
	   // The button and shortcut are registered only here, so a window opened read-only never gets
	   // them, even if setPodeManipular(true) is called later.
	   if (podeManipular) {
	     this.addButtonAcao(getBotaoGerarNotaFiscal());
	     this.configuraTeclaAtalho(KeyEvent.VK_F6, getBotaoGerarNotaFiscal().getActionPerformed());
	   }
			 this.addButtonAcao(getBtnRastreabilidade());
	 }

	 @Override
	 protected JanelaTransacao criaTransacaoFilha() {
	   // The child form gets both this window's getId() and the parent document id, so new records
	   // are tied to idConhecimento.
	   return new ConhecimentoComplementoViagemTransacao(this.getId(), idConhecimento);
	 }

	 @Override
	 protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
	   // All four permission hooks return the same flag, so include, alter, delete and
	   // double-click editing are switched on and off together.
	   return podeManipular;
	 }

	 @Override
	 protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
	   return podeManipular;
	 }

	 @Override
	 protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
	   return podeManipular;
	 }

	 @Override
	 protected boolean podeAlterarDuploClickGrid() throws UnicoMensagemUsuarioException {
	   return podeManipular;
	 }

	 /**
	  * Created once and cached; the listener checks podeManipular again on each click because the
	  * flag can drop to false after the button already exists.
	  */
	 public UnicoButton getBotaoGerarNotaFiscal() {
	   if (botaoGerarNotaFiscal == null) {
	     botaoGerarNotaFiscal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.NFE);
	     botaoGerarNotaFiscal.addActionListener(new ActionListener() {
	       @Override
	       public void actionPerformed(ActionEvent e) {
	         try {
	           if (podeManipular) {
	             List<Long> ids = new ArrayList<Long>();
	             ids.add(idConhecimento);
	             // When boolean property 372 of the current branch is set, the user picks the
	             // fiscal operation in a dialog preset with long property 360; cancelling
	             // generates nothing. Otherwise generation runs with a null operation.
	             if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)) {
	               final JanelaEscolhaOperacaoFiscal janela = new JanelaEscolhaOperacaoFiscal();
	               janela.getComboOperacaoFiscal().setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 360));
	               janela.setVisible(true);
	               if (janela.isOk()) {
	                 gerarNotaFiscal(ids, janela.getComboOperacaoFiscal().getValorLong());
	               }
	               // Returning here skips the error message at the end, which is only reached when
	               // the flag was false at click time.
	               return;
	             }
	             gerarNotaFiscal(ids, null);
	             return;
	           }
	           MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	         } catch (UnicoMensagemUsuarioException m) {
	           UnicoTratamentoExcecao.tratarErro(m);
	         }
	       }
	     });
	   }
	   return botaoGerarNotaFiscal;
	 }

	 public UnicoButton getBtnRastreabilidade() {
			 if (btnRastreabilidade == null) {
					 btnRastreabilidade = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
									 XorStringDecoderA.decryptWithFixedKey(""),
										 IconesFactory.Botoes.DETALHAR);
					 btnRastreabilidade.addActionListener(new AbstractAction() {

							@Override
							public void actionPerformed(ActionEvent e) {
									 // Nothing happens without a selected row. The lookup uses
									 // idConhecimento, not the row, so which row is selected does
									 // not change the list.
									 if (isLinhaSelecionada()) {
											 List lista = null;
											 // A null or empty result opens no window and shows no
											 // message.
											 if (!Util.listNullOrEmpty(lista = ConhecimentoComplementoViagemRN.getInstance()
															 .buscarListaRastreabilidade(idConhecimento))) {
																 JanelaRastreabilidade janela = new JanelaRastreabilidade(lista);
                                                                                                                                        janela.setVisible(true);
                                                         }
											 }
									 }

					 });
			 }
			 return btnRastreabilidade;
	 }

	 /**
	  * The returned document component gets a close listener, so the grid and permissions are
	  * refreshed only after the invoice window is closed.
	  */
	 private void gerarNotaFiscal(List<Long> ids, final Long operacaoFiscal) throws UnicoMensagemUsuarioException {
	   NotaFiscalTransacao2.gerarNotaFiscal(ids, 22, TipoNotaFiscal.SAIDA, null, operacaoFiscal, false)
	       .addDocumentComponentListener(new DocumentComponentAdapter() {
	     @Override
	     public void documentComponentClosed(DocumentComponentEvent e) {
	       atualizaTabela();
	       // If the document is not found the flag is left unchanged. Otherwise it becomes false
	       // only for FECHADO; any other status, including null, re-enables manipulation because
	       // FECHADO.equals(null) is false.
	       ConhecimentoTransporte conhecimentoTransporte = ConhecimentoTransporteRN.getInstance().buscarPorId(idConhecimento);
	       if(conhecimentoTransporte != null){
	         setPodeManipular(!StatusConhecimentoComplementoViagem.FECHADO.equals(conhecimentoTransporte.getStatusComplementoViagem()));
	       }
	     }
	   });
	 }

	public void setPodeManipular(boolean podeManipular) {
	 this.podeManipular = podeManipular;
	}

}
