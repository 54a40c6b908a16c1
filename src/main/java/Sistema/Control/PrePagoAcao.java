/*
 * Shows a prepaid menu on a standby panel with the serial barcode reader turned off. Option 1
 * starts a new prepaid operation and runs customer identification, then `NovoPrePagoAcao`. Option
 * 2 starts the same kind of operation but continues to `ConsultaSaldoPrePagoAcao`. Any other input
 * shows the menu again, and ESC returns to standby.
 */
package Sistema.Control;

import Sistema.RN.InicioOperacao;
import Sistema.RN.Operacao.SeparaPagamentos;
import Sistema.Tef.Destaxa.DestaxaTransacao;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.awt.event.KeyEvent;

public class PrePagoAcao extends AbstractAcao
{

	@Override
	public void executa() throws UnicoMensagemUsuarioException
	{
		getPC().getLog().escreve("", this.getClass().getSimpleName());

		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(SeparaPagamentos.IIiIiiiIIIII(""));
		// Turns off the serial barcode reader so scans do not feed into the menu prompt.
		getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);

		getPC().setaAreaDisplay(new PainelStandBy(DestaxaTransacao.IIiIiiiIIIII("")));

		lerMenu();
	}


	private void lerMenu()
	{
		getPC().getPainelEntradaSaida().leituraOpcaoMenu(SeparaPagamentos.IIiIiiiIIIII(""), DestaxaTransacao.IIiIiiiIIIII(""));
	}


	@Override
	public void trataEntradaDados(String entradaDados)
	{
		int op;
		if ((op = Util.string2int(entradaDados)) == 1)
		{
			// The operation is created before customer identification, so `ClienteAcao` works on a
			// prepaid operation context.
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.PRE_PAGO);
			getPC().setaAreaDisplay(new PainelStandBy(SeparaPagamentos.IIiIiiiIIIII("")));
			getPC().executaAcao(new ClienteAcao(true, new NovoPrePagoAcao(), false));
			return;
		}
		else if (op == 2)
		{
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.PRE_PAGO);
			getPC().setaAreaDisplay(new PainelStandBy(DestaxaTransacao.IIiIiiiIIIII("")));
			getPC().executaAcao(new ClienteAcao(true, new ConsultaSaldoPrePagoAcao(), false));
			return;
		}

		// Reached for any value other than 1 or 2, including text that does not parse, so the
		// operator is asked again.
		lerMenu();
	}


	@Override
	public void trataRequisicaoControle(int controle)
	{
		if (controle == KeyEvent.VK_ESCAPE)
			getPC().executaAcao(new StandbyAcao());
	}

}
