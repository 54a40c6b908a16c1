/*
 * Starts a Sitef TEF transaction for the amount in the payment buffer, passing the codes 838 and
 * -1 as given; with any other TEF it shows an error and waits for ENTER. Any later data entry
 * moves on to FinalizaAcao.
 */
package Sistema.Control;

import Sistema.Tef.DocumentoCorrespondenteBancario;
import Sistema.Tef.Sitef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public class ResgateDotzAcao extends AbstractAcao {

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("ACAO    ", this.getClass().getSimpleName());

		if (getPC().getTef() instanceof Sitef) {
			getPC().getTef().inicializaTransacao(
					838,
					-1,
					getPC().getOperacaoContexto().getBufferPagamento()
							.getValor(), "");
		} else {
			getPC().getPainelEntradaSaida()
					.habilitaMensagemErro(
							DocumentoCorrespondenteBancario
									.decodeString(""));
			getPC().getPainelEntradaSaida().esperarENTER();
		}
	}

	@Override
	public void trataEntradaDados(String dado) {
		getPC().executaAcao(new FinalizaAcao());
	}
}
