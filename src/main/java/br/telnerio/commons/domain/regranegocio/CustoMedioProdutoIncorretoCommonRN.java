/*
 * Business rules for products flagged with an incorrect average cost, backed by
 * CustoMedioProdutoIncorretoCommonDAO. The only added operation, gravarRegistros, clears a date
 * range and then inserts the new findings one by one through the inherited incluir, so each insert
 * passes the base class path.
 */
package br.telnerio.commons.domain.regranegocio;

import unnamed.XorStringDecoderB;
import java.util.List;
import java.time.LocalDate;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.dao.CustoMedioProdutoIncorretoCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioProdutoIncorreto;

public class CustoMedioProdutoIncorretoCommonRN extends AbstractRegraNegocio<CustoMedioProdutoIncorreto, CustoMedioProdutoIncorretoCommonDAO> {

	public CustoMedioProdutoIncorretoCommonRN() {
		super(new CustoMedioProdutoIncorretoCommonDAO());
	}

	public CustoMedioProdutoIncorretoCommonRN(CustoMedioProdutoIncorretoCommonDAO dao) {
		super(dao);
	}

	public static CustoMedioProdutoIncorretoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CustoMedioProdutoIncorretoCommonRN.class);
	}

	/** Regrava os produtos com custo medio incorreto apurados no periodo (os registros anteriores do periodo sao substituidos). */
	public void gravarRegistros(Sessao sessao, LocalDate inicio, LocalDate fim, List<CustoMedioProdutoIncorreto> registros) throws UnicoMensagemUsuarioException {
		// The delete runs before the null check, so passing null clears the period and inserts
		// nothing. Operador.ENTRE with inicio and fim limits the delete: a range covering one
		// month replaces only that month's rows and leaves the others untouched.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, inicio, fim));
		if (registros == null) {
			return;
		}
		for (CustoMedioProdutoIncorreto registro : registros) {
			// Clearing the id makes every record go in as a new row, even one that came from an
			// earlier read.
			registro.setId(null);
			incluir(registro, sessao);
		}
	}
}
