/*
 * Loads and saves grid views (column layouts). A view is found by the annotation code of a
 * simplified panel class, or by a generic name. After the view is read, carregarColunas attaches
 * its column list. When no view is stored, buscarVisaoGrid builds a default from the class's
 * annotated fields. gravarGridGenerica loads or creates the generic view, marks every column
 * visible, and saves it through gravarGridPojoSimplificado.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.domain.pojo.AnotacaoColunaPojoSimplificado;
import br.telnerio.commons.domain.pojo.AnotacaoVisaoPojoSimplificado;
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

    /**
     * A visao de um painel simplificado, pelo codigo da anotacao da sua classe (como JanelaConfiguracaoGrid.populaTreeSimplificado
     * o le); sem visao gravada, a visao padrao: os campos marcados colunaDefault como colunas visiveis.
     */
    public VisaoGrid buscarVisaoGrid(Class<?> classe) {
        AnotacaoVisaoPojoSimplificado anotacao = classe.getAnnotation(AnotacaoVisaoPojoSimplificado.class);
        // The class must carry AnotacaoVisaoPojoSimplificado; its codigo both finds the stored
        // view and names the default one.
        VisaoGrid visao = carregarColunas(getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, anotacao.codigo())));
        if (visao == null) {
            visao = new VisaoGrid();
            visao.setTabela(anotacao.codigo());
            visao.setDescricao(anotacao.descricao());
            visao.setColunas(new ArrayList<>());
            // Only fields declared on this class are read, not inherited ones. Their order follows
            // Class.getDeclaredFields, which Java does not guarantee.
            for (Field campo : classe.getDeclaredFields()) {
                AnotacaoColunaPojoSimplificado coluna = campo.getAnnotation(AnotacaoColunaPojoSimplificado.class);
                if (coluna != null && coluna.colunaDefault()) {
                    // The position is the number of columns already added. Three default fields
                    // therefore get positions 0, 1 and 2.
                    visao.getColunas().add(new ColunaVisaoGrid(campo.getName(), coluna.descricao(), coluna.tamanho(), visao.getColunas().size(), true));
                }
            }
        }
        return visao;
    }

    public VisaoGrid buscarVisaoGridGenerica(String visaoGridGenerica) {
        return carregarColunas(getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, visaoGridGenerica)));
    }

    // a visao lida vem com as suas colunas, como nas buscas de VisaoGridCommonRN
    private VisaoGrid carregarColunas(VisaoGrid visao) {
        // A view that was not found stays null, and no column query runs.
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
        // The tabela value is both the lookup key and the name given to a newly created view.
        VisaoGrid visao = buscarVisaoGridGenerica(tabela);
        if (visao == null) {
            visao = new VisaoGrid();
            visao.setTabela(tabela);
        }
        visao.setDescricao(descricaoGrid);
        if (colunas != null) {
            for (ColunaVisaoGrid coluna : colunas) {
                // The caller's column objects are changed in place. Each is set visible before the
                // list is assigned to the view.
                coluna.setVisivel(true);
            }
        }
        // The given list replaces any columns loaded with an existing view. A null list is
        // assigned as is.
        visao.setColunas(colunas);
        gravarGridPojoSimplificado(sessao, visao);
    }
}
