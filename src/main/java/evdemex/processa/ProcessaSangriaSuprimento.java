/*
 * Records a cash movement of a point-of-sale operation as a financial event. The code branches on
 * SANGRIA, SUPRIMENTO, SUPRIMENTO_AUTOMATICO, SOBRA_CAIXA and FALTA_CAIXA. The constructor fixes
 * the session, the operation and the reason looked up by the operation's reason code, and
 * processar is then called. When the FECHAMETNO_PDV feature is active, processar first updates the
 * linked FechamentoPdv, and a SANGRIA stops there. Otherwise it builds one EventoFinanceiro whose
 * destinations come from getFinanceiro. Each destination gets its history from
 * getComplementoHistorico and its account id from getPlanoContas, which chooses its lookup by the
 * same feature flag.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.contabil.PlanoContaOperacao;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.financeiro.StatusFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.MotivoSangriaSuprimento;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.domain.regranegocio.PlanoContaOperacaoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoSangriaSuprimentoRN;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class ProcessaSangriaSuprimento {
	private Sessao sessao;
	private Operacao operacao;
	/**
	 * Looked up once in the constructor and may be null. getComplementoHistorico and
	 * getPlanoContasFechamentoAntigo both check for null before using it.
	 */
	private MotivoSangriaSuprimento motivo;

	public ProcessaSangriaSuprimento(Sessao sessao, Operacao operacao) {
		this.sessao = sessao;
		this.operacao = operacao;
		this.motivo = MotivoSangriaSuprimentoRN.getInstance().buscarPorCodigo(operacao.getMotivo());
	}

	public void processar() throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV)) {
			// Closing-of-till operations also reach the closing update, but that method acts only
			// on SANGRIA and supply types.
			if ((operacao.isFechamentoCaixa()) || (operacao.getTipo() == TipoOperacao.SUPRIMENTO)
					|| (operacao.getTipo() == TipoOperacao.SUPRIMENTO_AUTOMATICO)) {
				processaSangriaSuprimentoNovoFechamentoCaixa();
			}
			// With the feature active, a SANGRIA produces no financial event; its only effect is
			// the closing update above.
			if (operacao.getTipo() == TipoOperacao.SANGRIA) {
				return;
			}
		}
		BigDecimal valorFinanceiro = operacao.getValorLiquido();
		// The surplus is subtracted only when it is smaller than the net value. For example, value
		// 100 with surplus 30 gives 70, while surplus 100 or 150 leaves 100.
		if (operacao.getSobraCaixa().compareTo(valorFinanceiro) < 0) {
			valorFinanceiro = valorFinanceiro.subtract(operacao.getSobraCaixa());
		}
		EventoFinanceiro efin = new EventoFinanceiro(DataHoraFactory.getDataHora(), operacao.getData(), "",
				Integer.valueOf(1), valorFinanceiro, null, StatusEvento.NORMAL.getId(),
				operacao.getId(), sessao.getIdUsuario(), TipoFinanceiro.RECEBER.getId(), TipoEventoFinanceiro.CADASTRO.getId());
		TipoOperacao tipoOper = operacao.getTipo();
		// The destination's document type and direction depend on the operation type. Supplies
		// become PAGAR. A surplus becomes RECEBER, plus a second PAGAR of the same value when
		// isSobraGeraSaida is set. A shortage becomes RECEBER. Every other type, including SANGRIA
		// when the feature is off, becomes RECEBER, with the complement chosen by
		// isFechamentoCaixa.
		if ((tipoOper == TipoOperacao.SUPRIMENTO) || (tipoOper == TipoOperacao.SUPRIMENTO_AUTOMATICO)) {
			efin.addListaDestinos(getFinanceiro(-6L, XorStringDecoderB.decode(""),
					TipoFinanceiro.PAGAR, valorFinanceiro));
		} else if (tipoOper == TipoOperacao.SOBRA_CAIXA) {
			efin.addListaDestinos(getFinanceiro(-7L, XorStringDecoderB.decode(""),
					TipoFinanceiro.RECEBER, valorFinanceiro));
			if (operacao.isSobraGeraSaida()) {
				efin.addListaDestinos(getFinanceiro(-7L, XorStringDecoderB.decode(""),
						TipoFinanceiro.PAGAR, valorFinanceiro));
			}
		} else if (tipoOper == TipoOperacao.FALTA_CAIXA) {
			efin.addListaDestinos(getFinanceiro(-8L, XorStringDecoderB.decode(""),
					TipoFinanceiro.RECEBER, valorFinanceiro));
		} else {
			String complemento = operacao.isFechamentoCaixa() ? XorStringDecoderB.decode("")
					: XorStringDecoderB.decode("");
			efin.addListaDestinos(getFinanceiro(-5L, complemento,
					TipoFinanceiro.RECEBER, valorFinanceiro));
		}
		// A single save covers the event together with every destination added above.
		EventoFinanceiroRN.getInstance().grava(efin, true, sessao);
	}

	/**
	 * Builds one destination already filled as paid: the payment date is the operation date and
	 * the paid value equals the value, while the status is set to ABERTO. The counter account is
	 * the filial's default cash account.
	 */
	private FinanceiroDado getFinanceiro(Long idTipoDocumento, String complemento, TipoFinanceiro tipo, BigDecimal valor) {
		// Both the account lookup and the plan lookup run on each call, so a surplus with two
		// destinations runs them twice.
		Long idContaCorrente = ContaCorrenteRN.getInstance().getIDCaixaPadraoLancamentoFilial(sessao.getIdFilial());
		Long idPlanoContaContabil = getPlanoContas();

		FinanceiroDado financ = new FinanceiroDado();
		financ.setStatus(StatusFinanceiro.ABERTO.getId());
		financ.setIdOrigem(operacao.getId());
		financ.setIdFilial(sessao.getIdFilial());
		financ.setIdUsuario(sessao.getIdUsuario());
		financ.setTipo(tipo.getId());
		financ.setTipoOrigem(1);
		financ.setDocumento(operacao.getDocumento());
		financ.setTipoDocumento(TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento));
		financ.setEmissao(operacao.getData());
		financ.setEntrada(operacao.getData());
		financ.setRegistro(DataHoraFactory.getDataHora());
		financ.setVencimento(operacao.getData());
		financ.setValor(valor);
		financ.setHistorico(getComplementoHistorico(complemento));
		financ.setPagamento(operacao.getData());
		financ.setValorPago(valor);
		financ.setIdContaCorrenteOrigemDestino(idContaCorrente);
		financ.setIdCodigoContabil(idPlanoContaContabil);
		return financ;
	}

	/**
	 * Starts from the complement, then adds the PDV and the user's name. The closing code is put
	 * in front only when the closing exists and is not local. The reason description is added
	 * except for surplus and shortage. The document and the operation's history are added only
	 * when they are non-empty.
	 */
	private String getComplementoHistorico(String historico) {
		historico = historico + XorStringDecoderB.decode("") + operacao.getPdv() + XorStringDecoderB.decode("")
				+ sessao.getUsuario().getNome();
		FechamentoPdv fechamento = FechamentoPdvCommonRN.getInstance().buscarPorId(operacao.getIdFechamento());
		if ((fechamento != null) && (!fechamento.isLocal())) {
			historico = XorStringDecoderB.decode("") + fechamento.getCodigo() + XorStringDecoderB.decode("")
					+ historico;
		}
		if ((motivo != null) && (operacao.getTipo() != TipoOperacao.SOBRA_CAIXA)
				&& (operacao.getTipo() != TipoOperacao.FALTA_CAIXA)) {
			historico = historico + XorStringDecoderB.decode("")
					+ motivo.getDescricao();
		}
		if (!operacao.getDocumento().isEmpty()) {
			historico = historico + XorStringDecoderB.decode("") + operacao.getDocumento();
		}
		if (!operacao.getHistorico().isEmpty()) {
			historico = historico + XorStringDecoderB.decode("") + operacao.getHistorico();
		}
		return historico;
	}

	private Long getPlanoContas() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV)) {
			return getPlanoContasControleFechamento();
		}
		return getPlanoContasFechamentoAntigo();
	}

	/**
	 * Returns null when the filial has no plan mapped for this operation type, leaving the
	 * destination without an account id.
	 */
	private Long getPlanoContasControleFechamento() {
		PlanoContaOperacao planoContaOperacao = PlanoContaOperacaoRN.getInstance().getPlanoContaPorTipo(sessao.getIdFilial(),
				operacao.getTipo());
		if (planoContaOperacao != null) {
			return planoContaOperacao.getIdPlanoConta();
		}
		return null;
	}

	/**
	 * A positive reason code uses the reason's plan, which is null if the reason was not found.
	 * With no reason, only SANGRIA resolves a plan, through the nature looked up by the
	 * operation's code. All other types return null.
	 */
	private Long getPlanoContasFechamentoAntigo() {
		Long idPlanoContaContabil = null;
		NaturezaOperacao cfop;
		if (operacao.getMotivo().intValue() > 0) {
			if (motivo != null) {
				idPlanoContaContabil = motivo.getIdPlanoContas();
			}
		} else if (operacao.getTipo() == TipoOperacao.SANGRIA) {
			if (Util.stringNullOrEmpty(operacao.getCfop())) {
				// Replaces a null or empty code on the operation itself with "", so the caller's
				// Operacao is changed by this lookup.
				operacao.setCfop("");
			}
			cfop = NaturezaOperacaoRN.getInstance().buscarPorCodigo(operacao.getCfop());
			if (cfop != null) {
				idPlanoContaContabil = cfop.getIdplanocontas();
			}
		}
		return idPlanoContaContabil;
	}

	/**
	 * For SANGRIA, computes the balance, moves the status to PENDENTE_FECHAMENTO unless it is
	 * already FECHADO, stores the operation's net value as the informed balance next to the
	 * computed one, links the operation and its end time, and saves. For supplies, only a
	 * PENDENTE_SUPRIMENTO closing is reopened and saved; other statuses are left untouched.
	 */
	private void processaSangriaSuprimentoNovoFechamentoCaixa() throws UnicoMensagemUsuarioException {
		FechamentoPdv fechamento = FechamentoPdvCommonRN.getInstance().buscarPorId(operacao.getIdFechamento());

		if (operacao.getTipo() == TipoOperacao.SANGRIA) {
			BigDecimal saldoCalculado = FechamentoPdvCommonRN.getInstance().getSaldo(fechamento);
			if (fechamento.getStatus() != StatusFechamentoPdv.FECHADO) {
				fechamento.setStatus(StatusFechamentoPdv.PENDENTE_FECHAMENTO);
			}
			fechamento.setSaldoInformado(operacao.getValorLiquido());
			fechamento.setSaldoApurado(saldoCalculado);
			fechamento.setIdOperacao(operacao.getId());
			fechamento.setDataHoraFechamento(operacao.getHoraFinal());
			FechamentoPdvCommonRN.getInstance().alterar(fechamento, sessao);
		} else if ((operacao.getTipo() == TipoOperacao.SUPRIMENTO) || (operacao.getTipo() == TipoOperacao.SUPRIMENTO_AUTOMATICO)) {
			if (fechamento.getStatus() == StatusFechamentoPdv.PENDENTE_SUPRIMENTO) {
				fechamento.setStatus(StatusFechamentoPdv.ABERTO);
				FechamentoPdvCommonRN.getInstance().alterar(fechamento, sessao);
			}
		}
	}
}
