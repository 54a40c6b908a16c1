/*
 * Business rule for routes, shared through PoolRegraNegocio, that only supplies the grid. getGrid
 * builds three SQL columns and passes them, with the session and this rule, to a GridControler.
 */
package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.expedicao.Rota;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;

import unnamed.XorStringDecoderB;

public class RotaRN extends RotaCommonRN {

    public static RotaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RotaRN.class);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has an empty title, width 0 and the flag false. The two after it carry
        // titles, widths 50 and 200, and the flag true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
