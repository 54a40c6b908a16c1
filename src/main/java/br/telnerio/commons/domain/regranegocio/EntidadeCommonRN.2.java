package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadeCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDependente;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDependenteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class EntidadeCommonRN extends AbstractRegraNegocio<Entidade, EntidadeCommonDAO> {

	/**
	 * Builds the credit picture for an entity: its limit, its own open debt, its dependents' debt
	 * and, for a dependent, the parent's result. The configuration must not be null, since its
	 * flags are read before any other check.
	 */
	public LimiteCreditoEntidade buscaLimiteCredito(Long idEntidade, Long formaPgto, List<Long> idsFiltro, List<Long> idsFiltroOS, ConfiguracaoLimiteCredito configuracao) {
		Entidade cliente = null;
		BigDecimal limiteDisponivelPai = null;
		BigDecimal limiteCreditoEntidade = null;

		LimiteCreditoEntidade limiteCreditoRetorno = new LimiteCreditoEntidade();

		boolean liberaVendaClienteAtrasado = this.isLiberaVendaClienteAtrasado(idEntidade);

		EntidadeDependente entidDependente = EntidadeDependenteRN.getInstance().buscarPorDependente(idEntidade);
		boolean isDependente = false;
		if (entidDependente != null) {
			isDependente = true;
		}

		boolean usaFormaPgto = false;
		// With the per-payment-form feature on and a non-zero form, the limit comes from that
		// payment form. The entity is then never loaded and the special-limit rules are skipped.
		// Every following query is narrowed to that form only when usaFormaPgto is true.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) && !Util.longNullOuZero(formaPgto)) {
			limiteCreditoEntidade = LimiteCreditoFormaPgmtoCommonRN.getInstance().buscaLimiteCreditoPorFormaPgmto(idEntidade, formaPgto);
			usaFormaPgto = true;
		} else {
			cliente = this.buscarPorId(idEntidade);
			limiteCreditoEntidade = this.buscaLimiteCreditoEntidade(cliente);
		}

		BigDecimal pedidos = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.VENDA_NFCE, idsFiltro, (usaFormaPgto) ? formaPgto : null, configuracao.isConsideraVendasAVista(), idEntidade);
		BigDecimal prevendas = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PREVENDA, idsFiltro, (usaFormaPgto) ? formaPgto : null, configuracao.isConsideraVendasAVista(), idEntidade);
		BigDecimal pedidosFat = BigDecimal.ZERO;
		BigDecimal pedidos2 = BigDecimal.ZERO;
		// Each document type is summed only when its configuration flag is set. Otherwise its
		// total stays zero and does not reach the debt. NFC-e sales, pre-sales and receivables are
		// always counted.
		if (configuracao.isConsideraPedidos()) {
			pedidosFat = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PEDIDO_FATURAMENTO, idsFiltro, (usaFormaPgto) ? formaPgto : null, configuracao.isConsideraVendasAVista(), idEntidade);
			pedidos2 = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PEDIDO, idsFiltro, (usaFormaPgto) ? formaPgto : null, configuracao.isConsideraVendasAVista(), idEntidade);
		}

		BigDecimal oramentos = BigDecimal.ZERO;
		BigDecimal oramentosFat = BigDecimal.ZERO;
		if (configuracao.isConsideraOrcamentos()) {
			oramentosFat = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO, idsFiltro, (usaFormaPgto) ? formaPgto : null,
					configuracao.isConsideraVendasAVista(), idEntidade);
			oramentos = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.ORCAMENTO, idsFiltro, (usaFormaPgto) ? formaPgto : null,
					configuracao.isConsideraVendasAVista(), idEntidade);
		}

		BigDecimal ordemServicoEmAberto = BigDecimal.ZERO;
		if (configuracao.isConsideraOrdensServico()) {
			ordemServicoEmAberto = OrdemServicoRN.getInstance().buscarValorOrdensServicoEmAbertoPorCliente((usaFormaPgto) ? formaPgto : null, configuracao.isConsideraVendasAVista(), idsFiltroOS, idEntidade);
		}

		BigDecimal aPagarDependentePedidos = BigDecimal.ZERO;
		BigDecimal aPagar = FinanceiroDadoCommonRN.getInstance().buscaValorAPagar(TipoFinanceiro.RECEBER, (usaFormaPgto) ? formaPgto : null, isDependente, idEntidade);

		BigDecimal pedidos2Dependentes = BigDecimal.ZERO;
		BigDecimal pedidosDependentes = BigDecimal.ZERO;
		BigDecimal oramentosDependentes = BigDecimal.ZERO;
		BigDecimal oramentosFatDependentes = BigDecimal.ZERO;
		BigDecimal prevendasDependentes = BigDecimal.ZERO;
		BigDecimal vendasNfceDependentes = BigDecimal.ZERO;
		BigDecimal ordemServicoDependentes = BigDecimal.ZERO;

		boolean entidadeTemDependentes = EntidadeDependenteCommonRN.getInstance().entidadeTemDependentes(idEntidade);
		// An entity that has dependents adds their open receivables and documents as a separate
		// debt (dividaDependentes). Only an entity without dependents looks up a parent, so one
		// entity never does both.
		if (entidadeTemDependentes) {
			List<Long> idsDependentes = buscaEntidadesParaDivida(idEntidade);
			aPagarDependentePedidos = FinanceiroDadoCommonRN.getInstance().buscaValorAPagar(TipoFinanceiro.RECEBER, (usaFormaPgto) ? formaPgto : null, false, idsDependentes.toArray(new Long[idsDependentes.size()]));
			if (configuracao.isConsideraPedidos()) {
				pedidosDependentes = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PEDIDO_FATURAMENTO, idsFiltro, (usaFormaPgto) ? formaPgto : null,
						configuracao.isConsideraVendasAVista(), idsDependentes.toArray(new Long[idsDependentes.size()]));
				pedidos2Dependentes = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PEDIDO, idsFiltro, (usaFormaPgto) ? formaPgto : null,
						configuracao.isConsideraVendasAVista(), idsDependentes.toArray(new Long[idsDependentes.size()]));
			}

			if (configuracao.isConsideraOrcamentos()) {
				oramentosFatDependentes = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO, idsFiltro, (usaFormaPgto) ? formaPgto : null,
						configuracao.isConsideraVendasAVista(), idsDependentes.toArray(new Long[idsDependentes.size()]));
				oramentosDependentes = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.ORCAMENTO, idsFiltro, (usaFormaPgto) ? formaPgto : null,
						configuracao.isConsideraVendasAVista(), idsDependentes.toArray(new Long[idsDependentes.size()]));
			}

			if (configuracao.isConsideraOrdensServico()) {
				ordemServicoDependentes = OrdemServicoRN.getInstance().buscarValorOrdensServicoEmAbertoPorCliente((usaFormaPgto) ? formaPgto : null, configuracao.isConsideraVendasAVista(), idsFiltroOS,
						idsDependentes.toArray(new Long[idsDependentes.size()]));
			}
			prevendasDependentes = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PREVENDA, idsFiltro, (usaFormaPgto) ? formaPgto : null,
					configuracao.isConsideraVendasAVista(), idsDependentes.toArray(new Long[idsDependentes.size()]));
			vendasNfceDependentes = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.VENDA_NFCE, idsFiltro, (usaFormaPgto) ? formaPgto : null,
					configuracao.isConsideraVendasAVista(), idsDependentes.toArray(new Long[idsDependentes.size()]));
		} else {
			Entidade entidadePai = EntidadeDependenteCommonRN.getInstance().getPaiDoDependente(idEntidade);
			if (entidadePai != null) {
				// Recursive call for the parent, using the same payment form, filters and
				// configuration. It ends because the parent has dependents and so takes the other
				// branch. A cycle of entities that are each other's parent would never end.
				LimiteCreditoEntidade limiteCreditoPai = buscaLimiteCredito(entidadePai.getId(), formaPgto, idsFiltro, idsFiltroOS, configuracao);

				limiteCreditoRetorno.setLimiteCreditoPai(limiteCreditoPai);

				limiteDisponivelPai = limiteCreditoPai.getLimiteCreditoDisponivel();

				// The parent's limit replaces the dependent's own limit when the dependent has
				// none (null or zero) or when its limit is at least the parent's. Otherwise the
				// dependent keeps its smaller limit and aPagarDependentePedidos is reset to zero.
				if (Util.bigDecimalNullOrZero(limiteCreditoEntidade) || limiteCreditoEntidade.compareTo(limiteCreditoPai.getLimiteCredito()) >= 0) {
					limiteCreditoEntidade = limiteCreditoPai.getLimiteCredito();
					limiteCreditoRetorno.setUsarLImiteCreidoPai(true);
				} else {
					aPagarDependentePedidos = BigDecimal.ZERO;
				}
			}
		}

		// The entity's own debt is the sum of open receivables and every counted open document. It
		// is kept apart from dividaDependentes so callers can combine the two as they need.
		limiteCreditoRetorno.setDivida(aPagar.add(pedidosFat).add(pedidos2).add(oramentos).add(oramentosFat).add(prevendas).add(ordemServicoEmAberto).add(pedidos));

		limiteCreditoRetorno.setLimiteCredito(limiteCreditoEntidade);

		limiteCreditoRetorno.setDividaDependentes(aPagarDependentePedidos.add(pedidosDependentes).add(pedidos2Dependentes).add(oramentosDependentes).add(oramentosFatDependentes).add(prevendasDependentes)
				.add(ordemServicoDependentes).add(vendasNfceDependentes));

		limiteCreditoRetorno.setLiberarAtrasos(liberaVendaClienteAtrasado);

		// Caps the result at the parent's available credit when that is lower than the dependent's
		// own figure. Example: the dependent has 300 available and the parent has 120, so 120 is
		// reported and a sale on the dependent cannot spend credit the parent no longer has.
		if (limiteDisponivelPai != null && limiteDisponivelPai.compareTo(limiteCreditoRetorno.getLimiteCreditoDisponivel()) < 0) {
			limiteCreditoRetorno.setLimiteDisponivel(limiteDisponivelPai);
		}

		return limiteCreditoRetorno;
	}

	/**
	 * Returns the dependent ids linked to the entity, in the order the lookup returns them. If
	 * there are none the list is empty.
	 */
	private List<Long> buscaEntidadesParaDivida(Long idEntidade) {
		List<Long> retorno = new ArrayList<>();
		List<EntidadeDependente> lista = EntidadeDependenteCommonRN.getInstance().buscarListaPorEntidade(idEntidade);
		for (EntidadeDependente ed : lista) {
			retorno.add(ed.getIdDependente());
		}
		return retorno;
	}

	/**
	 * Returns zero for a null client. Otherwise it returns the client's normal limit, which may
	 * itself be null. The special limit replaces it only when the LIMITE_CREDITO feature is on,
	 * the special value is above zero, and today falls inside its validity window.
	 */
	private BigDecimal buscaLimiteCreditoEntidade(Entidade cliente) {
		LocalDate data = DataHoraFactory.getData();
		BigDecimal limiteCreditoEntidade = BigDecimal.ZERO;
		if (cliente != null) {
			limiteCreditoEntidade = cliente.getLimiteCredito();
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO) && cliente.getLimiteCreditoEspecial() != null && cliente.getLimiteCreditoEspecial().compareTo(BigDecimal.ZERO) == 1) {
				if (cliente.getValidadeInicialCreditoEspecial() != null && cliente.getValidadeFinalCreditoEspecial() != null) {
					// Both ends of the window are inclusive. Example: a window from the 1st to the
					// 10th applies on both the 1st and the 10th.
					if (data.compareTo(cliente.getValidadeInicialCreditoEspecial()) >= 0 && data.compareTo(cliente.getValidadeFinalCreditoEspecial()) <= 0) {
						limiteCreditoEntidade = cliente.getLimiteCreditoEspecial();
					}
				} else if (cliente.getValidadeInicialCreditoEspecial() != null) {
					if (data.compareTo(cliente.getValidadeInicialCreditoEspecial()) >= 0) {
						limiteCreditoEntidade = cliente.getLimiteCreditoEspecial();
					}
				} else if (cliente.getValidadeFinalCreditoEspecial() != null) {
					if (data.compareTo(cliente.getValidadeFinalCreditoEspecial()) <= 0) {
						limiteCreditoEntidade = cliente.getLimiteCreditoEspecial();
					}
				}
			}
		}

		return limiteCreditoEntidade;
	}

	/**
	 * @param sessao
	 *            - sessao do usuário que esta executando a ação.
	 * @param tipos
	 *            - um ou mais tipos de entidade para serem filtrados
	 * @return objeto GridControler com a lista de entidades
	 */
	public GridControler<EntidadeRN> getGridTableCombo(Sessao sessao, boolean pExibirEmpresa, TipoEntidade... tipos) {
		// The first overload is called with null filters, both the following flags false and the
		// last flag true. Only the company display flag and the types come from the caller.
		return this.getGridTableCombo(sessao, null, null, false, false, pExibirEmpresa, true, tipos);
	}

}
