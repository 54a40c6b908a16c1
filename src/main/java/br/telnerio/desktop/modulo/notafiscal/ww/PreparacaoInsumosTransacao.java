/*
 * Runs the preparation step. It reads a date and an entry and an exit fiscal operation from
 * PreparacaoInsumosView, asks NotaFiscalRN to record the preparation invoices inside its own
 * database transaction, and then reports the numbers of the first two invoices returned.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderA;

public class PreparacaoInsumosTransacao extends JanelaTransacao<PreparacaoInsumosView>{

	public PreparacaoInsumosTransacao() {
		super(null, XorStringDecoderA.decode(""));
		
		setFormPanel(new PreparacaoInsumosView());
		// Turned off because grava opens and commits the transaction itself through ConnectionSql.
		setUsarTransacaoAoGravar(false);
	}
	
	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		ConnectionSql.inicioTransacao();
		
		// The operation combos are read even when the view left them off the form because property
		// 372 is false.
		LocalDate data = getFormPanel().getTextData().getLocalDate();
		Long idOperacaoFiscalEntrada = getFormPanel().getComboOperacaoFiscalEntrada().getValorLong();
		Long idOperacaoFiscalSaida = getFormPanel().getComboOperacaoFiscalSaida().getValorLong();
		
		List<NotaFiscal> listaNotas = NotaFiscalRN.getInstance().gravarNotaFiscalPreparacao(Contexto.getInstance().getSessao(), data, idOperacaoFiscalEntrada, idOperacaoFiscalSaida);
		
		// Commits before showing the message, so the invoices are persisted whether or not the
		// message succeeds.
		ConnectionSql.commit();
		
		if(listaNotas != null) {
			// Reads indexes 0 and 1, so a non-null result must hold at least two invoices.
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + listaNotas.get(0).getNumeroNotaFiscal() + 
					XorStringDecoderA.decode("") +
					listaNotas.get(1).getNumeroNotaFiscal() + XorStringDecoderA.decode(""));
		}

	}
}
