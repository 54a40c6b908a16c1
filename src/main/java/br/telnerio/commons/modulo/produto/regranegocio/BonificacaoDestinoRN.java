/*
 * Business-rule layer for BonificacaoDestino records that plugs a BonificacaoDestinoDAO into
 * AbstractRegraNegocio, builds the list grid and forwards three lookups to that DAO. Callers get
 * the object through getInstance, then either ask for a grid bound to a Sessao or call the query
 * methods. No state is kept here apart from the DAO handed to the superclass, which getDao returns
 * to every query method.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.BonificacaoDestino;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.BonificacaoDestinoDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class BonificacaoDestinoRN extends AbstractRegraNegocio<BonificacaoDestino, BonificacaoDestinoDAO> {

    /**
     * Each instance builds its own DAO and passes it to the superclass constructor, and the query
     * methods below reach it only through getDao.
     */
    public BonificacaoDestinoRN() {
        super(new BonificacaoDestinoDAO());
    }

    /**
     * Returns whatever instance PoolRegraNegocio holds for this class instead of calling the
     * constructor, so callers share the object the pool supplies.
     */
    public static BonificacaoDestinoRN getInstance() {
        return PoolRegraNegocio.getInstance()
                .getRegraNegocio(BonificacaoDestinoRN.class);
    }

    @Override
    public GridControler<BonificacaoDestinoRN> getGrid(Sessao sessao) {
        // Columns go into this list in insertion order, sixteen in all, and the list is handed to
        // GridControler exactly as built.
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();

		// The first entry uses the four-argument ColunaSQL constructor with 0 and false. The next
		// five use the six-argument form with 1 and false, each with a one-element string array.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", 1, false, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", 1, false, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", 1, false, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", 1, false, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1, false, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));

        // From here every column passes true and its own integer, in order 20, 30, 20, 40, 10, 50,
        // 180, 50, 50, 50. The fourth through seventh of this group carry two-element string
        // arrays and the rest carry one.
        colunas.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey(""), 20, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 40, true, new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true, new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), "", 50, true, new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 180, true, new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));

        // The grid is constructed with this rule object and the finished column list, so the
        // columns added above are the ones it receives at construction.
        GridControler<BonificacaoDestinoRN> grid = new GridControler<BonificacaoDestinoRN>(sessao, this, colunas);

        // A default Referencia and an equality condition against 0L are attached after
        // construction, so each grid returned from here starts with both already in place.
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        grid.addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0L));
                
        return grid;

    }

    /**
     * Pure delegation: the list comes back from the DAO as is, with no filtering or null handling
     * at this layer.
     */
    public List<BonificacaoDestino> buscarListaPorIdBonificacao(Long idBonificacao) {
        return this.getDao().buscarListaPorIdBonificacao(idBonificacao);
    }


    /**
     * Returns the Long the DAO finds for the given cost id, unchanged; any no-match or null case
     * is whatever the DAO returns.
     */
    public Long buscarBonificacaoPorIdCusto(Long idCusto){
        return this.getDao().buscarBonificacaoPorIdCusto(idCusto);
    }


    /**
     * Sends the whole list of cost ids in one call and returns the DAO's map unchanged, keyed by
     * Long with BigDecimal values; an empty or null list is passed straight through.
     */
    public HashMap<Long, BigDecimal> buscarMapValorBonificacoesPorCustos(List<Long> idsCustos){
        return this.getDao().buscarMapValorBonificacoesPorCustos(idsCustos);
    }


}
