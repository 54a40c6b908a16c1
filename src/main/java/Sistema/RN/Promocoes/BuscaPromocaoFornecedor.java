/*
 * Restricts the promotion search to promotions tied to the product's supplier, as one link in a
 * chain of detail searches that receives its predecessor through the constructor.
 * isIdentificadorNaoNulo reports whether the product carries a usable supplier id. getUSelect
 * builds the query from column and reference entries whose names come from decode helpers. Its
 * single condition filters on that supplier id.
 */
package Sistema.RN.Promocoes;

import Sistema.Model.PendenciaNfceCE;
import Sistema.Util.AtualizadorBuildPdv;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;

public class BuscaPromocaoFornecedor extends BuscaPromocaoDetalhe {

	/**
	 * Hands the previous step to the superclass so this step is linked after it in the chain.
	 */
	protected BuscaPromocaoFornecedor(final BuscaPromocaoDetalhe antecessor) {
		super(antecessor);
	}

	/**
	 * Null and zero both count as "no supplier", so a product with supplier id 0 yields false and
	 * a product with supplier id 15 yields true.
	 */
	@Override
	protected boolean isIdentificadorNaoNulo(final BuscaPromocaoParam param) {
		return Util.longNullOuZero(param.getProduto().getIdFornecedor()) == false;
	}

	/**
	 * Builds the query in three parts: plain columns, then reference entries of one or three
	 * parts, then a filter. Nothing is executed here, so each call returns a new USelect for the
	 * caller to run.
	 */
	@Override
	protected USelect getUSelect(final BuscaPromocaoParam param) {
		final USelect select = new USelect(PendenciaNfceCE.decode(""));

		select.add(new ColunaSQL(AtualizadorBuildPdv.decodeName("")));
		select.add(new ColunaSQL(PendenciaNfceCE.decode("")));
		select.add(new ColunaSQL(AtualizadorBuildPdv.decodeName("")));
		select.add(new ColunaSQL(PendenciaNfceCE.decode("")));

		select.add(new Referencia(AtualizadorBuildPdv.decodeName("")));
		select.add(new ColunaSQL(PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName(""), PendenciaNfceCE.decode("")));
		select.add(new ColunaSQL(AtualizadorBuildPdv.decodeName(""), PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName("")));
		select.add(new ColunaSQL(PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName(""), new String[] {PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName("")}));
		select.add(new ColunaSQL(PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName(""), PendenciaNfceCE.decode("")));

		select.add(new ColunaSQL(AtualizadorBuildPdv.decodeName(""), PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName("")));
		select.add(new ColunaSQL(PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName(""), PendenciaNfceCE.decode("")));
		select.add(new ColunaSQL(AtualizadorBuildPdv.decodeName(""), PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName("")));
		select.add(new ColunaSQL(PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName(""), PendenciaNfceCE.decode("")));

		select.add(new Referencia(AtualizadorBuildPdv.decodeName(""), PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName("")));
		select.add(new Referencia(PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName(""), PendenciaNfceCE.decode("")));
		select.add(new Referencia(AtualizadorBuildPdv.decodeName(""), PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName("")));
		select.add(new Referencia(PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName(""), PendenciaNfceCE.decode("")));
		select.add(new Referencia(AtualizadorBuildPdv.decodeName(""), PendenciaNfceCE.decode(""), AtualizadorBuildPdv.decodeName("")));

		// The value is read from the product at each call, so a product whose supplier id is null
		// or zero would reach this filter unchanged unless isIdentificadorNaoNulo has already
		// ruled it out.
		select.add(new Condicao(PendenciaNfceCE.decode(""), Operador.IGUAL, param.getProduto().getIdFornecedor()));

		return select;
	}
}
