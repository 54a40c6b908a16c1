package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.domain.dao.b2c.CarrinhoComprasItemDAO;
import br.telnerio.commons.domain.pojo.b2c.CarrinhoComprasItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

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

	public CarrinhoComprasItem buscaPrevisaoVendaPorProduto(Long idProduto, Long idEmpresa, int tipo) {
		return getDao().buscaPrevisaoVendaPorProduto(idProduto, idEmpresa, tipo);
	}
}
