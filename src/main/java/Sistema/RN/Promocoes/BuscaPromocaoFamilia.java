/*
 * Last link of the promotion search chain: it searches by the product's family, and its
 * constructor passes no next link, so a miss here ends the search with null. It runs only when the
 * product has a non-null, non-zero family id. The base select it builds joins several tables and
 * filters on that family id plus a column that must be 0. The parent then appends the shared date,
 * flag, category and type conditions and picks the cheapest valid row.
 */
package Sistema.RN.Promocoes;

import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.Terceiros.Serasa;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;

public class BuscaPromocaoFamilia extends BuscaPromocaoDetalhe {

	/**
	 * Passing null as the next link is what makes this link end the chain.
	 */
	protected BuscaPromocaoFamilia() {
		super(null);
	}

	@Override
	protected boolean isIdentificadorNaoNulo(BuscaPromocaoParam param) {
		if(!Util.longNullOuZero(param.getProduto().getIdFamilial())) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Each call builds a new select, so the shared conditions that executaSql appends never pile
	 * up across searches.
	 */
	@Override
	protected USelect getUSelect(BuscaPromocaoParam param) {
		USelect select = new USelect(DescontoAcrescimoFinalizador.decodeString(""));
		select.add(new ColunaSQL(Serasa.decodeString("")));
		select.add(new ColunaSQL(DescontoAcrescimoFinalizador.decodeString("")));
		select.add(new ColunaSQL(Serasa.decodeString("")));
		select.add(new ColunaSQL(DescontoAcrescimoFinalizador.decodeString("")));
		select.add(new ColunaSQL(Serasa.decodeString("")));
		select.add(new Referencia(DescontoAcrescimoFinalizador.decodeString("")));
		select.add(new ColunaSQL(Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString(""), Serasa.decodeString("")));
		select.add(new ColunaSQL(DescontoAcrescimoFinalizador.decodeString(""), Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString("")));
		select.add(new ColunaSQL(Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString(""), new String[] { Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString("") }
				));		
		select.add(new ColunaSQL(Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString(""), Serasa.decodeString("")));
		select.add(new ColunaSQL(DescontoAcrescimoFinalizador.decodeString(""), Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString("")));
		select.add(new ColunaSQL(Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString(""), Serasa.decodeString("")));
		select.add(new ColunaSQL(DescontoAcrescimoFinalizador.decodeString(""), Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString("")));
		select.add(new ColunaSQL(Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString(""), Serasa.decodeString("")));
		select.add(new Referencia(DescontoAcrescimoFinalizador.decodeString(""), Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString("")));
		select.add(new Referencia(Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString(""), Serasa.decodeString("")));
		select.add(new Referencia(DescontoAcrescimoFinalizador.decodeString(""), Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString("")));
		select.add(new Referencia(Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString(""), Serasa.decodeString("")));
		select.add(new Referencia(DescontoAcrescimoFinalizador.decodeString(""), Serasa.decodeString(""), DescontoAcrescimoFinalizador.decodeString("")));
		// This family-id condition is what limits the rows to this link's search key; the extra
		// condition below also requires a column to be 0.
		select.add(new Condicao(Serasa.decodeString(""), Operador.IGUAL, param.getProduto().getIdFamilial()));
		select.add(new Condicao(DescontoAcrescimoFinalizador.decodeString(""), Operador.IGUAL, 0));
		return select;
	}	
	
}
