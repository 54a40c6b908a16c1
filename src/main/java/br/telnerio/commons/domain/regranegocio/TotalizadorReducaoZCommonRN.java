/*
 * Rule class for the totalizers of a Z reduction: it reads all of them for one reduction id
 * through a generic ordered, filtered DAO query.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.TotalizadorReducaoZCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.TotalizadorReducaoZ;
import java.util.List;
import unnamed.XorStringDecoderB;

public class TotalizadorReducaoZCommonRN extends AbstractRegraNegocio<TotalizadorReducaoZ, TotalizadorReducaoZCommonDAO> {

	public TotalizadorReducaoZCommonRN() {
		super(new TotalizadorReducaoZCommonDAO());
	}

	public TotalizadorReducaoZCommonRN(TotalizadorReducaoZCommonDAO dao) {
		super(dao);
	}

	public static TotalizadorReducaoZCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TotalizadorReducaoZCommonRN.class);
	}

	public List<TotalizadorReducaoZ> buscarListaPorReducao(Long idReducaoZ) {
		// One equality condition on the reduction id plus an ordering; the DAO builds and runs the
		// query.
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idReducaoZ));
	}
}
