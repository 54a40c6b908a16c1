/*
 * Adds two EDI queries to the shared EDI data access. One finds where a grade value code sits in a
 * product's line or column grade. The other builds the select behind the EDI combo, optionally
 * limited to one EDI type.
 */
package br.telnerio.commons.modulo.edi.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.EDICommonDAO;
import br.telnerio.commons.domain.dao.GradeValorCommonDAO;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.edi.TipoEDI;

import unnamed.XorStringDecoderB;

public class EDIDAO extends EDICommonDAO {

	/**
	 * Ordem, na grade de linha (eixo 0) ou de coluna (eixo 1) do produto, do valor de grade com o codigo informado;
	 * 0 quando o produto nao tem essa grade ou o valor nao existe nela.
	 */
	public int getOrdemVariacao(Produto produto, String codigo, int eixo) {
		if (produto == null || codigo == null) {
			return 0;
		}
		// Any axis other than 0 uses the column grade. For example, both 1 and 2 read
		// getIdGradeColuna.
		Long idGrade = eixo == 0 ? produto.getIdGradeLinha() : produto.getIdGradeColuna();
		if (idGrade == null) {
			return 0;
		}
		// The code is trimmed and searched only within the chosen grade. So " M " matches the
		// stored value "M" of that grade and no other.
		GradeValor valor = new GradeValorCommonDAO().buscarPor(
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrade),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo.trim()));
		// A value that exists but has no order also gives 0.
		return valor == null || valor.getOrdem() == null ? 0 : valor.getOrdem();
	}

	/** Select do combo dos EDIs do tipo informado (id e descricao). */
	public USelect getSelectCombo(TipoEDI tipo) {
		// Uses the table of the inherited EDI DAO, so the combo reads the same table as the other
		// EDI queries.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// A null type adds no filter and lists every EDI.
		if (tipo != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}
}
