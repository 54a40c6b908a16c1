/*
 * Shows a menu of the wallet integrators that CarteiraDigitalManager reports as available,
 * offering up to two keys. When only one is available it opens that payment directly. When the
 * menu is reopened from a payment action, with a single option it goes straight to finalization
 * instead of reopening the same payment. With none available it only shows a message.
 */
package Sistema.Control.CarteiraDigital;

import Sistema.Control.AbstractAcao;
import Sistema.Control.FinalizaAcao;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.RN.ValeEstacionamento;

import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;

import java.util.ArrayList;
import java.util.List;

public class MenuPagamentoCarteiraDigitalAcao extends AbstractAcao {

	private static final int SHIPAY = 1;
	private static final int PINBANK = 2;
	/**
	 * True when this menu is being reopened from a payment action, as passed by finalizaAcao in
	 * the payment base.
	 */
	private boolean voltandoIntegrador;
	/**
	 * Keys that were enabled, in the order they were added; its size drives the choice in executa.
	 */
	private List<Integer> teclasHabilitadas = new ArrayList<>();

	public MenuPagamentoCarteiraDigitalAcao(boolean voltar) {
		voltandoIntegrador = voltar;
	}

	@Override
	public void executa() {
		getPC().getLog().escreve("", getClass().getSimpleName());
		getPC().backupAreaDisplay();
		getPC().getPainelMenu().iniciaMenu();
		addOpcaoMenu(SHIPAY, IntegradorCarteiraDigital.SHIPAY);
		addOpcaoMenu(PINBANK, IntegradorCarteiraDigital.PINBANK);
		getPC().getPainelMenu().habilitaESC(ValeEstacionamento.decodeString(""));
		// Reopening the only integrator would restart the payment just left, so this is handled
		// like ESC.
		if (voltandoIntegrador && teclasHabilitadas.size() == 1) {
			trataRequisicaoControle(27);
			return;
		}
		if (teclasHabilitadas.size() == 0) {
			getPC().getPainelEntradaSaida().habilitaMensagem(TotalizadoresOperacao.decodeString(""));
		} else if (teclasHabilitadas.size() == 1) {
			// With exactly one option, it is selected without waiting for a key.
			trataRequisicaoFuncao(teclasHabilitadas.get(0));
		} else {
			getPC().getPainelEntradaSaida().habilitaMensagem(ValeEstacionamento.decodeString(""));
		}
	}

	private void addOpcaoMenu(int tecla, IntegradorCarteiraDigital integrador) {
		if (CarteiraDigitalManager.getInstance().isIntegradorDisponivel(integrador)) {
			getPC().getPainelMenu().habilitaOpcao(tecla, integrador.getDescricao());
			teclasHabilitadas.add(tecla);
		}
	}

	@Override
	public void trataRequisicaoFuncao(int funcao) {
		if (funcao == SHIPAY) {
			getPC().executaAcao(new PagamentoShipayAcao());
		}
		if (funcao == PINBANK) {
			getPC().executaAcao(new PagamentoPinbankAcao());
		}
	}

	@Override
	public void trataRequisicaoControle(int controle) {
		// 27 is the ESC key code; it restores the saved display and moves to FinalizaAcao.
		if (controle == 27) {
			getPC().restoreAreaDisplay();
			getPC().executaAcao(new FinalizaAcao());
		}
	}
}
