/*
 * Business rules for links between a reseller and its sub-resellers, built on the generic rule
 * base with a SubRevendaDAO. It builds a client-filtered grid, checks whether a link may be added,
 * and after each save updates the entity type stored for both sides. Every method that reads or
 * writes reaches the database through getDao(); callers get the shared instance from
 * PoolRegraNegocio instead of building their own.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.SubRevenda;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidadeRevenda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.SubRevendaDAO;

import java.util.ArrayList;
import java.util.List;

public class SubRevendaRN extends AbstractRegraNegocio<SubRevenda, SubRevendaDAO> {

	public SubRevendaRN() {
		super(new SubRevendaDAO());
	}

	/**
	 * Returns the instance kept by PoolRegraNegocio, so state held by the base class is shared
	 * across callers.
	 */
	public static SubRevendaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SubRevendaRN.class);
	}

	/**
	 * Defines the grid columns in display order with fixed widths (0, 50, 150, 150, 80, 80, 80,
	 * 80), then fixes the grid to one client.
	 */
	public GridControler getGridPorIdCliente(Sessao aSessao, Long idCliente) {
		List<ColunaSQL> colunas = new ArrayList<>();

		colunas.add(new ColunaSQL("", unnamed.XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL("", "", 
			unnamed.XorStringDecoderB.decryptWithFixedKey(""), 50, true, new String[]{
			unnamed.XorStringDecoderB.decryptWithFixedKey("")
		}));
		colunas.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), 
			unnamed.XorStringDecoderB.decryptWithFixedKey(""), 
			unnamed.XorStringDecoderB.decryptWithFixedKey(""), 150, true, new String[]{
			unnamed.XorStringDecoderB.decryptWithFixedKey("")
		}));
		colunas.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), 
			unnamed.XorStringDecoderB.decryptWithFixedKey(""), 
			unnamed.XorStringDecoderB.decryptWithFixedKey(""), 150, true, new String[]{
			unnamed.XorStringDecoderB.decryptWithFixedKey("")
		}));
		colunas.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), 
			unnamed.XorStringDecoderB.decryptWithFixedKey(""), 
			unnamed.XorStringDecoderB.decryptWithFixedKey(""), 80, true, new String[]{
			unnamed.XorStringDecoderB.decryptWithFixedKey("")
		}));
		colunas.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), 
			unnamed.XorStringDecoderB.decryptWithFixedKey(""), 
			unnamed.XorStringDecoderB.decryptWithFixedKey(""), 80, true, new String[]{
				unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")
			}));
		colunas.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), 
			unnamed.XorStringDecoderB.decryptWithFixedKey(""), 
			unnamed.XorStringDecoderB.decryptWithFixedKey(""), 80, true, new String[]{
				unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")
			}));
		colunas.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), 
			unnamed.XorStringDecoderB.decryptWithFixedKey(""), 
			unnamed.XorStringDecoderB.decryptWithFixedKey(""), 80, true, new String[]{
				unnamed.XorStringDecoderB.decryptWithFixedKey("")
			}));
		
		// The grid gets this rule object, so grid operations go back through this class and its
		// DAO.
		GridControler retorno = new GridControler(aSessao, this, colunas);
		retorno.addReferenciaDefault(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		// The default condition compares with IGUAL against idCliente, so only that client's rows
		// are listed.
		retorno.addCodicaoDefault(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCliente));
		retorno.setOrdemDefault(new Ordem(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		
		return retorno;
	}

	/**
	 * Rejects a link by throwing UnicoMensagemUsuarioException and returns normally when it is
	 * allowed; every check depends on the rows the DAO finds for idRevenda.
	 */
	public void verificarSePodeIncluirSubRevenda(Long idRevenda, Long idSubRevenda, boolean isRevenda)
			throws UnicoMensagemUsuarioException {
		List<SubRevenda> lista = getDao().buscarListaPorIdSubRevenda(idRevenda);

		// With rows found, the link passes only if some row's idRevenda equals idSubRevenda and
		// isRevenda is true; for example, rows with idRevenda 7, idSubRevenda 7 and isRevenda true
		// pass, while idSubRevenda 8 fails the first check.
		if (!lista.isEmpty()) {
			if (!lista.stream().anyMatch(subRevenda -> subRevenda.getIdRevenda().equals(idSubRevenda))) {
				throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""),
						unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			}
			if (!isRevenda) {
				throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			}
		} else if (getDao().isRevenda(idRevenda)) {
			// With no rows found, the link is refused when the DAO reports idRevenda as a
			// reseller.
			throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * True when the DAO returns a null or empty list, the same lookup that
	 * verificarSePodeIncluirSubRevenda uses.
	 */
	public boolean isPodeTerSubRevenda(Long idRevenda) throws UnicoMensagemUsuarioException {
		return Util.listNullOrEmpty(getDao().buscarListaPorIdSubRevenda(idRevenda));
	}

	@Override
	public Long gravar(int tipoGravacao, SubRevenda registro, boolean salvarHistorico, Sessao aSessao)
			throws UnicoMensagemUsuarioException {
		// The base save runs first, so the type updates below happen only after it has returned
		// without an exception.
		Long idRegistro = super.gravar(tipoGravacao, registro, salvarHistorico, aSessao);
		
		// When tipoGravacao is 2 the sub-reseller's entity type is set to null; any other value
		// marks it SUB_REVENDA.
		if(tipoGravacao == 2)
			getDao().gravarTipoEntidadeRevenda(registro.getIdSubRevenda(), null);
		else
			getDao().gravarTipoEntidadeRevenda(registro.getIdSubRevenda(), TipoEntidadeRevenda.SUB_REVENDA);
		
		// The parent's type is worked out again from the DAO after the save: REVENDA when it still
		// counts as a reseller, otherwise null.
		if (this.getDao().isRevenda(registro.getIdRevenda()))
			getDao().gravarTipoEntidadeRevenda(registro.getIdRevenda(), TipoEntidadeRevenda.REVENDA);
		else
			getDao().gravarTipoEntidadeRevenda(registro.getIdRevenda(), null);

		return idRegistro;
	}

	public Long[] getIdsSubrevendaPorIdRevenda(Long idRevenda) {
		return getDao().getIdsSubrevendaPorIdRevenda(idRevenda);
	}

}
