/*
 * Lists and deletes the items of one SEF assessment; both operations are keyed by the same
 * assessment id.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoSefItem;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostoSefItemDAO extends AbstractDAO<ApuracaoImpostoSefItem> {

	public List<ApuracaoImpostoSefItem> buscaLista(Long idApuracaoImposto) {
		// Returns every item of the assessment, with no ordering requested.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idApuracaoImposto));
	}

	public void excluirItensPorId(Long idApuracaoImposto, Sessao sessao) {
		// The caller supplies the Sessao, so this deletion can share one session with the caller's
		// other writes, such as inserting replacement items.
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idApuracaoImposto));
	}
}
