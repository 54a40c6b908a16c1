package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.SaldoLocalEstoqueCommonDAO;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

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
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		return valor == null ? BigDecimal.ZERO : valor;
	}

	public BigDecimal getQuantidade(Long idLocalEstoque, int diasEntrega, Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idLocalEstoque != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, diasEntrega));
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		return valor == null ? BigDecimal.ZERO : valor;
	}

	public SaldoLocalEstoque getQuantidadeMobileLocalestoque(List<Long> idsLocalEstoque, int tipo, Long[] extras) {
		List<Condicao> condicoes = new ArrayList<>();
		if (!Util.collectionNullOrEmpty(idsLocalEstoque)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsLocalEstoque.toArray(new Long[idsLocalEstoque.size()])));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo));
		if (extras != null && extras.length > 0) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) extras));
		}
		return getDao().buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
