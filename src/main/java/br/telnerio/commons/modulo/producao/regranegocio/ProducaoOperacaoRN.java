/*
 * Business rules for ProducaoOperacao. Besides the shared persistence of AbstractRegraNegocio, it
 * defines a three-column grid with a default ordering. It also defines a prompt (lookup) built on
 * that same grid, so both show the same columns in the same order.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOperacaoDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ProducaoOperacaoRN extends AbstractRegraNegocio<ProducaoOperacao, ProducaoOperacaoDAO> {

    public ProducaoOperacaoRN() {
        super(new ProducaoOperacaoDAO());
    }

    public ProducaoOperacaoRN(ProducaoOperacaoDAO dao) {
        super(dao);
    }

    public static ProducaoOperacaoRN getInstance() {
        // Shared instance from PoolRegraNegocio, not a new object per call.
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOperacaoRN.class);
    }

    @Override
    public ProducaoOperacaoDAO getDao() {
        // Narrowing cast. It holds because the constructors only pass a ProducaoOperacaoDAO.
        return (ProducaoOperacaoDAO) super.getDao();
    }


    @Override
    public GridControler<ProducaoOperacaoRN> getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Hidden first column: width 0 and visibility false.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        GridControler<ProducaoOperacaoRN> grid = new GridControler<>(sessao, this, colunas);
        // The default ordering is added after construction. Every grid returned here, including
        // the one inside getPrompt, therefore starts sorted by this column.
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /** Pesquisa das operacoes de producao: codigo como coluna principal, descricao como secundaria. */
    public PromptControler<ProducaoOperacao, ProducaoOperacaoRN> getPrompt(Sessao sessao) {
        // Calls getGrid afresh, so each prompt gets its own grid instance. The two ColunaSQL
        // arguments pick the main and secondary lookup columns.
        return new PromptControler<>(getGrid(sessao), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
    }
}
