/*
 * Shows and drives a point-of-sale cash withdrawal/supply form (sangria/suprimento). The form's
 * items are options 3 and 4 and Escape. Escape is routed through trataRequisicaoControle. executa
 * builds the menu and view, then inicializa decides whether reason selection is used and picks a
 * default operation from the day's balance. With a zero balance, inicializa may send the operator
 * back to login. The run option calls executar, which validates the form and optionally requires a
 * supervisor login. It records the entry through a factory-chosen routine and then returns to the
 * saved action.
 */
package Sistema.Control;

import Sistema.Model.FinalizadorPdv;
import Sistema.RN.CartaoFidelidadeHelper;
import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.OperacaoUtil;
import Sistema.RN.SaldoDia;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimento;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimentoFactory;
import Sistema.View.PainelStandBy;
import Sistema.View.SangriaSuprimentoView;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoSangriaSuprimento;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.MotivoSangriaSuprimento;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoSangriaSuprimentoRN;

import java.math.BigDecimal;

public class SangriaSuprimentoJanelaAcao extends AbstractAcaoFormPanel<SangriaSuprimentoView> {

	/**
	 * Menu option numbers: trataRequisicaoFuncao compares incoming codes against these same
	 * values, so they must match what habilitaOpcao registers in executa.
	 */
	private static final int EXECUTAR = 3;
	private static final int GAVETA = 4;
	private PdvControl pdvControl;
	/**
	 * Action resumed after a successful entry or on Escape, and passed on when falling back to
	 * login.
	 */
	private Acao retorno;
	private boolean usaMotivos;
	private BigDecimal saldo;
	/**
	 * Set by executar just before the supervisor check and exposed through
	 * getTipoLiberacaoSupervisor. It keeps the last value between runs.
	 */
	private TipoLiberacaoSupervisorPdv tipoLiberacao;
	private TipoSangriaSuprimento tipoSangriaSuprimento;
	private boolean solicitarSupervisor;

	public SangriaSuprimentoJanelaAcao(Acao retorno, TipoSangriaSuprimento tipo) {
		this(retorno, tipo, true);
	}

	/**
	 * When solicitar is false, executar skips the supervisor login even if configuration asks for
	 * one.
	 */
	public SangriaSuprimentoJanelaAcao(Acao retorno, TipoSangriaSuprimento tipo, boolean solicitar) {
		pdvControl = PdvControl.getPdvControl();
		this.retorno = retorno;
		this.tipoSangriaSuprimento = tipo;
		this.solicitarSupervisor = solicitar;
	}

