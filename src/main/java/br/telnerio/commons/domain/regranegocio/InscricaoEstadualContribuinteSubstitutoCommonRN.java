/*
 * Keeps a branch's substitute-taxpayer state registrations. incluirLista always deletes the
 * branch's current rows through excluirListaPorFilial before inserting the given ones, so each
 * call replaces the whole set. buscaListaPorFilial reads them back with one equality condition.
 */
package br.telnerio.commons.domain.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import java.util.List;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.InscricaoEstadualContribuinteSubstitutoCommonDAO;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;

public class InscricaoEstadualContribuinteSubstitutoCommonRN extends AbstractRegraNegocio<InscricaoEstadualContribuinteSubstituto, InscricaoEstadualContribuinteSubstitutoCommonDAO> {

	public InscricaoEstadualContribuinteSubstitutoCommonRN() {
		super(new InscricaoEstadualContribuinteSubstitutoCommonDAO());
	}

	public InscricaoEstadualContribuinteSubstitutoCommonRN(InscricaoEstadualContribuinteSubstitutoCommonDAO dao) {
		super(dao);
	}

	public static InscricaoEstadualContribuinteSubstitutoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InscricaoEstadualContribuinteSubstitutoCommonRN.class);
	}

	/**
	 * The parameter order is the id first and then the session, unlike incluirLista.
	 */
	public void excluirListaPorFilial(Long id, Sessao sessao) {
		getDao().excluirListaPorFilial(id, sessao);
	}

	/** Regrava as inscrições estaduais de substituto tributário da filial. */
	public void incluirLista(Sessao sessao, Long idFilial, List<InscricaoEstadualContribuinteSubstituto> inscricoes) throws UnicoMensagemUsuarioException {
		// The deletion runs before the null check, so passing null clears the branch's
		// registrations and inserts nothing.
		excluirListaPorFilial(idFilial, sessao);
		if (inscricoes == null) {
			return;
		}
		for (InscricaoEstadualContribuinteSubstituto inscricao : inscricoes) {
			// Clearing the id makes each entry a new row. With 2 current rows and a list of 3, the
			// branch ends with 3.
			inscricao.setId(null);
			inscricao.setIdFilial(idFilial);
			incluir(inscricao, sessao);
		}
	}

	public List<InscricaoEstadualContribuinteSubstituto> buscaListaPorFilial(Long idFilial) {
		// Filters the branch column, given by XorStringDecoderB.decode, with IGUAL to idFilial.
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
	}
}
