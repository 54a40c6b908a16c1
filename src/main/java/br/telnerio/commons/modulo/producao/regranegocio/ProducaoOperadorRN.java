/*
 * Business rules for ProducaoOperador: the shared RN from PoolRegraNegocio, its typed DAO and a
 * three-column grid for screens. Persistence is left to AbstractRegraNegocio.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOperador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOperadorDAO;

public class ProducaoOperadorRN extends AbstractRegraNegocio<ProducaoOperador, ProducaoOperadorDAO> {

    public ProducaoOperadorRN() {
        super(new ProducaoOperadorDAO());
    }

    public ProducaoOperadorRN(ProducaoOperadorDAO dao) {
        super(dao);
    }

    public static ProducaoOperadorRN getInstance() {
        // Shared instance from PoolRegraNegocio, not a new object per call.
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOperadorRN.class);
    }

    @Override
    public ProducaoOperadorDAO getDao() {
        // Narrowing cast. It holds because the constructors only pass a ProducaoOperadorDAO.
        return (ProducaoOperadorDAO) super.getDao();
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Hidden first column: width 0 and visibility false. The two visible columns follow at
        // widths 50 and 200.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
