/*
 * Shows an identified customer in a form panel and waits for the operator to confirm with option
 * 3, cancel with ESC, or open dependents with option 4. On confirm, finaliza first checks
 * getCriticaCliente; a non-null message blocks the customer and leaves only ESC. Otherwise it may
 * run the loyalty-card step, stores the customer in the operation context and payment buffer, and
 * records offline consumer data. It then moves to proximaAcao or the finalization action. Cancel
 * goes through executaProximaAcao, which picks the next action from the type of proximaAcao.
 */
package Sistema.Control;

import Sistema.RN.Operacao.AlteraVendedor;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.View.PainelCliente;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.CPFCNPJ;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;

import java.awt.event.KeyEvent;

import evdemex.pojo.Cliente;

public class InfoClienteAcao extends AbstractAcaoFormPanel<InfoClienteView> {

	
	private final OperacaoContexto contexto;
	private boolean confirma;
	private Cliente cliente;
	private String valor;
	private boolean identificacao;
	private Acao proximaAcao;
	private boolean identificouCartao;
	/**
	 * Menu option number for choosing a dependent.
	 */
	private static final int DEPENDENTE = 4;
	/**
	 * Alias of this, handed to DependenteAcao as its return action.
	 */
	private Acao euMesmo;

	public InfoClienteAcao(Cliente cliente, String valor, boolean identificacao, Acao proximaAcao) {
		this.contexto = getPC().getOperacaoContexto();
		this.cliente = cliente;
		this.valor = valor;
		this.identificacao = identificacao;
		this.proximaAcao = proximaAcao;	
		this.euMesmo = this;
	}

	@Override
	public void executa() {
		getPC().getLog().escreve("", getClass().getSimpleName());
		getPC().getPainelEntradaSaida().habilitaMensagem("");
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(SubTotalizaVenda.decodeString(""));
		getPC().getPainelMenu().habilitaOpcao(3, AlteraVendedor.decodeString(""));
		// Dependent selection is offered only when the customer has dependents and none is chosen
		// yet.
		if(!this.cliente.getListaDependentesUnico().isEmpty() && this.cliente.getIdDependente() == null) {
			getPC().getPainelMenu().habilitaOpcao(DEPENDENTE, SubTotalizaVenda.decodeString(""));
		}
		setFormPanel(new InfoClienteView(""));
		getFormPanel().mostraCliente(cliente);
		// Reset on every entry, so after re-entry the loyalty-card step is offered again before
		// confirmation can proceed.
		identificouCartao = false;
	}

