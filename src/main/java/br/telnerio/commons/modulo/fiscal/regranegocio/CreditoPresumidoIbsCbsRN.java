/*
 * Business rules for CreditoPresumidoIbsCbs, backed by a CreditoPresumidoIbsCbsDAO and usually
 * obtained as the pooled instance from getInstance. It adds a lookup by numeric code and the grid
 * definition for screens.
 */
package br.telnerio.commons.modulo.fiscal.regranegocio;

import br.telnerio.commons.domain.pojo.fiscal.CreditoPresumidoIbsCbs;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.fiscal.dao.CreditoPresumidoIbsCbsDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class CreditoPresumidoIbsCbsRN extends AbstractRegraNegocio<CreditoPresumidoIbsCbs, CreditoPresumidoIbsCbsDAO> {

    public CreditoPresumidoIbsCbsRN() {
        super(new CreditoPresumidoIbsCbsDAO());
    }

    /**
     * Takes an existing DAO instead of creating one. Both constructors pass a
     * CreditoPresumidoIbsCbsDAO, which is what the cast in getDao relies on.
     */
    public CreditoPresumidoIbsCbsRN(CreditoPresumidoIbsCbsDAO dao) {
        super(dao);
    }

    public static CreditoPresumidoIbsCbsRN getInstance() {
        // Returns the instance that PoolRegraNegocio holds for this class, not a new one.
        return PoolRegraNegocio.getInstance().getRegraNegocio(CreditoPresumidoIbsCbsRN.class);
    }

    @Override
    public CreditoPresumidoIbsCbsDAO getDao() {
        return (CreditoPresumidoIbsCbsDAO) super.getDao();
    }

    /** Credito presumido pelo codigo numerico da tabela de classificacao (importacao da planilha). */
    public CreditoPresumidoIbsCbs buscarPorCodigo(int codigo) {
        // The int becomes text without padding, so 5 is looked up as 5, not 005.
        return buscarPorCodigo(String.valueOf(codigo));
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // Three columns: a first column of width 0 with the flag off, then two columns of widths
        // 50 and 200 with the flag on.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
