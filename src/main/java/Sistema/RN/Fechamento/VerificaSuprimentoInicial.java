/*
 * Launches the initial supply amount stored on a fechamento once pc.confirma returns true, then
 * sets the fechamento to ABERTO and waits for replication. verificarNoLogin serves PDVs where
 * isPdvEcf() is false and verificarNoStandBy serves the others, and both share verificar. A false
 * confirmation restores the stand-by panel, runs LoginAcao and returns false.
 */
package Sistema.RN.Fechamento;

import Sistema.Control.LoginAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.OpcionalDisponivel;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.RN.EsperaReplicacaoTerminar;
import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.RN.LoginUtil;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;

import java.math.BigDecimal;

public class VerificaSuprimentoInicial {

	private final PdvControl pc = PdvControl.getPdvControl();

	public boolean verificarNoLogin(final FechamentoPdv fechamento) {
		if (pc.isPdvEcf()) {
			return true;
		}
		return verificar(fechamento);
	}

	public boolean verificarNoStandBy(final FechamentoPdv fechamento) {
		if (!pc.isPdvEcf()) {
			return true;
		}
		return verificar(fechamento);
	}

	private boolean verificar(final FechamentoPdv fechamento) {
		// Acts only for status PENDENTE_SUPRIMENTO with an amount above zero. A zero amount, or
		// any other status, passes with no action.
		if (fechamento.getStatus() == StatusFechamentoPdv.PENDENTE_SUPRIMENTO && fechamento.getSuprimentoInicial().compareTo(BigDecimal.ZERO) > 0) {
			if (!pc.confirma(OpcionalDisponivel.decodeXorString(""), VasilhameTotalizacao.decodeString(""),
					new StringBuilder().append(OpcionalDisponivel.decodeXorString("")).append(Util.formataNumero(fechamento.getSuprimentoInicial(), VasilhameTotalizacao.decodeString("")))
							.toString(),
					false)) {
				pc.exibeMensagem(OpcionalDisponivel.decodeXorString(""), VasilhameTotalizacao.decodeString(""));
				pc.setaAreaDisplay(new PainelStandBy(""));
				pc.executaAcao(new LoginAcao());
				return false;
			}

			// The supply is launched before the status change, and an exception here goes to
			// pc.erroFatal instead of returning false.
			try {
				pc.getImpressoraFiscalUtil().lancarSuprimentoAutomatico(OpcionalDisponivel.decodeXorString(""), fechamento.getSuprimentoInicial(),
						TipoOperacao.SUPRIMENTO_AUTOMATICO);
			} catch (UnicoMensagemUsuarioException e) {
				pc.erroFatal(e);
			}

			// Runs even if the remote update inside alterarStatusFechamento fails, and true is
			// still returned afterwards.
			alterarStatusFechamento(fechamento);

			new EsperaReplicacaoTerminar(true).esperarFechamento();
		}
		return true;
	}

	/**
	 * Status and PDV number are set on the object before the remote update, so they stay changed
	 * if alterar throws. The message is then passed to LoginUtil.supervisorOuAvisaEnquanto and
	 * recorded as a system event.
	 */
	private void alterarStatusFechamento(final FechamentoPdv fechamento) {
		try {
			fechamento.setStatus(StatusFechamentoPdv.ABERTO);
			fechamento.setPdv(pc.getNumeroPdvInt());
			pc.getClientFechamento().alterar(fechamento);
		} catch (UnicoMensagemUsuarioException e) {
			String mensagem = VasilhameTotalizacao.decodeString("");
			LoginUtil.supervisorOuAvisaEnquanto(1, mensagem);
			new GravaEventoSistemaPdv().gravar(mensagem);
		}
	}

	// Decodes a string by XOR-ing its characters, from the end, with two alternating keys.
	public static String decodeText(String encoded) {
		int mask = (3 ^ 5) << 3 ^ 5;
		int length = encoded.length();
		char[] decoded = new char[length];
		int secondKey = 5 << 3 ^ 2;
		int index;
		int next = index = length - 1;
		int firstKey = 4 << 4 ^ (2 << 2 ^ 1);
		// Walks backwards like the other decoders: from the last character, every second one uses
		// firstKey and the rest use secondKey. An empty string yields an empty string.
		for (; next >= 0; next = index) {
			int current = index;
			char character = encoded.charAt(current);
			index--;
			decoded[current] = (char) (character ^ firstKey);
			if (index < 0) {
				break;
			}
			int previous = index;
			index--;
			decoded[previous] = (char) (encoded.charAt(previous) ^ secondKey);
		}
		return new String(decoded);
	}

	/**
	 * Returns its argument unchanged, as do the three helpers after it.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}

	public static String decodeXorText(String s) {
		return s;
	}

	public static String iIiiIiIIIII(String s) {
		return s;
	}
}
