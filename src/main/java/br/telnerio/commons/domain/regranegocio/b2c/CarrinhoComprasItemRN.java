package br.telnerio.commons.domain.regranegocio.b2c;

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

	public CarrinhoComprasItem buscaPrevisaoVendaPorProduto(Long idProduto, Long idEmpresa, int tipo) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		if (idEmpresa != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo));
		return getDao().buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
