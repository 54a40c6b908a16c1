/*
 * Shows a keypad for the customer to type a quantity, then returns to the main sale action,
 * carrying that quantity on enter and nothing on cancel. Both paths show the right panel again
 * before leaving.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Control.AbstractAcao;
import Sistema.Tef.auttar.ErroAuttar;
import Sistema.View.TecladoNumericoListener;
import Sistema.View.Tecladonumerico.TecladoNumerico;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

public class SelfCheckoutDigitarQuantidadeAcao extends AbstractAcao implements TecladoNumericoListener, TimeoutAcao {

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPdv().esconderPainelDireita();
		getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);

		getPC().setaAreaDisplay(new TecladoNumerico(
				new TecladoNumericoInput(ErroAuttar.unscrambleText(""), 12), this).getPanel());
	}

	@Override
	public void tecladoCancelou() {
		getPC().getPdv().mostrarPainelDireita();
		getPC().executaAcao(new SelfCheckoutVendaAcao());
	}

	@Override
	public void tecladoEnter(String value) {
		// The parsed value is handed on as it comes from string2BigDecimal, with null as the first
		// argument to SelfCheckoutVendaAcao.
		BigDecimal qtde = Util.string2BigDecimal(value);
		getPC().getPdv().mostrarPainelDireita();
		getPC().executaAcao(new SelfCheckoutVendaAcao(null, qtde));
	}

	@Override
	public void interromperAcao() {
	}
}
