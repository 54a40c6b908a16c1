package evdemex.helper;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.UUID;

/**
 * Saldo de estoque de um produto (atual ou previsto) consultado pelo PDV e pelos terminais do gourmet, por filial,
 * local de estoque, variação e lote.
 */
public class SaldoEstoqueHelper {

	public BigDecimal getSaldoEstoque(Long idProduto, int variacao, Long idFilial, Long idLocalEstoque) {
		if (idProduto == null) {
			return BigDecimal.ZERO;
		}
		return zeroSeNulo(ProdutoCommonRN.getInstance().getSaldoEstoque(idFilial, idLocalEstoque, variacao, idProduto));
	}

	public BigDecimal getSaldoEstoque(Long idProduto, int variacao, Long idLote, Long idFilial, Long idLocalEstoque) {
		if (idProduto != null && !Util.longNullOuZero(idLote)) {
			return zeroSeNulo(LoteCommonRN.getInstance().getSaldo(Collections.singletonList(idLote), idLocalEstoque));
		}
		return getSaldoEstoque(idProduto, variacao, idFilial, idLocalEstoque);
	}

	public BigDecimal getSaldoEstoque(String codigoProduto, int variacao, Long idLote, Long idFilial, Long idLocalEstoque) {
		return getSaldoEstoque(getIdProduto(codigoProduto), variacao, idLote, idFilial, idLocalEstoque);
	}

	/**
	 * Saldo descontadas as previsões de venda; a conta de cliente informada (a que está sendo lançada) fica fora da previsão.
	 */
	public BigDecimal getSaldoPrevistoEstoque(Long idProduto, int variacao, Long idLote, UUID hashContaClienteIgnorar,
			Long idFilial, Long idLocalEstoque) {
		if (idProduto == null) {
			return BigDecimal.ZERO;
		}
		if (!Util.longNullOuZero(idLote)) {
			return zeroSeNulo(LoteCommonRN.getInstance().getSaldoPrevisto(idFilial, idProduto, Collections.singletonList(idLote), null, null,
					idLocalEstoque));
		}
		return zeroSeNulo(ProdutoCommonRN.getInstance().getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto, variacao, (Long) null,
				(Long) null, hashContaClienteIgnorar));
	}

	public BigDecimal getSaldoPrevistoEstoque(String codigoProduto, int variacao, Long idLote, UUID hashContaClienteIgnorar,
			Long idFilial, Long idLocalEstoque) {
		return getSaldoPrevistoEstoque(getIdProduto(codigoProduto), variacao, idLote, hashContaClienteIgnorar, idFilial, idLocalEstoque);
	}

	private static BigDecimal zeroSeNulo(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}

	private Long getIdProduto(String codigoProduto) {
		if (Util.stringNullOrEmpty(codigoProduto)) {
			return null;
		}
		Produto produto = ProdutoCommonRN.getInstance().buscarPorCodigo(codigoProduto);
		return produto == null ? null : produto.getId();
	}
}
