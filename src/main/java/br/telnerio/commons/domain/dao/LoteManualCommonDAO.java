/*
 * Finds one manual accounting batch by code and date, both matched by equality through buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.LoteManual;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class LoteManualCommonDAO extends AbstractDAO<LoteManual> {

	public LoteManual buscaLote(String codigo, LocalDate data) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
		// A null data goes into the condition as is, and both conditions must hold.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
