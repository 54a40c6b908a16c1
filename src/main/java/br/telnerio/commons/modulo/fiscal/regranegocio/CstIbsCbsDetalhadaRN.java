/*
 * Business rules for CSTIbsCbsDetalhada: lookups by CST as text or as a number, both delegated to
 * CstIbsCbsDetalhadaDAO, plus the grid for screens. The shared instance comes from
 * PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.fiscal.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.fiscal.CSTIbsCbsDetalhada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.fiscal.dao.CstIbsCbsDetalhadaDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class CstIbsCbsDetalhadaRN extends AbstractRegraNegocio<CSTIbsCbsDetalhada, CstIbsCbsDetalhadaDAO> {

    public CstIbsCbsDetalhadaRN() {
        super(new CstIbsCbsDetalhadaDAO());
    }

    public static CstIbsCbsDetalhadaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CstIbsCbsDetalhadaRN.class);
    }

    public CSTIbsCbsDetalhada buscarPorCST(String cst) {
        // Passes the text unchanged to the DAO's exact-match lookup.
        return getDao().buscarPorCST(cst);
    }

    /** Pela CST numerica (o codigo tem 3 digitos, com zeros a esquerda). */
    public CSTIbsCbsDetalhada buscarPorCST(Integer cst) {
        // Null returns null without a query. Otherwise the number is left-padded before the text
        // lookup, e.g. 1 becomes 001 and 90 becomes 090.
        return cst == null ? null : buscarPorCST(Util.zeroEsquerda(String.valueOf(cst), 3));
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // Same layout as the credit grid: width 0 with the flag off, then widths 50 and 200 with
        // it on.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
