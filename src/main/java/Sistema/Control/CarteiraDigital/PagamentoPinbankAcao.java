/*
 * Pinbank variant of the wallet payment. After the base setup it creates the order on a background
 * worker, and excecaoCriarPedido offers a retry when creation fails. ESC goes through sairSeguro
 * so a pending order is cancelled only after the operator confirms. It always moves a current
 * account.
 */
package Sistema.Control.CarteiraDigital;

import Sistema.RN.CateriraDigital.Pinbank.IntegradorPinbank;
import Sistema.RN.GravaConfiguracaoPdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;

public class PagamentoPinbankAcao extends AbstractPagamentoCarteiraDigitalAcao<IntegradorPinbank> {

	public PagamentoPinbankAcao() {
		super(IntegradorCarteiraDigital.PINBANK);
	}

	@Override
	public void executa() {
		super.executa();
		// Runs after the base setup, so the menu and display backup already exist when the order
		// is created.
		swingWorker(() -> super.criarPedido(GravaConfiguracaoPdv.decodeXorString("")),
				this::excecaoCriarPedido);
	}

	@Override
	public void trataEntradaDados(String input) throws UnicoMensagemUsuarioException {
	}

	@Override
	public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
		super.trataRequisicaoFuncao(funcao);
	}

	@Override
	public synchronized void trataRequisicaoControle(int controle) throws UnicoMensagemUsuarioException {
		super.trataRequisicaoControle(controle);
		if (controle == 27) {
			sairSeguro();
		}
	}

	@Override
	protected boolean isMovimentarContaCorrente(String carteira) {
		return true;
	}
}
