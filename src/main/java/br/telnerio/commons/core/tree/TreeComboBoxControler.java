/*
 * Builds a nested list of rows for a tree combo box from one SQL query. Columns, conditions,
 * orders and references sit in default and user lists; criarSelect merges them into a USelect, and
 * getDados runs it and nests the rows. Subclasses decide which rows are roots (isPrincipal) and
 * which row sits under which (isFilhoDe), or return a parent column from getIdColunaPai to group
 * children by key instead. A row with children gets one extra trailing element holding its
 * List<Object[]> of child rows. Setters must run before getDados, which rebuilds the query on each
 * call unless setSelect supplied one.
 */
package br.telnerio.commons.core.tree;

import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConversorResultSet2;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.SQLServerManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public abstract class TreeComboBoxControler<RN extends AbstractRegraNegocio> implements Serializable {

    protected RN regraNegocio;
    /**
     * The order of this list fixes the position of each value in every row array, and getDados
     * reorders it before querying.
     */
    private List<ColunaSQL> colunasSql;
    private USelect select;
    private List<Condicao> condicoes;
    private List<Ordem> ordens;
    private List<Referencia> referencias;
    private List<Condicao> condicoesDefault;
    private List<Condicao> condicoesPesquisaRapida;
    private List<Ordem> ordensDefault;
    private List<Referencia> referenciasDefault;
    /**
     * Set only by setSelect; once true, criarSelect never rebuilds, so the condition, order and
     * reference lists below no longer affect the query.
     */
    private boolean atribuiuSelectPersonalizado;
    private boolean filtrarInativos;
    /**
     * Column names taken from colunaDescricao; when non-empty, getValorDescricaoCombo assembles
     * the text from them instead of reading one column.
     */
    private List<String> colunasDescricaoPersonalizada;
    private String colunaID;
    private String colunaDescricao;

    public TreeComboBoxControler(RN regraNegocio, List<ColunaSQL> colunasSql, String colunaID, String colunaDescricao) {
        this.regraNegocio = regraNegocio;
        this.colunasSql = colunasSql;
        this.colunaID = colunaID;
        this.colunaDescricao = colunaDescricao;
        colunasDescricaoPersonalizada = processaColunaDescricao(colunaDescricao);
        ordens = new ArrayList<>();
        condicoes = new ArrayList<>();
        referencias = new ArrayList<>();
        ordensDefault = new ArrayList<>();
        condicoesDefault = new ArrayList<>();
        condicoesPesquisaRapida = new ArrayList<>();
        referenciasDefault = new ArrayList<>();
    }

    private List<String> processaColunaDescricao(String colunaDescricao) {
        List<String> colunasPersonalizada = new ArrayList<>();
        // Keeps capture group 1 of every match, in order of appearance and with duplicates, so the
        // decoded pattern must define at least one group or group(1) throws.
        Pattern pattern = Pattern.compile(XorStringDecoderB.decryptWithFixedKey(""));
        Matcher matcher = pattern.matcher(colunaDescricao);
        while (matcher.find()) {
            colunasPersonalizada.add(matcher.group(1));//Obtém o nome correto do campo
        }
        return colunasPersonalizada;
    }

    public List<ColunaSQL> getColunas() {
        return colunasSql;
    }

    public USelect getSelect() {
        // Built lazily only when nothing has been built or assigned yet; getDados forces a rebuild
        // separately.
        if (select == null) {
            criarSelect();
        }
        return select;
    }

    public void setSelect(USelect select) {
        this.select = select;
        atribuiuSelectPersonalizado = true;
    }

    /**
     * Items are added in a fixed order: columns, default conditions, quick-search conditions,
     * default orders, default references, then user conditions, orders and references, so default
     * orders take precedence over user ones.
     */
    private void criarSelect() {
        if (atribuiuSelectPersonalizado) {
            return;
        }
        // A fresh USelect on each call picks up list changes made since the last call without
        // adding any item twice.
        select = new USelect(regraNegocio.getTabela());

        for (ColunaSQL j : getColunas()) {
            select.add(j);
        }

        for (Condicao j : condicoesDefault) {
            select.add(j);
        }

        for (Condicao c : condicoesPesquisaRapida) {
            select.add(c);
        }

        for (Ordem j : ordensDefault) {
            select.add(j);
        }

        for (Referencia j : referenciasDefault) {
            select.add(j);

        }

        for (Condicao j : condicoes) {
            select.add(j);
        }

        for (Ordem j : ordens) {
            select.add(j);
        }

        for (Referencia j : referencias) {
            select.add(j);
        }
    }

    public void limparOrdenacoes() {
        ordens.clear();
    }

    public void setOrdemSQL(Ordem o) {
        this.limparOrdenacoes();
        this.ordens.add(o);
    }

    public void addOrdem(Ordem o) {
        this.ordens.add(o);
    }

    public List<Ordem> getOrdens() {
        return ordens;
    }

    public void setOrdens(List<Ordem> propriedades) {
        limparOrdenacoes();
        this.ordens.addAll(propriedades);
    }

    public void setOrdensDefault(List<Ordem> ordens) {
        limparOrdensDefault();
        this.ordensDefault.addAll(ordens);
    }

    public void limparCondicoes() {
        condicoes.clear();
    }

    public List<Condicao> getCondicoes() {
        return condicoes;
    }

    public void setCondicao(Condicao condicao) {
        limparCondicoes();
        condicoes.add(condicao);
    }

    public void setCondicoes(List<Condicao> condicoes) {
        this.condicoes.clear();
        this.condicoes.addAll(condicoes);
    }

    public void addCondicao(Condicao condicao) {
        this.condicoes.add(condicao);
    }

    public void limparReferencias() {
        referencias.clear();
    }

    public List<Referencia> getReferencias() {
        return referencias;
    }

    public void setReferencias(List<Referencia> referencias) {
        limparReferencias();
        this.referencias.addAll(referencias);
    }

    public void addReferencia(Referencia referencia) {
        referencias.add(referencia);
    }

    public List<Condicao> getCondicoesDefault() {
        return condicoesDefault;
    }

    private void limparCondicoesDefault() {
        condicoesDefault.clear();
    }

    public void addCodicaoDefault(Condicao condicao) {
        condicoesDefault.add(condicao);
    }

    public void setCondicaoDefault(Condicao condicao) {
        limparCondicoesDefault();
        addCodicaoDefault(condicao);
    }

    private List<Ordem> getOrdensDefault() {
        return ordensDefault;
    }

    private void limparOrdensDefault() {
        getOrdensDefault().clear();
    }

    public void addOrdemDefault(Ordem ordem) {
        getOrdensDefault().add(ordem);
    }

    public void setOrdemDefault(Ordem ordem) {
        limparOrdensDefault();
        addOrdemDefault(ordem);
    }

    private List<Referencia> getReferenciasDefault() {
        return referenciasDefault;
    }

    private void limparReferenciasDefault() {
        getReferenciasDefault().clear();
    }

    public void addReferenciaDefault(Referencia referencia) {
        getReferenciasDefault().add(referencia);
    }

    public void setReferenciaDefault(Referencia referencia) {
        limparReferenciasDefault();
        addReferenciaDefault(referencia);
    }

    public List<Object[]> getDados() {
        // Stable sort that moves visible columns ahead of hidden ones while keeping their relative
        // order; it must precede criarSelect and every index lookup, since row positions follow
        // this list.
        colunasSql = colunasSql.stream().sorted((b1, b2) -> Boolean.compare(b2.isVisivel(), b1.isVisivel())).collect(Collectors.toList());
        criarSelect();
        int getWithResultSetMetaData = 0;
        // The last argument to converterSql becomes 1 only on the web with a SQL Server manager,
        // and 0 otherwise.
        if (UnicoSistema.isWeb() && SGBDManager.getInstance() instanceof SQLServerManager) {
            getWithResultSetMetaData = 1;
        }
        Sql sql = new Sql(getSelect());
        List<Object[]> registros = ConversorResultSet2.converterSql(getColunas(), sql, false, getWithResultSetMetaData);
        sql.close();
        // Moves root rows out of registros, so registros afterwards holds only candidate
        // descendants.
        List<Object[]> principais = getPrincipais(registros);
        if (getIdColunaPai() != null) {
            // Roots are ordered by description text, so each row's description value must be
            // non-null.
            principais.sort(Comparator.comparing(x -> x[getIdxColunaDescricao()].toString()));
            // Groups the remaining rows by their parent-column value; groupingBy rejects null
            // keys, so every non-root row needs a non-null parent value here.
            Map<Object, List<Object[]>> collect = registros.stream().collect(Collectors.groupingBy(o -> o[getIndexColunaSQL(getIdColunaPai())]));
            Iterator<Object[]> ip = principais.iterator();
            while (ip.hasNext()) {
                Object[] principal = ip.next();
                // The position is needed to swap in the extended copy; set is not a structural
                // change, so the iterator stays valid.
                int idxPrincipal = principais.indexOf(principal);
                List<Object[]> filhos = buscarFilhosMap(principal[getIndexColunaSQL("")], principal, collect);
                // In this path a root with no rows under its key gets null back and is dropped,
                // while one whose children were all filtered keeps an empty list and stays as a
                // plain node.
                if (filhos == null) {
                    ip.remove();
                } else if (!filhos.isEmpty()) {
                    principal = Arrays.copyOf(principal, principal.length + 1);
                    principal[principal.length - 1] = filhos;
                    principais.set(idxPrincipal, principal);
                }
            }
        } else {
            Iterator<Object[]> ip = principais.iterator();
            while (ip.hasNext()) {
                Object[] principal = ip.next();

                int idxPrincipal = principais.indexOf(principal);
                List<Object[]> filhos = buscarFilhos(principal, registros);
                if (filhos == null) {
                    ip.remove();
                } else if (!filhos.isEmpty()) {
                    // removeAll compares arrays by identity, so only children returned unchanged
                    // (those without sub-children) leave registros.
                    registros.removeAll(filhos);
                    principal = Arrays.copyOf(principal, principal.length + 1);
                    principal[principal.length - 1] = filhos;
                    principais.set(idxPrincipal, principal);
                }
            }
        }
        return principais;
    }

    /**
     * Seta se deve filtrar inativos ou não
     */
    public void setFiltrarInativos(boolean filtrarInativos) {
        this.filtrarInativos = filtrarInativos;
    }

    /**
     * Verifica se filtra inativos e se a linha está inativa
     */
    private boolean filtrarInativo(Object[] linha) {
        // With filtering off, every row counts as active regardless of isInativo.
        if (filtrarInativos) {
            return isInativo(linha);
        }
        return false;
    }

    /**
     * Verifica se a linha está inativa
     */
    protected boolean isInativo(Object[] linha) {
        return false;
    }

    /**
     * Removes roots from the given list in place while collecting them, preserving query order.
     */
    private List<Object[]> getPrincipais(List<Object[]> registros) {
        List<Object[]> principais = new ArrayList<>();
        Iterator<Object[]> iterator = registros.iterator();
        while (iterator.hasNext()) {
            Object[] linha = iterator.next();
            if (isPrincipal(linha)) {
                principais.add(linha);
                iterator.remove();
            }
        }
        return principais;
    }

    /**
     * Retirado principal da lista de registros.
     */
    private List<Object[]> buscarFilhos(Object[] principal, List<Object[]> registros) {
        // Returns null when the node should disappear: it had matching children but all were
        // filtered, or it is flagged inactive by the column checked below and has no children;
        // otherwise it returns the kept children, possibly empty.
        boolean todosFiltrados = true;//Pode ser somente filhos, ou somente inativos deve ficar o nó pai
        boolean filhoEncontrado = false;
        boolean folhaInativa = false;
        // The flag column is read only when it exists, and its value must be an Integer for the
        // cast; only the value 1 marks the node.
        if (filtrarInativos && getIndexColunaSQL(XorStringDecoderB.decryptWithFixedKey("")) >= 0 && (int) principal[getIndexColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))] == 1) {
            folhaInativa = true;
        }
        List<Object[]> filhos = new ArrayList<>();
        for (Object[] filho : registros) {
            if (isFilhoDe(principal, filho)) {
                filhoEncontrado = true;
                folhaInativa = false;
                if (!filtrarInativo(filho)) {
                    todosFiltrados = false;
                    // Recurses over the whole registros list for each child, so a descendant that
                    // itself returns null is skipped rather than kept.
                    List<Object[]> subFilhos = buscarFilhos(filho, registros);
                    if (subFilhos == null) {
                        continue;
                    }
                    if (!subFilhos.isEmpty()) {
                        filho = Arrays.copyOf(filho, filho.length + 1);
                        filho[filho.length - 1] = subFilhos;
                    }
                    filhos.add(filho);
                }
            }
        }
        if (todosFiltrados && (filhoEncontrado || folhaInativa)) {
            return null;
        }
        return filhos;
    }

    /**
     * Returns null when no rows are grouped under key o; otherwise returns that group minus
     * filtered rows, sorted by description, with sub-children attached recursively.
     */
    private List<Object[]> buscarFilhosMap(Object o, Object[] principal, Map<Object, List<Object[]>> collect) {
        List<Object[]> listFilhos = collect.get(o);

        if (!Util.listNullOrEmpty(listFilhos)) {
            // Copies the group so removing and sorting do not alter the shared map.
            List<Object[]> filhos = new ArrayList<>(listFilhos);
            filhos.removeIf(this::filtrarInativo);
            filhos.sort(Comparator.comparing(x -> x[getIdxColunaDescricao()].toString()));
            if (!Util.listNullOrEmpty(filhos)) {
                // The extended copy of principal is local and never returned; the caller attaches
                // the returned list itself.
                principal = Arrays.copyOf(principal, principal.length + 1);
                principal[principal.length - 1] = filhos;
                for (int i = 0; i < filhos.size(); i++) {
                    Object[] filho = filhos.get(i);
                    Object idFilho = filho[getIndexColunaSQL("")];
                    // Rows with a null key are kept as leaves without looking up children.
                    if (idFilho != null) {
                        List<Object[]> objects = buscarFilhosMap(idFilho, filho, collect);
                        if (!Util.listNullOrEmpty(objects)) {
                            filho = Arrays.copyOf(filho, filho.length + 1);
                            filho[filho.length - 1] = objects;
                            filhos.set(i, filho);
                        }
                    }
                }
            }
            return filhos;
        }
        return null;
    }

    /**
     * Decides which rows become top-level nodes in getDados.
     */
    protected abstract boolean isPrincipal(Object[] principal);

    /**
     * Used only by the scanning path, when getIdColunaPai returns null.
     */
    protected abstract boolean isFilhoDe(Object[] principal, Object[] filho);

    public String getValorDescricaoCombo(Object[] linha) {
        String descricao = null;
        // With extracted column names, each name wrapped in the decoded delimiters within
        // colunaDescricao is replaced by its converted value; otherwise the description column is
        // cast to String.
        if (!Util.listNullOrEmpty(colunasDescricaoPersonalizada)) {
            descricao = colunaDescricao;
            for (String coluna : colunasDescricaoPersonalizada) {
                // Each extracted name must match a column alias, because the returned index is
                // used directly.
                String resultado = converteValor(coluna, linha[getIndexColunaSQL(coluna)]);
                descricao = descricao.replace(XorStringDecoderB.decryptWithFixedKey("") + coluna + XorStringDecoderB.decryptWithFixedKey(""), resultado);
            }
        } else {
            descricao = (String) linha[getIdxColunaDescricao()];
        }

        return descricao;
    }

    /**
     * Default cast to String, so any non-String value in a description column throws unless a
     * subclass overrides this.
     */
    protected String converteValor(String coluna, Object valor) {
        return (String) valor;
    }

    /**
     * Matches aliases case-sensitively, unlike getIndexColunaSQL, which ignores case.
     */
    public ColunaSQL getColunaSQL(String coluna) {
        for (ColunaSQL c : getColunas()) {
            if (c.getAlias().equals(coluna)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns the position of the first alias equal ignoring case, or -1 when none matches.
     */
    public int getIndexColunaSQL(String coluna) {
        for (int i = 0; i < getColunas().size(); i++) {
            if (getColunas().get(i).getAlias().equalsIgnoreCase(coluna)) {
                return i;
            }
        }
        return -1;
    }

    public int getIdxColunaID() {
        return getIndexColunaSQL(colunaID);
    }

    private int getIdxColunaDescricao() {
        return getIndexColunaSQL(colunaDescricao);
    }

    public RN getRegraNegocio() {
        return regraNegocio;
    }

    /**
     * Returning null selects the isFilhoDe scan in getDados; returning a column alias selects
     * grouping children by that column's value.
     */
    public String getIdColunaPai() {
        return null;
    }
}
