/*
 * Shared state for one file import. Layout processors put the records they read into
 * insertion-ordered maps and lists. They get ids through caches that query the database only on a
 * miss, and new codes from counters seeded with the largest code in each table. clear(Sessao)
 * resets records, caches and counters before an import, while plain clear keeps the counters.
 * Errors and warnings are collected rather than thrown, and nothing here writes to the database.
 * The collections are plain HashMap, LinkedHashMap and ArrayList, so one instance serves one
 * import thread.
 */
package br.telnerio.commons.core.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.ItemMovimentoEstoque;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoSimilar;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.CepCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.XorStringDecoderB;

/**
 * Dados de uma importação de arquivo em andamento: os registros lidos de cada layout, pelo código (gravados no fim
 * pela importação), os caches das consultas à base (filial, cliente, condição de pagamento, estado, cidade, CEP,
 * unidade de medida, grupos), os próximos códigos livres de entidade, produto, DAV e grupos, e os erros e avisos de
 * cada linha.
 */
public class ImportacaoDadoModel {

    /** Maior multiplicador aceito nas condições de pagamento importadas. */
    public static final BigDecimal NOVE = BigDecimal.valueOf(9);

    /**
     * Only stored here and read back through isVerificarDuplicidade; nothing else in this class
     * consults it.
     */
    private final boolean verificarDuplicidade;

    private final List<UnicoImportacaoException> erros = new ArrayList<>();
    private final List<UnicoImportacaoException> avisos = new ArrayList<>();

    /**
     * The record maps are LinkedHashMap and LinkedHashSet, so iterating them returns records in
     * the order they were put, which is file order when they are put while reading.
     */
    private final Map<Long, AbstractDav> davs = new LinkedHashMap<>();
    private final Set<Long> davsCadastradas = new LinkedHashSet<>();
    private final List<Embalagem> embalagens = new ArrayList<>();
    private final Map<String, Produto> produtos = new LinkedHashMap<>();
    /**
     * Maps barcode to product code. It is a plain HashMap, so unlike the record maps it keeps no
     * order.
     */
    private final Map<String, String> codigoBarras = new HashMap<>();
    private final Map<String, Entidade> entidades = new LinkedHashMap<>();
    private final Map<String, CondicaoPagamento> condicoesPagamento = new LinkedHashMap<>();
    private final Map<String, Usuario> usuarios = new LinkedHashMap<>();
    private final Map<String, FinanceiroDado> financeiros = new LinkedHashMap<>();
    private final List<ItemMovimentoEstoque> movimentoEstoques = new ArrayList<>();
    private final Map<String, Grade> grades = new LinkedHashMap<>();
    private final Map<Long, Variacao> variacoes = new LinkedHashMap<>();
    private final Map<String, ProdutoEan> produtosEan = new LinkedHashMap<>();
    private final Map<String, ProdutoSimilar> produtosSimilares = new LinkedHashMap<>();
    private final Map<String, Ncm> ncms = new LinkedHashMap<>();
    private final Map<String, Operacao> operacoes = new LinkedHashMap<>();

    /**
     * Lookup caches keyed by code or name. They are filled on the first lookup and kept until
     * clear, and only spare repeated queries.
     */
    private final Map<String, Unidademedida> cacheUnidadeMedida = new HashMap<>();
    private final Map<String, Long> cacheGrupoProduto = new HashMap<>();
    private final Map<String, Long> cacheGrupoServico = new HashMap<>();
    /**
     * Maps filled through computeIfAbsent never store a null result, so a code missing from the
     * base is queried again on every lookup.
     */
    private final Map<String, Long> cacheFilial = new HashMap<>();
    private final Map<String, Long> cacheEntidade = new HashMap<>();
    private final Map<String, Long> cacheCondicaoPagamento = new HashMap<>();
    private final Map<String, Long> cacheEstado = new HashMap<>();
    private final Map<String, Long> cacheCidade = new HashMap<>();
    /**
     * Unlike the others, cacheCep stores null results too, so a CEP that was not found is not
     * searched again until clear.
     */
    private final Map<String, Cep> cacheCep = new HashMap<>();
    private final Map<String, Long> cacheTributacaoEspecial = new HashMap<>();

    /**
     * Zero means not loaded. The entity, product and DAV getters load from the base when they see
     * 0; the group getters never do.
     */
    private long ultimoIdGrupoProduto;
    private long ultimoIdGrupoServico;
    private long ultimoCodigoEntidade;
    private long ultimoCodigoProduto;
    private long ultimoCodigoDav;

    public ImportacaoDadoModel() {
        this(false);
    }

