/*
 * Merges one or more source databases into the database that ConnectionSql holds as current. Each
 * source is first brought up to the current schema, then read table by table over its own JDBC
 * connection. Each row is either matched to an existing target record by business keys or copied
 * through a generic INSERT built from its own columns. Per-base maps from source ids and codes to
 * target ids and codes are filled as rows are matched or inserted, and later tables use them to
 * rewrite their foreign keys, so the table order is a dependency order. All inserts share one
 * target transaction, committed only after every base has been processed.
 */
package br.telnerio.commons.modulo.unificador.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ParametroConexao;
import br.telnerio.commons.core.sql.SGBD;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoFornecedorRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Singleton whose instance fields hold the state of the merge in progress: the source-to-target
 * translation maps and the properties used to pick the database type. Public getId...Atualizado
 * methods expose the translations, so they only give meaningful results while or after
 * unificarBases has filled the maps for a base.
 */
public class UnificadorBaseRN {
    /**
     * Each map in this block translates a source primary key into the target primary key of the
     * same record, whether it was found by business key or newly inserted. All of them are
     * replaced with empty maps at the start of every base, so source ids never leak from one base
     * into the next.
     */
    private HashMap<Long, Long> deParaIdFilial;
    private HashMap<Long, Long> deParaIdProduto;
    private HashMap<Long, Long> deParaIdUnidadeMedida;
    private HashMap<Long, Long> deParaIdEntidade;
    private HashMap<Long, Long> deParaIdNotaFiscal;
    private HashMap<Long, Long> deParaIdOperacao;
    private HashMap<Long, Long> deParaIdReducaoZ;
    private HashMap<Long, Long> deParaIdItemNotaFiscal;
    private HashMap<Long, Long> deParaIdItemOperacao;
    private HashMap<Long, Long> deParaIdFinanceiro;
    private HashMap<Long, Long> deParaIdFinanceiroLancamento;
    private HashMap<Long, Long> deParaIdEventoFinanceiro;
    private HashMap<Long, Long> deParaIdUsuario;
    private HashMap<Long, Long> deParaIdContaCorrente;
    private HashMap<Long, Long> deParaIdContaCorrenteLancamento;

    /**
     * Same source-id to target-id translation for fiscal codes, series, payment terms, DAV
     * documents and DAV items; these are also reset for every base.
     */
    private HashMap<Long, Long> deParaIdCFOP;
    private HashMap<Long, Long> deParaIdSerie;
    private HashMap<Long, Long> deParaIdCondicaoPagamento;
    private HashMap<Long, Long> deParaIdDav;
    private HashMap<Long, Long> deParaIdItemDav;
    /**
     * Code translations, keyed by the source record's code and holding the target code, used where
     * source rows refer to products, branches or entities by code rather than by id (operations,
     * operation items, receipts, Z reductions).
     */
    private HashMap<String, String> deParaCodigoProduto;
    private HashMap<String, String> deParaCodigoFilial;
    private HashMap<String, String> deParaCodigoEntidade;
    /**
     * Created at the start of each unificarBases call and read to choose the SGBD type for every
     * source connection; atualizaBaseDados depends on it being set first.
     */
    private UnicoProperties unicoProperties;

    /**
     * Lazily created shared instance; because the maps live on it, every caller of getInstance
     * sees the same merge state.
     */
    private static  UnificadorBaseRN instance;



