/*
 * Rule class for TEF change records that adds only a lookup of all records for one operation.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.TrocoTefCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.TrocoTef;
import java.util.List;
import unnamed.XorStringDecoderB;

public class TrocoTefCommonRN extends AbstractRegraNegocio<TrocoTef, TrocoTefCommonDAO> {

	public TrocoTefCommonRN() {
		super(new TrocoTefCommonDAO());
	}

	public TrocoTefCommonRN(TrocoTefCommonDAO dao) {
		super(dao);
	}

	public static TrocoTefCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TrocoTefCommonRN.class);
	}

	public List<TrocoTef> buscarListaPorOperacao(Long idOperacao) {
		// Equality condition on the operation id with one ordering, run by the DAO's generic list
		// query; the list is returned as the DAO gives it.
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
	}
}
