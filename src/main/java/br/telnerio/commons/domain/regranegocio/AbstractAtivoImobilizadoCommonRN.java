/*
 * Shared business rules for fixed assets, whose subtypes include Bem and Componente, built on a
 * DAO-backed base rule class. Saving sets the asset's CIAP status and entry date from the branch's
 * implantation mode, then stores the asset and its linked invoice items through
 * AtivoNotaFiscalItemCommonRN. Validation checks the entry date, the ICMS values and whether the
 * branch already has a calculated register. Permission checks combine the CIAP status with lookups
 * of components, exit invoices and depreciation, PIS/COFINS and CIAP movements. Exit processing
 * derives the exit date from the earliest invoice emission date, checks product quantities against
 * entry items, then saves the asset and records the exit items.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractAtivoImobilizadoCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AbstractAtivoImobilizado;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AtivoNotaFiscalItem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Bem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Componente;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusAtivoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusComponente;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusDepreciacao;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.RegistroAtivoImobilizadoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * E is the concrete asset entity and DAO its data access type; the status getters and list queries
 * below pass straight through to the DAO returned by getDao.
 */
public abstract class AbstractAtivoImobilizadoCommonRN<E extends AbstractAtivoImobilizado, DAO extends AbstractAtivoImobilizadoCommonDAO<E>>
		extends AbstractRegraNegocio<E, DAO> {

	public AbstractAtivoImobilizadoCommonRN(DAO dao) {
		super(dao);
	}

	public StatusCIAP getStatusCiap(Long idBem) {
		return ((DAO) getDao()).getStatusCiap(idBem);
	}

	public StatusDepreciacao getStatusDepreciacao(Long idBem) {
		return ((DAO) getDao()).getStatusDepreciacao(idBem);
	}

	public StatusAtivoPisCofins getStatusPisCofins(Long idBem) {
		return ((DAO) getDao()).getStatusPisCofins(idBem);
	}

	@Override
	public Long gravar(int tipoAcao, E entity, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The branch's implantation-mode flag is copied onto the entity, so the entity records
		// which mode it was saved under.
		boolean modoImplantacao = sessao.getFilial().getParametroAtivoImobilizado().isModoImplantacao();
		entity.setModoImplantacao(modoImplantacao);
		Long id = null;
		// In implantation mode a PENDENTE asset is promoted to EFETIVADO at once. Any EFETIVADO
		// asset then takes its entry date as its effective date, so a pending asset entered on a
		// given day ends effective on that same day.
		if (modoImplantacao) {
			if (entity.getStatusCiap().equals(StatusCIAP.PENDENTE)) {
				entity.setStatusCiap(StatusCIAP.EFETIVADO);
			}
			if (entity.getStatusCiap().equals(StatusCIAP.EFETIVADO)) {
				entity.setDataEfetivacao(entity.getDataEntrada());
			}
		}

		// 0 = inclusao, 1 = alteracao, 2 = exclusao
		if (tipoAcao == 0) {
			if (!modoImplantacao) {

				// Outside implantation mode the entry date is derived from the linked invoice
				// items before the first save, so super.gravar stores it.
				atualizarDataEntrada(sessao, entity.getAtivoNotaFiscalItens(), entity);
			}
			// The id returned by the base save is needed to link the invoice items, so the items
			// can only be written after it.
			id = super.gravar(tipoAcao, entity, sessao);
			AtivoNotaFiscalItemCommonRN.getInstance().gravarListaAtivoNotaFiscalItemEntrada(sessao, tipoAcao,
					entity.getAtivoNotaFiscalItens(), id);
		} else if (tipoAcao == 1) {

			// Linked items and the derived entry date are rewritten only when permiteAlterarAtivo
			// allows it; otherwise the entity fields alone are saved below.
			if (permiteAlterarAtivo(entity)) {
				AtivoNotaFiscalItemCommonRN.getInstance().gravarListaAtivoNotaFiscalItemEntrada(sessao, tipoAcao,
						entity.getAtivoNotaFiscalItens(), entity.getId());

				if (!modoImplantacao) {
					atualizarDataEntrada(sessao, entity.getAtivoNotaFiscalItens(), entity);
				}

			}
			id = super.gravar(tipoAcao, entity, sessao);

		} else if (tipoAcao == 2) {

			// Linked invoice items are removed before the asset itself. id stays null, so a
			// deletion returns null.
			AtivoNotaFiscalItemCommonRN.getInstance().excluirPorAtivo(sessao, entity.getId());
			super.gravar(tipoAcao, entity, sessao);
		}

		return id;
	}

	@Override
	public void validarObjeto(int tipoAcao, E entity, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Deletion skips every validation below.
		if (tipoAcao == 2) {
			return;
		}

		// An EFETIVADO status, a Bem still depreciating, or a Bem whose PIS/COFINS is calculating
		// each require an entry date. The message chosen depends on implantation mode.
		boolean argumentoInvalido = entity.getStatusCiap().equals(StatusCIAP.EFETIVADO);
		boolean statusDepreciacaoInvalido = entity instanceof Bem
				&& StatusDepreciacao.DEPRECIANDO.equals(((Bem) entity).getStatusDepreciacao());
		boolean statusPisCofinsCalculando = entity instanceof Bem
				&& StatusAtivoPisCofins.CALCULANDO.equals(((Bem) entity).getStatusPisCofins());
		if ((argumentoInvalido || statusDepreciacaoInvalido || statusPisCofinsCalculando)
				&& entity.getDataEntrada() == null) {
			boolean modoImplantacao = sessao.getFilial().getParametroAtivoImobilizado().isModoImplantacao();
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					modoImplantacao ? XorStringDecoderB.decode("")
							: XorStringDecoderB.decode(""));
		}
		// An effective asset needs at least one non-zero ICMS value: own operation, rate
		// differential, ST or freight. Only when the entity passes and already has a non-zero id
		// are its stored invoice items checked one by one. The first item with all four values
		// null or zero fails, and its invoice number goes into the message.
		if (argumentoInvalido) {
			if (Util.bigDecimalNullOrZero(entity.getValorICMSOperacaoPropria())
					&& Util.bigDecimalNullOrZero(entity.getValorICMSDiferencialAliquota())
					&& Util.bigDecimalNullOrZero(entity.getValorICMSST())
					&& Util.bigDecimalNullOrZero(entity.getValorICMSFrete())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						new StringBuilder().append(XorStringDecoderB.decode(""))
								.append(entity instanceof Bem ? XorStringDecoderB.decode("")
										: XorStringDecoderB.decode(""))
								.append(XorStringDecoderB.decode("")).toString());
			} else if (!Util.longNullOuZero(entity.getId())) {
				List<AtivoNotaFiscalItem> listaAtivoNotaFiscalItems = AtivoNotaFiscalItemCommonRN.getInstance()
						.buscarListaPorAtivo(entity.getId());
				for (AtivoNotaFiscalItem ativoNotaFiscalItem : listaAtivoNotaFiscalItems) {
					if (Util.bigDecimalNullOrZero(ativoNotaFiscalItem.getValorICMSOperacaoPropria())
							&& Util.bigDecimalNullOrZero(ativoNotaFiscalItem.getValorICMSDiferencialAliquota())
							&& Util.bigDecimalNullOrZero(ativoNotaFiscalItem.getValorICMSST())
							&& Util.bigDecimalNullOrZero(ativoNotaFiscalItem.getValorICMSFrete()))
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
								new StringBuilder().append(XorStringDecoderB.decode(""))
										.append(ativoNotaFiscalItem.getNumeroNotaFiscal())
										.append(XorStringDecoderB.decode(""))
										.toString());
				}

			}

		}
		// In implantation mode, saving is refused once the branch has any calculated register.
		if (sessao.getFilial().getParametroAtivoImobilizado().isModoImplantacao() && RegistroAtivoImobilizadoCommonRN
				.getInstance().possuiRegistroCalculado(sessao.getIdFilial())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Maps the items to invoice item ids, asks for the earliest emission date among them,
	 * validates that date as a movement date for the branch, and only then sets it as the entry
	 * date.
	 */
	private void atualizarDataEntrada(Sessao sessao, List<AtivoNotaFiscalItem> ativoNotaFiscalItems, E bem)
			throws UnicoMensagemUsuarioException {
		List<Long> listaIdItens = ativoNotaFiscalItems.stream()
				.collect(Collectors.mapping(AtivoNotaFiscalItem::getIdNotaFiscalItem, Collectors.toList()));
		LocalDate minimumDate = NotaFiscalItemCommonRN.getInstance()
				.buscaMenorDataEmissaoNotaFiscalPorItens(listaIdItens);
		RegistroAtivoImobilizadoCommonRN.getInstance().validarDataParaMovimentacao(sessao.getFilial(), minimumDate);
		bem.setDataEntrada(minimumDate);
	}

	/**
	 * Does nothing when the status is null, the status does not permit effecting, or no date was
	 * given. A date before the entry date is rejected: entry on the 10th with effective date on
	 * the 9th fails, while equal dates pass.
	 */
	public void efetivarAtivoParaCiap(Sessao sessao, E ativo, LocalDate informarDataEfetivacao)
			throws UnicoMensagemUsuarioException {
		if (ativo.getStatusCiap() == null || !ativo.getStatusCiap().isPermiteEfetivar()
				|| informarDataEfetivacao == null) {
			return;
		}

		if (ativo.getDataEntrada() != null && informarDataEfetivacao.isBefore(ativo.getDataEntrada())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		ativo.setStatusCiap(StatusCIAP.EFETIVADO);
		ativo.setDataEfetivacao(informarDataEfetivacao);
		alterar(ativo, sessao);
	}

	/**
	 * A Componente must be PENDENTE and a Bem must have no components. Every asset also needs a
	 * status that permits user changes, no depreciation or PIS/COFINS movements, and no exit
	 * invoice link. All lookups run whatever the earlier results were.
	 */
	public boolean permiteAlterarAtivo(E ativo) {
		boolean ibteste = true;
		if (ativo instanceof Componente) {
			Componente componente = (Componente) ativo;
			if (!componente.getStatusComponente().equals(StatusComponente.PENDENTE)) {
				ibteste = false;
			}

		} else if (ativo instanceof Bem) {
			Bem bem = (Bem) ativo;
			boolean componentes = ComponenteCommonRN.getInstance().verificaSeBemPossuiComponentes(bem.getId());
			if (componentes) {
				ibteste = false;

			}
		}

		boolean vinculadasNotaFiscalSaida = AtivoNotaFiscalItemCommonRN.getInstance()
				.verificaAtivoPossuiSaida(ativo.getId());

		boolean statusPendente = ativo.getStatusCiap().isPermiteAlteracaoUsuario();
		boolean possuiMovimentacoesDepreciacao = MovimentoDepreciacaoCommonRN.getInstance()
				.verificaSeAtivoPossuiMovimento(ativo.getId());
		boolean possuiMovimentacoesPisCofins = MovimentoAtivoPisCofinsCommonRN.getInstance()
				.verificaSeAtivoPossuiMovimento(ativo.getId());

		return statusPendente && ibteste && !possuiMovimentacoesDepreciacao && !possuiMovimentacoesPisCofins
				&& !vinculadasNotaFiscalSaida;
	}

	/**
	 * Unlike alteration, the CIAP status is not consulted here. A Bem with components is blocked
	 * only when one of them has a CIAP movement, and the loop stops at the first such component.
	 * The asset itself must have none of the three movement kinds.
	 */
	public boolean permiteExcluirAtivo(E ativo) {
		boolean ibteste = true;
		if (ativo instanceof Componente) {
			Componente componente = (Componente) ativo;
			if (!componente.getStatusComponente().equals(StatusComponente.PENDENTE)) {
				ibteste = false;
			}

		} else if (ativo instanceof Bem) {
			Bem bem = (Bem) ativo;
			boolean componentes = BemCommonRN.getInstance().possuiComponentes(bem);
			if (componentes) {
				List<Componente> componentesVinculados = ComponenteCommonRN.getInstance()
						.buscarComponentesPorBemPrincipal(bem.getId());
				for (Componente comp : componentesVinculados) {
					boolean possuiMovimentacoesCiap = MovimentoCiapCommonRN.getInstance()
							.verificaSeAtivoPossuiMovimento(comp.getId());
					if (possuiMovimentacoesCiap) {
						ibteste = false;
						break;
					}
				}
			}
		}

		boolean possuiMovimentacoesCiap = MovimentoCiapCommonRN.getInstance()
				.verificaSeAtivoPossuiMovimento(ativo.getId());
		boolean possuiMovimentacoesDepreciacao = MovimentoDepreciacaoCommonRN.getInstance()
				.verificaSeAtivoPossuiMovimento(ativo.getId());
		boolean possuiMovimentacoesPisCofins = MovimentoAtivoPisCofinsCommonRN.getInstance()
				.verificaSeAtivoPossuiMovimento(ativo.getId());

		return ibteste && !possuiMovimentacoesDepreciacao && !possuiMovimentacoesCiap && !possuiMovimentacoesPisCofins;
	}

	/**
	 * Fails when the branch has no implantation date. In implantation mode it also fails once a
	 * calculated register exists, which is the same rule that ends validarObjeto.
	 */
	public void verificaModoImplantacao(Filial filial) throws UnicoMensagemUsuarioException {
		if (filial.getParametroAtivoImobilizado().getDataImplantacao() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		if (filial.getParametroAtivoImobilizado().isModoImplantacao()
				&& RegistroAtivoImobilizadoCommonRN.getInstance().possuiRegistroCalculado(filial.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
	}

	public boolean permiteEfetuarSaida(E ativo) {
		// A null asset or null status yields false rather than an exception.
		if (ativo != null && ativo.getStatusCiap() != null)
			return ativo.getStatusCiap().isPermiteEfetuarSaida();
		return false;
	}

	public void efetuarSaida(Sessao sessao, E ativo, List<AtivoNotaFiscalItem> ativoNotaFiscalItems)
			throws UnicoMensagemUsuarioException {
		// The transaction check runs before the early returns, so it applies even when no exit is
		// recorded.
		verificaInicioTransacao();
		if (!permiteEfetuarSaida(ativo))
			return;

		// A null or empty item list turns the call into a no-op, with no exception.
		if (Util.listNullOrEmpty(ativoNotaFiscalItems))
			return;
		List<Long> listaIdItens = ativoNotaFiscalItems.stream()
				.collect(Collectors.mapping(AtivoNotaFiscalItem::getIdNotaFiscalItem, Collectors.toList()));
		LocalDate minimumDate = NotaFiscalItemCommonRN.getInstance()
				.buscaMenorDataEmissaoNotaFiscalPorItens(listaIdItens);
		// Without an emission date among the given items there is no exit date to set, so the exit
		// is refused.
		if (minimumDate == null) {

			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));

		}

		// The movement-date check here goes through RegistroAtivoImobilizadoRN, whereas
		// atualizarDataEntrada uses RegistroAtivoImobilizadoCommonRN.
		RegistroAtivoImobilizadoRN.getInstance().validarDataParaMovimentacao(sessao.getFilial(), minimumDate);
		validarProdutoQuantidadesSaidaBem(ativo, ativoNotaFiscalItems);
		// The exit date, the CIAP change and the save happen only after both validations pass.
		// Exit items are recorded last, after the asset is saved.
		ativo.setDataSaida(minimumDate);
		efetuarSaidaCiap(ativo);
		alterar(ativo, sessao);
		AtivoNotaFiscalItemCommonRN.getInstance().gravarListaAtivoNotaFiscalItemSaida(sessao, ativoNotaFiscalItems,
				ativo.getId());
	}

	/**
	 * SEM_CALCULO keeps its status; any other status becomes SAIDA.
	 */
	private void efetuarSaidaCiap(E ativo) {
		if (!ativo.getStatusCiap().equals(StatusCIAP.SEM_CALCULO))
			ativo.setStatusCiap(StatusCIAP.SAIDA);
	}

	/**
	 * Groups the exit items and the asset's stored ENTRADA items by product code. Each exit
	 * product must appear among the entry items with the same total quantity, and compareTo
	 * ignores scale, so 2.0 and 2.00 match. For example, entry items of 1 and 2 for one product
	 * total 3, so an exit of 3 passes and an exit of 2 fails.
	 */
	private void validarProdutoQuantidadesSaidaBem(E ativo, List<AtivoNotaFiscalItem> ativoNotaFiscalItems)
			throws UnicoMensagemUsuarioException {
		List<AtivoNotaFiscalItem> list = AtivoNotaFiscalItemCommonRN.getInstance()
				.buscarListaPorAtivo(ativo.getId())
				.stream()
				.filter((ativoNotaFiscalItem) -> TipoNotaFiscal.ENTRADA
						.equals(ativoNotaFiscalItem.getTipoNotaFiscal()))
				.collect(Collectors.toList());
		Map<String, List<AtivoNotaFiscalItem>> mapQuantidadesSaida = ativoNotaFiscalItems.stream()
				.collect(Collectors.groupingBy(AtivoNotaFiscalItem::getCodigoProduto));
		Map<String, List<AtivoNotaFiscalItem>> mapQuantidadesEntrada = list.stream()
				.collect(Collectors.groupingBy(AtivoNotaFiscalItem::getCodigoProduto));

		for (Map.Entry<String, List<AtivoNotaFiscalItem>> quantidadesSaidaEntry : mapQuantidadesSaida.entrySet()) {
			String codigoProdutoSaida = quantidadesSaidaEntry.getKey();

			List<AtivoNotaFiscalItem> quantidadesEntrada = mapQuantidadesEntrada.get(codigoProdutoSaida);
			if (quantidadesEntrada == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						new StringBuilder().append(XorStringDecoderB.decode("")).append(codigoProdutoSaida)
								.append(XorStringDecoderB.decode("")).toString());
			}

			BigDecimal quantidadeIndicadaSaida = quantidadesSaidaEntry.getValue().stream()
					.map(AtivoNotaFiscalItem::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
			BigDecimal quantidadeVinculadaEntrada = quantidadesEntrada.stream()
					.map(AtivoNotaFiscalItem::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);

			if (quantidadeVinculadaEntrada.compareTo(quantidadeIndicadaSaida) != 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						new StringBuilder().append(XorStringDecoderB.decode("")).append(codigoProdutoSaida)
								.append(XorStringDecoderB.decode("")).toString());
			}

			// Matched products are removed, so any key left afterwards is an entry product that is
			// absent from the exit.
			mapQuantidadesEntrada.remove(codigoProdutoSaida);
		}

		Iterator<String> iterator = mapQuantidadesEntrada.keySet().iterator();
		// Only the first leftover product code is reported.
		if (iterator.hasNext()) {
			String codigoProdutoSaida = iterator.next();
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					new StringBuilder().append(XorStringDecoderB.decode("")).append(codigoProdutoSaida)
							.append(XorStringDecoderB.decode("")).toString());
		}
	}

	public List<E> buscarAtivosParaCalculoCiap(RegistroAtivoImobilizado apuracaoCiap, Filial filial) {
		return ((DAO) getDao()).buscarAtivosParaCalculoCiap(apuracaoCiap, filial);
	}

	public void estornarAtivosBaixadosCiapNoPeriodo(Sessao sessao, RegistroAtivoImobilizado apuracaoCiap)
			throws UnicoMensagemUsuarioException {
		// Each asset the DAO returns as written off for CIAP in the period is set back to
		// EFETIVADO and saved one at a time through alterar.
		List<E> ativos = ((DAO) getDao()).buscarAtivosBaixadosCiapParaEstornar(apuracaoCiap, sessao.getFilial());

		for (E ativo : ativos) {
			ativo.setStatusCiap(StatusCIAP.EFETIVADO);
			alterar(ativo, sessao);
		}
	}

	public List<E> buscarListaPorFilial(Long idFilial) {
		return ((DAO) getDao()).buscarListaPorFilial(idFilial);
	}

	public List<E> buscarListaPendentePorFilial(Long idFilial) {
		return ((DAO) getDao()).buscarListaPendentePorFilial(idFilial);
	}

}
