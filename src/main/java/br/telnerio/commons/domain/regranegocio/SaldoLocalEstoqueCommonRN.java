package br.telnerio.commons.domain.regranegocio;

import java.util.List;
import java.math.BigDecimal;
import br.telnerio.commons.domain.dao.SaldoLocalEstoqueCommonDAO;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;

public class SaldoLocalEstoqueCommonRN extends AbstractRegraNegocio<SaldoLocalEstoque, SaldoLocalEstoqueCommonDAO> {

	public SaldoLocalEstoqueCommonRN() {
		super(new SaldoLocalEstoqueCommonDAO());
	}

	public SaldoLocalEstoqueCommonRN(SaldoLocalEstoqueCommonDAO dao) {
		super(dao);
	}

	public static SaldoLocalEstoqueCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoLocalEstoqueCommonRN.class);
	}

	public BigDecimal buscarSaldoGeralProduto(Long idProduto, int valor2) {
		return getDao().buscarSaldoGeralProduto(idProduto, valor2);
	}

	public BigDecimal getQuantidade(Long idLocalEstoque, int diasEntrega, Long idProduto) {
		return getDao().getQuantidade(idLocalEstoque, diasEntrega, idProduto);
	}

	public SaldoLocalEstoque getQuantidadeMobileLocalestoque(List<Long> idsLocalEstoque, int tipo, Long[] extras) {
		return getDao().getQuantidadeMobileLocalestoque(idsLocalEstoque, tipo, extras);
	}
}
