/*
 * doInBackground walks the marked rows in order, reads each row's id and calls transmitir, which
 * picks the server call from the tab whose table panel was passed in and records the outcome
 * through ww.registrarAutorizacao into a message list. User-message failures are logged and
 * collected in erros, so one bad row does not stop the rest. done joins messages and errors into
 * one dialog and re-highlights the pending tabs.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.notafiscal.PendenciaNfe;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.nfce.ClientNfceRetaguarda;

import unnamed.XorStringDecoderA;

/**
 * Transmite ao servidor de NFC-e as pendências marcadas na aba selecionada da {@link PendenciaNfceWW}, uma a uma,
 * atualizando o progresso; ao final mostra o resumo das autorizações e os erros encontrados.
 */
class PendenciaNfceWWTransmissaoWorker extends SwingWorker<List<String>, Integer> {

	final PendenciaNfceWW ww;
	final List<LinkedHashMap<String, Object>> linhasMarcadas;
	final JanelaProgresso progresso;
	final UnicoTablePanel panel;
	final ClientNfceRetaguarda retaguarda;
	final List<String> erros = new ArrayList<>();

	PendenciaNfceWWTransmissaoWorker(PendenciaNfceWW ww, List<LinkedHashMap<String, Object>> linhasMarcadas, JanelaProgresso progresso,
			UnicoTablePanel panel, ClientNfceRetaguarda retaguarda) {
		this.ww = ww;
		this.linhasMarcadas = linhasMarcadas;
		this.progresso = progresso;
		this.panel = panel;
		this.retaguarda = retaguarda;
	}

	@Override
	protected List<String> doInBackground() {
		progresso.esperarFicarVisivel();
		List<String> mensagens = new ArrayList<>();
		int processadas = 0;
		for (LinkedHashMap<String, Object> linha : linhasMarcadas) {
			// The cancel flag is checked only between rows, so a row already being sent finishes
			// before the loop stops.
			if (ww.cancelarTransmissao) {
				break;
			}
			Long id = (Long) linha.get(XorStringDecoderA.decryptWithFixedKey(""));
			try {
				transmitir(id, mensagens);
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
				// Other exception types are not caught here; they end the loop and reach done as
				// an ExecutionException, and the errors gathered so far are then not shown.
				erros.add(e.getMessage());
			}
			// Failed rows are counted too, so after the third of five rows the progress shows 3
			// whatever that row's result.
			publish(++processadas);
		}
		return mensagens;
	}

	private void transmitir(Long id, List<String> mensagens) throws UnicoMensagemUsuarioException {
		// Identity comparison on the panel decides the operation: inutilization tab, cancellation
		// tab, authorization-problems tab, otherwise contingency authorization.
		if (panel == ww.getAbaInutilizacao().getTablePanel()) {
			retaguarda.inutilizarNumeracao(id);
			InutilizacaoNfce inutilizacao = InutilizacaoNfceRN.getInstance().buscarPorId(id);
			PendenciaNfe pendencia = PendenciaNfeRN.getInstance().getPendenciaInutilizacaoNfce(id);
			// When a pending record exists it is passed and the loaded InutilizacaoNfce is
			// replaced by null; without one, the loaded record goes instead.
			ww.registrarAutorizacao(pendencia, null, pendencia == null ? inutilizacao : null, mensagens);
		} else if (panel == ww.getAbaCancelamento().getTablePanel()) {
			retaguarda.autorizarCancelamentoPendente(id);
			PendenciaNfe pendencia = PendenciaNfeRN.getInstance().getPendenciaCancelamentoNfce(id);
			ww.registrarAutorizacao(pendencia, null, null, mensagens);
		} else {
			if (panel == ww.getAbaProblemasAutorizacao().getTablePanel()) {
				retaguarda.consultarProblemaAutorizacao(id);
			} else {
				retaguarda.autorizarContigencia(id);
			}
			Operacao operacao = OperacaoNfceRN.getInstance().buscarPorId(id);
			PendenciaNfe pendencia = PendenciaNfeRN.getInstance().getPendenciaNfce(id);
			ww.registrarAutorizacao(pendencia, pendencia == null ? operacao : null, null, mensagens);
		}
	}

	@Override
	protected void process(List<Integer> chunks) {
		// Chunks may arrive coalesced, e.g. [4, 5, 6] together, so only the last and highest count
		// is applied.
		progresso.setProgresso(chunks.get(chunks.size() - 1));
	}

	@Override
	protected void done() {
		try {
			progresso.setVisible(false);
			List<String> mensagens = get();
			StringBuilder resumo = new StringBuilder();
			for (String mensagem : mensagens) {
				resumo.append(mensagem).append(XorStringDecoderA.decryptWithFixedKey(""));
			}
			// With errors, the success summary and the error details go together into one error
			// dialog; with no errors and an empty summary, nothing is shown.
			if (!Util.listNullOrEmpty(erros)) {
				StringBuilder detalhe = new StringBuilder();
				for (String erro : erros) {
					detalhe.append(erro).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
				MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), resumo.append(detalhe).toString());
			} else if (resumo.length() > 0) {
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), resumo.toString());
			}
		} catch (InterruptedException | ExecutionException e) {
			UnicoTratamentoExcecao.tratarErroSwingWorker(e);
		} finally {
			// Runs on success and failure alike, so the tab highlighting is refreshed after every
			// transmission.
			ww.destacarAbasPendencias(true);
		}
	}
}