	@Override
	public void trataRequisicaoFuncao(int funcao) {
		switch (funcao) {
		case 3:
			setConfirma(true);
			finaliza();
			break;
		case DEPENDENTE:
			this.executaAcao(new DependenteAcao(this.cliente, this.euMesmo));
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the message that blocks this customer, or null to allow it. The customer's own
	 * critique wins first. A default identified customer skips the remaining checks. Otherwise the
	 * customer is blocked when already identified, or when linked to any payment detail.
	 */
	private String getCriticaCliente() {
		if (cliente.isCriticado()) {
			return cliente.getCritica();
		}

		if (contexto.isClienteIdentificadoDefault()) {
			return null;
		}

		if (cliente.equals(contexto.getClienteIdentificado())) {
			return String.join("", AlteraVendedor.decodeString(""), this.cliente.toString(),
					SubTotalizaVenda.decodeString(""));
		}

		boolean anyMatch = contexto.getDetalhePagamentos().stream().anyMatch(detalhe -> {
			if (detalhe.getCliente() != null && detalhe.getCliente().equals(cliente)) {
				return true;
			}

			return false;
		});
		
		if(anyMatch) {
			return String.join("", AlteraVendedor.decodeString(""), this.cliente.toString(),
					SubTotalizaVenda.decodeString(""));
		}

		return null;
	}

	private void finaliza() {
		if (isConfirma()) {
			String criticaCliente;
			// On a critique the action stays active with only ESC enabled, so the operator can
			// only cancel.
			if ((criticaCliente = this.getCriticaCliente()) != null) {
				getPC().getPainelEntradaSaida().habilitaMensagemErro(criticaCliente);
				getPC().getPainelMenu().iniciaMenu();
				getPC().getPainelMenu().habilitaESC(AlteraVendedor.decodeString(""));
			} else {
				// On the first confirmation of a loyalty-card customer, CartaoClienteAcao runs
				// with this as its return action, and the next confirmation passes. The step is
				// skipped when proximaAcao is a CadastroSenhaAcao. A missing card configuration
				// only shows a message. Both early returns skip setaAreaAuxiliar1Default below.
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)
						&& this.cliente.isCartaofidelidade()) {
					CartaoFidelidadeConfiguracao cartaoFidelidadeConfig = this.cliente
							.getCartaoFidelidadeConfig();
					if (cartaoFidelidadeConfig == null) {
						getPC().exibeMensagem(SubTotalizaVenda.decodeString(""), AlteraVendedor.decodeString(""));
						return;
					}

					if (!identificouCartao && !(proximaAcao instanceof CadastroSenhaAcao)) {
						getPC().executaAcao(new CartaoClienteAcao(cliente, this));
						identificouCartao = true;
						return;
					}
				} else {
					// The customer panel is not shown when the next step is a gift voucher or a
					// prepaid balance query.
					if (!(this.proximaAcao instanceof ValePresenteAcao)
							&& !(this.proximaAcao instanceof ConsultaSaldoPrePagoAcao)) {
						PainelCliente c = new PainelCliente();
						c.exibeCliente(cliente);
						getPC().getPainelEntradaSaida().habilitaPainelInterno(c);
					}
				}

				// The context customer is replaced only while it is still the default; the payment
				// buffer always gets this customer.
				if (contexto.isClienteIdentificadoDefault()) {
					contexto.setCliente(this.cliente);
				}
				contexto.getBufferPagamento().setCliente(this.cliente);
				// Offline, a valor that passes the CPF/CNPJ check is recorded as the identified
				// consumer's document, with fixed name and empty address.
				if (contexto.getOperacao().isEmOffLine()) {
					if (CPFCNPJ.isValido(valor, 2)) {
						contexto.setConsumidorIdentificado(true);
						contexto.getOperacao().setConsumidorCpfCnpj(valor);
						contexto.getOperacao().setConsumidorNome(SubTotalizaVenda.decodeString(""));
						contexto.getOperacao().setConsumidorEndereco("");
					}
				}
				if (identificacao) {
					this.executaAcao(proximaAcao);
				} else {
					this.executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
				}
			}
		} else {
			this.executaProximaAcao();
		}
		
		// Runs after every path that does not return early, including the critique path and
		// cancel.
		getPC().setaAreaAuxiliar1Default();
	}

	private void executaProximaAcao() {
		if (proximaAcao instanceof CadastroSenhaAcao) {
			this.executaAcao(proximaAcao);
		} else if (this.proximaAcao instanceof ValePresenteAcao || this.proximaAcao instanceof DoacaoAcao || this.proximaAcao instanceof NovoPrePagoAcao) {
			this.executaAcao(new StandbyAcao());
		}else {
			this.executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
		}
	}

	/**
	 * Focus and display area are restored before switching, so the next action does not inherit
	 * this screen's state.
	 */
	private void executaAcao(Acao acao) {
		getPC().retomaFoco();
		getPC().restoreAreaDisplay();
		getPC().executaAcao(acao);
	}

	@Override
	public void trataRequisicaoControle(int tecla) {
		if (tecla == KeyEvent.VK_ESCAPE) {
			setConfirma(false);
			finaliza();
		}
	}

	public boolean isConfirma() {
		return confirma;
	}

	public void setConfirma(boolean confirma) {
		this.confirma = confirma;
	}

}
