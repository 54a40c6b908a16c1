/*
 * Lists own-emission invoices through AbstractTelaConsultaNota and, for each marked row, asks
 * NfeManagerView to recover the cancellation signature. The button handler shows a wait cursor and
 * loads the manager's business object. It then opens a transaction, runs recuperarXML and commits
 * before confirming to the user. A UnicoMensagemUsuarioException rolls the transaction back and is
 * shown to the user. The default cursor is restored after the try block in both paths.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.notafiscal.ww.NfeManagerView;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.AbstractTelaConsultaNota;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderA;

public class RecuperarAssinaturaXMLCancelamentoNfeView extends AbstractTelaConsultaNota {

	private UnicoButton botaoRecuperar;

	public RecuperarAssinaturaXMLCancelamentoNfeView() {
		super(XorStringDecoderA.decode(""));
		// Adds the recovery button to the window's action area once, at construction.
		addButtonAcao(getBotaoRecuperar());
	}

	private UnicoButton getBotaoRecuperar() {
		if (botaoRecuperar == null) {
			botaoRecuperar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoRecuperar.setText(XorStringDecoderA.decode(""));

			botaoRecuperar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					// The wait cursor covers the whole recovery run, including any error dialog.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						// Loaded before the transaction opens, so recuperarXML can use the manager
						// for every note.
						NfeManagerView.getInstance().carregarNfeManagerRN();
						ConnectionSql.inicioTransacao();
						
						recuperarXML();
						
						ConnectionSql.commit();
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					} catch (UnicoMensagemUsuarioException e) {
						// Undoes the notes handled before the failure, so a partly processed
						// selection is not committed.
						ConnectionSql.rollback();
						UnicoTratamentoExcecao.tratarErro(e);
					}
					setCursor(Cursor.getDefaultCursor());
				}
			});
		}
		return botaoRecuperar;
	}

	/**
	 * Reads the marked ids once from the superclass. An empty selection throws a user-message
	 * exception. Otherwise it processes notes in selection order, and the first exception stops
	 * the loop.
	 */
	final void recuperarXML() throws UnicoMensagemUsuarioException {
		List<Long> notasId = buscaNotasSelecionadas();
		
		if(notasId.isEmpty()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		
		for (Long notaId : notasId) {
			NfeManagerView.getInstance().recuperarAssinaturaCancelamentoNfe(notaId);
		}
	}
	
	/**
	 * Grid for this view uses the constant 5 and only PROPRIA invoices within the given range.
	 */
	@Override
	public GridControler getGridControler(LocalDate dataInicial, LocalDate dataFinal) {
		return NotaFiscalRN.getInstance().getGridNotaFiscalPatch(Contexto.getInstance().getSessao(), 
				5, dataInicial, dataFinal, TipoEmissaoNotaFiscal.PROPRIA);
	}
}
