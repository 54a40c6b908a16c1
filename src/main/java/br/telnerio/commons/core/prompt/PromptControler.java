/*
 * Resolves text typed in a lookup field into domain objects. Each attempt builds one USelect on
 * the grid's business-rule table, combining default, prompt and filter condition groups, runs it
 * through Sql, and loads each returned id through buscarPorId. Results stay in objetosEncontrados
 * until the next executaFiltros, and the getters read bean properties from them.
 */
package br.telnerio.commons.core.prompt;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Controle de um campo de busca (prompt): a grade onde se pesquisa, a coluna principal (o que se digita, em geral o
 * código) e as secundárias (o que se mostra ao lado, em geral o nome). O texto digitado passa pelos filtros na
 * ordem em que foram adicionados; o primeiro que encontra registros define o resultado. Sem filtros, busca pelo
 * valor da coluna principal.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PromptControler<E, R> {

    // Each query returns at most 50 ids, so a broad filter never loads more than 50 objects.
    private static final int LIMITE_BUSCA = 50;

    private final GridControler gridControler;
    private final ColunaSQL colunaPrincipal;
    private final List<ColunaSQL> colunasSecundarias;
    private final List<FiltroListener> filtros = new ArrayList<>();
    private final List<Referencia> referencias = new ArrayList<>();
    // Default references and conditions survive limparReferencias and limparCondicoes; only the
    // plain lists are reset by those calls.
    private final List<Referencia> referenciasDefault = new ArrayList<>();
    private final List<Condicao> condicoes = new ArrayList<>();
    private final List<Condicao> condicoesDefault = new ArrayList<>();
    private List<E> objetosEncontrados = new ArrayList<>();

    public PromptControler(GridControler gridControler, ColunaSQL colunaPrincipal, ColunaSQL... colunasSecundarias) {
        this.gridControler = gridControler;
        this.colunaPrincipal = colunaPrincipal;
        // Copies the varargs into a modifiable list.
        this.colunasSecundarias = new ArrayList<>(Arrays.asList(colunasSecundarias));
    }

    public GridControler getGridControler() {
        return gridControler;
    }

    public ColunaSQL getColunaPrincipal() {
        return colunaPrincipal;
    }

    public List<ColunaSQL> getColunasSecundarias() {
        return colunasSecundarias;
    }

    public void addFiltro(FiltroListener filtro) {
        filtros.add(filtro);
    }

    public void clearFiltros() {
        filtros.clear();
    }

    /*
     * As referências e condições do prompt são só da busca pelo texto digitado; as da grade (janela de pesquisa) ficam
     * no GridControler, e os chamadores acrescentam a cada um as suas.
     */
    public void setCondicao(Condicao condicao) {
        // Replaces only the non-default conditions; condicoesDefault is kept.
        limparCondicoes();
        condicoes.add(condicao);
    }

    public void addCondicao(Condicao condicao) {
        condicoes.add(condicao);
    }

    public void addCondicaoDefault(Condicao condicao) {
        condicoesDefault.add(condicao);
    }

    public void addReferencia(Referencia referencia) {
        referencias.add(referencia);
    }

    public void addReferenciaDefault(Referencia referencia) {
        referenciasDefault.add(referencia);
    }

    public void limparCondicoes() {
        condicoes.clear();
    }

    public void limparReferencias() {
        referencias.clear();
    }

    /** Busca os objetos que o texto digitado identifica, filtro a filtro, até que um encontre registros. */
    public void executaFiltros(String texto) {
        // Reset first, so blank input or a search with no match leaves an empty list, never the
        // previous result.
        objetosEncontrados = new ArrayList<>();
        if (texto == null || texto.trim().isEmpty()) {
            return;
        }
        final String valor = texto.trim();
        if (filtros.isEmpty()) {
            final List<Condicao> condicoes = new ArrayList<>();
            // Without filters the text must equal the main column, matched by alias when one is
            // set and otherwise by name.
            condicoes.add(new Condicao(colunaPrincipal.getAlias() != null ? colunaPrincipal.getAlias() : colunaPrincipal.getNome(), Operador.IGUAL, valor));
            objetosEncontrados = buscar(condicoes);
            return;
        }
        // Iterates over a copy, so a filter that adds or clears filters during the loop cannot
        // break the iteration.
        for (FiltroListener filtro : new ArrayList<>(filtros)) {
            final List<Condicao> condicoes = filtro.getFiltros(valor);
            // A filter with no conditions for this text is skipped without running a query.
            if (condicoes == null || condicoes.isEmpty()) {
                continue;
            }
            final List<E> encontrados = buscar(condicoes);
            // The first filter with results wins; later filters are not run.
            if (!encontrados.isEmpty()) {
                objetosEncontrados = encontrados;
                return;
            }
        }
    }

    /** Ids da tabela da grade que atendem às condições da grade e às do filtro; devolve os objetos pela regra de negócio. */
    private List<E> buscar(List<Condicao> condicoesFiltro) {
        final AbstractRegraNegocio regraNegocio = gridControler.getRegraNegocio();
        final USelect select = new USelect(regraNegocio.getTabela());
        // The first selected column is read back below as a long id.
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        for (Referencia referencia : referenciasDefault) {
            select.add(referencia);
        }
        for (Referencia referencia : referencias) {
            select.add(referencia);
        }
        // Order matters for the connectors: defaults come first, then prompt conditions, then the
        // filter's, each group in parentheses.
        adicionarGrupo(select, condicoesDefault);
        adicionarGrupo(select, condicoes);
        adicionarGrupo(select, condicoesFiltro);
        select.setLimit(LIMITE_BUSCA);

        final List<E> encontrados = new ArrayList<>();
        final Sql sql = new Sql(select);
        try {
            sql.executaQuery();
            while (sql.next()) {
                // Ids for which the rule returns no object are skipped, so the list can be shorter
                // than the rows.
                final E objeto = (E) regraNegocio.buscarPorId(sql.getLong(1));
                if (objeto != null) {
                    encontrados.add(objeto);
                }
            }
        } finally {
            // Closing in finally releases the Sql even when the query or a lookup throws.
            sql.close();
        }
        return encontrados;
    }

    /** Um grupo pode vir com o conector já à frente (E/OU) ou sobrando no fim; o da frente liga o grupo ao anterior. */
    private static void adicionarGrupo(USelect select, List<Condicao> condicoes) {
        if (condicoes == null) {
            return;
        }
        int inicio = 0;
        int fim = condicoes.size();
        OperadorLogico conector = OperadorLogico.E;
        // Leading connectors are consumed, and the last of them joins this group to the ones
        // before. For example, [c, a, E, b, E] gives connector c and group a E b.
        while (inicio < fim && condicoes.get(inicio).getOperadorLogico() != null) {
            conector = condicoes.get(inicio).getOperadorLogico();
            inicio++;
        }
        // Trailing connectors are dropped, so the closing parenthesis never follows a dangling
        // connector.
        while (fim > inicio && condicoes.get(fim - 1).getOperadorLogico() != null) {
            fim--;
        }
        // An empty group, or one of only connectors, adds nothing.
        if (inicio >= fim) {
            return;
        }
        // No connector is added while the select has no conditions yet, so the first group starts
        // the list.
        if (!select.getCondicoes().isEmpty()) {
            select.add(new Condicao(conector));
        }
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.addAll(condicoes.subList(inicio, fim));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
    }

    public List<E> getObjetosEncontrados() {
        return objetosEncontrados;
    }

    /** O objeto encontrado pela última busca (o primeiro, quando houve mais de um). */
    public E getObjeto() {
        return objetosEncontrados.isEmpty() ? null : objetosEncontrados.get(0);
    }

    private static String valor(Object objeto, ColunaSQL coluna) {
        if (objeto == null || coluna == null) {
            return null;
        }
        // The alias is used only when the bean has that property. Otherwise the column name is
        // tried, and null comes back when neither is a property.
        final String propriedade = coluna.getAlias() != null && BeanUtil.possuiPropriedade(objeto, coluna.getAlias())
                ? coluna.getAlias() : coluna.getNome();
        if (propriedade == null || !BeanUtil.possuiPropriedade(objeto, propriedade)) {
            return null;
        }
        final Object valor = BeanUtil.get(objeto, propriedade);
        // Values become text through toString; a null property value gives null.
        return valor == null ? null : valor.toString();
    }

    public String getValorColunaPrincipal(E objeto) {
        return valor(objeto, colunaPrincipal);
    }

    public String getValorColunaSecundaria(E objeto) {
        // Only the first secondary column is shown; the result is null when there is none.
        return colunasSecundarias.isEmpty() ? null : valor(objeto, colunasSecundarias.get(0));
    }
}
