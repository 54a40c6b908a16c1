/*
 * Asks how many bags the customer wants and sells that quantity, then returns to the subtotal
 * action. executa counts the bags already recorded for the current operation and builds a prompt
 * that includes that count only when it is above zero. It then shows a keypad without decimal
 * places and with its own cancel text. Both cancel and a non-zero entry go through prepararSaida,
 * which restores the display and flags the subtotal action before control moves on.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Control.AbstractAcao;
import Sistema.Control.PdvControl;
import Sistema.RN.GeraHtmlValePresente;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.auttar.ErroAuttar;
import Sistema.View.TecladoNumericoListener;
import Sistema.View.Tecladonumerico.TecladoNumerico;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

import java.math.BigDecimal;

public class SelfCheckoutConfirmarSacolaAcao extends AbstractAcao implements TecladoNumericoListener, TimeoutAcao {

	/**
	 * Captured when the object is constructed, so the bag count refers to the operation that was
	 * current at that moment.
	 */
	private final OperacaoContexto contexto = getPC().getOperacaoContexto();
	private final Operacao operacao = contexto.getOperacao();
	private SelfCheckoutSubtotalizaAcao retorno;

	public SelfCheckoutConfirmarSacolaAcao(SelfCheckoutSubtotalizaAcao retorno) {
		this.retorno = retorno;
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("", getClass().getSimpleName());
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPdv().esconderPainelDireita();
		getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
		
		int count = getNumSacolas();
		TecladoNumericoInput input;
		StringBuilder msg = new StringBuilder();
		if (count > 0) {
			msg.append(ErroAuttar.unscrambleText(""));
			msg.append(String.format(GeraHtmlValePresente.xorDecodeText(""), count));
		} else {
			msg.append(ErroAuttar.unscrambleText(""));
		}
		input = new TecladoNumericoInput(msg.toString(), 3);
		input.setAceitaCasasDecimais(false);
		TecladoNumerico teclado = new TecladoNumerico(input, this) {
			@Override
			protected String getTextCancelar() {
				return PdvControl.decodeLiteral("");
			}
		};
		
		getPC().setaAreaDisplay(teclado.getPanel());
	}

	private int getNumSacolas() {
		return ItemRN.getInstance().getNumSacolas(operacao.getId());
	}

	@Override
	public void tecladoCancelou() {
		prepararSaida();
		getPC().executaAcao(retorno);
	}

	@Override
	public void tecladoEnter(String value) {
		BigDecimal qtde;
		// Null or zero input is ignored and the keypad stays on screen; for example "2" sells two
		// bags, while "0" does nothing.
		if (!Util.bigDecimalNullOrZero(qtde = Util.string2BigDecimal(value))) {
			prepararSaida();
			getPC().executaAcao(new SelfCheckoutVendaSacolaAcao(qtde, retorno));
		}
	}
	
	/**
	 * Runs before the next action starts, so the right panel and display area are already back and
	 * confirmouSacola is true, whether the customer cancelled or entered a quantity.
	 */
	private void prepararSaida() {
		getPC().getPdv().mostrarPainelDireita();
		getPC().restoreAreaDisplay();
		retorno.setConfirmouSacola(true);
	}

	@Override
	public void interromperAcao() {
	}
}
