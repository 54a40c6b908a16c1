/*
 * Business rules for EDI items over EDIItemDAO. They load the items of one EDI in a fixed order,
 * because a fixed-width layout adds up item sizes in that order.
 */
package br.telnerio.commons.modulo.edi.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.edi.EDIItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.edi.dao.EDIItemDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class EDIItemRN extends AbstractRegraNegocio<EDIItem, EDIItemDAO> {

    public EDIItemRN() {
        super(new EDIItemDAO());
    }

    public EDIItemRN(EDIItemDAO dao) {
        super(dao);
    }

    /**
     * Returns the pooled instance, shared by all callers instead of building a new DAO each time.
     */
    public static EDIItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EDIItemRN.class);
    }

    @Override
    public EDIItemDAO getDao() {
        return (EDIItemDAO) super.getDao();
    }

    /** Itens do EDI na ordem da tela: o leiaute fixo (EDIRN.buscaCamposFixo) soma os tamanhos nessa ordem. */
    public List<EDIItem> buscaListaPorEDI(Long idDI) {
        // One sort plus an equality filter on the EDI id. A null id is passed straight to the
        // condition, and any handling of it is up to the DAO.
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDI));
    }
}
