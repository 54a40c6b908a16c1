/*
 * Gives access to InformacaoAdicionalApuracao records through InformacaoAdicionalApuracaoDAO,
 * using only what AbstractRegraNegocio provides. It also defines the three columns of the grid
 * that lists these records. The shared instance comes from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.pojo.InformacaoAdicionalApuracao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.InformacaoAdicionalApuracaoDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class InformacaoAdicionalApuracaoRN extends AbstractRegraNegocio<InformacaoAdicionalApuracao, InformacaoAdicionalApuracaoDAO> {

    public InformacaoAdicionalApuracaoRN() {
        // The DAO built here is the one getDao() returns to every inherited operation.
        super(new InformacaoAdicionalApuracaoDAO());
    }

    public static InformacaoAdicionalApuracaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InformacaoAdicionalApuracaoRN.class);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // The column list is rebuilt on each call. The first column gets 0 and false, and the
        // other two get 50 and 200 with true.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
