/*
 * Builds and runs the SQL query behind a data grid over one business-rule table, and keeps the
 * grid's column layout as saved views per user profile. The constructor stores the original
 * columns. When views are on, buscarColunas loads the profile's current VisaoGrid, or saves a
 * "Default" one if none exists, and rebuilds colunasSql from it. criarSelect combines columns,
 * conditions, orders and references into a USelect, which getSelect caches. getDados2,
 * getProximaPagina, getTotalRegistros and the totalizer methods run that select through Sql and
 * the result converters. View edits persist through VisaoGridCommonRN inside transactions and
 * reset the in-memory columns or cached select so the next query reflects them.
 */
package br.telnerio.commons.core;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.InterfaceColunaCustomizavel;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ConversorResultSet;
import br.telnerio.commons.core.sql.ConversorResultSet2;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.SQLServerManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ColunaVisaoGrid;
import br.telnerio.commons.domain.pojo.VisaoGrid;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SemaforoCommonRN;
import br.telnerio.commons.domain.regranegocio.VisaoGridCommonRN;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Grid state holder; the two customizable-column maps satisfy InterfaceColunaCustomizavel and are
 * created lazily on first access.
 */
public class GridControler<RN> implements Serializable, InterfaceColunaCustomizavel {

    /**
     * Supplies the table name (getTabela) used for the select, for view lookups and for
     * data-dictionary lookups.
     */
    protected AbstractRegraNegocio regraNegocio;

    /**
     * View currently applied; stays null until buscarVisao runs, and resetarVisaoDefault sets it
     * back to null.
     */
    private VisaoGrid visaoGrid;

    /**
     * Columns currently selected and shown; null makes getColunas rebuild them through
     * buscarColunas.
     */
    private List<ColunaSQL> colunasSql;

    /*
     * Lista de colunas originais sem a customização da visão.
     */
    private List<ColunaSQL> colunasSqlOriginais;

    /**
     * When non-empty, buscarVisao looks views up by this alias instead of by the table name.
     */
    private String aliasTabela;

    /**
     * Cached query; getSelect builds it only when null, and reconfigurarColunas clears it.
     */
    private USelect select;

    /**
     * When true, criarSelect puts offset and limit on the select.
     */
    private boolean paginado;

    /**
     * Page size used as the limit and as the full-page threshold in isPossuiProximaPagina.
     */
    private int quantidadeRegistroPorPagina = 50;

    /**
     * Row count of the last getDados2 or getProximaPagina call.
     */
    private int quantidadeRegistroUltimaConsulta;

    /**
     * Zero-based page index; getProximaPagina advances it and getDados2 resets it to 0.
     */
    private int paginaAtual = 0;

    /**
     * When false, the saved-view machinery is skipped and columns stay as given.
     */
    private boolean usarVisao = true;

    /**
     * User conditions; added after default references and before paginated conditions.
     */
    private List<Condicao> condicoes;

    private List<Ordem> ordens;

    /**
     * User references, added last before paging.
     */
    private List<Referencia> referencias;

    /**
     * Conditions always applied; they are the first conditions added to the select.
     */
    private List<Condicao> condicoesDefault;

    /**
     * Quick-search conditions, added right after the default conditions.
     */
    private List<Condicao> condicoesPesquisaRapida;

    private List<Ordem> ordensDefault;

    private List<Referencia> referenciasDefault;

    /**
     * Per-column filters that atualizaCondicoesPaginadas rewrites before they join the select.
     */
    private List<Condicao> condicoesPaginado;

    private boolean usarCheckbox;

    /**
     * Set by setSelect; once true, criarSelect never replaces the assigned select.
     */
    private boolean atribuiuSelectPersonalizado;

    /**
     * Positions in colunasSql of enum columns whose value may be changed; filled only on web.
     */
    private List<Integer> colunasEnum;
    private boolean distinct;

    /**
     * Column index of the value, 0 by default; colunaDescricao defaults to index 1.
     */
    private int colunaValor = 0;
    private int colunaDescricao = 1;

    /**
     * Stored and returned as copies so callers cannot change the held array.
     */
    private int[] colunasIndicePesquisa;

    /**
     * Customizable columns keyed by name and by alias; only the by-name map is filled here, by
     * addColunaCustomizavel.
     */
    private HashMap<String, ColunaCustomizavelGrid> mapColunasCustomizaveisPorNome;
    private HashMap<String, ColunaCustomizavelGrid> mapColunasCustomizaveisPorAlias;

    /**
     * Uses views by default and the table name as alias.
     */
    public GridControler(Sessao sessao, AbstractRegraNegocio regraNegocio, List<? extends Coluna> colunas) {
        this(sessao, regraNegocio, colunas, true);
    }

    public GridControler(Sessao sessao, AbstractRegraNegocio regraNegocio, List<? extends Coluna> colunas, String alias) {
        this(sessao, regraNegocio, colunas, alias, true);
    }

    public GridControler(Sessao sessao, AbstractRegraNegocio regraNegocio, List<? extends Coluna> colunas, boolean usarVisao) {
        // Passes the table name as the alias, so buscarVisao takes the alias-based lookup.
        this(sessao, regraNegocio, colunas, regraNegocio.getTabela(), usarVisao);
    }

