/*
 * Collects the consumer's CPF or CNPJ on a numeric keypad and hands it back to the subtotal action
 * that opened this one. A valid document is stored through setDocumentoConsumidor before that
 * action is executed again. Cancelling returns to it unchanged.
 */
package Sistema.Control.Selfcheckout.Gourmet.Acao;

import Sistema.Control.AbstractAcao;
import Sistema.Periferico.Monitoramento.ProvedorMonitoramentoFactory;
import Sistema.View.TecladoNumericoListener;
import Sistema.View.Tecladonumerico.TecladoNumerico;
import Sistema.View.Tecladonumerico.TecladoNumeroInputCpfCnpj;

import br.telnerio.commons.core.util.CPFCNPJ;

public class GourmetSelfCheckoutIdentificaAcao extends AbstractAcao  implements TecladoNumericoListener{

	private GourmetSelfCheckoutSubtotalizaAcao retorno;
	
	public GourmetSelfCheckoutIdentificaAcao(GourmetSelfCheckoutSubtotalizaAcao retorno) {
		this.retorno = retorno;
	}

	@Override
	public void executa() {
		getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
		getPC().getPainelMenu().iniciaMenu();
		getPC().setaAreaDisplay(new TecladoNumerico(new TecladoNumeroInputCpfCnpj(), this).getPanel());
	}

	@Override
	public void tecladoCancelou() {
		proximaAcao();
	}

	@Override
	public void tecladoEnter(String cpfCnpj) {
		
		// An invalid entry only shows a message and returns, leaving the keypad up for another
		// try.
		if(!CPFCNPJ.isValido(cpfCnpj, 2)){
			getPC().exibeMensagem(null, ProvedorMonitoramentoFactory.decodeXorText(""));
			return;
		}			
		
		this.retorno.setDocumentoConsumidor(cpfCnpj);
		
		proximaAcao();
	}

	private void proximaAcao() {
		getPC().executaAcao(retorno);		
	}

}
