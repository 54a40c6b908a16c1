/*
 * Business rules for a Sintegra inventory header, stored through InventarioSintegraDAO. It builds
 * a grid limited to the session's branch and requires a period. It rejects a save when the DAO
 * reports another inventory for the same period and branch. Saving keeps the header's items in
 * step through InventarioSintegraItemRN: an insert stamps the session branch and writes the header
 * before its items, while alteration and deletion remove the stored items first. A single instance
 * is taken lazily from PoolRegraNegocio and cached in a static field.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSintegra;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.InventarioSintegraDAO;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class InventarioSintegraRN extends AbstractRegraNegocio<InventarioSintegra, InventarioSintegraDAO> {

	private static InventarioSintegraRN instance;

	public InventarioSintegraRN() {
		super(new InventarioSintegraDAO());
	}

	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL( "", unnamed.XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		GridControler grid = new GridControler(sessao,this,colunas);
		grid.addReferenciaDefault(new Referencia( unnamed.XorStringDecoderB.decryptWithFixedKey(""),unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		grid.addCodicaoDefault(new Condicao( unnamed.XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL,sessao.getFilial().getId()));
		return grid;
	}

	@Override
	public void validarObjeto(int opcao, InventarioSintegra obj, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The base validation runs first, so its checks apply before the period rules below.
		super.validarObjeto(opcao, obj, sessao);
		if (obj.getPeriodo() == null) {
			throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		}
		// Passes the object's own id along with its period and branch. A true answer throws, which
		// blocks the save.
		if (getDao().possuiInventarioPorPeriodo(obj.getPeriodo(), obj.getIdFilial(), obj.getId())) {
			throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	public static InventarioSintegraRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(InventarioSintegraRN.class);
		}
		return instance;
	}

	/**
	 * Metodo de Gravação do objeto
	 *
	 * @param opcao 0 = Incluir, 1 = Alterar, 2 = Excluir
	 * @param obj   Objeto a ser gravado
	 * @return Long - ident deste objeto
	 * @throws UnicoMensagemUsuarioException
	 */
	@Override
	public Long gravar(int opcao, InventarioSintegra obj, Sessao sessao) throws UnicoMensagemUsuarioException {
		// On insert the branch id comes from the session, not from the caller, and is set before
		// incluir. The generated id is then used to link each item.
		if (opcao == 0) {
			obj.setIdFilial(sessao.getFilial().getId());
			Long id = incluir(obj, sessao);
			InventarioSintegraItemRN.getInstance().incluirItens(id, obj.getItens(), sessao);
			return id;
		} else if (opcao == 1) {
			// Alteration replaces the items wholesale: the stored items are deleted, the header is
			// updated, and the current list is inserted again. For example, 3 stored items with 2
			// in obj leave 2.
			InventarioSintegraItemRN.getInstance().excluirItensPorId(obj.getId(), sessao);
			alterar(obj, sessao);
			InventarioSintegraItemRN.getInstance().incluirItens(obj.getId(), obj.getItens(), sessao);
		} else if (opcao == 2) {
			// Items are removed before the header they belong to.
			InventarioSintegraItemRN.getInstance().excluirItensPorId(obj.getId(), sessao);
			excluir(obj, sessao);
		}
		// Only an insert returns an id; alteration, deletion and any other opcao value return
		// null.
		return null;
	}

	public List<InventarioSintegra> buscaListaPorPeriodo(LocalDate periodo, Long idFilial) {
		return getDao().buscaListaPorPeriodo(periodo, idFilial);
	}

	public List<InventarioSintegra> buscaListaPorIntervaloDePeriodo(LocalDate de, LocalDate ate, Long idFilial) {
		return getDao().buscaListaPorIntervaloDePeriodo(de, ate, idFilial);
	}


}
