/*
 * Runs the point-of-sale screen that records a sangria or a suprimento: it reads an amount,
 * optionally a reason from a list, asks for confirmation when sangria is set, and then hands the
 * posting to a LancaSangriaSuprimento routine. executa loads the day balance and the reasons,
 * decides whether Esc is locked, and calls configurarMenu, which opens the amount prompt. Later
 * input moves through the leituraAtual state: trataEntradaDados goes from amount to reason and
 * then to lancar, and trataRequisicaoFuncao feeds the calculator total back into that same path.
 * setForcaBloqueiaEsc only has an effect if it is called before executa.
 */
package Sistema.Control;

import Requisitos.RN.PafEcfUtil;

import Sistema.Model.FinalizadorPdv;
import Sistema.Periferico.Balanca.BalancaFactory;
import Sistema.RN.GravaConfiguracaoPdv;
import Sistema.RN.SaldoDia;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimento;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimentoFactory;
import Sistema.View.CalculadoraView;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoSangriaSuprimento;
import br.telnerio.commons.domain.pojo.pafecf.MotivoSangriaSuprimento;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoSangriaSuprimentoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;

public class SangriaSuprimentoAcao extends AbstractAcao
{
	/**
	 * LEITURA_VALOR and LEITURA_MOTIVO are the values held in leituraAtual, while CALCULADORA and
	 * OK are menu function codes that arrive in trataRequisicaoFuncao.
	 */
	private static final int LEITURA_VALOR = 1;
	private static final int LEITURA_MOTIVO = 2;
	private static final int CALCULADORA = 3;
	private static final int OK = 4;
	
	/**
	 * Runs when Esc is pressed without the lock, and after a posting when fechamento is not set.
	 */
	private Acao retorno;
	private boolean sangria;
	private boolean fechamento;
	private boolean perguntaReducaoZ;
	private int leituraAtual;
	/**
	 * Parsed with two decimal places, and always greater than zero by the time lancar uses it.
	 */
	private BigDecimal valor;
	private MotivoSangriaSuprimento motivo;
	private List<MotivoSangriaSuprimento> motivos;
	/**
	 * Captured once in executa and shown only inside the sangria amount prompt.
	 */
	private BigDecimal saldo;
	/**
	 * When true, Esc goes to LoginAcao instead of retorno, and the Esc label in the menu changes.
	 */
	private boolean bloqueiaEsc;
	private boolean forcaBloqueiaEsc;
	private CalculadoraView calculadoraView;
	private TipoLiberacaoSupervisorPdv tipoLiberacao;
	private String tituloTela;
	private String textoConfirmacao;
	
	public SangriaSuprimentoAcao(Acao acaoRetorno, boolean sangria)
	{
		this(acaoRetorno, sangria, false, false);
	}
	
	/**
	 * Picks tipoLiberacao: sangria with fechamento gives FECHAMENTO_PDV, sangria alone gives
	 * SANGRIA, and anything else gives SUPRIMENTO. textoConfirmacao is set only in the sangria
	 * branches, because only the sangria confirmation uses it.
	 */
	public SangriaSuprimentoAcao(Acao acaoRetorno, boolean sangria, boolean fechamento, boolean perguntaReducaoZ)
	{
		this.retorno = acaoRetorno;
		this.sangria = sangria;
		this.fechamento = fechamento;
		this.perguntaReducaoZ = perguntaReducaoZ;
		
		if(sangria)
		{
			if(fechamento)
			{							
				this.tituloTela = "";
				this.tipoLiberacao = TipoLiberacaoSupervisorPdv.FECHAMENTO_PDV;
				this.textoConfirmacao = "";			
			}
			else
			{
				this.tituloTela = "";
				this.tipoLiberacao = TipoLiberacaoSupervisorPdv.SANGRIA;
				this.textoConfirmacao = "";			
			}				
		}
		else
		{
			this.tituloTela = "";
			this.tipoLiberacao = TipoLiberacaoSupervisorPdv.SUPRIMENTO;
		}
	}	
	