	@Override
	public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
		return tipoLiberacao;
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		pdvControl.getLog().escreve("", getClass().getSimpleName());
		pdvControl.getPainelEntradaSaida().habilitaMensagem("");
		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(CartaoFidelidadeHelper.decodeString(""));
		pdvControl.getPainelMenu().habilitaOpcao(EXECUTAR, "");
		pdvControl.getPainelMenu().habilitaOpcao(GAVETA, PedidoAutorizacaoEcf.decodeXorString(""));
		// The view must be set before inicializa, which reads and hides its components.
		setFormPanel(new SangriaSuprimentoView(pdvControl, tipoSangriaSuprimento));
		inicializa();

	}

	@Override
	public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
		if (funcao == EXECUTAR) {
			executar();
		} else if (funcao == GAVETA) {
			AbreGavetaAcao.executaAcao(this);
		}
	}

	@Override
	public void trataRequisicaoControle(int tecla) {
		switch (tecla) {
		// 27 is the Escape key code, matching the Escape option enabled in executa.
		case 27:
			// Leaves to the standby panel and a fresh login when a configuration flag is 1 and
			// there is no movement, or when the controller forces a supply. Otherwise it goes back
			// to retorno.
			if ((getPC().getConfiguracao().getInt(CartaoFidelidadeHelper.decodeString("")) == 1 && !OperacaoUtil.getInstance().temMovimento()) || getPC().forcarSuprimento()) {
				getPC().setaAreaDisplay(new PainelStandBy(""));
				getPC().executaAcao(new LoginAcao());
			} else {
				getPC().executaAcao(retorno);
			}
			break;
		}
	}

	private void inicializa() {		
		// Reason selection is shown only if at least one reason exists for any of the four types.
		// For example, counts 0+2+0+0 make usaMotivos true.
		if ((MotivoSangriaSuprimentoRN.getInstance().buscarListaPorTipo(TipoSangriaSuprimento.SANGRIA).size() + 
				MotivoSangriaSuprimentoRN.getInstance().buscarListaPorTipo(TipoSangriaSuprimento.SUPRIMENTO).size() +
				MotivoSangriaSuprimentoRN.getInstance().buscarListaPorTipo(TipoSangriaSuprimento.SOBRACAIXA).size() +
				MotivoSangriaSuprimentoRN.getInstance().buscarListaPorTipo(TipoSangriaSuprimento.FALTACAIXA).size()) == 0) {
			getFormPanel().setVisibleComponent(getFormPanel().getCmbMotivo(), false);
			usaMotivos = false;
		} else {
			getFormPanel().setVisibleComponent(getFormPanel().getCmbMotivo(), true);
			usaMotivos = true;
		}

		saldo = new SaldoDia().getValor();

		boolean exibeSaldo = pdvControl.getConfiguracao().getInt(PedidoAutorizacaoEcf.decodeXorString("")) == 1;
		FechamentoPdv fechamento;

		// A zero balance leaves nothing to withdraw, so supply is preselected and the balance
		// field is hidden.
		if (saldo.compareTo(BigDecimal.ZERO) == 0) {
			((SangriaSuprimentoView) getFormPanel()).getCmbOperacao().setSelectedIndex(TipoSangriaSuprimento.SUPRIMENTO.getId());
			exibeSaldo = false;
			// This closing check applies only when property 643 of the branch is true and the
			// closing feature is licensed.
			boolean fechamentoPDV = PropriedadeRN.getInstance().getPropriedadeBoolean(pdvControl.getSessao().getFilial(), 643) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV);
			if (fechamentoPDV) {
				fechamento = pdvControl.getUsuario().getFechamento();
				// Proceeds only when the user has a closing whose id is exactly -1. A null closing
				// or any other id, such as 5, shows a message and returns to login.
				if (fechamento == null || (fechamento != null && fechamento.getId().compareTo(-1L) != 0)) {
					getPC().exibeMensagem(CartaoFidelidadeHelper.decodeString(""), PedidoAutorizacaoEcf.decodeXorString(""));
					SangriaSuprimentoAcao.voltarLogin(retorno);
					return;
				}
				// A non-supervisor must pass a supervisor login (level 1). A cancelled login
				// returns to login, and a successful one records a system event.
				if (!getPC().getUsuario().isSupervisor()) {
					if (LoginUtil.executaLogin(1, CartaoFidelidadeHelper.decodeString("")) == null) {
						SangriaSuprimentoAcao.voltarLogin(retorno);
						return;
					}
					new GravaEventoSistemaPdv().gravar(PedidoAutorizacaoEcf.decodeXorString(""));
				}
			}			
		} else {
			getFormPanel().getTxtSaldo().setText(Util.formataNumero(saldo, CartaoFidelidadeHelper.decodeString(""), 0));
			((SangriaSuprimentoView) getFormPanel()).getCmbOperacao().setSelectedIndex(TipoSangriaSuprimento.SANGRIA.getId());
		}

		// The balance field stays hidden whenever the closing feature is active, even if the
		// display setting is 1.
		if (!exibeSaldo || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV)) {
			getFormPanel().setVisibleComponent(getFormPanel().getTxtSaldo(), false);
		}
	}

	private void executar() throws UnicoMensagemUsuarioException {
		TipoSangriaSuprimento tipoOperacaoSelecionada = getFormPanel().getTipoOperacaoSelecionada();
		if (tipoOperacaoSelecionada == null) {
			pdvControl.exibeMensagem(PedidoAutorizacaoEcf.decodeXorString(""), CartaoFidelidadeHelper.decodeString(""));
			getFormPanel().getCmbOperacao().requestFocus();
			return;
		} else {
			// When reasons are in use, the view's reason list must not be empty. Otherwise the
			// final branch asks for a reason.
			if (!usaMotivos || ((usaMotivos) && !((SangriaSuprimentoView) getFormPanel()).getMotivosSangriaSuprimento().isEmpty())) {
				BigDecimal valor = getFormPanel().getTxtValor().getValor();
				// Rejects a missing, zero or negative amount, such as -10 or 0, and refocuses the
				// value field.
				if (valor == null || valor.compareTo(BigDecimal.ZERO) <= 0) {
					pdvControl.exibeMensagem(PedidoAutorizacaoEcf.decodeXorString(""), CartaoFidelidadeHelper.decodeString(""));
					getFormPanel().getTxtValor().requestFocus();
					return;
				}
				// The payment combo's selected index is used directly on the view's payment list,
				// so both must stay in the same order.
				FinalizadorPdv finalizador = FinalizadorPdv.getFinalizador(pdvControl, ((SangriaSuprimentoView) getFormPanel()).getFinalizadores().get(getFormPanel().getCmbFinalizador().getSelectedIndex()));
				String historico = getFormPanel().getTxtHistorico().getText();
				String documento = getFormPanel().getTxtDocumento().getText();

				LancaSangriaSuprimento rotina;
				MotivoSangriaSuprimento motivo = null;
				
				if (usaMotivos) {	
					// Like the payment, the reason is taken by combo index from the view's reason
					// list.
					motivo = ((SangriaSuprimentoView) getFormPanel()).getMotivosSangriaSuprimento().get(getFormPanel().getCmbMotivo().getSelectedIndex());
				}
				
				if (TipoOperacao.SANGRIA.equals(getTipoOperacao(tipoOperacaoSelecionada))) {
					tipoLiberacao = TipoLiberacaoSupervisorPdv.SANGRIA;
				} else if (TipoOperacao.SUPRIMENTO.equals(getTipoOperacao(tipoOperacaoSelecionada))) {
					tipoLiberacao = TipoLiberacaoSupervisorPdv.SUPRIMENTO;
				}

				// The supervisor login is requested only if solicitarSupervisor is set and the
				// configuration property of the release type is 1. The property defaults to 0. If
				// the login is cancelled, nothing is recorded.
				if (tipoLiberacao != null && this.solicitarSupervisor && (pdvControl.getConfiguracao().getInt(tipoLiberacao.getPropriedade(), 0) == 1
						&& LoginUtil.executaLogin(1, tipoLiberacao.getDescricao()) == null)) {
					return;
				}

				// The first flag is true only for a withdrawal. Surplus and shortage entries
				// therefore go through the supply routine.
				rotina = LancaSangriaSuprimentoFactory.getRotina(getTipoOperacao(tipoOperacaoSelecionada) == TipoOperacao.SANGRIA, false, false);
				rotina.setMotivo(motivo);
				rotina.setHistorico(historico);
				rotina.setDocumento(documento);
				rotina.lancar(valor, finalizador);

				// Depending on a configuration flag, it either waits for the cash drawer to close
				// before resuming retorno, or resumes it at once.
				if (pdvControl.getConfiguracao().getInt(PedidoAutorizacaoEcf.decodeXorString("")) == 1) {
					pdvControl.getImpressoraFiscalUtil().esperaGavetaFechar(retorno);
				} else {
					pdvControl.executaAcao(retorno);
				}
			} else {
				pdvControl.exibeMensagem(PedidoAutorizacaoEcf.decodeXorString(""), CartaoFidelidadeHelper.decodeString(""));
				getFormPanel().getCmbMotivo().requestFocus();
				return;
			}
		}
	}

	/**
	 * Maps every type other than SANGRIA to SUPRIMENTO. For example, SOBRACAIXA and FALTACAIXA
	 * both yield SUPRIMENTO.
	 */
	private static TipoOperacao getTipoOperacao(TipoSangriaSuprimento tipo) {
		if (tipo == TipoSangriaSuprimento.SANGRIA) {
			return TipoOperacao.SANGRIA;
		}
		return TipoOperacao.SUPRIMENTO;
	}
}
