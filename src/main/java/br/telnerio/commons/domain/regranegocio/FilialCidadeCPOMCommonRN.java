/*
 * Business rule for the CPOM cities of a filial. It lists and deletes them by filial id through
 * the DAO, replaces the whole set in gravarListaCidades, and finds the row for one filial and
 * city.
 */
package br.telnerio.commons.domain.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.FilialCidadeCPOMCommonDAO;
import br.telnerio.commons.domain.pojo.FilialCidadeCPOM;

import java.util.List;

public class FilialCidadeCPOMCommonRN extends AbstractRegraNegocio<FilialCidadeCPOM, FilialCidadeCPOMCommonDAO> {

	public FilialCidadeCPOMCommonRN() {
		super(new FilialCidadeCPOMCommonDAO());
	}

	public FilialCidadeCPOMCommonRN(FilialCidadeCPOMCommonDAO dao) {
		super(dao);
	}

	public static FilialCidadeCPOMCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FilialCidadeCPOMCommonRN.class);
	}

	public void excluirListaPorIdFilial(Sessao sessao, Long id) {
		getDao().excluirListaPorIdFilial(sessao, id);
	}

	public List<FilialCidadeCPOM> buscarListaCidadesPorFilial(Long id) {
		return getDao().buscarListaCidadesPorFilial(id);
	}

	/** Regrava as cidades do CPOM da filial; sem lista (gravada por outras telas), deixa as atuais (ao excluir a filial, FilialCommonRN já as apagou). */
	public void gravarListaCidades(Sessao sessao, Long idFilial, List<FilialCidadeCPOM> cidades) throws UnicoMensagemUsuarioException {
		if (cidades == null) {
			return;
		}
		// Delete-then-insert, so an empty list removes every city of the filial.
		excluirListaPorIdFilial(sessao, idFilial);
		for (FilialCidadeCPOM cidade : cidades) {
			// Each city is inserted as a new row under idFilial, even when it came from an earlier
			// load with its own id.
			cidade.setId(null);
			cidade.setIdFilial(idFilial);
			incluir(cidade, sessao);
		}
	}

	public FilialCidadeCPOM buscarCidadeCPOMPorFilialCidade(Long idFilial, Long idCidade) {
		// Two equality conditions, filial and city, and buscarPor returns a single object for the
		// pair.
		return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCidade));
	}
}
