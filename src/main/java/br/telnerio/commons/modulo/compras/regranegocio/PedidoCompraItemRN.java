/*
 * Holds the business rules for purchase-order items on top of a shared base class, with a
 * PedidoCompraItemDAO handed to that base and most query methods delegating straight to it.
 * validarInclusaItemComImpostos checks an item's tax fields in a fixed order and throws a
 * UnicoMensagemUsuarioException at the first inconsistency. buscarItensRelacionarNotafiscal
 * gathers the open orders of a supplier at the session's branch and lists their items for the
 * invoice item's product that still have balance. It also picks the index of the item to
 * preselect, and appends the item already linked by id when that item is absent from the list.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.ItensRelacionarNotafiscal;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.PedidoCompraCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCompraItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.compras.dao.PedidoCompraItemDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PedidoCompraItemRN extends PedidoCompraItemCommonRN {

	/**
	 * The DAO created here is the one getDao later downcasts, so the cast there holds for
	 * instances built through this constructor.
	 */
	public PedidoCompraItemRN() {
		super(new PedidoCompraItemDAO());
	}

	/**
	 * Returns the pooled instance instead of a new object; the methods below also reach other rule
	 * classes through their pooled instances.
	 */
	public static PedidoCompraItemRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoCompraItemRN.class);
	}

	public List<PedidoCompraItem> buscarListaPorIdPedidoCompraProduto(Long idPedidoCompra, Long idProduto) {
		return getDao().buscarListaPorIdPedidoCompraProduto(idPedidoCompra, idProduto);
	}

	/**
	 * Loads the item by id and passes it to the overload that takes the item itself.
	 */
	public String buscaSaldoVariacaoItemPedido(Long id) {

		return buscaSaldoVariacaoItemPedido(PedidoCompraItemRN.getInstance().buscarPorId(id));
	}

	public List<PedidoCompraItem> buscaPorIdsItemPedido(List<Long> idsItens) {
		return getDao().buscaPorIdsItemPedido(idsItens);
	}

	/**
	 * Wraps each single id in a one-element immutable list so that single-id and list callers
	 * share one DAO query.
	 */
	public USelect getSelectPedidoCompraProduto(Long idPedidoCompra, Long idProduto, LocalDate dataInicial, LocalDate dataFinal) {

		List<Long> idsPedidoCompra = Collections.singletonList(idPedidoCompra);
		List<Long> idsProduto = Collections.singletonList(idProduto);

		return getSelectPedidoCompraProduto(idsPedidoCompra, idsProduto, dataInicial, dataFinal);
	}

	public USelect getSelectPedidoCompraProduto(List<Long> idsPedidoCompra, List<Long> idsProduto, LocalDate dataInicial, LocalDate dataFinal) {

		return getDao().getSelectPedidoCompraProduto(idsPedidoCompra, idsProduto, dataInicial, dataFinal);
	}

	public BigDecimal buscaValorTotalDesconto(Long idPedidoCompra) {
		return getDao().buscaValorTotalDesconto(idPedidoCompra);
	}

	/**
	 * With no status ids given, the DAO receives an empty array rather than null.
	 */
	public USelect monstaSQLPedidoCompra(List<Long> idFiliais, List<Long> idFornecedores, Long... idStatus) {

		return getDao().monstaSQLPedidoCompra(idFiliais, idFornecedores, idStatus);
	}

	@Override
	public PedidoCompraItemDAO getDao() {
		return (PedidoCompraItemDAO) super.getDao();
	}

	/**
	 * Returns nothing when every rule passes. The numeric getters read here are compared directly,
	 * so the item is expected to carry non-null amounts and percentages.
	 */
	public void validarInclusaItemComImpostos(Sessao sessao, PedidoCompraItem item) throws UnicoMensagemUsuarioException {

		// The ICMS percentage rule applies only to an item that has a CST, has no Simples Nacional
		// code, counts toward the invoice total and is not a kit component.
		boolean verificar = !Util.stringNullOrEmpty(item.getSituacaotributaria());

		verificar = verificar && Util.stringNullOrEmpty(item.getSituacaotributariaSN()) && !item.isNaoConsiderarValorTotalNota();

		if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
			verificar = false;
		}

		// Compara o CST sem o primeiro digito (origem) com os codigos que exigem percentual de ICMS
		String situacaoTributaria;
		// Because of short-circuit evaluation, situacaoTributaria is assigned only when verificar
		// is true, before it is used in the message. Dropping the first digit turns, for example,
		// "000" into "00". It throws only when the ICMS percentage is zero and the branch is not
		// under Simples Nacional.
		if (verificar && ((situacaoTributaria = item.getSituacaotributaria().substring(1)).equals(XorStringDecoderB.decode("")) || situacaoTributaria.equals(XorStringDecoderB.decode(""))
				|| situacaoTributaria.equals(XorStringDecoderB.decode("")) || situacaoTributaria.equals(XorStringDecoderB.decode(""))) && (item.getPercentualIcms().compareTo(BigDecimal.ZERO) == 0)
				&& (sessao.getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL)) {

			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + situacaoTributaria + XorStringDecoderB.decode(""));
		}

		// A null CST becomes an empty string so the equals call below cannot fail on null.
		String situacaoTributaria2 = item.getSituacaotributaria() != null ? item.getSituacaotributaria() : "";
		BigDecimal percentual = item.getPercentualIcmsDiferido();

		// For one CST, a deferral percentage above 100 (Util.CEM) is rejected; exactly 100 passes.
		if (situacaoTributaria2.equals(XorStringDecoderB.decode("")) && percentual.compareTo(Util.CEM) > 0) {
			String erro = XorStringDecoderB.decode("");
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), erro);
		}

		// Validando se os campos relacionados ao imposto tem o mesmo sinal que o percentual
		int sinalPercentualIcms = item.getPercentualIcms().compareTo(BigDecimal.ZERO);
		int sinalBaseIcms = item.getBaseIcms().compareTo(BigDecimal.ZERO);
		boolean isIcmsPercentualRedZero = (item.getPercentualReducaoIcms().compareTo(Util.CEM) == 0);

		if ((sinalPercentualIcms != sinalBaseIcms) && !isIcmsPercentualRedZero) {
			// Chooses the text inserted into the message according to which side is filled; a
			// positive base leaves it empty.
			String campoBaseEmBranco = sinalBaseIcms > 0 ? "" : XorStringDecoderB.decode("");
			String erro = XorStringDecoderB.decode("") + campoBaseEmBranco + XorStringDecoderB.decode("") + campoBaseEmBranco + XorStringDecoderB.decode("");
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), erro);
		}

		int sinalAliquotaPis = item.getAliquotaPis().compareTo(BigDecimal.ZERO);
		int sinalBasePis = item.getBasePis().compareTo(BigDecimal.ZERO);
		// The PIS CST is looked up by id. An unknown id (null) or a zero-rate CST turns off both
		// the PIS and the COFINS sign checks below.
		CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, item.getCstPis());

		if (sinalAliquotaPis != sinalBasePis && (cstPis != null && !cstPis.isAliquotaZero())) {
			String campoBaseEmBranco = sinalBasePis > 0 ? "" : XorStringDecoderB.decode("");
			String erro = XorStringDecoderB.decode("") + campoBaseEmBranco + XorStringDecoderB.decode("") + campoBaseEmBranco + XorStringDecoderB.decode("");
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), erro);
		}

		int sinalAliquotaCofins = item.getAliquotaCofins().compareTo(BigDecimal.ZERO);
		int sinalBaseCofins = item.getBaseCofins().compareTo(BigDecimal.ZERO);

		// The COFINS check is gated by the PIS CST found above, not by a COFINS code of its own.
		if (sinalAliquotaCofins != sinalBaseCofins && (cstPis != null && !cstPis.isAliquotaZero())) {
			String campoBaseEmBranco = sinalBaseCofins > 0 ? "" : XorStringDecoderB.decode("");
			String erro = XorStringDecoderB.decode("") + campoBaseEmBranco + XorStringDecoderB.decode("") + campoBaseEmBranco + XorStringDecoderB.decode("");
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), erro);
		}

		// Substitution ICMS must agree in sign first with its base and then with its percentage;
		// each mismatch has its own message.
		int sinalIcmsSubstituicao = item.getIcmsSubstituicao().compareTo(BigDecimal.ZERO);
		int sinalBaseIcmsSubst = item.getBaseIcmsSubstituicao().compareTo(BigDecimal.ZERO);
		int sinalPercImpostoSubst = item.getPercentualIcmsSubstituicao().compareTo(BigDecimal.ZERO);

		if (sinalIcmsSubstituicao != sinalBaseIcmsSubst) {
			String campoBaseEmBranco = sinalBaseIcmsSubst > 0 ? "" : XorStringDecoderB.decode("");
			String erro = XorStringDecoderB.decode("") + campoBaseEmBranco + XorStringDecoderB.decode("") + campoBaseEmBranco + XorStringDecoderB.decode("");
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), erro);
		}

		// Here the inserted text depends on the sign of the tax value rather than on the base.
		if (sinalIcmsSubstituicao != sinalPercImpostoSubst) {
			String campoBaseEmBranco = sinalIcmsSubstituicao > 0 ? "" : XorStringDecoderB.decode("");
			String erro = XorStringDecoderB.decode("") + campoBaseEmBranco + XorStringDecoderB.decode("") + campoBaseEmBranco + XorStringDecoderB.decode("");
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), erro);
		}

		// The IPI percentage and base must agree in sign with no CST exemption.
		int sinalPercentualIpi = item.getPercentualIpi().compareTo(BigDecimal.ZERO);
		int sinalBaseIpi = item.getBaseIpi().compareTo(BigDecimal.ZERO);

		if (sinalPercentualIpi != sinalBaseIpi) {
			String campoBaseEmBranco = sinalBaseIpi > 0 ? "" : XorStringDecoderB.decode("");
			String erro = XorStringDecoderB.decode("") + campoBaseEmBranco + XorStringDecoderB.decode("") + campoBaseEmBranco + XorStringDecoderB.decode("");
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), erro);
		}

		// An ICMS percentage of 100 or more is rejected, so 100 fails and 99.99 passes. The
		// getTipoValorICMS value, zero or not, selects the variant of the message.
		if (!Util.stringNullOrEmpty(item.getSituacaotributaria()) && !Util.bigDecimalNullOrZero(item.getPercentualIcms())
				&& item.getPercentualIcms().compareTo(Util.CEM) >= 0) {
			String valor = item.getTipoValorICMS() == 0 ? "" : "";
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + valor + XorStringDecoderB.decode(""));
		}

		// The IPI ceiling applies only when an IPI CST is set and it is not a zero-rate code.
		if (item.getSituacaoTributariaIPI() != null) {

			if (!item.getSituacaoTributariaIPI().isAliquotaZero() && !Util.bigDecimalNullOrZero(item.getPercentualIpi())
					&& item.getPercentualIpi().compareTo(Util.CEM) >= 0) {
				String valor = item.getTipoValorICMS() == 0 ? "" : "";
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + valor + XorStringDecoderB.decode(""));
			}
		}

		// The internal poverty-fund percentage and value must have the same sign, so a rate with
		// no value, or the reverse, fails; the ST pair below follows the same rule.
		if (item.getPercIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO) != item.getIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		if (item.getPercentualIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO) != item.getIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

	}

	/**
	 * Método para buscar os itens dos pedidos do fornecedor.
	 * 
	 * @param sessao
	 * @param idFornecedor
	 * @param itemNF       item da nota fiscal a relacionar
	 * @return os itens encontrados e o indice do item selecionado
	 */
	public ItensRelacionarNotafiscal buscarItensRelacionarNotafiscal(Sessao sessao, Long idFornecedor, NotaFiscalItem itemNF) {

		// -1 means no item is preselected. i advances only for items actually added, so it always
		// equals the index of the last item in itens.
		int itemSelecionado = -1;
		int i = -1;
		boolean achouItem = false;

		List<PedidoCompraItem> itens = new ArrayList<PedidoCompraItem>();
		// The orders are fetched even when itemNF is null; in that case the result is an empty
		// list with index -1.
		List<PedidoCompra> pedidos = PedidoCompraRN.getInstance().buscaListaPedidosEmAbertoPorFornecedor(sessao.getFilial().getId(), idFornecedor);

		if (itemNF != null) {

			for (PedidoCompra pc : pedidos) {

				List<PedidoCompraItem> itensPedido = PedidoCompraItemRN.getInstance().buscaItensPorProdutosPedido(pc.getId(), itemNF.getIdProduto());
				if (itensPedido == null) {
					continue;
				}

				for (PedidoCompraItem pcItem : itensPedido) {

					// Items with zero or negative balance are skipped before i advances, so they
					// take no index.
					if (pcItem.getSaldo().compareTo(BigDecimal.ZERO) <= 0) {
						continue; // não traz item sem saldo
					}

					Long idItem = pcItem.getId();
					i++;

					// achouItem records only whether the item already linked to the invoice item
					// appears among the listed ones.
					if (idItem.equals(itemNF.getIdPedidoCompraItem())) {
						achouItem = true;
					}

					pcItem.setCodigoPedidoCompra(pc.getCodigo());
					itens.add(pcItem);

					// Matches on the order code and the item number as strings; if several items
					// match, the last one wins.
					if (!Util.stringNullOrEmpty(itemNF.getNumeroPedidoCompra())
							&& !Util.stringNullOrEmpty(itemNF.getNumeroItemPedidoCompra())
							&& itemNF.getNumeroPedidoCompra().equals(String.valueOf(pc.getCodigo()))
							&& itemNF.getNumeroItemPedidoCompra().equals(String.valueOf(pcItem.getNrItem()))) {
						itemSelecionado = i;
					}
				}
			}

			// When the linked item was not listed, for instance because its balance is zero or its
			// order is not open, it is loaded by id and appended. It then becomes the selection,
			// overriding any match by number.
			if (!achouItem) {
				PedidoCompraItem item = PedidoCompraItemCommonRN.getInstance().buscarPorId(itemNF.getIdPedidoCompraItem());
				if (item != null) {
					PedidoCompra pedidoCompra = PedidoCompraCommonRN.getInstance().buscarPorId(item.getIdPedidoCompra());
					if (pedidoCompra != null) {
						item.setCodigoPedidoCompra(pedidoCompra.getCodigo());
					}

					itens.add(item);
					itemSelecionado = itens.size() - 1;
				}
			}
		}

		// The list and the chosen index are returned together, so callers read the selection as a
		// position in that list.
		ItensRelacionarNotafiscal retorno = new ItensRelacionarNotafiscal();

		retorno.setItens(itens);
		retorno.setItemSelecionado(itemSelecionado);

		return retorno;
	}

	/**
	 * Maps item ids to the ids of their purchase orders through the DAO.
	 */
	public List<Long> buscarIdsPedidoCompraPorIdsItens(List<Long> idsPedidoCompraItem) {
		return getDao().buscarIdsPedidoCompraPorIdsItens(idsPedidoCompraItem);
	}
}