    /**
     * Fields used by buscarColunas (regraNegocio, usarVisao, aliasTabela) are set before
     * setColunasSql, because that call may already load or save a view.
     */
    public GridControler(Sessao sessao, AbstractRegraNegocio regraNegocio, List<? extends Coluna> colunas, String alias, boolean usarVisao) {
        this.regraNegocio = regraNegocio;
        this.usarVisao = usarVisao;
        this.aliasTabela = alias;
        // Unchecked cast; the elements must really be ColunaSQL or later iteration fails.
        setColunasSql((List<ColunaSQL>) colunas);
        this.ordens = new ArrayList<Ordem>();
        this.condicoes = new ArrayList<Condicao>();
        this.referencias = new ArrayList<Referencia>();
        this.ordensDefault = new ArrayList<Ordem>();
        this.condicoesDefault = new ArrayList<Condicao>();
        this.condicoesPesquisaRapida = new ArrayList<Condicao>();
        this.referenciasDefault = new ArrayList<Referencia>();
        this.condicoesPaginado = new ArrayList<>();
        if (usarVisao) {
            // Paging comes from property 145 of the session's filial only when views are used;
            // otherwise it stays false until setPaginado.
            this.paginado = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 145);
        }
    }

    /**
     * Keeps columns marked to totalize that are not virtual, in current column order.
     */
    public List<ColunaSQL> getColunasTotalizaveis() {
        List<ColunaSQL> list = new ArrayList<ColunaSQL>();

        for (ColunaSQL c : this.getColunas()) {
            if (c.isTotalizar() && !c.isVirtual()) {
                list.add(c);
            }
        }

        return list;
    }

    public List<ColunaSQL> getColunas() {
        if (this.colunasSql == null) {
            this.buscarColunas();
        }
        return colunasSql;
    }

    /**
     * Picks the current view for the profile by alias if set, else by table; if none is found,
     * saves a fresh default view built from the current columns.
     */
    private void buscarVisao() {
        if (!Util.stringNullOrEmpty(this.aliasTabela)) {
            this.visaoGrid = VisaoGridCommonRN.getInstance().getVisaoAtualTabelaPorIdPerfilAliasTabela(Contexto.getInstance().getUsuario().getIdPerfil(), this.aliasTabela);
        } else {
            this.visaoGrid = VisaoGridCommonRN.getInstance().getVisaoAtualTabelaPorIdPerfilTabela(Contexto.getInstance().getUsuario().getIdPerfil(), this.regraNegocio.getTabela());

        }

        if (this.visaoGrid == null) {
            visaoGrid = gravaVisaoDefault();
        }
    }

    /**
     * Método que verifica a visão salva e modifica as colunasSQL atuais para
     * utilizar a visão escolhida.
     */
    public void buscarColunas() {
        // Without views, columns are kept as given and only an unset enum class is resolved from
        // the data dictionary through the column's foreign-key path.
        if (!usarVisao) {
            for (ColunaSQL coluna : this.colunasSql) {

                List<String> chaves = Util.array2List(coluna.getChavesEstrangeiras());
                if (coluna.getClasseEnum() == null) {
                    coluna.setClasseEnum(buscarClassEnum(this.regraNegocio.getTabela(), coluna.getNome(), chaves));
                }
            }
            return;
        }

        if (this.visaoGrid == null) {
            this.buscarVisao();
        }

        // LinkedHashMap keyed by alias keeps the view's order, so a repeated alias keeps only the
        // last view column.
        Map<String, ColunaSQL> mapColunas = new LinkedHashMap<String, ColunaSQL>();

        for (ColunaVisaoGrid cv : this.visaoGrid.getColunas()) {
            ColunaSQL coluna = colunaTabela2ColunaSQL(cv);
            mapColunas.put(coluna.getAlias(), coluna);
        }

        // Hidden original columns missing from the view are appended so they stay in the select; a
        // hidden column already in the view keeps its view entry.
        for (ColunaSQL c : this.colunasSqlOriginais) {
            if (!c.isVisivel() && !mapColunas.containsKey(c.getAlias())) {
                mapColunas.put(c.getAlias(), c);
            }
        }

        this.colunasSql = new ArrayList<ColunaSQL>(mapColunas.values());

        /**
         * Obtendo a lista de índices das colunas com enum cujo valor pode ser
         * alterado.
         */
        if (UnicoSistema.isWeb()) {
            // Index example: columns [id, status(enum), nome, tipo(enum, value locked)] give [1],
            // since tipo is skipped as naoAlterarValorEnum.
            this.colunasEnum = new ArrayList<Integer>();
            int indice = 0;
            for (ColunaSQL c : this.colunasSql) {
                if (c.getClasseEnum() != null && !c.isNaoAlterarValorEnum()) {
                    this.colunasEnum.add(indice);
                }
                indice++;
            }
        }
    }

    /**
     * The first call also fixes colunasSqlOriginais to this same list object, and later calls keep
     * it; with views off both fields point to one list.
     */
    public void setColunasSql(List<ColunaSQL> colunas) {
        this.colunasSql = colunas;

        if (this.colunasSqlOriginais == null) {
            this.colunasSqlOriginais = colunas;
        }

        this.buscarColunas();
    }

    public void setRegraNegocio(AbstractRegraNegocio regraNegocio) {
        this.regraNegocio = regraNegocio;
    }

    /**
     * Lazily builds the select; later calls return the same instance until it is cleared or
     * rebuilt.
     */
    public USelect getSelect() {
        if (this.select == null) {
            criarSelect();
        }
        return select;
    }

    public void setSelect(USelect select) {
        this.select = select;
        this.atribuiuSelectPersonalizado = true;
    }

    /**
     * Rebuilds the select from scratch on each call, in a fixed order: columns, default
     * conditions, quick-search conditions, default orders, references with accent-free copies,
     * user conditions, paginated conditions, user orders, user references, then paging.
     */
    public void criarSelect() {
        if (this.atribuiuSelectPersonalizado) {
            return;
        }

        this.select = new USelect(this.regraNegocio.getTabela());

        for (ColunaSQL c : this.getColunas()) {
            this.select.add(c);
        }

        for (Condicao wCondicao : this.condicoesDefault) {
            this.select.add(wCondicao);
        }

        for (Condicao wCondicao : this.condicoesPesquisaRapida) {
            this.select.add(wCondicao);
        }

        for (Ordem ordem : this.ordensDefault) {
            this.select.add(ordem);
        }

        //Com a extensão unaccent, cria referências sem acento para os filtros paginados do tipo String
        if(UnicoSistema.isPossuiExtensaoUnaccent()){
            verificaReferenciasPaginadas();
        }

        for (Referencia ref : this.referenciasDefault) {
            this.select.add(ref);
        }

        for (Condicao condicao : this.condicoes) {
            this.select.add(condicao);
        }

        // Joins earlier conditions and the paginated ones with AND; e.g. conditions [A] plus
        // paginated [P] yield A, E, then P.
        if(!Util.listNullOrEmpty(this.select.getCondicoes()) && !condicoesPaginado.isEmpty()) {
            this.select.add(new Condicao(OperadorLogico.E));
        }

        // Since a joining E was just added, the select's last condition carries E, so
        // atualizaCondicoesPaginadas does not add a second one at its start.
        for (Condicao wCondicao : atualizaCondicoesPaginadas(this.select.getCondicoes())) {
            this.select.add(wCondicao);
        }

        for (Ordem ordem : this.ordens) {
            this.select.add(ordem);
        }

        for (Referencia referencia : this.referencias) {
            this.select.add(referencia);
        }

        // Offset receives paginaAtual as it is, not multiplied by page size; getProximaPagina sets
        // its own offset.
        if (paginado) {
            this.select.setOffset(paginaAtual);
            this.select.setLimit(quantidadeRegistroPorPagina);
        }

        // Distinct is applied on every rebuild, whether or not paging is on.
        this.select.setDistinct(distinct);
    }

    /**
     * Rewrites paginated conditions: those without alias pass through, those with an alias whose
     * suffixed accent-free reference exists become CONTEM (NAO_CONTEM for DIFERENTE) against it
     * with accents removed from the operand, and the rest pass through unchanged.
     */
    private List<Condicao> atualizaCondicoesPaginadas(List<Condicao> condicoesSelect) {
        List<Condicao> listCondicoesPaginado = new ArrayList<Condicao>();
        // Starts true only when the select's last condition has a logical operator other than E,
        // so a leading E is added only in that case.
        boolean add = !Util.listNullOrEmpty(condicoesSelect) && condicoesSelect.get(condicoesSelect.size()-1).getOperadorLogico() != null && !condicoesSelect.get(condicoesSelect.size()-1).getOperadorLogico().equals(OperadorLogico.E);
        Condicao condicaoAntes = null;
        for (Condicao cond : condicoesPaginado) {
            if (cond.getAliasCondicao() == null){
                listCondicoesPaginado.add(cond);
            }else if (referenciasDefault.stream()
                    .filter(ref -> ref.getAlias().equalsIgnoreCase(cond.getAliasCondicao().concat(XorStringDecoderB.decode(""))))
                    .findFirst().orElse(null) != null) {
                // Adds E when a previous filter has been seen and the prior paginated entry is
                // neither an operator nor an opening parenthesis; e.g. two referenced filters nome
                // and cidade give nome-CONTEM, E, cidade-CONTEM.
                if(add && (condicaoAntes == null || condicaoAntes.getOperadorLogico() == null) && (condicaoAntes == null || condicaoAntes.getSeparador() == null || !condicaoAntes.getSeparador().equals(Separador.ABRE_PARENTESIS)))  {
                    listCondicoesPaginado.add(new Condicao(OperadorLogico.E));
                }
                // From here on, any later referenced filter needs an E before it.
                add = true;
                Operador operador = Operador.CONTEM;
                if(cond.getOperador() != null && cond.getOperador().equals(Operador.DIFERENTE)){
                    operador = Operador.NAO_CONTEM;
                }
                // The operand goes through toString, so it must be non-null for referenced
                // aliases.
                listCondicoesPaginado.add(new Condicao(cond.getAliasCondicao().concat(XorStringDecoderB.decode("")), operador, Util.removerAcentosPesquisa(cond.getOperando1().toString(),false)));
            } else {
                // A plain filter with an alias also makes the next referenced filter take a
                // joining E.
                if(cond.getAliasCondicao() != null){
                    add = true;
                }
                listCondicoesPaginado.add(cond);
            }
            // Tracks the original entry, not the rewritten one, for the operator and parenthesis
            // checks.
            condicaoAntes = cond;
        }
        return listCondicoesPaginado;
    }

    /**
     * For each paginated condition with a String operand, finds the column with the same alias and
     * adds a default reference over that column with REMOVER_ACENTO under the suffixed alias; the
     * noneMatch check keeps repeated criarSelect calls from adding duplicates.
     */
    private void verificaReferenciasPaginadas() {
        for (Condicao condicaoFiltro : condicoesPaginado.stream()
                .filter(cond -> cond.getOperando1() != null && cond.getOperando1() instanceof String)
                .collect(Collectors.toList())) {
            colunasSql.stream()
                    .filter(col -> col.getAlias().equalsIgnoreCase(condicaoFiltro.getAliasCondicao()))
                    .findFirst()
                    .ifPresent(coluna -> {
                        // Comparison is case-insensitive, matching the lookup in
                        // atualizaCondicoesPaginadas.
                        if(referenciasDefault.stream().noneMatch(ref -> ref.getAlias().equalsIgnoreCase(coluna.getAlias().concat(XorStringDecoderB.decode(""))))){
                            Referencia referencia = new Referencia(coluna.getNome());
                            referencia.setAlias(coluna.getAlias().concat(XorStringDecoderB.decode("")));
                            referencia.setChavesEstrangeiras(coluna.getChavesEstrangeiras());
                            referencia.setDescricao(coluna.getDescricao());
                            referencia.setTabela(coluna.getTabela());
                            referencia.setAliasTabela(coluna.getAliasTabela());
                            referencia.setTipoDadoBase(coluna.getTipoDadoBase());
                            referencia.setSubquery(coluna.getSubquery());
                            referencia.setFuncao(Funcao.REMOVER_ACENTO);
                            addReferenciaDefault(referencia);
                        }
                    });
        }
    }

    /**
     * Moves the cached select to the next page: on page 0 with 50 per page the offset becomes 50
     * and limit 50, then paginaAtual becomes 1.
     */
    public List<Object[]> getProximaPagina() {

        this.getSelect().setOffset((this.paginaAtual + 1) * quantidadeRegistroPorPagina);
        this.getSelect().setLimit(this.quantidadeRegistroPorPagina);

        paginaAtual++;

        Sql sql = new Sql(this.getSelect());
        List<Object[]> list = ConversorResultSet2.converterSql(this.getColunas(), sql, this.usarCheckbox, 0);
        sql.close();

        // A short or empty page makes isPossuiProximaPagina return false.
        quantidadeRegistroUltimaConsulta = list.size();

        return list;
    }

    /**
     * True when the last fetch filled a whole page; with 100 rows and 50 per page the third fetch
     * is needed to see 0 rows.
     */
    public boolean isPossuiProximaPagina() {
        if (quantidadeRegistroUltimaConsulta >= quantidadeRegistroPorPagina) {
            return true;
        }
        return false;
    }

    /**
     * Clears user orders only; default orders are kept.
     */
    public void limparOrdenacoes() {
        this.ordens.clear();
    }

    /**
     * Replaces all user orders with this one.
     */
    public void setOrdemSQL(Ordem ordem) {
        limparOrdenacoes();
        this.ordens.add(ordem);
    }

    public void addOrdem(Ordem ordem) {
        this.ordens.add(ordem);
    }

    /**
     * Returns the live list; changes take effect at the next criarSelect.
     */
    public List<Ordem> getOrdens() {
        return ordens;
    }

    /**
     * Clears then copies, so passing the list returned by getOrdens leaves it empty.
     */
    public void setOrdens(List<Ordem> ordens) {
        limparOrdenacoes();
        this.ordens.addAll(ordens);
    }

    public void setOrdensDefault(List<Ordem> ordensDefault) {
        limparOrdensDefault();
        this.ordensDefault.addAll(ordensDefault);
    }

    public void limparCondicoes() {
        this.condicoes.clear();
    }

    public List<Condicao> getCondicoes() {
        return condicoes;
    }

    public void setCondicao(Condicao condicao) {
        limparCondicoes();
        this.condicoes.add(condicao);
    }

    /**
     * Clears then copies, so passing the list returned by getCondicoes leaves it empty.
     */
    public void setCondicoes(List<Condicao> condicoes) {
        this.condicoes.clear();
        this.condicoes.addAll(condicoes);
    }

    public void addCondicao(Condicao condicao) {
        this.condicoes.add(condicao);
    }

    public void limparReferencias() {
        this.referencias.clear();
    }

    public List<Referencia> getReferencias() {
        return referencias;
    }

    public void setReferencias(List<Referencia> referencias) {
        limparReferencias();
        this.referencias.addAll(referencias);
    }

    public void addReferencia(Referencia referencia) {
        this.referencias.add(referencia);
    }

    public List<Condicao> getCondicoesDefault() {
        return condicoesDefault;
    }

    public void limparCondicoesDefault() {
        this.condicoesDefault.clear();
    }

    public void addCodicaoDefault(Condicao condicao) {
        this.condicoesDefault.add(condicao);
    }

    public void setCondicaoDefault(Condicao condicao) {
        limparCondicoesDefault();
        addCodicaoDefault(condicao);
    }

    public List<Condicao> getCondicoesPaginado() {
        return condicoesPaginado;
    }

    public void limparCondicoesPaginado() {
        this.condicoesPaginado.clear();
    }

    public void addCodicaoPaginado(Condicao condicao) {
        this.condicoesPaginado.add(condicao);
    }

    /**
     * Same clear-then-copy rule as setCondicoes applies to the paginated list.
     */
    public void setCondicoesPaginado(List<Condicao> condicoes) {
        limparCondicoesPaginado();
        this.condicoesPaginado.addAll(condicoes);
    }

    public void setCondicaoPaginado(Condicao condicao) {
        limparCondicoesPaginado();
        addCodicaoPaginado(condicao);
    }


    public List<Ordem> getOrdensDefault() {
    	return ordensDefault;
    }

    public void limparOrdensDefault() {
        getOrdensDefault().clear();
    }

    public void addOrdemDefault(Ordem o) {
        getOrdensDefault().add(o);
    }

    public void setOrdemDefault(Ordem o) {
        limparOrdensDefault();
        addOrdemDefault(o);
    }

    public List<Referencia> getReferenciasDefault() {
        return referenciasDefault;
    }

    public void limparReferenciasDefault() {
        getReferenciasDefault().clear();
    }

    public void addReferenciaDefault(Referencia ref) {
        getReferenciasDefault().add(ref);
    }

    public void setReferenciaDefault(Referencia ref) {
        limparReferenciasDefault();
        addReferenciaDefault(ref);
    }

    /**
     * Resolves each column through the data dictionary; enum columns get String as value class,
     * others the column's data class, and unresolved columns are left as they are.
     */
    private void popularValorColunas() {
        for (ColunaSQL coluna : this.getColunas()) {

            List<String> chaves = Util.array2List(coluna.getChavesEstrangeiras());
            Coluna colunaBanco = buscarColuna(this.regraNegocio.getTabela(), coluna.getNome(), chaves);

            if (colunaBanco != null) {
                coluna.setClasseEnum(colunaBanco.getClasseEnum());

                if(colunaBanco.getClasseEnum() != null){
                    coluna.setClasseValor(String.class);
                }else{
                    coluna.setClasseValor(colunaBanco.getClasseDado());
                }
            }

        }
    }

    /**
     * Always starts from the first page and rebuilds the select, so earlier paging or a
     * getTodosDados2 reset is overwritten.
     */
    public List<Object[]> getDados2() {
        this.paginaAtual = 0;
        criarSelect();

        // Indicador de paginação repassado ao conversor (SQL Server na web)
        int makePaginator = 0;
        if(UnicoSistema.isWeb() && paginaAtual > 0 && SGBDManager.getInstance() instanceof SQLServerManager) {
            makePaginator = 1;
        }

        Sql sql = new Sql(this.getSelect());

        // On web the checkbox column is never requested, whatever usarCheckbox says.
        List<Object[]> list = ConversorResultSet2.converterSql(this.getColunas(), sql, (UnicoSistema.isWeb() ? false : this.usarCheckbox), makePaginator);

        // Se a lista vier vazia preenche as classes valores novamente
        if(Util.listNullOrEmpty(list)){
            popularValorColunas();
        }

        // Stored for isPossuiProximaPagina.
        quantidadeRegistroUltimaConsulta = list.size();

        sql.close();

        return list;
    }

    /**
     * Clears offset and limit on the cached select in place; they stay cleared until the next
     * criarSelect or getProximaPagina.
     */
    public List<Object[]> getTodosDados2() {

        this.getSelect().setOffset(0);
        this.getSelect().setLimit(0);

        Sql sql = new Sql(this.getSelect());
        List<Object[]> list = ConversorResultSet2.converterSql(this.getColunas(), sql, false, 0);

        sql.close();

        return list;
    }

    public void setQuantidadeRegistroPorPagina(int quantidadeRegistroPorPagina) {
        this.quantidadeRegistroPorPagina = quantidadeRegistroPorPagina;
    }

    public int getQuantidadeRegistroPorPagina() {
        return quantidadeRegistroPorPagina;
    }

    public void setPaginaAtual(int paginaAtual) {
        this.paginaAtual = paginaAtual;
    }

	/**
	 * The session argument is ignored.
	 */
	public int getTotalRegistros(Sessao sessao) {
		return getTotalRegistros();
	}

    /**
     * Runs a count version of the cached select, moves to the single result row and reads the
     * count column by name.
     */
    public int getTotalRegistros() {
        Sql sql = new Sql(this.getSelect().transformCount("", XorStringDecoderB.decode("")));
        sql.executaQuery();
        sql.next();
        int count = sql.getInt(XorStringDecoderB.decode(""));
        sql.close();
        return  count;
    }

    /**
     * Sql is built with the extra true flag, and only totalizable columns are converted, so each
     * row holds totals rather than grid data.
     */
    public List<Object[]> getValoresTotalizados2() {
        Sql sql = new Sql(this.getSelect(), true);

        List<Object[]> list = ConversorResultSet2.converterSql(this.getColunasTotalizaveis(), sql, (UnicoSistema.isWeb() ? false : this.usarCheckbox), 0);
        sql.close();

        return list;
    }

    /**
     * Builds a "Default" view, marked current, from the current columns in their order and saves
     * it; it opens a transaction only if none is running and commits only the one it opened.
     */
    private VisaoGrid gravaVisaoDefault(){
        try {
            boolean stransacao = !ConnectionSql.isTransacaoIniciada();
            if (!ConnectionSql.isTransacaoIniciada()) {
                ConnectionSql.inicioTransacao();
            }

            VisaoGrid vw = new VisaoGrid();
            vw.setDescricao("Default");
            vw.setTabela(this.regraNegocio.getTabela());
            vw.setAliasTabela(this.aliasTabela);
            vw.setIdPerfil(Contexto.getInstance().getUsuario().getIdPerfil());
            vw.setAtual(true);

            List<ColunaVisaoGrid> listVW = new ArrayList<ColunaVisaoGrid>();

            // The post-increment inside setOrdem numbers columns 0, 1, 2 in list order.
            for (int n = 0; n < this.getColunas().size();) {
                ColunaVisaoGrid cv = colunaSQL2ColunaTabela(this.getColunas().get(n));
                cv.setOrdem(n++);
                listVW.add(cv);
            }

            vw.setColunas(listVW);

            // Action 0 is passed when creating a view, 1 when updating one and 2 in
            // excluirVisaoAtual.
            VisaoGridCommonRN.getInstance().gravar(0, vw, Contexto.getInstance().getSessao());

            if (stransacao) {
                ConnectionSql.commit();
            }

            return vw;

        } catch (UnicoMensagemUsuarioException e) {
            // Business-rule failures from saving become an unchecked UnicoException.
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Writes the original columns into the profile's default view, updating it when found or
     * creating it otherwise, then clears columns and view so the next getColunas reloads them.
     */
    public void resetarVisaoDefault() {
        try {
            boolean stransacao = !ConnectionSql.isTransacaoIniciada();
            if (!ConnectionSql.isTransacaoIniciada()) {
                ConnectionSql.inicioTransacao();
            }

            VisaoGrid vw = VisaoGridCommonRN.getInstance().buscarVisaoDefault(Contexto.getInstance().getUsuario().getIdPerfil(), this.regraNegocio.getTabela(), this.aliasTabela);
            boolean atualizar = true;

            if (vw == null) {
                vw = new VisaoGrid();
                vw.setDescricao("Default");
                vw.setTabela(this.regraNegocio.getTabela());
                vw.setAliasTabela(this.aliasTabela);
                vw.setIdPerfil(Contexto.getInstance().getUsuario().getIdPerfil());
                atualizar = false;
            }

            vw.setAtual(true);

            List<ColunaVisaoGrid> listVW = new ArrayList<ColunaVisaoGrid>();

            // Uses colunasSqlOriginais, not the current columns, so customizations are dropped.
            for (int n = 0; n < this.colunasSqlOriginais.size();) {
                ColunaVisaoGrid cv = colunaSQL2ColunaTabela(this.colunasSqlOriginais.get(n));
                cv.setOrdem(n++);
                listVW.add(cv);
            }

            vw.setColunas(listVW);
            VisaoGridCommonRN.getInstance().gravar((atualizar ? 1 : 0), vw, Contexto.getInstance().getSessao());

            if (stransacao) {
                ConnectionSql.commit();
            }

            this.colunasSql = null;
            this.visaoGrid = null;

            return;
        } catch (UnicoMensagemUsuarioException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Rebuilds a query column from a saved view column: alias falls back to the code when empty,
     * and settings the view does not store are copied from the original column with the same
     * alias.
     */
    private ColunaSQL colunaTabela2ColunaSQL(ColunaVisaoGrid c) {
        ColunaSQL csql = new ColunaSQL(c.getCodigo(), (Util.stringNullOrEmpty(c.getAlias()) ? c.getCodigo() : c.getAlias()));

        csql.setTamanho(c.getLargura());
        csql.setVisivel(c.isVisivel());
        csql.setDescricao(c.getTexto());
        csql.setChavesEstrangeiras(c.getChaves());
        csql.setOrdem(c.getOrdem());
        csql.setTotalizar(c.isTotalizar());
        csql.setVirtual(c.isVirtual());

        for (ColunaSQL cg : this.colunasSqlOriginais) {
            if (cg.getAlias().equals(csql.getAlias())) {
                csql.setFormula(cg.getFormula());
                csql.setCoalesce(cg.getCoalesce());
                csql.setEscolha(cg.getEscolha());
                csql.setFuncao(cg.getFuncao());
                csql.setParametrosFuncao(cg.getParametrosFuncao());
                csql.setReferencia(cg.isReferencia());
                csql.setSelecao(cg.isSelecao());
                csql.setSubquery(cg.getSubquery());
                csql.setTotalizar(cg.isTotalizar());
                csql.setNaoAlterarValorEnum(cg.isNaoAlterarValorEnum());
                // Original keys, totalizer and virtual flags override what the view stored for
                // that alias.
                csql.setChavesEstrangeiras(cg.getChavesEstrangeiras());
                csql.setClasseValor(cg.getClasseValor());
                csql.setClasseEnum(cg.getClasseEnum());
                csql.setVirtual(cg.isVirtual());
                csql.setTipoJoin(cg.getTipoJoin());
                csql.setColunaSQLBuscarValorListener(cg.getColunaSQLBuscarValorListener());

                break;
            }
        }

        List<String> chaves = Util.array2List(csql.getChavesEstrangeiras());
        // Always re-resolves the enum class from the dictionary, replacing the copied one, and
        // null when the column cannot be resolved.
        csql.setClasseEnum(buscarClassEnum(this.regraNegocio.getTabela(), csql.getNome(), chaves));

        return csql;
    }

    /**
     * Keeps only the settings a view stores; formulas, functions and other query settings are
     * restored from the originals on load.
     */
    private ColunaVisaoGrid colunaSQL2ColunaTabela(ColunaSQL c) {
        ColunaVisaoGrid cvg = new ColunaVisaoGrid();
        cvg.setCodigo(c.getNome());
        cvg.setLargura(c.getTamanho());
        cvg.setTexto(c.getDescricao());
        cvg.setAlias(c.getAlias());
        cvg.setVisivel(c.isVisivel());
        cvg.setChaves(c.getChavesEstrangeiras());
        cvg.setOrdem(c.getOrdem());
        cvg.setTotalizar(c.isTotalizar());
        cvg.setVirtual(c.isVirtual());

        return cvg;
    }

    /**
     * Returns the first column with exactly this alias (case-sensitive), or null.
     */
    public ColunaSQL getColunaSQL(String alias) {
        for (ColunaSQL c : this.getColunas()) {
            if (c.getAlias().equals(alias)) {
                return c;
            }
        }

        return null;
    }

    /**
     * Returns the dictionary column's enum class, or null when the column is missing or not an
     * enum.
     */
    private Class buscarClassEnum(String tabela, String coluna, List<String> chaves) {
        Coluna colunaBanco = buscarColuna(tabela, coluna, chaves);

        if (colunaBanco != null && colunaBanco.getClasseEnum() != null) {
            return colunaBanco.getClasseEnum();
        }

        return null;
    }

    /**
     * Follows the foreign-key path one key per step: with keys [fk_a, fk_b] it goes to the table
     * referenced by fk_a, then to the one referenced by fk_b, and reads the column there by
     * lowercased name.
     */
    private Coluna buscarColuna(String tabela, String coluna, List<String> chaves) {
        if (!Util.listNullOrEmpty(chaves)) {
            Tabela t = DicionarioDados.getInstance().getTabela(tabela);

            if (t != null) {
                ChaveEstrangeira ch = t.getChaveEstrangeira(chaves.get(0));

                if (ch != null) {
                    // Consumes the caller's list; after a successful walk the list passed in is
                    // empty.
                    chaves.remove(0);
                    return buscarColuna(ch.getTabelaReferencia(), coluna.toLowerCase(), chaves);
                }
            }

        } else {
            Tabela t = DicionarioDados.getInstance().getTabela(tabela);

            if (t != null) {
                return t.getColuna(coluna.toLowerCase());
            }
        }

        // Reached when a table or foreign key is unknown; callers treat null as nothing found.
        return null;
    }

    /**
     * Reconfigura as colunas apresentadas no grid.
     *
     * @param colunas a nova lista de colunas.
     * @param descricaoVisao a descrição da nova visão. Caso este parâmetro não
     * possua um descrição, o grid assumirá que a visão a ser salva é a visão
     * atual.
     */
    public void reconfigurarColunas(List<ColunaSQL> colunas, String descricaoVisao, boolean trocandoVisao) {
        // With views off nothing changes, not even the in-memory columns.
        if (!usarVisao) {
            return;
        }

        List<ColunaVisaoGrid> novaVisao = new ArrayList<ColunaVisaoGrid>();

        // Applies the new columns in memory and drops the cached select so the next query uses
        // them, whether or not anything is saved.
        this.colunasSql = colunas;
        this.select = null;

        this.regraNegocio.verificaCondicoesColunas(colunasSqlOriginais, colunasSql);

        // Column order is taken from list position, starting at 0.
        for (int n = 0; n < colunas.size();) {
            ColunaVisaoGrid cvg = colunaSQL2ColunaTabela(colunas.get(n));
            cvg.setOrdem(n++);
            novaVisao.add(cvg);
        }

        boolean criarNovaVisao = !Util.stringNullOrEmpty(descricaoVisao);

        // A non-empty description starts a new view for this profile and table; otherwise the
        // existing visaoGrid is updated.
        if (criarNovaVisao) {
            visaoGrid = new VisaoGrid();
            visaoGrid.setDescricao(descricaoVisao);
            visaoGrid.setTabela(this.regraNegocio.getTabela());
            visaoGrid.setAliasTabela(aliasTabela);
            visaoGrid.setIdPerfil(Contexto.getInstance().getUsuario().getIdPerfil());
        }

        // Without a new description and without a view switch, only the in-memory change applies.
        if (!criarNovaVisao && !trocandoVisao) {
            return;
        }

        try {
            visaoGrid.setColunas(novaVisao);
            visaoGrid.setAtual(true);
            // Opens a transaction unconditionally, unlike gravaVisaoDefault, and saves with action
            // 0 for a new view or 1 otherwise.
            ConnectionSql.inicioTransacao();

            VisaoGridCommonRN.getInstance().gravar((criarNovaVisao ? 0 : 1), visaoGrid, Contexto.getInstance().getSessao());
            ConnectionSql.commit();

        } catch (UnicoMensagemUsuarioException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    public VisaoGrid getVisaoGrid() {
        return this.visaoGrid;
    }

    /**
     * Counts the profile's views for this table or alias.
     */
    public int getQuantidadeVisao() {
        return VisaoGridCommonRN.getInstance().getQuantidadeVisaoPorTabelaOUAliasTabelaIdPerfil(Contexto.getInstance().getUsuario().getIdPerfil(), this.regraNegocio.getTabela(), this.aliasTabela);
    }

    /**
     * Allowed only when another view exists and the current one is not the "Default" view
     * (case-insensitive); requires a loaded view.
     */
    public boolean isPermiteExcluirVisao() {
        if (this.getQuantidadeVisao() > 1 && !this.getVisaoGrid().getDescricao().equalsIgnoreCase("Default")) {
            return true;
        }

        return false;
    }

    public boolean isVisaoDefault() {
        return this.getVisaoGrid().getDescricao().equalsIgnoreCase("Default");
    }

    /**
     * Deletes the current view (action 2), then makes the default view current again, or saves a
     * fresh default through buscarVisao when none exists, and reloads the columns from it.
     */
    public void excluirVisaoAtual() throws UnicoMensagemUsuarioException {
        VisaoGridCommonRN.getInstance().gravar(2, visaoGrid, Contexto.getInstance().getSessao());

        this.visaoGrid = VisaoGridCommonRN.getInstance().buscarVisaoDefault(Contexto.getInstance().getUsuario().getIdPerfil(), this.regraNegocio.getTabela(), this.aliasTabela);

        if (this.visaoGrid == null) {
            this.buscarVisao();
        } else {
            this.visaoGrid.setAtual(true);
            VisaoGridCommonRN.getInstance().gravar(1, visaoGrid, Contexto.getInstance().getSessao());
        }

        this.buscarColunas();
        // No description and no switch flag, so this only refreshes the in-memory columns and
        // clears the select; nothing is saved again.
        reconfigurarColunas(this.colunasSql, null, false);
    }

    /**
     * Switches to the view with this id when it exists and differs from the current one, reloads
     * columns and saves it as current; returns false otherwise. A view must already be loaded.
     */
    public boolean trocarVisao(Long idVisao) {
        VisaoGrid vw = VisaoGridCommonRN.getInstance().buscarPorId(idVisao);

        if (vw != null && !vw.getId().equals(getVisaoGrid().getId())) {
            this.visaoGrid = vw;
            this.buscarColunas();
            reconfigurarColunas(this.colunasSql, null, true);
            return true;
        }

        return false;
    }

    /**
     * Saves the current columns into the current view under a lock on the view table taken inside
     * the transaction; does nothing when views are off.
     */
    public void salvarVisaoAtual() throws UnicoMensagemUsuarioException {
        if (usarVisao) {
            List<ColunaVisaoGrid> listCols = new ArrayList<ColunaVisaoGrid>();

            for (ColunaSQL c : this.getColunas()) {
                listCols.add(colunaSQL2ColunaTabela(c));
            }

            ConnectionSql.inicioTransacao();
            SemaforoCommonRN.getInstance().travarTabela(Contexto.getInstance().getSessao(), VisaoGridCommonRN.getInstance().getTabela());

            visaoGrid.setColunas(listCols);
            visaoGrid.setAliasTabela(aliasTabela);
            visaoGrid.setAtual(true);
            VisaoGridCommonRN.getInstance().gravar(1, visaoGrid, Contexto.getInstance().getSessao());

            ConnectionSql.commit();
        }
    }

    /**
     * Unlike getColunasTotalizaveis, also requires the column to be visible and ignores the
     * virtual flag.
     */
    public boolean isColunaTotalizavel(String alias) {
        for (ColunaSQL c : this.getColunas()) {
            if (c.getAlias().equals(alias) && c.isTotalizar() && c.isVisivel()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs the totals query and maps each totalizable alias to its value from the first row; an
     * empty result gives an empty map. Values must be BigDecimal or the cast fails.
     */
    public Map<String, ?> getMapValoresTotalizados() {
        Map<String, BigDecimal> mapTotalizadores = new HashMap<String, BigDecimal>();

        Sql sql = new Sql(getSelect(), true);

        List<LinkedHashMap<String, Object>> list = ConversorResultSet.getInstance().converterSql(this.getColunasTotalizaveis(), sql, false);

        if (!Util.listNullOrEmpty(list)) {
            for (Map.Entry<String, Object> entry : list.get(0).entrySet()) {
                mapTotalizadores.put(entry.getKey(), (BigDecimal) entry.getValue());
            }
        }

        sql.close();
        return mapTotalizadores;
    }

    public boolean isPaginado() {
        return paginado;
    }

    public void setPaginado(boolean paginado) {
        this.paginado = paginado;
    }

    public boolean isUsarVisao() {
        return usarVisao;
    }

    public void setUsarVisao(boolean usarVisao) {
        this.usarVisao = usarVisao;
    }

    public boolean isUsarCheckbox() {
        return usarCheckbox;
    }

    public void setUsarCheckbox(boolean usarCheckbox) {
        this.usarCheckbox = usarCheckbox;
    }

    public <X extends AbstractRegraNegocio> X getRegraNegocio() {
        return (X) regraNegocio;
    }

    public void setAliasTabela(String aliasTabela) {
        this.aliasTabela = aliasTabela;
    }

    public String getAliasTabela() {
        return aliasTabela;
    }

    public void limparCondicoesPesquisaRapida() {
        this.condicoesPesquisaRapida.clear();
    }

    public void addCodicaoPesquisaRapida(Condicao condicao) {
        this.condicoesPesquisaRapida.add(condicao);
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public int getColunaValor(){
        return colunaValor;
    }

    public void setColunaValor(int colunaValor) {
        this.colunaValor = colunaValor;
    }

    public int getColunaDescricao(){
        return colunaDescricao;
    }

    public void setColunaDescricao(int colunaDescricao) {
        this.colunaDescricao = colunaDescricao;
    }

    /**
     * Retorna uma cópia dos índices das colunas usadas na pesquisa.
     *
     * @return
     */
    public int[] getColunasIndicePesquisa() {
        if(this.colunasIndicePesquisa != null)
            return this.colunasIndicePesquisa.clone();
        else
            return null;
    }
    
    /**
     * Stores a copy, or null for null input.
     */
    public void setColunasIndicePesquisa(int[] colunasIndicePesquisa) {
        this.colunasIndicePesquisa = colunasIndicePesquisa != null ? colunasIndicePesquisa.clone() : null;
    }

    /**
     * Keyed by column name; adding another with the same name replaces the earlier entry.
     */
    public void addColunaCustomizavel(ColunaCustomizavelGrid colunaCustomizavel) {
        getMapColunasCustomizaveisPorNome().put(colunaCustomizavel.getNomeColuna(), colunaCustomizavel);
    }

    @Override
    public HashMap<String, ColunaCustomizavelGrid> getMapColunasCustomizaveisPorNome() {
        if (mapColunasCustomizaveisPorNome == null) {
            mapColunasCustomizaveisPorNome = new HashMap<String, ColunaCustomizavelGrid>();
        }
        return mapColunasCustomizaveisPorNome;
    }

    @Override
    public HashMap<String, ColunaCustomizavelGrid> getMapColunasCustomizaveisPorAlias() {
        if (mapColunasCustomizaveisPorAlias == null) {
            mapColunasCustomizaveisPorAlias = new HashMap<String, ColunaCustomizavelGrid>();
        }
        return mapColunasCustomizaveisPorAlias;
    }

}
