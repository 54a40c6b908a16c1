/*
 * Decides whether the flow may go on to the next action, based on the cash-drawer day balance.
 * When the user has a closing, its period and initial supply are validated first. A zero balance
 * can trigger an initial supply, and a balance at or above the configured limit can trigger a
 * withdrawal. Every branch that hands control to another action makes tratar return false. The
 * warning counter is static, so it is shared across instances and resets only when the balance
 * falls below the limit.
 */
package Sistema.RN;

import Sistema.Control.Acao;
import Sistema.Control.LoginAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.SangriaSuprimentoAcao;
import Sistema.Control.SangriaSuprimentoJanelaAcao;
import Sistema.Control.StandbyAcao;
import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.RN.Periferico.CapturaPesoConferencia;
import Sistema.Util.DownloadArquivo;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoSangriaSuprimento;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;

import java.math.BigDecimal;

public class TrataSaldoEmCaixa {
	private final PdvControl pc = PdvControl.getPdvControl();
	
	/**
	 * Shared by all instances and changed only through the synchronized static helpers, so
	 * warnings accumulate across calls.
	 */
	private static int qtdAvisoSaldoCaixaLimiteUltrapassado;
	private Acao proximaAcao;
	private boolean lancarSuprimentoInicial;
	private boolean isSangriaSuprimentoJanela;
	private BigDecimal limiteSaldoCaixa;
	/**
	 * Read per instance from configuration, with 10 as the default.
	 */
	private int qtdMaxAvisoSaldoCaixaLimiteUltrapassado;

	public TrataSaldoEmCaixa(Acao acao, boolean lancarSuprimentoInicial) {
		this.proximaAcao = acao;
		this.lancarSuprimentoInicial = lancarSuprimentoInicial;	
		this.isSangriaSuprimentoJanela = pc.getConfiguracao().getInt(DownloadArquivo.IIiIiiiIIIII("")) == 1;
		// Read with scale 2; a zero or negative limit disables the limit check in tratar.
		this.limiteSaldoCaixa = pc.getConfiguracao().getBigDecimal(CapturaPesoConferencia.IIiIiiiIIIII(""), 2);

		qtdMaxAvisoSaldoCaixaLimiteUltrapassado = pc.getConfiguracao().getInt(DownloadArquivo.IIiIiiiIIIII(""), 10);
	}

	/**
	 * Returns true only when no other action was started; each false return means a validation or
	 * another action has taken over.
	 */
	public boolean tratar() {
		if (pc.getUsuario().temFechamento()) {
			FechamentoPdv fechamento =  pc.getUsuario().getFechamento();
			if (!new ValidaPeriodoFechamentoAberto().validarNoStandByAcao(fechamento)) {
				return false;
			}

			if (!new VerificaSuprimentoInicial().verificarNoStandBy(fechamento)) {
				return false;
			}
		}

		BigDecimal saldoDia = new SaldoDia().getValor();
		// Applies only when the caller asked for it and the balance is exactly zero.
		if (lancarSuprimentoInicial && saldoDia.compareTo(BigDecimal.ZERO) == 0) {
			lancaSuprimentoInicial();
			return false;
		}
		
		if (limiteSaldoCaixa.compareTo(BigDecimal.ZERO) > 0) {
			// A balance below the limit resets the warning count; at or above the limit the user
			// is warned, or forced once the count is used up.
			if (saldoDia.compareTo(limiteSaldoCaixa) < 0) {
				setQtdAvisoSaldoCaixaLimiteUltrapassado(0);
			} else if(extrapolouSaldo()) {
				lancaSangriaSaldoExtrapolado();
				return false;
			}
		}
		
		return true;
	}
	
	private void lancaSuprimentoInicial() {
		FechamentoPdv fechamentoPdv =  pc.getUsuario().getFechamento(); 
		BigDecimal valorSuprimentoIncial = pc.getConfiguracao().getBigDecimal(CapturaPesoConferencia.IIiIiiiIIIII(""), 2);
		// Launches automatically only when the closing feature is active, a positive amount is
		// configured, and there is either no closing or its initial supply is still zero.
		// Otherwise the supply window or the plain supply action is opened.
		boolean lancarSuprimentoIncialConfigurado = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV) &&
				valorSuprimentoIncial.compareTo(BigDecimal.ZERO) > 0 &&
				(fechamentoPdv == null || fechamentoPdv.getSuprimentoInicial().compareTo(BigDecimal.ZERO) == 0);

