/*
 * Business rules for Recebimento records. Besides the inherited AbstractRegraNegocio behaviour, it
 * offers a lookup of the receipts belonging to one operation.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.RecebimentoCommonDAO;
import br.telnerio.commons.domain.pojo.Recebimento;
import java.util.List;
import unnamed.XorStringDecoderB;

public class RecebimentoCommonRN extends AbstractRegraNegocio<Recebimento, RecebimentoCommonDAO> {

	public RecebimentoCommonRN() {
		super(new RecebimentoCommonDAO());
	}

	public RecebimentoCommonRN(RecebimentoCommonDAO dao) {
		super(dao);
	}

	public static RecebimentoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RecebimentoCommonRN.class);
	}

	public List<Recebimento> buscarListaPorOperacao(Long idOperacao) {
		// Builds one IGUAL condition on the operation id and one ordering, and hands both to the
		// inherited DAO list query.
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
	}
}