    /**
     * @param verificarDuplicidade se os registros já cadastrados na base são apontados como duplicados
     */
    public ImportacaoDadoModel(boolean verificarDuplicidade) {
        this.verificarDuplicidade = verificarDuplicidade;
    }

    public boolean isVerificarDuplicidade() {
        return verificarDuplicidade;
    }

    /** Descarta os registros lidos, os caches, os erros e os avisos. */
    public void clear() {
        // The code counters are left untouched, so codes already handed out are not reused after
        // this call.
        erros.clear();
        avisos.clear();
        davs.clear();
        davsCadastradas.clear();
        embalagens.clear();
        produtos.clear();
        codigoBarras.clear();
        entidades.clear();
        condicoesPagamento.clear();
        usuarios.clear();
        financeiros.clear();
        movimentoEstoques.clear();
        grades.clear();
        variacoes.clear();
        produtosEan.clear();
        produtosSimilares.clear();
        ncms.clear();
        operacoes.clear();
        cacheUnidadeMedida.clear();
        cacheGrupoProduto.clear();
        cacheGrupoServico.clear();
        cacheFilial.clear();
        cacheEntidade.clear();
        cacheCondicaoPagamento.clear();
        cacheEstado.clear();
        cacheCidade.clear();
        cacheCep.clear();
        cacheTributacaoEspecial.clear();
    }

    /**
     * Descarta tudo e parte dos códigos gravados na base: entidade, produto e DAV ficam no próximo código livre (usado
     * e depois incrementado); os grupos de produto/serviço no último usado (incrementados antes do uso).
     */
    public void clear(Sessao sessao) {
        // Clearing first means that records and cached ids from an earlier run cannot carry into
        // the new one.
        clear();
        // For example, a largest entity code of 150 sets the counter to 151, the code the next new
        // entity gets.
        ultimoCodigoEntidade = buscarMaiorCodigo(EntidadeRN.getInstance().getTabela()) + 1;
        ultimoCodigoProduto = buscarMaiorCodigo(ProdutoRN.getInstance().getTabela()) + 1;
        ultimoCodigoDav = buscarMaiorCodigo(DavRN.getInstance().getTabela()) + 1;
        // No +1 here: with a largest group id of 8, the caller increments to 9 before using it.
        ultimoIdGrupoProduto = buscarMaiorCodigo(XorStringDecoderB.decode(""));
        ultimoIdGrupoServico = buscarMaiorCodigo(XorStringDecoderB.decode(""));
    }

