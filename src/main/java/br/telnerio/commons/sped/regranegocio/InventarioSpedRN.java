/*
 * Business rules for a SPED inventory header, stored through InventarioSpedDAO. It builds a grid
 * limited to the session's branch and requires a period. It rejects a second inventory with the
 * same period, branch, motive and somenteDrcst flag. Saving writes the header together with its
 * items through InventarioSpedItemRN: on alteration and deletion the stored items are removed
 * first, and on insert they are added after the header gets its id. A single instance is taken
 * lazily from PoolRegraNegocio and cached.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSped;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.InventarioSpedDAO;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class InventarioSpedRN extends AbstractRegraNegocio<InventarioSped, InventarioSpedDAO> {

	private static InventarioSpedRN instance;

	public InventarioSpedRN() {
		super(new InventarioSpedDAO());
	}

	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL( "", unnamed.XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		colunas.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		GridControler grid = new GridControler(sessao,this,colunas);
		grid.addReferenciaDefault(new Referencia( unnamed.XorStringDecoderB.decryptWithFixedKey(""),unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		grid.addCodicaoDefault(new Condicao( unnamed.XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL,sessao.getFilial().getId()));
		return grid;
	}

	@Override
	public void validarObjeto(int opcao, InventarioSped obj, Sessao sessao) throws UnicoMensagemUsuarioException {
		super.validarObjeto(opcao, obj, sessao);
		// A missing period is rejected before the duplicate lookup, which needs it.
		if (obj.getPeriodo() == null) {
			throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		}
		InventarioSped inventarioSped;
		// The lookup key includes motive and somenteDrcst, so the same period can hold inventories
		// that differ in either. A match with a different id throws. A match with the same id is
		// the record being edited, so it passes. A new object with a null id and any match also
		// throws, because equals(null) is false.
		if ((inventarioSped = getDao().buscaInventarioPorPeriodoMotivo(obj.getPeriodo(), obj.getIdFilial(), obj.getMotivoInventario(), obj.isSomenteDrcst())) != null) {
			if (!inventarioSped.getId().equals(obj.getId())) {
				throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
	}

	public static InventarioSpedRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(InventarioSpedRN.class);
		}
		return instance;
	}

	public InventarioSped buscaInventarioPorPeriodo(LocalDate periodo, Long idFilial) {
		return getDao().buscaInventarioPorPeriodo(periodo, idFilial);
	}

    /**Metodo de Gravação do objeto
     *
     * @param opcao 0 = Incluir, 1 = Alterar, 2 = Excluir
     * @param obj Objeto a ser gravado
     * @return Long - ident deste objeto
     * @throws UnicoMensagemUsuarioException
     */
    @Override
    public Long gravar(int opcao, InventarioSped obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        // On insert the branch comes from the session, and the header is written before its items
        // so they can take the new id.
        if (opcao == 0) {
        	obj.setIdFilial(sessao.getFilial().getId());
        	Long id = incluir(obj, sessao);
        	InventarioSpedItemRN.getInstance().incluirItens(id, obj.getItens(), sessao);
        	return id;
        } else if (opcao == 1) {
        	// Alteration deletes all stored items, updates the header, then re-inserts obj's
        	// current item list.
        	InventarioSpedItemRN.getInstance().excluirItensPorId(obj.getId(), sessao);
        	alterar(obj, sessao);
        	InventarioSpedItemRN.getInstance().incluirItens(obj.getId(), obj.getItens(), sessao);
        } else if (opcao == 2) {
        	InventarioSpedItemRN.getInstance().excluirItensPorId(obj.getId(), sessao);
        	excluir(obj, sessao);
        }
        // Returns null for alteration, deletion and any opcao other than 0.
        return null;
    }

    /**
     * Delegates to the DAO with period, branch and the somenteDrcst flag.
     */
    public List<InventarioSped> buscaListaPorPeriodo(LocalDate periodo, Long idFilial, boolean somenteDrcst) {
		return getDao().buscaListaPorPeriodo(periodo, idFilial, somenteDrcst);
	}

}
