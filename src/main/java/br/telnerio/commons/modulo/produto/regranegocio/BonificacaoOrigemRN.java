/*
 * Business-rule layer for BonificacaoOrigem records that plugs a BonificacaoOrigemDAO into
 * AbstractRegraNegocio, builds the list grid and forwards two lookups to that DAO. Callers get the
 * shared object through getInstance, then request a grid for a Sessao or call the query methods,
 * which reach the DAO only via getDao.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.BonificacaoOrigem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.BonificacaoOrigemDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class BonificacaoOrigemRN extends AbstractRegraNegocio<BonificacaoOrigem, BonificacaoOrigemDAO> {

    /**
     * Each instance creates its own DAO and passes it to the superclass, which is where getDao
     * later finds it.
     */
    public BonificacaoOrigemRN() {
        super(new BonificacaoOrigemDAO());
    }

    /**
     * Returns the pooled instance for this class rather than constructing a new one.
     */
    public static BonificacaoOrigemRN getInstance() {
        return PoolRegraNegocio.getInstance()
                .getRegraNegocio(BonificacaoOrigemRN.class);
    }

    @Override
    public GridControler<BonificacaoOrigemRN> getGrid(Sessao sessao) {
        // Eight columns in all: the first from the four-argument constructor with 0 and false,
        // then seven that each pass true with the integers 40, 5, 40, 80, 300, 40 and 20 in that
        // order.
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();

		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 40, true, new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5, true, new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", 40, true, new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey(""), 80, true, new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", 300, true, new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 40, true, new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        // This last column passes an empty string array, while each of the six before it passes
        // two entries.
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true, new String[]{}));

        // The grid receives this rule object and the completed list, then gets a default
        // Referencia and an equality condition against 0L before it is returned.
        GridControler<BonificacaoOrigemRN> grid = new GridControler<BonificacaoOrigemRN>(sessao, this, colunas);

        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        grid.addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0L));
                
        return grid;

    }

    /**
     * Delegates to the DAO and returns its list without filtering or null checks.
     */
    public List<BonificacaoOrigem> buscarListaPorIdBonificacao(Long idBonificacao) {
        return this.getDao().buscarListaPorIdBonificacao(idBonificacao);
    }

    /**
     * Returns the Long the DAO yields for the invoice id unchanged, including whatever it gives
     * when nothing matches.
     */
    public Long buscarBonificacaoPorNotaFiscal(Long idNotaFiscal){
        return this.getDao().buscarBonificacaoPorNotaFiscal(idNotaFiscal);
    }
    
}
