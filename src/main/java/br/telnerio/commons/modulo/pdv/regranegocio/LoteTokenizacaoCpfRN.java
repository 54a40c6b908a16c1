/*
 * Business rules for CPF tokenization batches. It fetches the batches pending processing, or a
 * single batch by its batch id, through LoteTokenizacaoCpfDAO. It also builds the three-column
 * grid used by the screen; callers reach the class through the PoolRegraNegocio instance.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.LoteTokenizacaoCpf;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.LoteTokenizacaoCpfDAO;

import java.util.List;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import unnamed.XorStringDecoderB;

public class LoteTokenizacaoCpfRN extends AbstractRegraNegocio<LoteTokenizacaoCpf, LoteTokenizacaoCpfDAO> {

    public LoteTokenizacaoCpfRN() {
        super(new LoteTokenizacaoCpfDAO());
    }

    public List<LoteTokenizacaoCpf> buscarListaProcessamentoPendentes() {
        return getDao().buscarListaProcessamentoPendentes();
    }

    public LoteTokenizacaoCpf buscarPorIdLote(String idLote) {
        return getDao().buscarPorIdLote(idLote);
    }

    public static LoteTokenizacaoCpfRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteTokenizacaoCpfRN.class);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // No default condition is added, so the grid lists batches of every branch, unlike the
        // branch-filtered grid of MaquininhaPagamentoRN.
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column gets width 0 and false, while the next two get a width and true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
