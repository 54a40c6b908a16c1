/*
 * Business rule for the loss entries of a production apontamento. It keeps the superclass
 * persistence and adds only the typed DAO accessor, the pooled instance and the screen grid.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoPerda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoPerdaDAO;

public class ProducaoApontamentoPerdaRN extends AbstractRegraNegocio<ProducaoApontamentoPerda, ProducaoApontamentoPerdaDAO> {

    public ProducaoApontamentoPerdaRN() {
        super(new ProducaoApontamentoPerdaDAO());
    }

    /**
     * Takes a DAO from the caller; getDao casts this same object back to
     * ProducaoApontamentoPerdaDAO.
     */
    public ProducaoApontamentoPerdaRN(ProducaoApontamentoPerdaDAO dao) {
        super(dao);
    }

    public static ProducaoApontamentoPerdaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoPerdaRN.class);
    }

    @Override
    public ProducaoApontamentoPerdaDAO getDao() {
        // The cast holds because both constructors give the superclass a
        // ProducaoApontamentoPerdaDAO.
        return (ProducaoApontamentoPerdaDAO) super.getDao();
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // Three columns in display order: the first with width 0 and false, then widths 50 and 200
        // with true.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
