/*
 * Singleton action that starts drive-thru orders. On the first executa it fetches the current
 * user's open drive-thru account; when getBalcaoPendente returns a non-null account, a balcão
 * terminal for it runs through the PdvControl, otherwise a new drive-thru order opens. Later calls
 * always open a new order. setaPdvControl must run before executa, and function, data and
 * control-key requests do nothing.
 */
package Sistema.evlarix;

import Sistema.Control.Acao;
import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import evlarix.pojo.ContaCliente;
import evlarix.regranegocio.ContaClienteRN;

public class DriveThruAcao extends BalcaoCommonAcao implements Acao
{
	private PdvControl pdvControl;
	private boolean jaVerificouPendencias;

	private static DriveThruAcao instance = new DriveThruAcao();

	public static DriveThruAcao get()
	{
		return instance;
	}

	private DriveThruAcao()
	{
	}

	@Override
	public void setaPdvControl(PdvControl pdv) throws UnicoMensagemUsuarioException
	{
		pdvControl = pdv;
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException
	{
		if (!jaVerificouPendencias)
		{
			// Set before the lookup, so the pending check happens once per instance even if the
			// lookup throws.
			jaVerificouPendencias = true;
			// Faz busca de Conta em Aberto no Banco e abre tela de
			// recuperação/cancelamento
			ContaClienteRN regra = ContaClienteRN.getInstance();
			ContaCliente contaAberta = regra.getContaBalcaoAbertaUsuario(pdvControl.getUsuario().getId(), TipoPedidoEvlarix.DRIVE_THRU);
			ContaCliente conta = getBalcaoPendente(contaAberta, TipoPedidoEvlarix.DRIVE_THRU);
			if (conta != null)
			{
				pdvControl.executaAcao(TerminalFactory.criaTerminalBalcao(conta));
				return;
			} else
			{
				abreNovoPedido(TipoPedidoEvlarix.DRIVE_THRU);
			}
		} else
		{
			abreNovoPedido(TipoPedidoEvlarix.DRIVE_THRU);
		}
	}

	@Override
	public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException
	{

	}

	@Override
	public void trataEntradaDados(String barra) throws UnicoMensagemUsuarioException
	{

	}

	@Override
	public void trataRequisicaoControle(int teclaControle) throws UnicoMensagemUsuarioException
	{

	}
}
