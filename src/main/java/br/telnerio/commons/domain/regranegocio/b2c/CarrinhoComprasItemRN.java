/*
 * Business rules for shopping-cart items, used here to get how much of a product is reserved in
 * carts. The amount comes from the DAO, and both a missing product and a missing result become
 * zero.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import java.math.BigDecimal;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.b2c.CarrinhoComprasItemDAO;
import br.telnerio.commons.domain.pojo.b2c.CarrinhoComprasItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CarrinhoComprasItemRN extends AbstractRegraNegocio<CarrinhoComprasItem, CarrinhoComprasItemDAO> {

	public CarrinhoComprasItemRN() {
		super(new CarrinhoComprasItemDAO());
	}

	public CarrinhoComprasItemRN(CarrinhoComprasItemDAO dao) {
		super(dao);
	}

	public static CarrinhoComprasItemRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CarrinhoComprasItemRN.class);
	}

	/** Quantidade do produto reservada em carrinhos de compra ainda validos da empresa. */
	public BigDecimal buscaPrevisaoVendaPorProduto(Long idProduto, Long idEmpresa, int tipo) {
		// A null product returns zero without querying.
		if (idProduto == null) {
			return BigDecimal.ZERO;
		}
		// The id is passed as an int through intValue(), which keeps only its low 32 bits; the
		// DAO's second argument is null.
		BigDecimal quantidade = getDao().buscaPrevisaoVendaPorProduto(idEmpresa, null, idProduto.intValue());
		// A null from the DAO becomes BigDecimal.ZERO, so callers can add the result without a
		// null check.
		return quantidade != null ? quantidade : BigDecimal.ZERO;
	}
}
