/*
 * Reads and deletes the occurrences of one case through OcorrenciaDAO, filtering on a single
 * column equal to the case id. Both methods build the same equality condition, so a change to that
 * column must be made in both.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;

import java.util.List;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.domain.pojo.crm.Ocorrencia;
import br.telnerio.commons.modulo.crm.dao.OcorrenciaDAO;

public class OcorrenciaCommonRN extends AbstractRegraNegocio<Ocorrencia, OcorrenciaDAO> {

	public OcorrenciaCommonRN() {
		super(new OcorrenciaDAO());
	}

	public OcorrenciaCommonRN(OcorrenciaDAO dao) {
		super(dao);
	}

	public static OcorrenciaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(OcorrenciaCommonRN.class);
	}

	/** Ocorrencias do caso em ordem cronologica. */
	public List<Ocorrencia> buscarPorIdCaso(Long idCaso) {
		// Returns whatever list the DAO gives, ordered by the column in the Ordem; a null idCaso
		// goes straight into the condition.
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCaso));
	}

	/** Exclui todas as ocorrencias do caso. */
	public void excluirPorIdCaso(Sessao sessao, Long idCaso) {
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCaso));
	}
}
