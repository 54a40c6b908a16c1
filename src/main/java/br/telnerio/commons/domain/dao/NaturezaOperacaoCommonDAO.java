/*
 * Reads NaturezaOperacao records and fills in their dependent lists. buscarPorId and
 * buscarCfopsPorOperacaoFiscal load entities through AbstractDAO, then attach incentives and other
 * lists fetched from singleton RN classes, so callers get a populated object.
 * buscarPorCodigoSemTributacaoEspecial queries by code and filters in memory. buscaIntegracaoPorID
 * reads one integer column directly through Sql. atualizarNaturezasOperacaoParaImpostoAproximado
 * runs a fixed native command.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.regranegocio.CfopEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.CfopIncentivoFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.GnreNaturezaOperacaoEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoIncentivoImpostoCommonRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.NaturezaOperacaoClassificacaoTributariaRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NaturezaOperacaoCommonDAO extends AbstractDAO<NaturezaOperacao> {

	public NaturezaOperacao buscarPorTributacaoEspecial(String tributacaoespecial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tributacaoespecial));
		// buscarPor returns one entity, so the value passed is expected to match at most one row.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** A natureza do CFOP sem tributação especial: as de tributação especial repetem o código. */
	public NaturezaOperacao buscarPorCodigoSemTributacaoEspecial(String codigo) {
		// Ordering by CAMPO_ID makes findFirst deterministic. If ids 3 and 8 share the code and
		// both have a blank or whitespace-only special taxation, id 3 is returned. If none
		// qualifies, the result is null.
		return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo)).stream()
				.filter(natureza -> natureza.getTributacaoespecial() == null || natureza.getTributacaoespecial().trim().isEmpty())
				.findFirst().orElse(null);
	}

	public Integer buscaIntegracaoPorID(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		// The limit keeps the query to a single row, whose first column is read below.
		select.setLimit(1);
		Sql sql = new Sql(select);
		// The value is returned boxed and unchecked, so callers receive exactly what
		// executaValorQuery yields.
		return sql.executaValorQuery(rs -> rs.getInt(1));
	}

	public void atualizarNaturezasOperacaoParaImpostoAproximado() {
		// Runs one fixed native statement with no parameters and returns nothing.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}

	public List<NaturezaOperacao> buscarCfopsPorOperacaoFiscal(Long idOperacaoFiscal) {
		List<NaturezaOperacao> lista = buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacaoFiscal));
		// Each natureza gets two extra lookups, incentives then the per-state list. Three
		// naturezas therefore cost six more queries after the list query.
		lista.forEach(this::carregarIncentivosFiscais);
		lista.forEach(natureza -> natureza.setListaNaturezaOperacaoEstado(GnreNaturezaOperacaoEstadoCommonRN.getInstance().buscarListaPorCfop(natureza.getId())));
		return lista;
	}

	/** O CFOP com as listas que a alteração exclui e regrava pelo id (NaturezaOperacaoCommonRN.alterar): a operação fiscal inclui um CFOP existente por aqui. */
	@Override
	public NaturezaOperacao buscarPorId(Long id) {
		// super.buscarPorId may give null. carregarIncentivosFiscais passes null through, so the
		// check below covers an unknown id.
		NaturezaOperacao natureza = carregarIncentivosFiscais(super.buscarPorId(id));
		if (natureza != null) {
			// These three lists are loaded only when the entity exists, each by its id through the
			// RN singleton.
			natureza.setEstados(CfopEstadoCommonRN.getInstance().buscarPorIdNaturezaOperacao(natureza.getId()));
			natureza.setImpostosIncentivados(NaturezaOperacaoIncentivoImpostoCommonRN.getInstance().buscarPorNaturezaOperacao(natureza.getId()));
			natureza.setListaClassificacaoTributariaIbsCbs(NaturezaOperacaoClassificacaoTributariaRN.getInstance().buscarPorIdNaturezaOperacao(natureza.getId()));
		}
		return natureza;
	}

	/** Incentivos fiscais do CFOP: a tabela da tela os mostra pelo vínculo e a alteração os regrava (NaturezaOperacaoCommonRN.alterar). */
	private NaturezaOperacao carregarIncentivosFiscais(NaturezaOperacao natureza) {
		// Returns the same instance it received, so it works both as a forEach method reference
		// and wrapped around super.buscarPorId.
		if (natureza != null) {
			natureza.setIncentivosFiscais(CfopIncentivoFiscalCommonRN.getInstance().buscarPorIdNaturezaOperacao(natureza.getId()));
		}
		return natureza;
	}
}
