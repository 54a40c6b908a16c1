/*
 * Business rule for card-fee rows (BandeiraAdmCartaoTaxa) tied to one card relation id:
 * excluirTaxas removes every row with that id in one DAO call, and gravarLista inserts a list as
 * brand-new rows under it. gravarLista only inserts, so rewriting a relation's fees means calling
 * excluirTaxas first, or the old rows stay beside the new ones.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.BandeiraAdmCartaoTaxaCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraAdmCartaoTaxa;
import java.util.List;
import unnamed.XorStringDecoderB;

public class BandeiraAdmCartaoTaxaCommonRN extends AbstractRegraNegocio<BandeiraAdmCartaoTaxa, BandeiraAdmCartaoTaxaCommonDAO> {

	public BandeiraAdmCartaoTaxaCommonRN() {
		super(new BandeiraAdmCartaoTaxaCommonDAO());
	}

	public BandeiraAdmCartaoTaxaCommonRN(BandeiraAdmCartaoTaxaCommonDAO dao) {
		super(dao);
	}

	public static BandeiraAdmCartaoTaxaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(BandeiraAdmCartaoTaxaCommonRN.class);
	}

	public void excluirTaxas(Sessao sessao, Long idRelacionaBandeira) {
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRelacionaBandeira));
	}

	public void gravarLista(Sessao sessao, List<BandeiraAdmCartaoTaxa> taxas, Long idRelacionaBandeira, int acao) throws UnicoMensagemUsuarioException {
		if (taxas == null) {
			return;
		}
		for (BandeiraAdmCartaoTaxa taxa : taxas) {
			taxa.setIdRelacionaBandeira(idRelacionaBandeira);
			// Clearing the id makes incluir treat every entry as new, even one that was loaded
			// from the database.
			taxa.setId(null);
			incluir(taxa, sessao);
		}
	}
}
