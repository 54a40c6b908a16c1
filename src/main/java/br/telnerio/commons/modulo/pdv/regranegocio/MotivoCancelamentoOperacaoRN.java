/*
 * Business rules for operation cancellation reasons: it tells whether any reason is registered and
 * builds the three-column grid for the screen, over MotivoCancelamentoOperacaoDAO.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.MotivoCancelamentoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.MotivoCancelamentoOperacaoDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class MotivoCancelamentoOperacaoRN extends AbstractRegraNegocio<MotivoCancelamentoOperacao, MotivoCancelamentoOperacaoDAO> {

    public MotivoCancelamentoOperacaoRN() {
        super(new MotivoCancelamentoOperacaoDAO());
    }

    public boolean existeMotivoCadastrado() {
        // Loads the full list through the inherited buscarLista and only tests it, so a null or
        // empty list gives false; no count query is used.
        return !Util.listNullOrEmpty(buscarLista());
    }

    public static MotivoCancelamentoOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MotivoCancelamentoOperacaoRN.class);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // No default condition is added, so every registered reason appears. The first column has
        // width 0 and false.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
