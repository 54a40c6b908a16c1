/*
 * Business rules for SinonimoUnidadeMedida records tied to one unit of measure, backed by a
 * SinonimoUnidadeMedidaCommonDAO. gravaListaPorUnidade stamps the unit id on the incoming list,
 * reads the stored list for that unit and hands both to the inherited compararGravarLista. getGrid
 * builds the listing grid over the produto module's SinonimoUnidadeMedidaRN.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.SinonimoUnidadeMedidaCommonDAO;
import br.telnerio.commons.domain.pojo.SinonimoUnidadeMedida;
import br.telnerio.commons.modulo.produto.regranegocio.SinonimoUnidadeMedidaRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SinonimoUnidadeMedidaCommonRN extends AbstractRegraNegocio<SinonimoUnidadeMedida, SinonimoUnidadeMedidaCommonDAO> {

    public SinonimoUnidadeMedidaCommonRN() {
        super(new SinonimoUnidadeMedidaCommonDAO());
    }

    public SinonimoUnidadeMedidaCommonRN(SinonimoUnidadeMedidaCommonDAO dao) {
        super(dao);
    }

    public void gravaListaPorUnidade(Sessao sessao, Long idUnidadeMedida, List<SinonimoUnidadeMedida> sinonimos)
            throws UnicoMensagemUsuarioException {
        // A null list skips stamping but is still passed on to compararGravarLista below.
        if (sinonimos != null) {
            for (SinonimoUnidadeMedida sum : sinonimos) {
                sum.setIdUnidadeMedida(idUnidadeMedida);
            }
        }
        // The stored list is read after stamping, with the same unit id, so both lists refer to
        // one unit when compared.
        this.compararGravarLista(this.buscaListaPorIdUnidadeMedida(idUnidadeMedida), sinonimos, sessao);
    }

    public List<SinonimoUnidadeMedida> buscaListaPorIdUnidadeMedida(Long idUnidadeMedida) {
        return getDao().buscaListaPorIdUnidadeMedida(idUnidadeMedida);
    }

    public void excluiPorIdUnidadeMedida(Sessao sessao, Long idUnidadeMedida) {
        getDao().excluiPorIdUnidadeMedida(sessao, idUnidadeMedida);
    }   

	public static SinonimoUnidadeMedidaCommonRN getInstance() {
		// Returns the pooled instance for this class, as in the other regranegocio singletons.
		return (SinonimoUnidadeMedidaCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(SinonimoUnidadeMedidaCommonRN.class);

	}
    @Override
    public GridControler getGrid(Sessao sessao) {
        // The grid gets exactly two columns, in this order; the two differ in the numeric and
        // boolean arguments they pass to ColunaSQL.
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();        
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
        // The grid is driven by the SinonimoUnidadeMedidaRN singleton, not by this instance.
        return new GridControler(sessao, SinonimoUnidadeMedidaRN.getInstance(), colunas) ;
    }

}
