/*
 * Business rules for GrupoGourmetSelfCheckout on top of GrupoGourmetSelfCheckoutDAO: an ordered
 * list of every group and an override of the inherited getGrid. The grid has three columns. Unlike
 * the GNRE receita grid, it has no default condition or order, so it lists every group.
 */
package br.telnerio.commons.modulo.gourmetselfcheckout.regranegocio;

import br.telnerio.commons.domain.pojo.GrupoGourmetSelfCheckout;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.gourmetselfcheckout.dao.GrupoGourmetSelfCheckoutDAO;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.List;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;

public class GrupoGourmetSelfCheckoutRN extends AbstractRegraNegocio<GrupoGourmetSelfCheckout, GrupoGourmetSelfCheckoutDAO> {

    public GrupoGourmetSelfCheckoutRN() {
        super(new GrupoGourmetSelfCheckoutDAO());
    }

    public GrupoGourmetSelfCheckoutRN(GrupoGourmetSelfCheckoutDAO dao) {
        super(dao);
    }

    public static GrupoGourmetSelfCheckoutRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoGourmetSelfCheckoutRN.class);
    }

    @Override
    public GrupoGourmetSelfCheckoutDAO getDao() {
        // The cast holds because both constructors pass a GrupoGourmetSelfCheckoutDAO to the
        // superclass.
        return (GrupoGourmetSelfCheckoutDAO) super.getDao();
    }


    /** Grupos na ordem de exibicao do totem. */
    public List<GrupoGourmetSelfCheckout> buscarListaOrdenada() {
        // Only an Ordem is given, with no Condicao, so no group is filtered out.
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")));
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column gets no title and 0 and false. The other two get 50/true and 200/true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
