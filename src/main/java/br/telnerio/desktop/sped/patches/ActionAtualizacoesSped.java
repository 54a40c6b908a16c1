/*
 * Asks the user for a date range in an AtualizacaoSpedFiscal dialog and, once confirmed, runs a
 * batch of nota fiscal corrections over that range in one database transaction. It first records a
 * system event naming the two dates, then runs two NotaFiscalCommonRN routines, one of which also
 * takes the dialog's checkbox state. The commit and the information message are reached only when
 * every step finishes without a UnicoMensagemUsuarioException.
 */
package br.telnerio.desktop.sped.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.regranegocio.EventoSistemaCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.XorStringDecoderA;

public class ActionAtualizacoesSped implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		AtualizacaoSpedFiscal atualizacao = new AtualizacaoSpedFiscal();
		atualizacao.setVisible(true);
		// isOk() is read right after setVisible returns, so nothing runs unless the dialog reports
		// confirmation.
		if(atualizacao.isOk()){
			try {
				ConnectionSql.inicioTransacao();
				// Interleaves fixed text pieces with both dates, each formatted through
				// Util.formataDataHora with its own pattern, to build the event description.
				String msg = new StringBuilder()
						.append(XorStringDecoderA.decryptWithFixedKey(""))			
						.append(Util.formataDataHora(atualizacao.getEditDataInicial().getLocalDate(), XorStringDecoderA.decryptWithFixedKey("")))							
						.append(XorStringDecoderA.decryptWithFixedKey(""))		
						.append(Util.formataDataHora(atualizacao.getEditDataFinal().getLocalDate(), XorStringDecoderA.decryptWithFixedKey("")))
						.append(XorStringDecoderA.decryptWithFixedKey("")).toString();
				
				// The event is written inside the same transaction as the corrections, so it is
				// committed together with them.
				EventoSistemaCommonRN.getInstance().gravaEvento(Contexto.getInstance().getSessao(), Boolean.FALSE,
						CategoriaEventoSistema.ATUALIZACAO_SPED_RATEIO, msg);
				//patch notas de entrada invalidas
				NotaFiscalCommonRN.getInstance().corrigeNotasEntradaInvalidas(Contexto.getInstance().getSessao(), 
						atualizacao.getEditDataInicial().getLocalDate(), 
						atualizacao.getEditDataFinal().getLocalDate(),
						atualizacao.getCheckVerificaRateio().isSelected());
				//--patch unidade medida
				NotaFiscalCommonRN.getInstance().corrigeUnidadeMedida(Contexto.getInstance().getSessao(), 
						atualizacao.getEditDataInicial().getLocalDate(), 
						atualizacao.getEditDataFinal().getLocalDate());
				
				// Reached only after both correction routines return, so the event and both
				// corrections are committed as one unit.
				ConnectionSql.commit();
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), 
						XorStringDecoderA.decryptWithFixedKey(""));
			} catch (UnicoMensagemUsuarioException e1) {
				// Any failure in the block skips the commit and the success message and is handed
				// to the shared error handler.
				UnicoTratamentoExcecao.tratarErro(e1);
			}
		}
	}
	
}