    private static long buscarMaiorCodigo(String tabela) {
        // A null or empty table name returns 0 without querying.
        if (Util.stringNullOrEmpty(tabela)) {
            return 0L;
        }
        USelect select = new USelect(tabela);
        // A single aggregate MAX column. On an empty table the value read is null, which becomes 0
        // below.
        select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), ""));
        // try-with-resources closes the Sql on every path, including the early return and a
        // rethrown failure.
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            if (sql.next()) {
                Long maior = sql.getLong(1);
                return maior != null ? maior : 0L;
            }
        } catch (RuntimeException e) {
            LogSistema.escreveErroFatal(e);
            throw e;
        }
        // Reached only when the query returns no row.
        return 0L;
    }

    // ------------------------------------------------------------------ erros e avisos

    public void addErro(UnicoImportacaoException erro) {
        erros.add(erro);
    }

    public void addAviso(String aviso) {
        // Wraps plain text in the same exception type the other warnings use, so getAvisos holds
        // only one type.
        avisos.add(new UnicoImportacaoException(XorStringDecoderB.decode(""), aviso));
    }

    public void addAviso(UnicoImportacaoException aviso) {
        avisos.add(aviso);
    }

    public List<UnicoImportacaoException> getErros() {
        return erros;
    }

    public List<UnicoImportacaoException> getAvisos() {
        return avisos;
    }

    // ------------------------------------------------------------------ registros lidos

    public Map<Long, AbstractDav> getDavs() {
        return davs;
    }

    /** Códigos dos DAVs do arquivo que já estavam cadastrados na base. */
    public Set<Long> getDavsCadastradas() {
        return davsCadastradas;
    }

    public List<Embalagem> getEmbalagens() {
        return embalagens;
    }

    public Map<String, Produto> getProdutos() {
        return produtos;
    }

    /** Produto do arquivo pelo código; o da base quando não veio no arquivo. */
    public Produto getProduto(String codigo) {
        // An empty code returns null without querying the base.
        if (Util.stringNullOrEmpty(codigo)) {
            return null;
        }
        Produto produto = produtos.get(codigo);
        // The product from the file takes precedence. A product found in the base is not cached,
        // so each call for it queries again.
        return produto != null ? produto : ProdutoRN.getInstance().buscarPorCodigo(codigo);
    }

    /** Código de barras (EAN) do arquivo e o código do produto a que pertence. */
    public Map<String, String> getCodigoBarras() {
        return codigoBarras;
    }

    public Map<String, Entidade> getEntidades() {
        return entidades;
    }

    public Map<String, CondicaoPagamento> getCondicoesPagamento() {
        return condicoesPagamento;
    }

    public Map<String, Usuario> getUsuarios() {
        return usuarios;
    }

    public Map<String, FinanceiroDado> getFinanceiros() {
        return financeiros;
    }

    public List<ItemMovimentoEstoque> getMovimentoEstoques() {
        return movimentoEstoques;
    }

    public Map<String, Grade> getGrades() {
        return grades;
    }

    public Map<Long, Variacao> getVariacoes() {
        return variacoes;
    }

    public Map<String, ProdutoEan> getProdutosEan() {
        return produtosEan;
    }

    public Map<String, ProdutoSimilar> getProdutosSimilares() {
        return produtosSimilares;
    }

    public Map<String, Ncm> getNcms() {
        return ncms;
    }

    public Map<String, Operacao> getOperacoes() {
        return operacoes;
    }

    // ------------------------------------------------------------------ caches

    public Map<String, Unidademedida> getCacheUnidadeMedida() {
        return cacheUnidadeMedida;
    }

    public Map<String, Long> getCacheGrupoProduto() {
        return cacheGrupoProduto;
    }

    public Map<String, Long> getCacheGrupoServico() {
        return cacheGrupoServico;
    }

    /** Id da unidade de medida pelo código (a gravada nesta importação ou a da base); null quando não existe. */
    public Long getIdUnidadeMedida(String codigo) {
        if (Util.stringNullOrEmpty(codigo)) {
            return null;
        }
        Unidademedida unidade = cacheUnidadeMedida.get(codigo);
        // A cached unit with no id is looked up again in the base, and it is replaced only when
        // the base has it.
        if (unidade == null || unidade.getId() == null) {
            unidade = UnidademedidaRN.getInstance().buscarPorCodigo(codigo);
            if (unidade != null) {
                cacheUnidadeMedida.put(codigo, unidade);
            }
        }
        // Unknown codes are never cached, so they are queried on every call.
        return unidade != null ? unidade.getId() : null;
    }

    public Long getIdFilial(String codigo) {
        if (Util.stringNullOrEmpty(codigo)) {
            return null;
        }
        // Filial ids come only from the base; no record read from the file is consulted for them.
        return cacheFilial.computeIfAbsent(codigo, c -> {
            Filial filial = FilialRN.getInstance().buscarPorCodigo(c);
            return filial != null ? filial.getId() : null;
        });
    }

    /** Id da entidade pelo código: a do arquivo já gravada ou a da base. */
    public Long getIdEntidade(String codigo) {
        if (Util.stringNullOrEmpty(codigo)) {
            return null;
        }
        Entidade doArquivo = entidades.get(codigo);
        // A file entity counts only once it has an id. Until then the base is searched for the
        // same code.
        if (doArquivo != null && doArquivo.getId() != null) {
            return doArquivo.getId();
        }
        // Codes are used as given, untrimmed, unlike in getIdEstado and getIdTributacaoEspecial.
        return cacheEntidade.computeIfAbsent(codigo, c -> {
            Entidade entidade = EntidadeRN.getInstance().buscarPorCodigo(c);
            return entidade != null ? entidade.getId() : null;
        });
    }

    public Long getIdCondPgto(String codigo) {
        if (Util.stringNullOrEmpty(codigo)) {
            return null;
        }
        CondicaoPagamento doArquivo = condicoesPagamento.get(codigo);
        // Same precedence as getIdEntidade: the file record's id first, then the base.
        if (doArquivo != null && doArquivo.getId() != null) {
            return doArquivo.getId();
        }
        return cacheCondicaoPagamento.computeIfAbsent(codigo, c -> {
            CondicaoPagamento condicao = CondicaoPagamentoRN.getInstance().buscarPorCodigo(c);
            return condicao != null ? condicao.getId() : null;
        });
    }

    /** Id do estado pela sigla da UF. */
    public Long getIdEstado(String sigla) {
        if (Util.stringNullOrEmpty(sigla)) {
            return null;
        }
        // Trimmed and upper-cased, so " sp" and "SP" share one cache entry and one query.
        return cacheEstado.computeIfAbsent(sigla.trim().toUpperCase(), s -> {
            Estado estado = EstadoRN.getInstance().buscarPorCodigo(s);
            return estado != null ? estado.getId() : null;
        });
    }

    /** Id da cidade pelo nome (sem diferenciar maiúsculas e acentos) no estado. */
    public Long getIdCidade(String nome, Long idEstado) {
        if (Util.stringNullOrEmpty(nome) || idEstado == null) {
            return null;
        }
        // Trimmed, stripped of accents and upper-cased. This form is both part of the key and the
        // value the query compares with.
        String nomeBusca = Util.removerAcentos(nome.trim()).toUpperCase();
        // The key combines state id and name, so the same city name in two states is cached and
        // searched separately.
        return cacheCidade.computeIfAbsent(idEstado + XorStringDecoderB.decode("") + nomeBusca, chave -> {
            USelect select = new USelect(CidadeRN.getInstance().getTabela());
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nomeBusca));
            // Closed inside the mapping function, before computeIfAbsent stores the id.
            try (Sql sql = new Sql(select)) {
                sql.executaQuery();
                // Only the first matching row is used when several cities share the name.
                return sql.next() ? sql.getLong(1) : null;
            }
        });
    }

    /**
     * CEP da base (ou da consulta aos Correios); null quando não encontrado. A falha da consulta chega a quem chamou
     * (os processadores dos layouts a registram como aviso da linha) e não fica no cache.
     */
    public Cep getCep(Sessao sessao, String cep) throws UnicoMensagemUsuarioException {
        // The cache key is the result of Util.apenasNumeros. A blank result returns null before
        // any lookup.
        String numero = Util.apenasNumeros(cep);
        if (Util.stringNullOrEmpty(numero)) {
            return null;
        }
        // Uses containsKey rather than get, so a cached null for a CEP that was not found is
        // returned without another search.
        if (cacheCep.containsKey(numero)) {
            return cacheCep.get(numero);
        }
        Cep encontrado = CepCommonRN.getInstance().buscarPorCep(sessao, numero);
        cacheCep.put(numero, encontrado);
        return encontrado;
    }

    /** Id da tributação especial (ECF/PAF) pelo código informado no arquivo; null quando não cadastrada. */
    public Long getIdTributacaoEspecial(String codigo) {
        if (Util.stringNullOrEmpty(codigo)) {
            return null;
        }
        // Trimmed once, and the trimmed code serves as both the key and the query value.
        return cacheTributacaoEspecial.computeIfAbsent(codigo.trim(), c -> {
            USelect select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, c));
            try (Sql sql = new Sql(select)) {
                sql.executaQuery();
                return sql.next() ? sql.getLong(1) : null;
            }
        });
    }

    // ------------------------------------------------------------------ próximos códigos

    public long getUltimoIdGrupoProduto() {
        // Not loaded lazily: without clear(Sessao) it starts at 0, so the first increment gives id
        // 1.
        return ultimoIdGrupoProduto;
    }

    public void incrementaUltimoIdGrupoProduto() {
        ultimoIdGrupoProduto++;
    }

    public long getUltimoIdGrupoServico() {
        return ultimoIdGrupoServico;
    }

    public void incrementaUltimoIdGrupoServico() {
        ultimoIdGrupoServico++;
    }

    public long getUltimoCodigoEntidade() {
        // Lazy load for when clear(Sessao) has not run: a largest code of 40 gives 41. An empty
        // table gives 1, which is not 0, so the query still runs only once.
        if (ultimoCodigoEntidade == 0) {
            ultimoCodigoEntidade = buscarMaiorCodigo(EntidadeRN.getInstance().getTabela()) + 1;
        }
        return ultimoCodigoEntidade;
    }

    public void incrementaUltimoCodigoEntidade() {
        // Call this after using the code from getUltimoCodigoEntidade; two gets without it return
        // the same code.
        ultimoCodigoEntidade++;
    }

    public long getUltimoCodigoProduto() {
        if (ultimoCodigoProduto == 0) {
            ultimoCodigoProduto = buscarMaiorCodigo(ProdutoRN.getInstance().getTabela()) + 1;
        }
        return ultimoCodigoProduto;
    }

    /**
     * Same pattern as the entity counter: read the code, use it, then call this.
     */
    public void incrementaUltimoCodigoProduto() {
        ultimoCodigoProduto++;
    }

    /**
     * Returns Long, unlike the other getters. The value is boxed from the long counter, so it is
     * never null.
     */
    public Long getUltimoCodigoDav() {
        if (ultimoCodigoDav == 0) {
            ultimoCodigoDav = buscarMaiorCodigo(DavRN.getInstance().getTabela()) + 1;
        }
        return ultimoCodigoDav;
    }

    public void incrementaUltimoCodigoDav() {
        ultimoCodigoDav++;
    }
}
