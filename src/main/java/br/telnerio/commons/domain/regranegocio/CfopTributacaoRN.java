/*
 * Abstract base for tax rows that hang off a CFOP (natureza de operação): subclasses fix the
 * entity type E and its DAO, and inherit a search, a bulk delete and a rewrite keyed by the parent
 * CFOP id. gravarLista relies on excluirPorIdNaturezaOperacao, so the list passed in becomes the
 * full set.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CfopTributacao;
import java.util.List;
import unnamed.XorStringDecoderB;

public abstract class CfopTributacaoRN<E extends CfopTributacao, DAO extends AbstractDAO<E>> extends AbstractRegraNegocio<E, DAO> {

	public CfopTributacaoRN(DAO dao) {
		super(dao);
	}

	/**
	 * Registros de tributação do CFOP (natureza de operação) informado.
	 */
	public List<E> buscarPorIdNaturezaOperacao(Long idNaturezaOperacao) {
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNaturezaOperacao));
	}

	public void excluirPorIdNaturezaOperacao(Sessao sessao, Long idNaturezaOperacao) {
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNaturezaOperacao));
	}

	/**
	 * Regrava os registros do CFOP: os antigos saem e os informados entram ligados ao CFOP.
	 */
	public void gravarLista(Sessao sessao, Long idNaturezaOperacao, List<E> lista) throws UnicoMensagemUsuarioException {
		// The delete runs before the null check, so a null list empties the CFOP's rows.
		excluirPorIdNaturezaOperacao(sessao, idNaturezaOperacao);
		if (lista == null) {
			return;
		}
		for (E objeto : lista) {
			objeto.setIdCfopPai(idNaturezaOperacao);
			// Nulling the id makes each entry a new insert, even one loaded earlier.
			objeto.setId(null);
			incluir(objeto, sessao);
		}
	}
}
