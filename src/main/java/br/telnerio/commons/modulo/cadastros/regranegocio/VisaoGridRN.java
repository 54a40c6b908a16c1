package br.telnerio.commons.modulo.cadastros.regranegocio;

import java.util.List;
import br.telnerio.commons.domain.pojo.ColunaVisaoGrid;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.VisaoGrid;
import br.telnerio.commons.domain.regranegocio.ColunaVisaoGridCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.VisaoGridCommonRN;

import unnamed.XorStringDecoderB;

public class VisaoGridRN extends VisaoGridCommonRN {

    public static VisaoGridRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VisaoGridRN.class);
    }

    public VisaoGrid buscarVisaoGrid(Object visaoGrid) {
        return carregarColunas(getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, visaoGrid)));
    }

    public VisaoGrid buscarVisaoGridGenerica(String visaoGridGenerica) {
        return carregarColunas(getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, visaoGridGenerica)));
    }

    // a visao lida vem com as suas colunas, como nas buscas de VisaoGridCommonRN
    private VisaoGrid carregarColunas(VisaoGrid visao) {
        if (visao != null) {
            visao.setColunas(ColunaVisaoGridCommonRN.getInstance().buscarListaPorIdVisaoGrid(visao.getId()));
        }
        return visao;
    }

    /**
     * Grava a visao generica (a mesma para todos os perfis) da grade da tabela, com todas as colunas informadas visiveis;
     * troca as colunas da visao quando ela ja existe.
     */
    public void gravarGridGenerica(Sessao sessao, String tabela, String descricaoGrid, List<ColunaVisaoGrid> colunas)
            throws UnicoMensagemUsuarioException {
        VisaoGrid visao = buscarVisaoGridGenerica(tabela);
        if (visao == null) {
            visao = new VisaoGrid();
            visao.setTabela(tabela);
        }
        visao.setDescricao(descricaoGrid);
        if (colunas != null) {
            for (ColunaVisaoGrid coluna : colunas) {
                coluna.setVisivel(true);
            }
        }
        visao.setColunas(colunas);
        gravarGridPojoSimplificado(sessao, visao);
    }
}
