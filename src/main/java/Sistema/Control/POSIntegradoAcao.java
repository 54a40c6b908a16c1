/*
 * Starts an integrated POS TEF transaction for the amount held in the current operation's payment
 * buffer.
 */
package Sistema.Control;

import Sistema.Model.BufferPagamento;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.PosIntegradoTef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public class POSIntegradoAcao extends AbstractAcao{
	
	/**
	 * The context and its buffer are captured when this object is built, so executa uses that
	 * buffer's value at call time.
	 */
	private final OperacaoContexto contexto = getPC().getOperacaoContexto();
	
    private final BufferPagamento bufferPagamento = contexto.getBufferPagamento();

	
	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("ACAO    ", this.getClass().getSimpleName());
		new PosIntegradoTef().inicializaTransacao(0, -1,bufferPagamento.getValor() , "");
	}
	
}