	@Override
	public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor()
	{
		return this.tipoLiberacao;
	}
	
	@Override
	public void executa()
	{
		getPC().getLog().escreve("", getClass().getSimpleName());
	
		saldo = new SaldoDia().getValor();

		// The list is chosen by type; if it is empty or null, the reason step is skipped later.
		this.motivos = MotivoSangriaSuprimentoRN.getInstance().buscarListaPorTipo(
				this.sangria?TipoSangriaSuprimento.SANGRIA:TipoSangriaSuprimento.SUPRIMENTO);

		// For a suprimento when the session allows manual suprimento, a message is shown and the
		// screen is left through voltarLogin, with no menu or prompt.
		if ((FechamentoPdvCommonRN.getInstance().isPermiteSuprimentoManual(getPC().getSessao())) && (!this.sangria))
		{	
			getPC().exibeMensagem(
				GravaConfiguracaoPdv.decodeXorString(""), 
				BalancaFactory.decodeString(""));
			
			voltarLogin(this.retorno);		
		}			
		else
		{
			if(forcaBloqueiaEsc)
			{
				this.bloqueiaEsc = true;
			}
			else
			{
				// Esc is locked only for a suprimento when the config value is 1 or fechamento is
				// active, and the balance is at or below zero. Example: a suprimento with the flag
				// at 1 and a balance of 0.00 is locked; with a balance of 10.00 it is not.
				boolean permiteFundoTroco = (getPC().getConfiguracao().getInt(GravaConfiguracaoPdv.decodeXorString("")) == 1) || getPC().fechamentoPdvAtivo();
				this.bloqueiaEsc = (!this.sangria && permiteFundoTroco && isSaldoZerado());			
			}
			
			// configurarMenu ends with leitura(LEITURA_VALOR), so the amount prompt starts here.
			configurarMenu();

			if ((this.sangria) && ((getPC().getConfiguracao().getInt(
					BalancaFactory.decodeString("")) == 1)))
			{
				getPC().getImpressoraFiscal().abreGaveta();
			}
		}
	}

