/*
 * Stores the per-variation quantities of fiscal note items as NotaFiscalVariacao rows, with
 * queries and deletions passed straight to the DAO. gravarVariacoes first checks that an item's
 * variation quantities add up to its total units, and only then inserts one row per variation.
 * getVariacoesString reads an item's rows back into a text summary.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalVariacaoCommonDAO;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class NotaFiscalVariacaoCommonRN extends AbstractRegraNegocio<NotaFiscalVariacao, NotaFiscalVariacaoCommonDAO> {

	public NotaFiscalVariacaoCommonRN() {
		super(new NotaFiscalVariacaoCommonDAO());
	}

	public NotaFiscalVariacaoCommonRN(NotaFiscalVariacaoCommonDAO dao) {
		super(dao);
	}

	public List<NotaFiscalVariacao> buscarListaPorIdNotaFiscalItem(Long... idNotaFiscalItem) {
		return getDao().buscarListaPorIdNotaFiscalItem(idNotaFiscalItem);
	}

	public void excluirByIdNotaFiscalItem(Sessao sessao, Long idNotaFiscalItem) {
		getDao().excluirByIdNotaFiscalItem(sessao, idNotaFiscalItem);
	}

	public void excluirByIdNotaFiscal(Sessao sessao, Long idNotaFiscal) {
		getDao().excluirByIdNotaFiscal(sessao, idNotaFiscal);
	}

	public BigDecimal getQuantidadeVendidaPorItemWeb(Long idItem, int tamanho) {
		return getDao().getQuantidadeVendidaPorItemWeb(idItem, tamanho);
	}

	public static NotaFiscalVariacaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalVariacaoCommonRN.class);
	}

	public void gravarVariacoes(Sessao sessao, NotaFiscalItem nfi) throws UnicoMensagemUsuarioException {
		if (!Util.mapNullOrEmpty(nfi.getVariacoes())) {
			// Sums the map values as whole numbers, since intValue drops any fraction, so the
			// total can be compared with the item's units.
			BigDecimal totalVariacoes = nfi.getVariacoes().values().stream().map(quantidade -> new BigDecimal(quantidade.intValue())).reduce(BigDecimal.ZERO, BigDecimal::add);
			// The expected total is quantidade times embalagem rounded half-even to two decimals,
			// and compareTo ignores scale. So 2.5 × 4 = 10.00 matches a total of 10, while 2.5 × 3
			// = 7.50 matches neither 7 nor 8 and throws before any row is written.
			if (nfi.getQuantidade().multiply(nfi.getEmbalagem()).setScale(2, RoundingMode.HALF_EVEN).compareTo(totalVariacoes) != 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + nfi.getProduto() + XorStringDecoderB.decode(""));
			}
			// Adds one row per map key with that key's quantity, inserting through the pooled
			// instance. Rows already stored for the item are not removed here.
			for (Integer variacao : nfi.getVariacoes().keySet()) {
				NotaFiscalVariacao nfv = new NotaFiscalVariacao();
				nfv.setIdNotaFiscalItem(nfi.getId());
				nfv.setVariacao(variacao);
				nfv.setQuantidade(new BigDecimal(nfi.getVariacoes().get(variacao).intValue()));
				getInstance().incluir(nfv, sessao);
			}
		}
	}

	public Map<Integer, NotaFiscalVariacao> buscarNotafiscalVariacaoPorIdDavItem(Long davItem) {
		return getDao().buscarNotafiscalVariacaoPorIdDavItem(davItem);
	}

	/**
	 * Builds the summary from the item's stored rows, writing each variation code followed by its
	 * quantity rounded half-even to a whole number, so 3.50 prints 4 and 2.50 prints 2. It returns
	 * an empty string when the item has no rows.
	 */
	public String getVariacoesString(Long idNotaFiscalItem) {
		StringBuilder sb = new StringBuilder();
		List<NotaFiscalVariacao> list = buscarListaPorIdNotaFiscalItem(idNotaFiscalItem);
		if (!Util.listNullOrEmpty(list)) {
			for (NotaFiscalVariacao nnv : list) {
				if (sb.length() > 0) {
					sb.append("");
				}
				sb.append(nnv.getVariacao());
				sb.append(XorStringDecoderB.decode(""));
				sb.append(nnv.getQuantidade().setScale(0, RoundingMode.HALF_EVEN));
			}
		}
		return sb.toString();
	}
}
