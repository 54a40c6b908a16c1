/*
 * Lets the customer type a product code on a keypad and sells that product, using the quantity
 * passed to the constructor when it is non-zero. Cancel shows the right panel again and returns to
 * the main sale action. A code that matches no product leaves the keypad on screen.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Control.AbstractAcao;
import Sistema.Model.ProdutoPdv;
import Sistema.View.TecladoNumericoListener;
import Sistema.View.Tecladonumerico.TecladoNumerico;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;
import Sistema.evlarix.ListagemComanda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

/**
 * Apresenta um teclado numérico para que o usuário digite um códido para a
 * venda.
 *
 */
public class SelfCheckoutDigitarCodigoAcao extends AbstractAcao implements TecladoNumericoListener, TimeoutAcao {

	/**
	 * May be null or zero, in which case setQuantidade is never called on the sell action.
	 */
	private BigDecimal quantidadeMultiplicada;

	public SelfCheckoutDigitarCodigoAcao(BigDecimal quantidade) {
		this.quantidadeMultiplicada = quantidade;
	}

	public void executa() throws UnicoMensagemUsuarioException {

		getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPdv().esconderPainelDireita();
		getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);

		getPC().setaAreaDisplay(
				new TecladoNumerico(new TecladoNumericoInput(ListagemComanda.decodeXorString(""), 30), this).getPanel());

	}

	public void tecladoCancelou() {
		getPC().getPdv().mostrarPainelDireita();
		getPC().executaAcao(new SelfCheckoutVendaAcao());
	}

	public void tecladoEnter(String value) {
		SelfCheckoutVendeItemAcao acao = new SelfCheckoutVendeItemAcao(new SelfCheckoutVendaAcao());
		ProdutoPdv p;
		// The product is looked up before any action runs, so an unknown code changes nothing.
		if ((p = acao.getProduto(value)) != null) {
			// The sell action is executed first and only then given the quantity and product; for
			// example, with a quantity of 3 it receives setQuantidade(3) before vender.
			getPC().executaAcao(acao);
			if (!Util.bigDecimalNullOrZero(quantidadeMultiplicada)) {
				acao.setQuantidade(quantidadeMultiplicada);
			}
			acao.vender(p);
		}
	}

	@Override
	public void interromperAcao() {
	}
}
