/*
 * Reads the sales-target header, either unfiltered or for the year of a reference date shown on
 * the dashboard.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MetaVendasCommonDAO extends AbstractDAO<MetaVendas> {

	public MetaVendas getPrompt(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		// An empty condition array means buscarPor runs with no filter at all.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Meta de vendas do ano da data de referencia (a exibida no painel).
	 */
	public MetaVendas carregarDadosDashboard(LocalDate dataReferencia) {
		// The year is compared as text. A reference in year N matches the row whose year column
		// holds the string form of N.
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, String.valueOf(dataReferencia.getYear())));
	}
}
