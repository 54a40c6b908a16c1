/*
 * Lists the PontoImpressaoRaizFolha links of one root code, using a single IGUAL condition and an
 * Ordem passed to the inherited buscarLista.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.PontoImpressaoRaizFolha;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PontoImpressaoRaizFolhaDAO extends AbstractDAO<PontoImpressaoRaizFolha> {

	/**
	 * codigo is not checked here, so a null goes into the condition as the compared value.
	 */
	public List<PontoImpressaoRaizFolha> buscarPorCodigoRaiz(Long codigo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
