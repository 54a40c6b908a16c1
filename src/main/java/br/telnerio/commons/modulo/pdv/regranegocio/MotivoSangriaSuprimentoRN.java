/*
 * Business rules for cash withdrawal and supply reasons. It lists the reasons of one
 * TipoSangriaSuprimento, finds one reason by its numeric code, and builds the unfiltered
 * three-column grid. Queries are left to MotivoSangriaSuprimentoDAO.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoSangriaSuprimento;
import br.telnerio.commons.domain.pojo.pafecf.MotivoSangriaSuprimento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.MotivoSangriaSuprimentoDAO;

import java.util.List;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import unnamed.XorStringDecoderB;

public class MotivoSangriaSuprimentoRN extends AbstractRegraNegocio<MotivoSangriaSuprimento, MotivoSangriaSuprimentoDAO> {

    public MotivoSangriaSuprimentoRN() {
        super(new MotivoSangriaSuprimentoDAO());
    }

    /**
     * The filtering by type happens in the DAO.
     */
    public List<MotivoSangriaSuprimento> buscarListaPorTipo(TipoSangriaSuprimento tipo) {
        return getDao().buscarListaPorTipo(tipo);
    }

    /**
     * The code is a primitive int, so a caller cannot pass null to ask for a missing code.
     */
    public MotivoSangriaSuprimento buscarPorCodigo(int codigo) {
        return getDao().buscarPorCodigo(codigo);
    }

    public static MotivoSangriaSuprimentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MotivoSangriaSuprimentoRN.class);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // No default condition is added, so the grid shows reasons of both types together. The
        // first column has width 0 and false.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
