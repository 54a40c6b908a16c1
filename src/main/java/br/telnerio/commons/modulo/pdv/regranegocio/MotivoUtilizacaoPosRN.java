/*
 * Business rules for POS usage reasons: it only provides the pooled instance and the three-column
 * grid for the screen, with persistence inherited from AbstractRegraNegocio over
 * MotivoUtilizacaoPosDAO.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.MotivoUtilizacaoPos;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.MotivoUtilizacaoPosDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class MotivoUtilizacaoPosRN extends AbstractRegraNegocio<MotivoUtilizacaoPos, MotivoUtilizacaoPosDAO> {

    public MotivoUtilizacaoPosRN() {
        super(new MotivoUtilizacaoPosDAO());
    }

    public static MotivoUtilizacaoPosRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MotivoUtilizacaoPosRN.class);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // No default condition is added, so every reason is listed regardless of branch. The first
        // column has width 0 and false; the other two have a width and true.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
