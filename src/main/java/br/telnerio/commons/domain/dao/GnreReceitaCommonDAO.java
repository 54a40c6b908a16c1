/*
 * Loads GNRE receitas together with their child data. The getObjeto override fills five child
 * lists through the RN singletons, and these reach the per-receita DAOs in this package.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.gnre.GnreReceita;
import br.telnerio.commons.domain.regranegocio.GnreCampoAdicionalCommonRN;
import br.telnerio.commons.domain.regranegocio.GnreDetalhamentoReceitaCommonRN;
import br.telnerio.commons.domain.regranegocio.GnrePeriodoApuracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.GnreProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.GnreTipoDocumentoOrigemCommonRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GnreReceitaCommonDAO extends AbstractDAO<GnreReceita> {

	// os detalhamentos, produtos, documentos de origem, períodos e campos adicionais da receita, que a geração da guia lê
	@Override
	protected GnreReceita getObjeto(Sql sql) {
		// The base row is built first, because its id keys all five child lookups below.
		GnreReceita receita = super.getObjeto(sql);
		// Each call to getObjeto runs five further lookups, so building many receitas multiplies
		// the queries; a receita with no children gets whatever the RN returns for an empty
		// result.
		receita.setDetalhamentosReceita(GnreDetalhamentoReceitaCommonRN.getInstance().buscarListaPorIdReceita(receita.getId()));
		receita.setProdutos(GnreProdutoCommonRN.getInstance().buscarListaPorIdReceita(receita.getId()));
		receita.setTiposDocumentoOrigem(GnreTipoDocumentoOrigemCommonRN.getInstance().buscarListaPorIdReceita(receita.getId()));
		receita.setPeriodosApuracao(GnrePeriodoApuracaoCommonRN.getInstance().buscarListaPorIdReceita(receita.getId()));
		receita.setCamposAdicionais(GnreCampoAdicionalCommonRN.getInstance().buscarListaPorIdReceita(receita.getId()));
		return receita;
	}

	/**
	 * A receita is found by estado id plus receita code; the children are then filled by
	 * getObjeto.
	 */
	public GnreReceita buscarPorIdEstadoReceita(Long idEstado, Integer codigoReceita) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoReceita));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
