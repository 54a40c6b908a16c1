package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeRegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RegistroProducaoDAO extends AbstractDAO<RegistroProducao> {

	public String buscaCodigoRegistroProducaoAbertoNotaFiscal(Long valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.setLimit(1);
		Sql sql = new Sql(select);
		return sql.executaValorQuery(rs -> rs.getString(1));
	}

	public RegistroProducao buscarRegistroProducaoOriginadoNotaFiscal(Long idNotaFiscal) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public RegistroProducao buscarRegistroProducaoOriginadoPedidoDav(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * O registro de producao gerado pelo documento precisa ser refeito quando algum de seus itens e de um produto que
	 * nao esta mais entre os itens do documento.
	 */
	public boolean isPrecisaAlterarRegistroProducao(RegistroProducao registroProducao, List<? extends AbstractFaturamentoItem> itens) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, registroProducao.getId()));
		if (!Util.collectionNullOrEmpty(itens)) {
			Long[] idsProdutos = itens.stream().map(AbstractFaturamentoItem::getIdProduto).distinct().toArray(Long[]::new);
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, idsProdutos));
		}
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public RegistroProducao buscarPorCodigoIdFilial(String valor1, Long valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public RegistroProducao getQuantidadeProduzida(RegistroProducaoItem itemRegistroProducao, Produto produto, BigDecimal quantidade, TipoQuantidadeRegistroProducao tipoQuantidadeRegistroProducao) {
		List<Condicao> condicoes = new ArrayList<>();
		if (itemRegistroProducao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, itemRegistroProducao.getId()));
		}
		if (produto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
		}
		if (quantidade != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, quantidade));
		}
		if (tipoQuantidadeRegistroProducao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoQuantidadeRegistroProducao.getId()));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public BigDecimal buscaSaldoEstoqueInsumoSubtituto(Sessao sessao, Long id, Long valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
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

	public RegistroProducao buscarRegistroProducaoOriginadoOperacao(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean isInsumosValidos(Sessao sessao, RegistroProducao registroProducao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, registroProducao.getId()));
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}
}