    /**
     * Private so that instances come only from getInstance.
     */
    private UnificadorBaseRN() {
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards; there is no
     * locking around the null check.
     */
    public static UnificadorBaseRN getInstance() {
        if (instance == null) {
            instance = new UnificadorBaseRN();
        }
        return instance;
    }

    /**
     * Runs the full merge for the given list of connection descriptions. colunaEan/tabelaEan and
     * colunaEntidade/tabelaEntidade are optional: when both of a pair are non-empty they enable an
     * extra lookup that matches products or entities through a column of the source row against a
     * target table. Progress is reported through the listener with one title and maximum per table
     * and a counter per row.
     */
    public void unificarBases(Sessao sessao, ListenerProgresso listener,
                              List<HashMap<String, Object>> bases,
                              String colunaEan, String tabelaEan,
                              String colunaEntidade, String tabelaEntidade) throws UnicoMensagemUsuarioException {
        try {
            // A null or empty list is rejected before any connection or transaction is touched, so
            // nothing is left half-open.
            if (Util.listNullOrEmpty(bases)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            // Must precede atualizaBaseDados, which reads unicoProperties to pick the SGBD type
            // for each base.
            unicoProperties = new UnicoProperties();
            // Upgrades every source schema before any data is read, so the column sets returned by
            // the source queries line up with what the inserts expect; it restores the current
            // connection when done.
            atualizaBaseDados(bases);
            // Opens the single target transaction that every executaSql insert of every base
            // joins; it is closed by the commit after the outer loop or by the rollback in the
            // catch.
            ConnectionSql.inicioTransacao();
            Connection conexao;



            // Bases are processed in list order; a record inserted from an earlier base is already
            // in the target when a later base is matched, so later duplicates match it instead of
            // being inserted again.
            for (HashMap<String, Object> base: bases) {
                String url = (String) base.get(XorStringDecoderB.decryptWithFixedKey(""));
                String usuario = (String) base.get(XorStringDecoderB.decryptWithFixedKey(""));
                String senha = (String) base.get(XorStringDecoderB.decryptWithFixedKey(""));
                // Opens the connection used only for reading this base; the url, user and password
                // come from the base map and the SGBD type from the properties, the same way
                // atualizaBaseDados opens it.
                conexao = Util.getConexao(
                        EnumUtils.getPorId(SGBD.class, unicoProperties.getProperty("")),
                        url, usuario, senha, false);

                // Fresh maps for every base: ids and codes are only unique within one source
                // database, so translations from a previous base must not be applied to this one.
                deParaIdFilial = new HashMap<>();
                deParaIdProduto = new HashMap<>();
                deParaIdUnidadeMedida = new HashMap<>();
                deParaIdEntidade = new HashMap<>();
                deParaIdNotaFiscal = new HashMap<>();
                deParaIdReducaoZ = new HashMap<>();
                deParaIdOperacao = new HashMap<>();
                deParaIdItemNotaFiscal = new HashMap<>();
                deParaIdItemOperacao = new HashMap<>();
                deParaIdFinanceiro = new HashMap<>();
                deParaIdFinanceiroLancamento = new HashMap<>();
                deParaIdEventoFinanceiro = new HashMap<>();
                deParaIdUsuario = new HashMap<>();
                deParaIdContaCorrente = new HashMap<>();
                deParaIdContaCorrenteLancamento = new HashMap<>();
                deParaIdCFOP = new HashMap<>();
                deParaIdSerie = new HashMap<>();
                deParaIdCondicaoPagamento = new HashMap<>();
                deParaIdDav = new HashMap<>();
                deParaIdItemDav = new HashMap<>();
                deParaCodigoFilial = new HashMap<>();
                deParaCodigoProduto = new HashMap<>();
                deParaCodigoEntidade = new HashMap<>();

                // Each table section follows the same pattern: set the title, set the maximum from
                // a row count, read all rows, and advance the counter by one per row starting at
                // 1.
                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, ""));
                PreparedStatement stFilial = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsFilial = stFilial.executeQuery();
                // Counter starts at 1 so the first row reported equals 1 and the last equals the
                // row count passed as maximum.
                int contador = 1;
                while (rsFilial.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    // Source id and code of the branch; they are the keys stored in deParaIdFilial
                    // and deParaCodigoFilial whether the branch is matched or inserted.
                    Long idOrigem = rsFilial.getLong("");
                    String codigoOrigem = rsFilial.getString("");

                    boolean existePojo = false;

                    String cnpj = rsFilial.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    String cnpjComplemento = rsFilial.getString(XorStringDecoderB.decryptWithFixedKey(""));

                    // A branch is considered the same record when the target already has one with
                    // this CNPJ and CNPJ complement; its target id and code then replace the
                    // source ones for every later reference.
                    Filial objetoPojo = FilialRN.getInstance().buscarFilialPorCnpj(cnpj, cnpjComplemento);
                    if (objetoPojo != null) {
                        existePojo = true;
                        deParaIdFilial.put(idOrigem, objetoPojo.getId());
                        deParaCodigoFilial.put(codigoOrigem, objetoPojo.getCodigo());
                    }
                    // No match: the branch is inserted and incluirFilial records its new id and
                    // the code it ended up with.
                    if (!existePojo) {
                        incluirFilial(sessao, idOrigem, codigoOrigem, rsFilial);
                    }
                }
                // Branches are closed and fully mapped before payment terms and entities are read,
                // because later tables translate branch ids through deParaIdFilial.
                rsFilial.close();
                stFilial.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));

                // Payment terms are matched by their prazos text alone; when an existing term has
                // the same prazos, its target id is reused.
                PreparedStatement stCondicao = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsCondicao = stCondicao.executeQuery();
                contador = 1;
                while (rsCondicao.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    Long idOrigem = rsCondicao.getLong("");
                    String codigoOrigem = rsCondicao.getString("");

                    boolean existePojo = false;

                    String prazos = rsCondicao.getString(XorStringDecoderB.decryptWithFixedKey(""));

                    // Only the id map is filled for payment terms; there is no code map for them,
                    // so rows that refer to a term by code keep the source code.
                    CondicaoPagamento objetoPojo = CondicaoPagamentoRN.getInstance().buscarPorPrazos(prazos);
                    if (objetoPojo != null) {
                        existePojo = true;
                        deParaIdCondicaoPagamento.put(idOrigem, objetoPojo.getId());
                    }
                    if (!existePojo) {
                        // Inserted with a code made unique by verificaCodigo, and the new id is
                        // stored by incluirCondicaoPagamento.
                        incluirCondicaoPagamento(sessao, idOrigem, codigoOrigem, rsCondicao);
                    }
                }
                rsCondicao.close();
                stCondicao.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // Entities go through up to three matching stages before being inserted: CPF/CNPJ,
                // then corporate name or name, then the optional custom column lookup.
                PreparedStatement stEntidade = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsEntidade = stEntidade.executeQuery();
                contador = 1;
                while (rsEntidade.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    Long idOrigem = rsEntidade.getLong("");
                    String codigoOrigem = rsEntidade.getString("");
                    String razaoSocial = rsEntidade.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    String nome = rsEntidade.getString(XorStringDecoderB.decryptWithFixedKey(""));

                    boolean existePojo = false;

                    // The CPF/CNPJ lookup runs only if the value still has content after removing
                    // mask characters, so a document made only of mask characters or null never
                    // matches an arbitrary entity.
                    String cpfCnpj = rsEntidade.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    if (!Util.stringNullOrEmpty(Util.limpaMascara(cpfCnpj, XorStringDecoderB.decryptWithFixedKey("")))) {
                        Entidade objetoPojo = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpj);
                        if (objetoPojo != null) {
                            existePojo = true;
                            deParaIdEntidade.put(idOrigem, objetoPojo.getId());
                            deParaCodigoEntidade.put(codigoOrigem, objetoPojo.getCodigo());
                        }
                    }

                    // Second stage, only when CPF/CNPJ gave no match: corporate name wins over
                    // name; if the corporate name is filled, name is never tried, even when the
                    // corporate name finds nothing.
                    if (!existePojo) {
                        Entidade objetoPojo = null;
                        if (!Util.stringNullOrEmpty(razaoSocial)) {
                            objetoPojo = EntidadeRN.getInstance().buscarPorRazaoSocial(razaoSocial);
                        } else if (!Util.stringNullOrEmpty(nome)) {
                            objetoPojo = EntidadeRN.getInstance().buscarPorNome(nome);
                        }
                        if (objetoPojo != null) {
                            existePojo = true;
                            deParaIdEntidade.put(idOrigem, objetoPojo.getId());
                            deParaCodigoEntidade.put(codigoOrigem, objetoPojo.getCodigo());
                        } else {
                            // Third stage, only when both custom parameters are non-empty: the
                            // value of colunaEntidade in the source row is compared for equality
                            // against the target table named tabelaEntidade, and the first row
                            // found supplies the target id and code.
                            if (!Util.stringNullOrEmpty(colunaEntidade) && !Util.stringNullOrEmpty(tabelaEntidade)) {
                                String codigo = rsEntidade.getString(colunaEntidade);

                                // The query selects two columns and one reference table with one
                                // equality condition; sql.next is checked once, so only the first
                                // matching row is used.
                                USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
                                uSelect.add(new ColunaSQL(""));
                                uSelect.add(new ColunaSQL(""));
                                uSelect.add(new Referencia(tabelaEntidade));
                                uSelect.add(new Condicao(tabelaEntidade, Operador.IGUAL, codigo));

                                Sql sql = new Sql(uSelect);
                                sql.executaQuery();
                                if (sql.next()) {
                                    existePojo = true;
                                    deParaIdEntidade.put(idOrigem, sql.getLong(""));
                                    deParaCodigoEntidade.put(codigoOrigem, sql.getString(""));
                                }
                                // Closed whether or not a row was found, before moving to the next
                                // source entity.
                                sql.close();
                            }
                        }
                    }

                    // Child rows are copied only for entities that were inserted; a matched entity
                    // keeps its target dependents, contacts, finalizers and credit limits, and the
                    // source ones are ignored.
                    if (!existePojo) {
                        incluirEntidade(sessao, idOrigem, codigoOrigem, rsEntidade);

                        // Each child query takes the source entity id as its only parameter; the
                        // inserted children have their entity columns rewritten through
                        // deParaIdEntidade, which already holds this entity's new id.
                        PreparedStatement stDependente = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stDependente.setLong(1, idOrigem);
                        ResultSet rsDependente = stDependente.executeQuery();
                        while (rsDependente.next()) {
                            incluirDependente(rsDependente);
                        }
                        rsDependente.close();
                        stDependente.close();

                        // Contacts of the new entity, copied one by one with their entity
                        // reference translated.
                        PreparedStatement stContato = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stContato.setLong(1, idOrigem);
                        ResultSet rsContato = stContato.executeQuery();
                        while (rsContato.next()) {
                            incluirContato(rsContato);
                        }
                        rsContato.close();
                        stContato.close();

                        // Finalizers of the new entity, copied the same way.
                        PreparedStatement stFinalizador = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stFinalizador.setLong(1, idOrigem);
                        ResultSet rsFinalizador = stFinalizador.executeQuery();
                        while (rsFinalizador.next()) {
                            incluirFinalizador(rsFinalizador);
                        }
                        rsFinalizador.close();
                        stFinalizador.close();

                        // Credit limits of the new entity, copied the same way.
                        PreparedStatement stLimite = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stLimite.setLong(1, idOrigem);
                        ResultSet rsLimite = stLimite.executeQuery();
                        while (rsLimite.next()) {
                            incluirLimiteCredito(rsLimite);
                        }
                        rsLimite.close();
                        stLimite.close();
                    }
                }
                rsEntidade.close();
                stEntidade.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // Units of measure must be mapped before products, because incluirProduto
                // translates four unit columns through deParaIdUnidadeMedida.
                PreparedStatement stUnidade = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsUnidade = stUnidade.executeQuery();;
                contador = 1;
                while (rsUnidade.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    Long idOrigem = rsUnidade.getLong("");
                    String codigoOrigem = rsUnidade.getString("");
                    String descricao = rsUnidade.getString(XorStringDecoderB.decryptWithFixedKey(""));

                    boolean existePojo = false;

                    // Match first by code and, only if that fails, by description; a match fills
                    // just the id map.
                    Unidademedida objetoPojo = UnidademedidaRN.getInstance().buscarPorCodigo(codigoOrigem);
                    if (objetoPojo != null) {
                        existePojo = true;
                        deParaIdUnidadeMedida.put(idOrigem, objetoPojo.getId());
                    } else {
                        objetoPojo = UnidademedidaRN.getInstance().buscarPorDescricao(descricao);
                        if (objetoPojo != null) {
                            existePojo = true;
                            deParaIdUnidadeMedida.put(idOrigem, objetoPojo.getId());
                        }
                    }
                    if (!existePojo) {
                        // Inserted without forced values, so the row's own code is kept as it is.
                        incluirUnidadeMedida(idOrigem, rsUnidade);
                    }
                }
                rsUnidade.close();
                stUnidade.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // Products run after entities and units, since the product insert rewrites an
                // entity column and four unit columns.
                PreparedStatement stProduto = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsProduto = stProduto.executeQuery();
                contador = 1;
                while (rsProduto.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    Boolean existePojo = false;
                    Long idOrigem = rsProduto.getLong("");
                    String codigoOrigem = rsProduto.getString("");
                    String ean = rsProduto.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    String nome = rsProduto.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    // An EAN match is tried only when the source EAN is non-empty; a hit fills
                    // both the id and the code translation.
                    if (!Util.stringNullOrEmpty(ean)) {
                        Produto objetoPojo = ProdutoRN.getInstance().buscarPorEan(ean);
                        if (objetoPojo != null) {
                            existePojo = true;
                            deParaIdProduto.put(idOrigem, objetoPojo.getId());
                            deParaCodigoProduto.put(codigoOrigem, objetoPojo.getCodigo());
                        }
                    }
                    if (!existePojo) {
                        // Same optional custom lookup as for entities, using colunaEan from the
                        // source row against tabelaEan; it runs only when the EAN stage found
                        // nothing.
                        if (!Util.stringNullOrEmpty(colunaEan) && !Util.stringNullOrEmpty(tabelaEan)) {
                            String codigo = rsProduto.getString(colunaEan);

                            USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
                            uSelect.add(new ColunaSQL(""));
                            uSelect.add(new ColunaSQL(""));
                            uSelect.add(new Referencia(tabelaEan));
                            uSelect.add(new Condicao(tabelaEan, Operador.IGUAL, codigo));

                            Sql sql = new Sql(uSelect);
                            sql.executaQuery();
                            if (sql.next()) {
                                existePojo = true;
                                deParaIdProduto.put(idOrigem, sql.getLong(""));
                                deParaCodigoProduto.put(codigoOrigem, sql.getString(""));
                            }
                            sql.close();
                        }
                        // Name is the last fallback, used only when the EAN and custom stages both
                        // failed and the name is non-empty.
                        if (!existePojo && !Util.stringNullOrEmpty(nome)) {
                            Produto objetoPojo = ProdutoRN.getInstance().buscarPorNome(nome);
                            if (objetoPojo != null) {
                                existePojo = true;
                                deParaIdProduto.put(idOrigem, objetoPojo.getId());
                                deParaCodigoProduto.put(codigoOrigem, objetoPojo.getCodigo());
                            }
                        }
                    }
                    // As with entities, barcodes, suppliers and serial numbers are copied only for
                    // products that were inserted, each query keyed by the source product id.
                    if (!existePojo) {
                        incluirProduto(sessao, idOrigem, codigoOrigem, rsProduto);

                        // Barcodes are inserted with their product column translated to the new
                        // product id.
                        PreparedStatement stCodigoBarras = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stCodigoBarras.setLong(1, idOrigem);
                        ResultSet rsCodigoBarras = stCodigoBarras.executeQuery();
                        while (rsCodigoBarras.next()) {
                            incluirCodigoBarras(rsCodigoBarras);
                        }
                        rsCodigoBarras.close();
                        stCodigoBarras.close();

                        // Supplier links are checked before insertion: the translated product and
                        // entity ids are looked up and a link is copied only when the target has
                        // none for that pair.
                        PreparedStatement stFornecedor = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stFornecedor.setLong(1, idOrigem);
                        ResultSet rsFornecedor = stFornecedor.executeQuery();
                        while (rsFornecedor.next()) {
                            // Both ids come from the maps; an entity not seen in this base keeps
                            // its source id, since the getters fall back to the id they receive.
                            ProdutoFornecedor objetoPojo = ProdutoFornecedorRN.getInstance().buscarPor(
                                    getIdProdutoAtualizado(rsFornecedor.getLong(XorStringDecoderB.decryptWithFixedKey(""))),
                                    getIdEntidadeAtualizado(rsFornecedor.getLong(XorStringDecoderB.decryptWithFixedKey(""))),
                                    null, false);
                            if (objetoPojo == null) {
                                incluirFornecedores(rsFornecedor);
                            }
                        }
                        rsFornecedor.close();
                        stFornecedor.close();

                        // Serial numbers are copied with their product reference translated.
                        PreparedStatement stSerie = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stSerie.setLong(1, idOrigem);
                        ResultSet rsNumeroSerie = stSerie.executeQuery();
                        while (rsNumeroSerie.next()) {
                            incluirNumeroSerie(rsNumeroSerie);
                        }
                        rsNumeroSerie.close();
                        stSerie.close();
                    }
                }
                rsProduto.close();
                stProduto.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // Stock balances are matched by translated branch id, translated product id and
                // the stock location id as read; the location id is not translated.
                PreparedStatement stSaldo = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsSaldo = stSaldo.executeQuery();
                contador = 1;
                while (rsSaldo.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    // These translations require branches and products of this base to be mapped
                    // already, which the earlier sections ensure.
                    Long idFilial = getIdFilialAtualizado(rsSaldo.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                    Long idProduto = getIdProdutoAtualizado(rsSaldo.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                    int idLocalEstoque = rsSaldo.getInt(XorStringDecoderB.decryptWithFixedKey(""));

                    // A balance is inserted only when none exists for the key; an existing balance
                    // is left untouched, and its quantities are not summed with the source ones.
                    SaldoEstoque objetoPojo = SaldoEstoqueRN.getInstance().buscarSaldoEstoque(idFilial, idProduto, idLocalEstoque);
                    if (objetoPojo == null) {
                        incluirSaldoEstoque(rsSaldo);
                    }
                }
                rsSaldo.close();
                stSaldo.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // DAV documents are matched by code and document type, the type integer being
                // converted through EnumUtils.
                PreparedStatement stDav = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsDav = stDav.executeQuery();
                contador = 1;
                while (rsDav.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    Long idOrigem = rsDav.getLong("");
                    Long codigo = rsDav.getLong("");

                    boolean existePojo = false;

                    int tipoDocumento = rsDav.getInt(XorStringDecoderB.decryptWithFixedKey(""));

                    // The lookup uses the source code without translation, so a DAV matches any
                    // target DAV with the same code and type.
                    Dav objetoPojo = DavRN.getInstance().buscarPorCodigoETipoDocumento(codigo, EnumUtils.getPorId(TipoDocumentoDAV.class, tipoDocumento));
                    if (objetoPojo != null) {
                        existePojo = true;
                        deParaIdDav.put(idOrigem, objetoPojo.getId());
                    }

                    if (!existePojo) {
                        // New DAVs are inserted with translated branch, entity, payment term and
                        // user columns; incluirDav stores the new id.
                        incluirDav(idOrigem, rsDav);

                        // Items are read only for newly inserted DAVs, keyed by the source DAV id,
                        // and each item's DAV column becomes the new DAV id.
                        PreparedStatement stItemDav = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stItemDav.setLong(1, idOrigem);
                        ResultSet rsItemDav = stItemDav.executeQuery();
                        while (rsItemDav.next()) {
                            incluirItemDav(rsItemDav);
                        }
                        rsItemDav.close();
                        stItemDav.close();
                    }
                }
                rsDav.close();
                stDav.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // Series are matched by code, model and translated branch id; notas fiscais read
                // later translate their series column through deParaIdSerie.
                PreparedStatement stSerieBase = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsSerieBase = stSerieBase.executeQuery();
                contador = 1;
                while (rsSerieBase.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    Long idOrigem = rsSerieBase.getLong("");
                    String codigo = rsSerieBase.getString("");
                    String modelo = rsSerieBase.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    Long idFilial = getIdFilialAtualizado(rsSerieBase.getLong(XorStringDecoderB.decryptWithFixedKey("")));

                    boolean existePojo = false;

                    // Found series only fill the id map; the existing target series is kept as it
                    // is.
                    Serie objetoPojo = SerieRN.getInstance().buscarPorCodigoIdFilial(codigo, modelo, idFilial);
                    if (objetoPojo != null) {
                        existePojo = true;
                        deParaIdSerie.put(idOrigem, objetoPojo.getId());
                    }

                    if (!existePojo) {
                        incluirSerie(idOrigem, rsSerieBase);
                    }
                }
                rsSerieBase.close();
                stSerieBase.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // Fiscal operation codes are matched by code only; deParaIdCFOP is filled before
                // notas and their items, which translate their CFOP columns.
                PreparedStatement stCfop = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsCfop = stCfop.executeQuery();
                contador = 1;
                while (rsCfop.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    Long idOrigem = rsCfop.getLong("");
                    String codigo = rsCfop.getString("");
                    boolean existePojo = false;

                    NaturezaOperacao objetoPojo = NaturezaOperacaoRN.getInstance().buscarPorCodigo(codigo);
                    if (objetoPojo != null) {
                        existePojo = true;
                        deParaIdCFOP.put(idOrigem, objetoPojo.getId());
                    }

                    if (!existePojo) {
                        incluirCFOP(idOrigem, rsCfop);
                    }
                }
                rsCfop.close();
                stCfop.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // Notas fiscais are matched by number, model, series text, translated branch id
                // and type; series and CFOP maps are already filled for this base.
                PreparedStatement stNota = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsNota = stNota.executeQuery();
                contador = 1;
                while (rsNota.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    Long idOrigem = rsNota.getLong("");
                    String numero = rsNota.getString(XorStringDecoderB.decryptWithFixedKey(""));

                    boolean existePojo = false;

                    String modelo = rsNota.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    String serie = rsNota.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    Long idFilial = getIdFilialAtualizado(rsNota.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                    String tipo = rsNota.getString(XorStringDecoderB.decryptWithFixedKey(""));

                    // The series passed here is the source text, not a translated id, and the type
                    // string is converted to TipoNotaFiscal through EnumUtils.
                    NotaFiscal objetoPojo = NotaFiscalRN.getInstance().buscarPorNumeroModeloSerieIdFilial(numero, modelo, serie, idFilial, EnumUtils.getPorId(TipoNotaFiscal.class, tipo));
                    if (objetoPojo != null) {
                        existePojo = true;
                        deParaIdNotaFiscal.put(idOrigem, objetoPojo.getId());
                    }

                    if (!existePojo) {
                        // incluirNotaFiscal inserts the header and stores its new id, which the
                        // item query below then relies on.
                        incluirNotaFiscal(idOrigem, rsNota);

                        // Items are read only for new notas; each is inserted with nota, product,
                        // unit and CFOP columns translated, and its new id stored in
                        // deParaIdItemNotaFiscal for stock movements.
                        PreparedStatement stItemNota = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stItemNota.setLong(1, idOrigem);
                        ResultSet rsItemNota = stItemNota.executeQuery();
                        while (rsItemNota.next()) {
                            incluirItemNota(rsItemNota);
                        }
                        rsItemNota.close();
                        stItemNota.close();
                    }
                }
                rsNota.close();
                stNota.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // Operations are matched by PDV number, COO, translated branch code and the three
                // NFC-e fields.
                PreparedStatement stOperacao = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsOperacao = stOperacao.executeQuery();
                contador = 1;
                while (rsOperacao.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    Long idOrigem = rsOperacao.getLong("");
                    int pdv = rsOperacao.getInt(XorStringDecoderB.decryptWithFixedKey(""));
                    int coo = rsOperacao.getInt(XorStringDecoderB.decryptWithFixedKey(""));
                    boolean existePojo = false;

                    // The branch is carried as a code here, so it is translated through
                    // deParaCodigoFilial, not the id map.
                    String codigoFilial = getCodigoFilialAtualizado(rsOperacao.getString(""));
                    String chaveNfce = rsOperacao.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    String protocoloNfce = rsOperacao.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    String xmlNfce = rsOperacao.getString(XorStringDecoderB.decryptWithFixedKey(""));

                    Operacao objetoPojo = OperacaoRN.getInstance().getObjetoPorPdvCooFilialNfce(pdv, coo, codigoFilial, chaveNfce, protocoloNfce, xmlNfce);
                    if (objetoPojo != null) {
                        existePojo = true;
                        deParaIdOperacao.put(idOrigem, objetoPojo.getId());
                    }

                    if (!existePojo) {
                        // New operations are inserted with their entity and branch codes
                        // translated; their new id feeds the three child tables below.
                        incluirOperacao(idOrigem, rsOperacao);

                        // Operation items are copied with operation id, product code and entity
                        // code translated; each new item id is stored in deParaIdItemOperacao for
                        // stock movements.
                        PreparedStatement stItemOperacao = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stItemOperacao.setLong(1, idOrigem);
                        ResultSet rsItemOperacao = stItemOperacao.executeQuery();
                        while (rsItemOperacao.next()) {
                            incluirItemOperacao(rsItemOperacao);
                        }
                        rsItemOperacao.close();
                        stItemOperacao.close();

                        // Receipts of the new operation are copied with operation, entity code and
                        // financial columns translated.
                        PreparedStatement stRecebimento = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stRecebimento.setLong(1, idOrigem);
                        ResultSet rsRecebimento = stRecebimento.executeQuery();
                        while (rsRecebimento.next()) {
                            incluirRecebimento(rsRecebimento);
                        }
                        rsRecebimento.close();
                        stRecebimento.close();

                        // Payments of the new operation only have the operation column translated.
                        PreparedStatement stPagamento = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stPagamento.setLong(1, idOrigem);
                        ResultSet rsPagamento = stPagamento.executeQuery();
                        while (rsPagamento.next()) {
                            incluirPagamento(rsPagamento);
                        }
                        rsPagamento.close();
                        stPagamento.close();

                    }
                }
                rsOperacao.close();
                stOperacao.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // Z reductions are matched by date and the branch code as read from the source
                // row.
                PreparedStatement stReducaoZ = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsReducaoZ = stReducaoZ.executeQuery();;
                contador = 1;
                while (rsReducaoZ.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    Long idOrigem = rsReducaoZ.getLong("");

                    boolean existePojo = false;

                    // The SQL date is converted to LocalDate through DataHoraFactory before the
                    // lookup.
                    LocalDate data = DataHoraFactory.date2LocalDate(rsReducaoZ.getDate(""));
                    String codigoFilial = rsReducaoZ.getString(XorStringDecoderB.decryptWithFixedKey(""));

                    ReducaoZ objetoPojo = ReducaoZRN.getInstance().buscarReducaoZ(data, codigoFilial);
                    if (objetoPojo != null) {
                        existePojo = true;
                        deParaIdReducaoZ.put(idOrigem, objetoPojo.getId());
                    }

                    if (!existePojo) {
                        // The insert translates the branch code through deParaCodigoFilial, and
                        // the new id is stored for the totalizers.
                        incluirReducaoZ(idOrigem, rsReducaoZ);

                        // Totalizers are read only for new reductions and inserted with their
                        // reduction column set to the new id.
                        PreparedStatement stTotalizador = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stTotalizador.setLong(1, idOrigem);
                        ResultSet rsTotalizador = stTotalizador.executeQuery();
                        while (rsTotalizador.next()) {
                            incluirTotalizadorReducaoZ(rsTotalizador);
                        }
                        rsTotalizador.close();
                        stTotalizador.close();
                    }
                }
                rsReducaoZ.close();
                stReducaoZ.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // Stock movements come after notas and operations because their origin ids point
                // at those records and their items.
                PreparedStatement stMovimento = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsMovimento = stMovimento.executeQuery();
                contador = 1;
                while (rsMovimento.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    // Branch and product ids are translated; the location id and the origin type
                    // are taken as read.
                    boolean existePojo = false;
                    Long idFilial = getIdFilialAtualizado(rsMovimento.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                    Long idProduto = getIdProdutoAtualizado(rsMovimento.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                    int idLocalEstoque = rsMovimento.getInt(XorStringDecoderB.decryptWithFixedKey(""));
                    int tipoOrigem = rsMovimento.getInt(XorStringDecoderB.decryptWithFixedKey(""));
                    Long idOrigem = rsMovimento.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                    Long idOrigemItem = rsMovimento.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                    // The origin type decides which maps the origin columns use: 2 means nota and
                    // nota item, 1 means operation and operation item; for example type 1 with
                    // source operation 15 inserted as 230 looks up idOrigem 230. Any other type
                    // keeps the two ids as read.
                    if (tipoOrigem == 2) {
                        idOrigem = getIdNotaFiscalAtualizado(rsMovimento.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                        idOrigemItem = getIdNotaFiscalItemAtualizado(rsMovimento.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                    } else if (tipoOrigem == 1) {
                        idOrigem = getIdOperacaoAtualizado(rsMovimento.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                        idOrigemItem = getIdItemAtualizado(rsMovimento.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                    }

                    // A movement is inserted only when no movement with the same six values exists
                    // in the target.
                    MovimentoEstoque objetoPojo = MovimentoEstoqueRN.getInstance().buscarMovimento(idFilial, idProduto, idLocalEstoque, tipoOrigem, idOrigem, idOrigemItem);
                    if (objetoPojo != null) {
                        existePojo = true;
                    }

                    if (!existePojo) {
                        // incluirMovimentoEstoque repeats the same type-based translation when
                        // writing the row.
                        incluirMovimentoEstoque(rsMovimento);
                    }
                }
                rsMovimento.close();
                stMovimento.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, ""));
                // Users are never matched: every source user is inserted, with its code changed
                // when the target already uses it.
                PreparedStatement stUsuario = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsUsuario = stUsuario.executeQuery();
                contador = 1;
                while (rsUsuario.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    Long idOrigem = rsUsuario.getLong("");
                    String codigo = rsUsuario.getString("");

                    // The new user id lands in deParaIdUsuario; DAVs and DAV items were inserted
                    // before this point.
                    incluirUsuario(sessao, idOrigem, codigo, rsUsuario);
                }
                rsUsuario.close();
                stUsuario.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // Financial titles are matched by document, translated entity id, translated
                // branch id and type.
                PreparedStatement stFinanceiro = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsFinanceiro = stFinanceiro.executeQuery();
                contador = 1;
                while (rsFinanceiro.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    boolean existePojo = false;
                    Long idOrigem = rsFinanceiro.getLong("");
                    String documento = rsFinanceiro.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    Long idEntidade = getIdEntidadeAtualizado(rsFinanceiro.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                    Long idFilial = getIdFilialAtualizado(rsFinanceiro.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                    String tipo = rsFinanceiro.getString(XorStringDecoderB.decryptWithFixedKey(""));

                    // The document and type strings are compared as read; only the entity and
                    // branch are translated.
                    FinanceiroDado objetoPojo = FinanceiroDadoRN.getInstance().buscarPorDocumentoEntidadeFilialTipo(documento, idEntidade, idFilial, tipo);
                    if (objetoPojo != null) {
                        existePojo = true;
                        deParaIdFinanceiro.put(idOrigem, objetoPojo.getId());
                    }

                    if (!existePojo) {
                        // New titles are inserted with entity, branch and origin columns
                        // translated, and their new id is stored for launches, events and the link
                        // tables.
                        incluirFinanceiro(idOrigem, rsFinanceiro);

                        // Launches are read per new title; the key stored for each is read from
                        // the launch row itself, and its title column is set to the new title id.
                        PreparedStatement stLancamento = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                        stLancamento.setLong(1, idOrigem);
                        ResultSet rsLancamento = stLancamento.executeQuery();
                        while (rsLancamento.next()) {
                            incluirFinanceiroLancamento(rsLancamento.getLong(""), rsLancamento);
                        }
                        rsLancamento.close();
                        stLancamento.close();
                    }
                }
                rsFinanceiro.close();
                stFinanceiro.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // Financial events are matched on nine fields: date at midnight, nature code,
                // translated entity id, installment, series id, value, document, description and
                // sequence.
                PreparedStatement stEvento = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsEvento = stEvento.executeQuery();
                contador = 1;
                while (rsEvento.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    boolean existePojo = false;
                    Long idOrigem = rsEvento.getLong("");
                    // A null SQL date gives a null LocalDate and then a null dataHora; otherwise
                    // the date becomes a LocalDateTime at 00:00, for example 2 March becoming 2
                    // March 00:00.
                    LocalDate data = DataHoraFactory.date2LocalDate(rsEvento.getDate(XorStringDecoderB.decryptWithFixedKey("")));
                    LocalDateTime dataHora = null;
                    if (data != null) {
                        dataHora = DataHoraFactory.of(data.getYear(), data.getMonth(), data.getDayOfMonth(), 0, 0);
                    }
                    // JDBC getInt returns 0 for SQL NULL, so sequencia and parcela are 0 rather
                    // than null in the lookup when the source columns are empty.
                    Integer sequencia = rsEvento.getInt(XorStringDecoderB.decryptWithFixedKey(""));
                    String descricao = rsEvento.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    String documento = rsEvento.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    BigDecimal valor = rsEvento.getBigDecimal("");
                    // Like getInt, getLong yields 0 for NULL; the series id is used as read,
                    // without translation.
                    Long idSerie = rsEvento.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                    Integer parcela = rsEvento.getInt(XorStringDecoderB.decryptWithFixedKey(""));
                    Long idEntidade = getIdEntidadeAtualizado(rsEvento.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                    String codigoNatureza = rsEvento.getString(XorStringDecoderB.decryptWithFixedKey(""));

                    EventoFinanceiro objetoPojo = EventoFinanceiroRN.getInstance().buscarEventoFinanceiro(dataHora, codigoNatureza, idEntidade, parcela, idSerie, valor, documento, descricao, sequencia);
                    if (objetoPojo != null) {
                        existePojo = true;
                        deParaIdEventoFinanceiro.put(idOrigem, objetoPojo.getId());
                    }

                    if (!existePojo) {
                        // New events are inserted with entity and title columns translated, and
                        // their new id is stored for the link tables and current-account launches.
                        incluirFinanceiroEvento(idOrigem, rsEvento);
                    }
                }
                rsEvento.close();
                stEvento.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // Current accounts are never matched; every source account is inserted and mapped.
                PreparedStatement stContaCorrente = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsContaCorrente = stContaCorrente.executeQuery();
                contador = 1;
                while (rsContaCorrente.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    Long idOrigem = rsContaCorrente.getLong("");

                    // The new account id must be mapped before its charging parameters and
                    // launches, which translate their account column.
                    incluirContaCorrente(idOrigem, rsContaCorrente);

                    // Charging parameters of this account, keyed by the source account id.
                    PreparedStatement stParametro = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                    stParametro.setLong(1, idOrigem);
                    ResultSet rsParametro = stParametro.executeQuery();
                    while (rsParametro.next()) {
                        incluirParametroCobranca(rsParametro);
                    }
                    rsParametro.close();
                    stParametro.close();

                    // Account launches translate account, user and event columns; users and events
                    // are already mapped at this point, and each new launch id is stored for the
                    // event destination links.
                    PreparedStatement stContaLancamento = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                    stContaLancamento.setLong(1, idOrigem);
                    ResultSet rsContaLancamento = stContaLancamento.executeQuery();
                    while (rsContaLancamento.next()) {
                        incluirContaCorrenteLancamento(rsContaLancamento);
                    }
                    rsContaLancamento.close();
                    stContaLancamento.close();
                }
                rsContaCorrente.close();
                stContaCorrente.close();

                // A second pass over events, after current accounts: destination links need
                // deParaIdContaCorrenteLancamento, which only exists once the launches are
                // inserted, while those launches needed the events inserted earlier. This pass
                // sets no new title or maximum, so progress reuses the previous ones.
                PreparedStatement stEventoOrigem = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsEventoOrigem = stEventoOrigem.executeQuery();
                contador = 1;
                while (rsEventoOrigem.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    // Each event's source id keys both link queries below.
                    Long idOrigem = rsEventoOrigem.getLong("");

                    // Origin links translate title, event and title launch columns.
                    PreparedStatement stOrigem = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                    stOrigem.setLong(1, idOrigem);
                    ResultSet rsOrigem = stOrigem.executeQuery();
                    while (rsOrigem.next()) {
                        incluirEventoFinanceiroOrigem(rsOrigem);
                    }
                    rsOrigem.close();
                    stOrigem.close();

                    // Destination links translate title, event and current-account launch columns.
                    PreparedStatement stDestino = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                    stDestino.setLong(1, idOrigem);
                    ResultSet rsDestino = stDestino.executeQuery();
                    while (rsDestino.next()) {
                        incluirEventoFinanceiroDestino(rsDestino);
                    }
                    rsDestino.close();
                    stDestino.close();
                }
                rsEventoOrigem.close();
                stEventoOrigem.close();

                listener.atualizaTitulo(XorStringDecoderB.decryptWithFixedKey(""));
                listener.setProgressoMaximo(buscaQuantidadeRegistros(conexao, XorStringDecoderB.decryptWithFixedKey("")));
                // ECF documents are the last table of each base and are copied row by row with no
                // matching and no forced values.
                PreparedStatement stDocumentoEcf = conexao.prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
                ResultSet rsDocumentoEcf = stDocumentoEcf.executeQuery();
                contador = 1;
                while (rsDocumentoEcf.next()) {

                    listener.setProgresso(contador);
                    contador++;

                    incluirDocumentoECF(rsDocumentoEcf);

                }
                rsDocumentoEcf.close();
                stDocumentoEcf.close();
            }

            // Commits once, after the outer loop, so the inserts from all bases become visible
            // together.
            ConnectionSql.commit();
        } catch (SQLException e) {
            // An SQLException raised directly in this method rolls back the target transaction and
            // is rethrown wrapped in UnicoException.
            ConnectionSql.rollback();
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Count without a condition, used for the progress maximum of each table.
     */
    private int buscaQuantidadeRegistros(Connection conexao, String tabela) {
        return buscaQuantidadeRegistros(conexao, tabela, null);
    }

    /**
     * Builds the count query as a fixed prefix, the table name and an optional condition appended
     * as it is; a null condition adds nothing.
     */
    private int buscaQuantidadeRegistros(Connection conexao, String tabela,
                                         String condicao) {
        int quantidade = 0;
        try {
            PreparedStatement stTotal = conexao.prepareStatement(
                    new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(tabela).append(condicao != null ? condicao : "").toString());
            ResultSet rsTotal = stTotal.executeQuery();
            // Returns 0 when the query yields no row; otherwise the integer column of the first
            // row.
            if (rsTotal.next()) {
                quantidade = rsTotal.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            }
            rsTotal.close();
            stTotal.close();
            return quantidade;
        } catch (SQLException e) {
            // Failures are wrapped in UnicoException, so a failed count stops the merge.
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Keeps the source code when the target has no record of the given type with it, and otherwise
     * replaces it with a new unique code from that type's RN. For example a product with code 100
     * when the target already has product 100 gets whatever getCodigoUnico returns. A type that
     * matches none of the branches leaves the code unchanged.
     */
    private String verificaCodigo(Sessao sessao, String tipoEntidade, String codigo) {
        // Branches are tested in order with equalsIgnoreCase, so the first constant that matches
        // decides which RN is checked.
        if (tipoEntidade.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
            Entidade entidade = EntidadeRN.getInstance().buscarPorCodigo(codigo);
            if (entidade != null) {
                codigo = EntidadeRN.getInstance().getCodigoUnico(sessao);
            }
        } else if (tipoEntidade.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigo);
                if (produto != null) {
                    codigo = ProdutoRN.getInstance().getCodigoUnico(sessao);
                }
            } else if (tipoEntidade.equalsIgnoreCase("")) {
                Usuario usuario = UsuarioRN.getInstance().buscarPorCodigo(codigo);
                if (usuario != null) {
                    codigo = UsuarioRN.getInstance().getCodigoUnico(sessao);
                }
            } else if (tipoEntidade.equalsIgnoreCase("")) {
                    Filial filial = FilialRN.getInstance().buscarPorCodigo(codigo);
                    if (filial != null) {
                        codigo = FilialRN.getInstance().getCodigoUnico(sessao);
                    }
                } else if (tipoEntidade.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                        CondicaoPagamento condicao = CondicaoPagamentoRN.getInstance().buscarPorCodigo(codigo);
                        if (condicao != null) {
                            codigo = CondicaoPagamentoRN.getInstance().getCodigoUnico(sessao);
                        }
                    }
        // The returned code is what callers force into the insert and store in the code maps.
        return codigo;
    }

    /**
     * Inserts a branch with its code forced to the value chosen by verificaCodigo, then maps both
     * its id and its code.
     */
    private void incluirFilial(Sessao sessao, Long idOrigem, String codigoOrigem, ResultSet rs) {
        String codigo = verificaCodigo(sessao, "", codigoOrigem);
        HashMap<String, Object> valoresForcados = new HashMap<>();
        valoresForcados.put("", codigo);
        // The forced code replaces the source value in the INSERT built by executaSql; all other
        // columns are copied from the row.
        executaSql("", rs, valoresForcados);

        // The new id is read from the target connection right after the insert, so it refers to
        // the row just written.
        deParaIdFilial.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                "",
                ""));

        // Stores the code actually used, which differs from the source code when verificaCodigo
        // had to replace it.
        deParaCodigoFilial.put(codigoOrigem, codigo);
    }

    /**
     * Same insert pattern as branches, with the code checked for uniqueness; only the id map is
     * filled.
     */
    private void incluirCondicaoPagamento(Sessao sessao, Long idOrigem, String codigoOrigem, ResultSet rs) {
        String codigo = verificaCodigo(sessao, XorStringDecoderB.decryptWithFixedKey(""), codigoOrigem);
        HashMap<String, Object> valoresForcados = new HashMap<>();
        valoresForcados.put("", codigo);
        executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

        deParaIdCondicaoPagamento.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
    }

    /**
     * Users follow the same pattern; only deParaIdUsuario is filled, since users have no code map.
     */
    private void incluirUsuario(Sessao sessao, Long idOrigem, String codigoOrigem, ResultSet rs) {
        String codigo = verificaCodigo(sessao, "", codigoOrigem);
        HashMap<String, Object> valoresForcados = new HashMap<>();
        valoresForcados.put("", codigo);
        executaSql("", rs, valoresForcados);

        deParaIdUsuario.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                "",
                ""));

    }

    /**
     * Entity insert: code made unique, row copied, and both the new id and the code used stored
     * for later references.
     */
    private void incluirEntidade(Sessao sessao, Long idOrigem, String codigoOrigem, ResultSet rs) {
        String codigo = verificaCodigo(sessao, XorStringDecoderB.decryptWithFixedKey(""), codigoOrigem);
        HashMap<String, Object> valoresForcados = new HashMap<>();
        valoresForcados.put("", codigo);
        executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

        deParaIdEntidade.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));

        deParaCodigoEntidade.put(codigoOrigem, codigo);
    }

    /**
     * Dependents carry two entity references, both rewritten through deParaIdEntidade; each falls
     * back to the source id when not mapped.
     */
    private void incluirDependente(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);
        } catch (SQLException e) {
            // Read errors are wrapped in UnicoException, which is not an SQLException, so it
            // escapes the catch in unificarBases.
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Contacts rewrite one entity column and are otherwise copied as read; no id is mapped, since
     * nothing later refers to them.
     */
    private void incluirContato(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Finalizers rewrite one entity column the same way.
     */
    private void incluirFinalizador(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Credit limits rewrite one entity column the same way.
     */
    private void incluirLimiteCredito(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Units are copied as read with no forced columns; the new id is mapped for product, DAV item
     * and nota item inserts.
     */
    private void incluirUnidadeMedida(Long idOrigem, ResultSet rs) {
        HashMap<String, Object> valoresForcados = new HashMap<>();
        executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

        deParaIdUnidadeMedida.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
    }

    /**
     * Product insert: the code is made unique and the entity column and four unit columns are
     * rewritten before the copy.
     */
    private void incluirProduto(Sessao sessao, Long idOrigem, String codigoOrigem, ResultSet rs) {
        try {
            String codigo = verificaCodigo(sessao, XorStringDecoderB.decryptWithFixedKey(""), codigoOrigem);

            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put("", codigo);
            // Each forced value replaces the same-named column of the source row; a missing
            // mapping keeps the source id.
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdUnidadeMedidaAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdUnidadeMedidaAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdUnidadeMedidaAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdUnidadeMedidaAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            // The new product id is what barcodes, suppliers, serial numbers, balances and
            // movements use for this product.
            deParaIdProduto.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));

            // Stores the code used, so operation items that refer to the product by code get the
            // new one.
            deParaCodigoProduto.put(codigoOrigem, codigo);
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }


    /**
     * Barcodes rewrite their product column to the translated id; nothing is mapped afterwards.
     */
    private void incluirCodigoBarras(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdProdutoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Supplier links rewrite product and entity columns; unificarBases calls this only when the
     * target has no link for the translated pair.
     */
    private void incluirFornecedores(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdProdutoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Serial numbers rewrite their product column.
     */
    private void incluirNumeroSerie(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdProdutoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Balances rewrite product and branch; other columns, including the location, are copied.
     */
    private void incluirSaldoEstoque(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdProdutoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFilialAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }


    /**
     * Fiscal operation codes are copied as read, and the new id is mapped for notas and nota
     * items.
     */
    private void incluirCFOP(Long idOrigem, ResultSet rs) {
        HashMap<String, Object> valoresForcados = new HashMap<>();
        executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

        deParaIdCFOP.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
    }

    /**
     * Series rewrite their branch column and map the new id for the nota insert.
     */
    private void incluirSerie(Long idOrigem, ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFilialAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            deParaIdSerie.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * DAV header rewrites branch, two entity columns, payment term and two user columns before the
     * copy, then maps the new DAV id for its items.
     */
    private void incluirDav(Long idOrigem, ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFilialAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdCondicaPagamentoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdUsuarioAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdUsuarioAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            deParaIdDav.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * DAV items rewrite DAV, two product columns, unit, two user columns and branch.
     */
    private void incluirItemDav(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdDavAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdProdutoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdProdutoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdUnidadeMedidaAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdUsuarioAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdUsuarioAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFilialAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            // The map key is read from the item row itself, since this method receives no source
            // id parameter.
            deParaIdItemDav.put(rs.getLong(""), SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));

        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Nota header rewrites three entity columns, branch, a referenced nota, CFOP and payment term;
     * the referenced nota is translated only if it was already mapped in this base.
     */
    private void incluirNotaFiscal(Long idOrigem, ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFilialAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdNotaFiscalAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdCfopAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdCondicaPagamentoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            // The series column is forced to its translated id only when the checked column of the
            // row equals the compared constant; otherwise the source value is copied.
            if ("".equalsIgnoreCase(rs.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
                valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdSerieAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            }

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            deParaIdNotaFiscal.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Nota items rewrite nota, product, unit and CFOP columns; the nota is the one just inserted
     * by incluirNotaFiscal.
     */
    private void incluirItemNota(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdNotaFiscalAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdProdutoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdUnidadeMedidaAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdCfopAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            // The key is again the item's own source id read from the row, used by stock movements
            // with origin type 2.
            deParaIdItemNotaFiscal.put(rs.getLong(""), SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Operations refer to entity and branch by code, so both are rewritten through the code maps
     * before the copy.
     */
    private void incluirOperacao(Long idOrigem, ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getCoditoEntidadeAtualizado(rs.getString(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put("", getCodigoFilialAtualizado(rs.getString("")));
            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            deParaIdOperacao.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Operation items rewrite the operation id and the product and entity codes.
     */
    private void incluirItemOperacao(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdOperacaoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getCoditoProdutoAtualizado(rs.getString(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getCoditoEntidadeAtualizado(rs.getString(XorStringDecoderB.decryptWithFixedKey(""))));
            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            // The item's own source id is the key, used by stock movements with origin type 1.
            deParaIdItemOperacao.put(rs.getLong(""), SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Receipts rewrite operation id, entity code and financial id; no id is mapped for them.
     */
    private void incluirRecebimento(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdOperacaoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getCoditoEntidadeAtualizado(rs.getString(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFinanceiroAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Payments only rewrite their operation column.
     */
    private void incluirPagamento(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdOperacaoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }


    /**
     * Z reductions rewrite their branch code and map the new id for their totalizers.
     */
    private void incluirReducaoZ(Long idOrigem, ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put("", getCodigoFilialAtualizado(rs.getString("")));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            deParaIdReducaoZ.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Totalizers rewrite their reduction column.
     */
    private void incluirTotalizadorReducaoZ(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdReducaoZAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Movements always rewrite product and branch; the origin columns are rewritten by origin
     * type, 2 for nota and item, 1 for operation and item, and any other type keeps its source
     * ids.
     */
    private void incluirMovimentoEstoque(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdProdutoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFilialAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            // The origin type is read again from the row, so it follows the same rule as the
            // lookup in unificarBases.
            int tipoOrigem = rs.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            if (tipoOrigem == 2) {
                valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdNotaFiscalAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
                valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdNotaFiscalItemAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            } else if (tipoOrigem == 1) {
                valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdOperacaoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
                valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdItemAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            }

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Financial titles rewrite two entity columns and branch, and the origin column follows the
     * type: 2 through the nota map, 1 through the operation map, otherwise as read.
     */
    private void incluirFinanceiro(Long idOrigem, ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFilialAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            int tipoOrigem = rs.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            if (tipoOrigem == 2) {
                valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdNotaFiscalAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            } else if (tipoOrigem == 1) {
                valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdOperacaoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            }
            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            // The new title id is mapped for launches, events and both event link tables.
            deParaIdFinanceiro.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Launches rewrite their title column; the key passed in comes from the launch row and maps to
     * the new launch id for the origin link table.
     */
    private void incluirFinanceiroLancamento(Long idOrigem, ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFinanceiroAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            deParaIdFinanceiroLancamento.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Events rewrite entity and title columns and map the new event id for current-account
     * launches and the link tables.
     */
    private void incluirFinanceiroEvento(Long idOrigem, ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEntidadeAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFinanceiroAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            deParaIdEventoFinanceiro.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Origin links rewrite title, event and title launch columns; no id is mapped, since nothing
     * later refers to them.
     */
    private void incluirEventoFinanceiroOrigem(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFinanceiroAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEventoFinanceiroAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFinanceiroLancamentoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Destination links rewrite title, event and current-account launch columns.
     */
    private void incluirEventoFinanceiroDestino(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFinanceiroAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEventoFinanceiroAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdContaCorrenteLancamentoAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Current accounts rewrite their branch column and map the new account id for parameters and
     * launches.
     */
    private void incluirContaCorrente(Long idOrigem, ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdFilialAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            deParaIdContaCorrente.put(idOrigem, SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Charging parameters rewrite their account column.
     */
    private void incluirParametroCobranca(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdContaCorrenteAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Account launches rewrite account, user and event columns, then map their own source id, read
     * from the row, to the new id.
     */
    private void incluirContaCorrenteLancamento(ResultSet rs) {
        try {
            HashMap<String, Object> valoresForcados = new HashMap<>();
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdContaCorrenteAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdUsuarioAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            valoresForcados.put(XorStringDecoderB.decryptWithFixedKey(""), getIdEventoFinanceiroAtualizado(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));

            executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);

            deParaIdContaCorrenteLancamento.put(rs.getLong(""), SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Copies the row as read; the empty map means every column comes from the source.
     */
    private void incluirDocumentoECF(ResultSet rs) {
        HashMap<String, Object> valoresForcados = new HashMap<>();
        executaSql(XorStringDecoderB.decryptWithFixedKey(""), rs, valoresForcados);
    }

    /**
     * Generic copy used by every incluir method: builds an INSERT into the named table with the
     * row's column names, taking each value from valoresForcados when that map has the column name
     * as key and from the row otherwise, then runs it on the current connection.
     */
    private void executaSql(String tabela, ResultSet rs, HashMap<String, Object> valoresForcados) {
        try {
            // The column count comes from the source result set's metadata, so the insert always
            // mirrors the source query's columns.
            int numeroColunas = rs.getMetaData().getColumnCount();

            String[] colunas = new String[numeroColunas];
            Object[] valores = new Object[numeroColunas];

            // divisor walks the metadata positions in step with i, while divisorValores only
            // advances for kept columns, compacting them into slots starting at 1; slot 0 is never
            // used.
            int divisor = 1;
            int divisorValores = 1;
            for (int i = 1; i <= numeroColunas; i++, divisor++) {
                // Any column whose name matches the excluded constant is left out of the insert.
                if (!rs.getMetaData().getColumnName(divisor).equalsIgnoreCase("")) {
                    colunas[divisorValores] = rs.getMetaData().getColumnName(divisor);
                    // Forced values win by exact column-name key; for example forcing one product
                    // column to 230 replaces the source id 15 in that column only.
                    if (valoresForcados.containsKey(colunas[divisorValores])) {
                        valores[divisorValores] = valoresForcados.get(colunas[divisorValores]);
                    } else {
                        valores[divisorValores] = rs.getObject(colunas[divisorValores]);
                    }
                    // Only String values get the replaceAll; numbers, dates and other objects are
                    // bound as read.
                    if (valores[divisorValores] instanceof String) {
                        valores[divisorValores] = valores[divisorValores].toString().replaceAll(XorStringDecoderB.decryptWithFixedKey(""), (XorStringDecoderB.decryptWithFixedKey("")));
                    }
                    divisorValores++;
                }
            }

            StringBuilder colunasVariavel = new StringBuilder();
            StringBuilder parametros = new StringBuilder();
            // Uses slots 1 to numeroColunas - 1, which matches the compacted arrays when exactly
            // one column of the row was skipped; for a 6-column row that means 5 names and 5
            // placeholders, separated after the first.
            for (int i = 1; i <= numeroColunas - 1; i++) {
                if (colunasVariavel.length() > 0) {
                    colunasVariavel.append(XorStringDecoderB.decryptWithFixedKey(""));
                    parametros.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                colunasVariavel.append(colunas[i]);
                parametros.append(XorStringDecoderB.decryptWithFixedKey(""));
            }

            // The statement text is the fixed prefix, the table, the column list and the
            // placeholder list, joined with fixed separators.
            SqlNativo sqlNativo = new SqlNativo(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(tabela).append(XorStringDecoderB.decryptWithFixedKey("")).append(colunasVariavel.toString()).append(XorStringDecoderB.decryptWithFixedKey("")).append(parametros.toString()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());

            // Parameter i binds slot i, so the placeholders and the column list stay in the same
            // order.
            for (int i = 1; i <= numeroColunas - 1; i++) {
                sqlNativo.setObject(i, valores[i]);
            }
            // Runs in the target transaction opened by unificarBases; nothing is committed here.
            sqlNativo.executaUpdate();
            sqlNativo.close();
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Runs the schema update on every source base by temporarily making each one the current
     * ConnectionSql connection, then puts the original connection and parameters back so later
     * reads and inserts reach the target again.
     */
    private void atualizaBaseDados(List<HashMap<String, Object>> bases) {
        // Saved before the loop, because each iteration replaces the current connection and its
        // parameters.
        Connection conexao = ConnectionSql.getConnection();
        ParametroConexao parametroConexaoAtual = ConnectionSql.getConfiguraConexao();
        Iterator<HashMap<String, Object>> iterator = bases.iterator();
        while (iterator.hasNext()) {
            HashMap<String, Object> base = iterator.next();
            String url = (String) base.get(XorStringDecoderB.decryptWithFixedKey(""));
            String usuario = (String) base.get(XorStringDecoderB.decryptWithFixedKey(""));
            String senha = (String) base.get(XorStringDecoderB.decryptWithFixedKey(""));
            // The SGBD type is read from the properties for every base, which is why unificarBases
            // creates them before calling this method.
            SGBD sgbd = EnumUtils.getPorId(SGBD.class, unicoProperties.getProperty(""));
            Connection conexaoAtualizacaoBase = Util.getConexao(sgbd, url, usuario, senha, false);
            ParametroConexao parametroConexao = Util.getParametroConexao(sgbd, url, usuario, senha);

            // A base whose connection could not be opened is skipped without updating it.
            if (conexaoAtualizacaoBase == null) continue;

            try {
                // Makes this source the current connection and sets its parameters, since
                // atualizarBase takes no connection argument.
                new ConnectionSql(conexaoAtualizacaoBase);
                ConnectionSql.setConfiguraConexao(parametroConexao);
                SGBDManager.getInstance().atualizarBase();
            } catch (UnicoMensagemUsuarioException e) {
                continue;
            }
        }
        // Restores the target connection and its parameters after all bases; this only happens
        // when the loop ends without another exception.
        new ConnectionSql(conexao);
        ConnectionSql.setConfiguraConexao(parametroConexaoAtual);
    }

    /**
     * Translates a source branch id, returning the mapped target id or, when the id was never
     * matched or inserted in this base, the same id unchanged; for example with 7 mapped to 42, 7
     * gives 42 and 9 gives 9. Used by balances, series, notas, movements, titles and current
     * accounts.
     */
    public Long getIdFilialAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdFilial.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Branch code translation with the same fallback, used where operations and Z reductions carry
     * the branch as a code.
     */
    public String getCodigoFilialAtualizado(String codigoAntigo) {
        String codigoAtualizado = deParaCodigoFilial.get(codigoAntigo);
        if (codigoAtualizado == null) {
            codigoAtualizado = codigoAntigo;
        }
        return codigoAtualizado;
    }

    /**
     * Product id translation with fallback, used by barcodes, suppliers, serial numbers, balances,
     * DAV items, nota items and movements.
     */
    public Long getIdProdutoAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdProduto.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Entity id translation with fallback; a 0 read from a NULL column stays 0 unless 0 itself was
     * mapped.
     */
    public Long getIdEntidadeAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdEntidade.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * User id translation with fallback, used by DAVs, DAV items and current-account launches.
     */
    public Long getIdUsuarioAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdUsuario.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Nota id translation with fallback, used by nota items, notas referring to another nota,
     * movements and titles of origin type 2.
     */
    public Long getIdNotaFiscalAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdNotaFiscal.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Nota item id translation, keyed by the item source ids stored in incluirItemNota, used by
     * movements of origin type 2.
     */
    public Long getIdNotaFiscalItemAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdItemNotaFiscal.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Operation id translation with fallback, used by operation children, movements and titles of
     * origin type 1.
     */
    public Long getIdOperacaoAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdOperacao.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Operation item id translation, keyed by the item source ids stored in incluirItemOperacao,
     * used by movements of origin type 1.
     */
    public Long getIdItemAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdItemOperacao.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Payment term id translation with fallback, used by DAV and nota headers.
     */
    public Long getIdCondicaPagamentoAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdCondicaoPagamento.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * DAV id translation, used only to point DAV items at their header.
     */
    public Long getIdDavAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdDav.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Unit of measure id translation, used by the four unit columns of products and by DAV and
     * nota items.
     */
    public Long getIdUnidadeMedidaAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdUnidadeMedida.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Series id translation, applied to notas only when their checked column matches.
     */
    public Long getIdSerieAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdSerie.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Fiscal operation code id translation, used by nota headers and nota items.
     */
    public Long getIdCfopAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdCFOP.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Entity code translation with the same fallback, used by operations, operation items and
     * receipts.
     */
    public String getCoditoEntidadeAtualizado(String codigoAntigo) {
        String codigoAtualizado = deParaCodigoEntidade.get(codigoAntigo);
        if (codigoAtualizado == null) {
            codigoAtualizado = codigoAntigo;
        }
        return codigoAtualizado;
    }

    /**
     * Product code translation, used by operation items that refer to products by code.
     */
    public String getCoditoProdutoAtualizado(String codigoAntigo) {
        String codigoAtualizado = deParaCodigoProduto.get(codigoAntigo);
        if (codigoAtualizado == null) {
            codigoAtualizado = codigoAntigo;
        }
        return codigoAtualizado;
    }

    /**
     * Title id translation with fallback, used by receipts, launches, events and both event link
     * tables.
     */
    public Long getIdFinanceiroAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdFinanceiro.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Z reduction id translation, used to point totalizers at their reduction.
     */
    public Long getIdReducaoZAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdReducaoZ.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Event id translation, used by current-account launches and both event link tables.
     */
    public Long getIdEventoFinanceiroAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdEventoFinanceiro.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Title launch id translation, used by the origin link table.
     */
    public Long getIdFinanceiroLancamentoAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdFinanceiroLancamento.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Current-account launch id translation, used by the destination link table; it is filled only
     * after the current-account section of the base.
     */
    public Long getIdContaCorrenteLancamentoAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdContaCorrenteLancamento.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }

    /**
     * Current-account id translation, used by charging parameters and account launches.
     */
    public Long getIdContaCorrenteAtualizado(Long idAntigo) {
        Long idAtualizado = deParaIdContaCorrente.get(idAntigo);
        if (idAtualizado == null) {
            idAtualizado = idAntigo;
        }
        return idAtualizado;
    }
}