	/**
	 * Queries SaldoDia again instead of using the saldo field, and a negative balance counts as
	 * zeroed.
	 */
	private boolean isSaldoZerado() {
		if(new SaldoDia().getValor().compareTo(BigDecimal.ZERO) <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the new state first, so that trataEntradaDados reads the next input as this kind.
	 */
	private void leitura(int leitura)
	{
		this.leituraAtual = leitura;

		if (this.leituraAtual == LEITURA_VALOR)
		{
			getPC().setaAreaDisplay(new PainelStandBy(this.tituloTela));

			if (this.sangria)
			{
				String separador = GravaConfiguracaoPdv.decodeXorString("");
				// The current balance goes into the prompt only when one config value is 1,
				// another is 0, and no fechamento is active.
				if(getPC().getConfiguracao().getInt(BalancaFactory.decodeString("")) == 1 && getPC().getConfiguracao().getInt(GravaConfiguracaoPdv.decodeXorString("")) == 0 && !getPC().fechamentoPdvAtivo())
				{
					String mensagem = BalancaFactory.decodeString("");
					mensagem += Util.formataNumero(this.saldo, GravaConfiguracaoPdv.decodeXorString(""), 0);					
					separador = mensagem + BalancaFactory.decodeString("");
				}
				if(this.fechamento)
				{
					separador = separador + GravaConfiguracaoPdv.decodeXorString("");
				}				
				getPC().getPainelEntradaSaida().leituraNumerica(separador, 12, 2, true, false);
			}
			else
			{
				getPC().getPainelEntradaSaida().leituraNumerica(BalancaFactory.decodeString(""), 12, 2, true, false);
			}	
		}
		else if (this.leituraAtual == LEITURA_MOTIVO)
		{
			// Each reason is listed as its code, a separator and its description; the operator
			// types the code, which trataEntradaDados matches.
			StringBuilder cods = new StringBuilder();
			for (MotivoSangriaSuprimento mot : this.motivos)
			{
				cods.append(mot.getCodigo()).append(GravaConfiguracaoPdv.decodeXorString("")).append(mot.getDescricao()).append(BalancaFactory.decodeString(""));
			}
			
			getPC().getPainelEntradaSaida().leituraOpcaoMenu(GravaConfiguracaoPdv.decodeXorString(""), cods.toString());
		}

		getPC().restauraPainelAreaDisplay();
	}

	/**
	 * Declining the sangria confirmation clears the calculator and goes back to the amount prompt
	 * without posting.
	 */
	private void lancar() throws UnicoMensagemUsuarioException
	{
		if ((this.sangria) && (!getPC().confirma(BalancaFactory.decodeString(""), this.tituloTela, this.textoConfirmacao+Util.formataNumero(this.valor, GravaConfiguracaoPdv.decodeXorString(""), 0)+BalancaFactory.decodeString(""), false)))
		{
			getPC().setCalculadora(null);
			
			leitura(LEITURA_VALOR);

			return;
		}

		// Looks up the finalizador by name, ignoring case; if none matches, an exception is thrown
		// before anything is posted.
		FinalizadorPdv finalizador = (FinalizadorPdv)getPC().getFinalizadores().stream().filter(f -> f.getNome().equalsIgnoreCase(GravaConfiguracaoPdv.decodeXorString(""))).findFirst().orElse(null);

		if (finalizador == null)
		{
			throw new UnicoMensagemUsuarioException(
					GravaConfiguracaoPdv.decodeXorString(""), 
					BalancaFactory.decodeString(""));
		}

		// Without authorisation, the printer's error message is shown and control passes to
		// EcfIndisponivelAcao.
		if (!PafEcfUtil.isAutorizada())
		{
			getPC().exibeMensagem(
					GravaConfiguracaoPdv.decodeXorString(""), 
					getPC().getImpressoraFiscal().getMensagemErro());
			
			getPC().executaAcao(new EcfIndisponivelAcao());
			
			return;
		}

		// The routine is chosen from the three flags; motivo stays null when no reasons were
		// listed.
		LancaSangriaSuprimento l = LancaSangriaSuprimentoFactory.getRotina(this.sangria, this.fechamento, this.perguntaReducaoZ);

		l.setMotivo(this.motivo);		
		l.setTipoLiberacao(tipoLiberacao);
		l.lancar(this.valor, finalizador);

		// With fechamento set, this method runs no follow-up action.
		if (!this.fechamento)
		{
			// With the config value at 1, retorno is handed to the drawer wait instead of being
			// executed immediately.
			if ((getPC().getConfiguracao().getInt(BalancaFactory.decodeString("")) == 1))
			{
				getPC().getImpressoraFiscalUtil().esperaGavetaFechar(this.retorno);
			}
			else
			{
				getPC().executaAcao(this.retorno);
			}
		}
	}

	@Override
	public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException
	{
		switch (funcao)
		{
			case CALCULADORA:
				
				montarCalculadora();
				break;

			case OK:
				
				// configurarMenu resets leituraAtual to LEITURA_VALOR, so the calculator total is
				// always treated as an amount. Example: a total of 150.00 becomes text and is
				// parsed back to 150.00.
				configurarMenu();

				getPC().setCalculadora(getCalculadora().getObjeto());

				trataEntradaDados(Util.bigDecimal2String(getCalculadora().getTotal(), GravaConfiguracaoPdv.decodeXorString("")));
		}
	}

	@Override
	public void trataEntradaDados(String dados) throws UnicoMensagemUsuarioException
	{
		if (this.leituraAtual == LEITURA_VALOR)
		{
			this.valor = Util.string2BigDecimal(dados, 2);

			// Zero or negative input, such as "0", reopens the amount prompt.
			if (this.valor.compareTo(BigDecimal.ZERO) <= 0)
			{
				leitura(LEITURA_VALOR);

				return;
			}
			
			if(!Util.collectionNullOrEmpty(motivos)) 
			{
				leitura(LEITURA_MOTIVO);
				return;
			}
			
			lancar();
		}
		else if (this.leituraAtual == LEITURA_MOTIVO)
		{
			int codigo = Util.string2int(dados);

			// A code that is not in the list leaves motivo null and reopens the reason prompt.
			this.motivo = (MotivoSangriaSuprimento)this.motivos.stream().filter(s -> (s.getCodigo().intValue() == codigo)).findFirst().orElse(null);
			
			if (this.motivo == null)
			{
				leitura(LEITURA_MOTIVO);

				return;
			}

			lancar();
		}
	}

	@Override
	public void trataRequisicaoControle(int teclaPresionada)
	{
		if (teclaPresionada == KeyEvent.VK_ESCAPE)
		{			
			// Called before leaving, so the menu and the amount prompt are rebuilt even on exit.
			configurarMenu();

			if (this.bloqueiaEsc)
			{
				getPC().setaAreaDisplay(new PainelStandBy(""));
				getPC().executaAcao(new LoginAcao());
			}
			else
			{
				getPC().executaAcao(this.retorno);
			}
		}

		// These are separate checks, so the arrow keys scroll the panel whatever state the screen
		// is in.
		if (teclaPresionada == KeyEvent.VK_DOWN)
		{
			getPC().getPainelEntradaSaida().rolaBaixo();
		}

		if (teclaPresionada == KeyEvent.VK_UP)
		{
			getPC().getPainelEntradaSaida().rolaCima();
		}
	}

	/**
	 * Replaces the display with the calculator and rebuilds the menu with only Esc and OK, so OK
	 * returns through trataRequisicaoFuncao.
	 */
	private void montarCalculadora()
	{
		getPC().getPainelEntradaSaida().desabilitaPainelInterno();
		getPC().ampliaPainelAreaDisplay();
		getPC().setaAreaDisplay(getCalculadora());
		getCalculadora().getTxtUmCent().requestFocus();
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(BalancaFactory.decodeString(""));
		getPC().getPainelMenu().habilitaOpcao(OK, "");
	}

	/**
	 * Created lazily and reused for the life of this action.
	 */
	private CalculadoraView getCalculadora()
	{
		if (this.calculadoraView == null)
		{
			this.calculadoraView = new CalculadoraView();
		}
		return this.calculadoraView;
	}

	private void configurarMenu()
	{
		getPC().getPainelEntradaSaida().habilitaMensagem("");

		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(this.bloqueiaEsc ? GravaConfiguracaoPdv.decodeXorString("") : BalancaFactory.decodeString(""));
		getPC().getPainelMenu().habilitaOpcao(CALCULADORA, GravaConfiguracaoPdv.decodeXorString(""));

		leitura(LEITURA_VALOR);
	}

	/**
	 * A StandbyAcao return leads to LoginAcao with the menus disabled; any other action is
	 * executed directly.
	 */
	public static void voltarLogin(Acao retorno)
	{
		if (retorno instanceof StandbyAcao)
		{
			PdvControl.getPdvControl().setaAreaDisplay(new PainelStandBy(BalancaFactory.decodeString("")));
			PdvControl.getPdvControl().getPdv().habilitaMenus(false);
			PdvControl.getPdvControl().executaAcao(new LoginAcao());
		}
		else
		{
			PdvControl.getPdvControl().executaAcao(retorno);
		}
	}

	public void setForcaBloqueiaEsc(boolean forcaBloqueiaEsc)
	{
		this.forcaBloqueiaEsc = forcaBloqueiaEsc;
	}
}