		if (lancarSuprimentoIncialConfigurado) {
			lancarSuprimentoIncialConfigurado(valorSuprimentoIncial);
		} else if (isSangriaSuprimentoJanela) {
			pc.executaAcao(new SangriaSuprimentoJanelaAcao(proximaAcao, TipoSangriaSuprimento.SUPRIMENTO, false));
		} else {
			pc.executaAcao(new SangriaSuprimentoAcao(proximaAcao, false));
		}
	}

	/**
	 * On confirmation, posts the supply through the fiscal printer and returns to standby; a
	 * user-message failure is reported as fatal. On refusal, shows the standby panel and goes back
	 * to login.
	 */
	private void lancarSuprimentoIncialConfigurado(BigDecimal valorSuprimentoIncial) {
		String msg = CapturaPesoConferencia.IIiIiiiIIIII("")
				+ Util.formataNumero(valorSuprimentoIncial, DownloadArquivo.IIiIiiiIIIII(""))
				+ CapturaPesoConferencia.IIiIiiiIIIII("");
		if (pc.confirma(DownloadArquivo.IIiIiiiIIIII(""), "", msg, false)) {
			try {
				pc.getImpressoraFiscalUtil().lancarSuprimentoAutomatico(DownloadArquivo.IIiIiiiIIIII(""), valorSuprimentoIncial, TipoOperacao.SUPRIMENTO);
			} catch (UnicoMensagemUsuarioException e) {
				pc.erroFatal(e);
			}
			pc.executaAcao(new StandbyAcao());
			return;
		}

		pc.setaAreaDisplay(new PainelStandBy(""));
		pc.executaAcao(new LoginAcao());
	}
	
	/**
	 * Optionally opens the drawer, then starts the withdrawal through a supervisor check, passing
	 * proximaAcao alongside.
	 */
	private void lancaSangriaSaldoExtrapolado() { 
		if (pc.getConfiguracao().getInt(CapturaPesoConferencia.IIiIiiiIIIII("")) == 1) {
			pc.getImpressoraFiscal().abreGaveta();
		} 
		
		if (isSangriaSuprimentoJanela) {
			pc.executaAcaoVerificaSupervisor(new SangriaSuprimentoJanelaAcao(proximaAcao, TipoSangriaSuprimento.SANGRIA), proximaAcao);
		} else {
			pc.executaAcaoVerificaSupervisor(new SangriaSuprimentoAcao(proximaAcao, true), proximaAcao);
		}
	}
	
	/**
	 * The count is checked before it is incremented. With a maximum of 10, the first ten calls ask
	 * the user, and declining lets tratar continue. The eleventh call shows a message and forces
	 * the withdrawal. A maximum of 0 forces it on the first call.
	 */
	private boolean extrapolouSaldo() {
		if (qtdAvisoSaldoCaixaLimiteUltrapassado >= qtdMaxAvisoSaldoCaixaLimiteUltrapassado) {
			pc.exibeMensagem(DownloadArquivo.IIiIiiiIIIII(""), CapturaPesoConferencia.IIiIiiiIIIII(""));
			return true;	
		}
		
		incQtdAvisoSaldoCaixaLimiteUltrapassado();
		return pc.confirma(DownloadArquivo.IIiIiiiIIIII(""), CapturaPesoConferencia.IIiIiiiIIIII(""), DownloadArquivo.IIiIiiiIIIII(""));
	}

	private static synchronized void incQtdAvisoSaldoCaixaLimiteUltrapassado() {
		qtdAvisoSaldoCaixaLimiteUltrapassado++;
	}

	private static synchronized void setQtdAvisoSaldoCaixaLimiteUltrapassado(int qtdAvisoSaldoCaixaLimiteUltrapassado) {
		TrataSaldoEmCaixa.qtdAvisoSaldoCaixaLimiteUltrapassado = qtdAvisoSaldoCaixaLimiteUltrapassado;
	}

	// Decodifica o texto percorrendo do fim para o início, alternando duas chaves XOR
	public static String IIiIiiiIIIII(String texto) {
		int base = (2 ^ 5) << 4;
		int tamanho = texto.length();
		char[] caracteres = new char[tamanho];
		int chaveAlternada = 4 << 3 ^ 2;
		int indice;
		int atual = indice = tamanho - 1;
		int chaveInicial = 1;
		// Walks from the last character toward the first, XOR-ing characters alternately with
		// chaveInicial and chaveAlternada. The result has the same length as the input, and an
		// empty input returns an empty string because the loop starts at -1.
		for (; atual >= 0; atual = indice) {
			int posicao = indice;
			char caractere = texto.charAt(posicao);
			indice--;
			caracteres[posicao] = (char) (caractere ^ chaveInicial);
			// Stops after the first character when the input length is odd, since no partner
			// character is left.
			if (indice < 0) {
				break;
			}
			int proximaPosicao = indice;
			indice--;
			caracteres[proximaPosicao] = (char) (texto.charAt(proximaPosicao) ^ chaveAlternada);
		}
		return new String(caracteres);
	}

	/**
	 * Returns its argument unchanged, like decodifica and decryptText below.
	 */
	public static String decodeString(String s) {
		return s;
	}

	public static String decodifica(String s) {
		return s;
	}

	public static String decryptText(String s) {
		return s;
	}
}
