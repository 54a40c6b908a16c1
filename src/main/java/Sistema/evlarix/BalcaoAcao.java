/*
 * Singleton entry action for counter (BALCAO) orders. The first time executa runs, it looks up the
 * user's open counter account, asks the server through getBalcaoPendente whether that order is
 * still pending, and reopens it in a counter terminal when it is. Every later call, and any first
 * call that finds nothing, opens a new order. The remaining input handlers are empty because the
 * terminal that is opened takes over input.
 */
package Sistema.evlarix;

import Sistema.Control.Acao;
import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import evlarix.pojo.ContaCliente;
import evlarix.regranegocio.ContaClienteRN;

public class BalcaoAcao extends BalcaoCommonAcao implements Acao{
	
	private PdvControl pdvControl;
	/**
	 * Set once on the first executa and never reset, so the pending-order check happens only once
	 * per singleton instance.
	 */
	private boolean jaVerificouPendencias;
	
	private static BalcaoAcao instance = new BalcaoAcao();
    public static BalcaoAcao get(){
    	return instance;
    }
    
    private BalcaoAcao(){
    }

	/**
	 * executa reads this field to get the user, so it must be set before executa is called.
	 */
	@Override
	public void setaPdvControl(PdvControl pdvControl)
			throws UnicoMensagemUsuarioException {
		this.pdvControl = pdvControl;
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		if(!jaVerificouPendencias){
			jaVerificouPendencias = true;
			//Verifica se tem conta aberta para o usuario antes de abrir um novo pedido
			ContaCliente contaBalcao = ContaClienteRN.getInstance().getContaBalcaoAbertaUsuario(pdvControl.getUsuario().getId(), TipoPedidoEvlarix.BALCAO);
			// The local open account is replaced by the server's answer, so a null here (no
			// pending order, or a failed check) leads to a new order.
			contaBalcao = getBalcaoPendente(contaBalcao, TipoPedidoEvlarix.BALCAO);
			if(contaBalcao != null){
				pdvControl.executaAcao(TerminalFactory.criaTerminalBalcao(contaBalcao));
			}else{
				abreNovoPedido(TipoPedidoEvlarix.BALCAO);
			}
		}else{
			abreNovoPedido(TipoPedidoEvlarix.BALCAO);
		}
	}

	@Override
	public void trataRequisicaoFuncao(int requisicao)
			throws UnicoMensagemUsuarioException {
	}

	@Override
	public void trataEntradaDados(String dados)
			throws UnicoMensagemUsuarioException {
	}

	@Override
	public void trataRequisicaoControle(int requisicao)
			throws UnicoMensagemUsuarioException {
	}

}
