/*
 * Runs a background idle watchdog for self-checkout. A static listener, registered once when the
 * class loads, stamps the time of every mouse or key event into a timestamp shared by all workers.
 * doInBackground polls it once a second and stops only when the idle time is over the limit and
 * the current action can time out. done then asks for confirmation: on true a new detector is
 * started, otherwise the action is interrupted and the PDV moves to the start screen or to a sale
 * cancellation.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.RN.ComprovanteContraVale;
import Sistema.RN.Operacao.AlteraVendedor;

import br.telnerio.commons.core.util.Util;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class DetectorInatividadeWorker extends SwingWorker<Void, Void> {

	private static final PdvControl PC = PdvControl.getPdvControl();

	private static long tempoUltimaAtividade;

	private final long timeoutMiliSegundos;

	static {

		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			// Sem AWTEvent.MOUSE_MOTION_EVENT_MASK: o movimento do mouse nao
			// reinicia a contagem de inatividade
			@Override
			public void eventDispatched(AWTEvent event) {
				resetarInatividade();
			}
		}, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);

	}

	public DetectorInatividadeWorker(long timeoutMinutos) {
		// Minutes to milliseconds, e.g. 2 minutes gives 120000.
		timeoutMiliSegundos = timeoutMinutos * 60 * 1000;
		// A new worker never fires from idleness that built up before it existed.
		resetarInatividade();
	}

	/**
	 * Static because the event listener and every worker share the same timestamp.
	 */
	private static void resetarInatividade() {
		tempoUltimaAtividade = System.currentTimeMillis();
	}

	private void interromperOperacao() {
		PC.getLog().escreve("", ComprovanteContraVale.decodeString(""));

		Acao acaoAtual = PC.getAcaoAtual();

		// Only TimeoutAcao actions can be interrupted; for any other action nothing else happens.
		if (!(acaoAtual instanceof TimeoutAcao)) {
			return;
		}
		((TimeoutAcao) acaoAtual).interromperAcao();
		// With a null or zero sale total there is nothing to cancel, so the PDV returns to the
		// start screen from the factory; otherwise the sale goes through cancellation.
		if (Util.bigDecimalNullOrZero(PC.getOperacaoContexto().getTotalizadores().getValorTotalVenda())) {

			PC.executaAcao(SelfCheckoutAcaoFactory.getAcao());
		} else {
			PC.executaAcao(new SelfCheckoutCancelaVendaAcao());
		}
	}

	private boolean deveInterromperOperacao() {
		boolean selfCheckout = PC.getAcaoAtual() instanceof SelfCheckoutAcao;
		boolean timeoutAcao = PC.getAcaoAtual() instanceof TimeoutAcao;
		// True only for a TimeoutAcao that is not the start screen itself, so the idle start
		// screen never times out.
		if (!selfCheckout && timeoutAcao) {
			return true;
		}
		return false;
	}

	@Override
	protected Void doInBackground() {
		long tempoAtual;
		while (true) {
			tempoAtual = System.currentTimeMillis();
			// E.g. timeout 120000, last activity at 0, check at 121000: over the limit. If the
			// action cannot be interrupted, the timestamp moves to now, so the next trigger needs
			// another full timeout instead of firing every second.
			if (tempoAtual - tempoUltimaAtividade > timeoutMiliSegundos) {
				if (deveInterromperOperacao()) {
					break;
				}
				tempoUltimaAtividade = tempoAtual;
			}
			// The one-second poll means a timeout can be noticed up to about a second late.
			Util.espera(1000);
		}
		return null;
	}

	@Override
	protected void done() {
		// quando termina de executar
		try {
			get();

			// get() rethrows a failure from doInBackground, which lands in the catch, is logged,
			// and shows no prompt.
			if (PC.exibeMensagem(AlteraVendedor.decodeText(""), ComprovanteContraVale.decodeString(""), true, false,
			        AlteraVendedor.decodeText(""))) {
				// By the time done runs this worker reports isDone, so iniciaDetectorInatividade
				// replaces it with a fresh one.
				SelfCheckoutAcao.iniciaDetectorInatividade();
			} else {
				interromperOperacao();
			}
		} catch (InterruptedException | ExecutionException e) {
			PC.getLog().escreveErro("", e);
		}
	}

}
