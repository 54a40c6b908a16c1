/*
 * Lists FechamentoScanntech records, either filtered by branch and two flags for pending
 * submission or unfiltered for inclusion. Both lists use one fixed ordering.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FechamentoScanntech;
import br.telnerio.commons.domain.pojo.Filial;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FechamentoScanntechCommonDAO extends AbstractDAO<FechamentoScanntech> {

	/**
	 * A null or empty branch list means no branch filter. valor2 adds an equality to 0, and valor3
	 * adds one to the int id of EnumSimNao.SIM. A false flag leaves its condition out, so (null,
	 * false, false) lists every row.
	 */
	public List<FechamentoScanntech> getListaPendenteEnvio(List<Filial> filiais, boolean valor2, boolean valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		if (!Util.collectionNullOrEmpty(filiais)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray()));
		}
		if (valor2) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		}
		if (valor3) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<FechamentoScanntech> buscaFechamentosParaIncluir(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		// The condition list stays empty, so every row of the table comes back in the set order.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
