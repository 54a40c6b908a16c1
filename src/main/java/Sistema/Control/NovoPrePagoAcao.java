/*
 * Asks for a prepaid amount. When the amount is positive, it subtotals the operation as prepaid
 * and moves on to finishing it. executa turns off the serial barcode reader and opens a numeric
 * read, trataEntradaDados receives the typed text, and ESC goes to standby.
 */
package Sistema.Control;

import Sistema.Model.PendenciaNfceCE;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.RN.Operacao.SubtotalizarOperacao;

import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

public class NovoPrePagoAcao extends AbstractAcao {

	@Override
	public void executa() {
		getPC().getLog().escreve("", getClass().getSimpleName());
		
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(DescontoAcrescimoFinalizador.decodeString(""));
		
		getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
		getPC().getPainelEntradaSaida().leituraNumerica(PendenciaNfceCE.xorDecodeString(""), 12, 2, true, false);
	}

	@Override
	public void trataEntradaDados(String dados) {
		BigDecimal valorEntradaDados;
		// The text is parsed with two decimal places, and only a value strictly above zero
		// continues. An input that parses to 0.00 makes compareTo return 0, so the read resumes
		// with an error.
		if((valorEntradaDados = Util.string2BigDecimal(dados, 2)).compareTo(BigDecimal.ZERO) > 0){
			SubtotalizarOperacao.getInstance().subtotalizaPrePago(valorEntradaDados);
			getPC().executaAcao(new FinalizaAcao());
		} else {
			getPC().getPainelEntradaSaida().retomaLeituraComErro(DescontoAcrescimoFinalizador.decodeString(""), true);
		}
	}

	@Override
	public void trataRequisicaoControle(int i) {
		switch (i){
			case KeyEvent.VK_ESCAPE:
				getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
				getPC().executaAcao(new StandbyAcao());
				break;
		}
	}
	
}
