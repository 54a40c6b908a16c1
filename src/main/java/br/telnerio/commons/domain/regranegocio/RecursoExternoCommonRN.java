/*
 * Business rules for RecursoExterno records. It looks up the highest-version resource of a type
 * and saves a resource in its own transaction without a user session.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.dao.RecursoExternoCommonDAO;
import br.telnerio.commons.domain.pojo.RecursoExterno;
import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;

public class RecursoExternoCommonRN extends AbstractRegraNegocio<RecursoExterno, RecursoExternoCommonDAO> {

	public RecursoExternoCommonRN() {
		super(new RecursoExternoCommonDAO());
	}

	public RecursoExternoCommonRN(RecursoExternoCommonDAO dao) {
		super(dao);
	}

	public static RecursoExternoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RecursoExternoCommonRN.class);
	}

	public RecursoExterno buscarMaiorVersaoPorTipo(TipoArquivoRecursoExterno valor1, boolean valor2) {
		// This passes both arguments straight to the DAO query.
		return getDao().buscarMaiorVersaoPorTipo(valor1, valor2);
	}

	/**
	 * Grava o recurso externo (inclui ou altera) na base central de recursos a que a ferramenta de atualizacao esta
	 * conectada, numa transacao propria; sem sessao de usuario, pois a ferramenta nao faz login no sistema.
	 */
	public boolean gravarBaseTelnerio(RecursoExterno recurso) throws UnicoMensagemUsuarioException {
		// The transaction is opened here and committed below, so the insert or update is committed
		// on its own.
		ConnectionSql.inicioTransacao();
		if (recurso.getId() == null) {
			// A null id means a new record. The id that incluir returns is stored back, so saving
			// the same object again updates it instead of inserting it a second time.
			recurso.setId(getDao().incluir(null, recurso));
		} else {
			getDao().alterar(null, recurso);
		}
		ConnectionSql.commit();
		// The method returns true whenever it completes; a failure comes out as an exception,
		// never as false.
		return true;
	}
}
