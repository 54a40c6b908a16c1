/*
 * Reconciles an in-code data dictionary (DicionarioDados) with a live database: abstract hooks
 * supply the driver-specific DDL, lookups and SQL fragments, while this class compares the two
 * sides and issues the calls. One manager is registered in a static slot, and several methods
 * reach it through getInstance() rather than this, so they depend on that registration. An update
 * run reads a control table, drops the dictionary views, creates missing tables and columns or
 * reconciles existing ones, runs changesets, rebuilds functions and views, and then runs
 * post-update business routines. Foreign keys are never created during the table walk; they are
 * queued in shared lists and created in a separate pass after the commit, with each failure
 * recorded for later reporting.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.atualizacaobase.ScanDBChangeset;
import br.telnerio.commons.core.sql.model.AtributosCHVE;
import br.telnerio.commons.core.sql.model.Chave;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.model.ChavePrimaria;
import br.telnerio.commons.core.sql.model.ChaveUnica;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.ColunaIndice;
import br.telnerio.commons.core.sql.model.FuncaoObjeto;
import br.telnerio.commons.core.sql.model.Indice;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.model.Visao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.UDelete;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.BenchmarkUtil;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dicionario.paf.TabelaFinanciamentoCondicoesPagamentoTB;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTratamentoErroAtualizacao;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.DevolucaoCommonRN;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.EventoSistemaCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.commons.domain.regranegocio.MotivoAjusteEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.OrdemServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEanCommonRN;
import br.telnerio.commons.domain.regranegocio.SemaforoCommonRN;
import br.telnerio.commons.domain.regranegocio.TextoGenericoCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoOrdemServicoEventoCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoRegistroCommonRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.commons.domain.regranegocio.VisaoGridCommonRN;
import br.telnerio.commons.domain.regranegocio.VisaoTabelaCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoSefRN;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public abstract class SGBDManager {
    /**
     * The control-table values that atualizarBase and atualizarBaseNovo test use the same numbers:
     * 1 asks for queued foreign keys to be created, 2 asks for them to be cleared.
     */
    public static final int CRIAR_CHVE = 1;
    public static final int LIMPAR_CHVE = 2;

    /**
     * Null until setInstance is called, so getInstance() and every method that goes through the
     * static slot need that registration to happen first.
     */
    private static SGBDManager instance = null;

    public static SGBDManager getInstance() {
        return instance;
    }

    public static void setInstance(SGBDManager aInstance) {
        instance = aInstance;
    }

    private static final int NAO_CRIAR_CHVE = 0;
    /**
     * Forward half of a two-way type registry, from the abstract type to the driver's type name.
     * It is filled only through addNomeTipoDado and sized for the number of TipoDadoBase
     * constants.
     */
    private final Map<TipoDadoBase, String> nomesTipoDado =
        new HashMap<>(TipoDadoBase.values().length);
    /**
     * Built on first use by getMapeamentoAlteracaoColuna and null until then, so read it only
     * through that method.
     */
    private Map<TipoDadoBase, List<TipoDadoBase>> mapeamentoAlteracaoColuna;

    /**
     * Reverse half of the registry, from the driver's type name back to the abstract type, kept in
     * step with nomesTipoDado by addNomeTipoDado.
     */
    private final Map<String, TipoDadoBase> tiposDado =
        new HashMap<>(TipoDadoBase.values().length);

    // Tratando as dependências entre as chaves
    private final List<ChaveEstrangeira> chavesEstrangeiras = new ArrayList<>();
    /**
     * Keys created in the final criarChavesEstrangeiras pass of atualizarBase and
     * atualizarBaseNovo whatever the criarChaves flag or control values say; criarTabela and
     * compararTabela add the dictionary keys marked obrigatoria.
     */
    private final List<ChaveEstrangeira> chavesEstrangeirasObrigatorias = new ArrayList<>();
    /**
     * Keys dropped at the start of each criarChavesEstrangeiras call and by
     * limparChavesEstrangeiras. It is filled with database keys that are gone from the dictionary,
     * keys flagged not-to-create, and the database side of keys being recreated.
     */
    private final List<ChaveEstrangeira> chavesEstrangeirasRemocao = new ArrayList<>();
    /**
     * Stack trace text for each foreign key whose creation threw, filled by
     * criarChavesEstrangeiras. Nothing in this class clears it, so entries accumulate across calls
     * until gravarEventoChavesEstrangeirasComErro reports them.
     */
    private final Map<ChaveEstrangeira, String> chavesEstrangeirasComErro = new HashMap<>();
    /**
     * Set by atualizarBase(todaBase, ...). When it is false, column listeners are skipped during
     * creation and atualizarBaseDados skips depoisAtualizacaoBase; the alteration listeners ignore
     * it.
     */
    private boolean atualizarTodaBase = true;

    public abstract boolean existeFuncao(String nomeFuncao);

    public abstract void dropView(String nomeView);

    public abstract Object executaFuncao(String nomeFuncao, String sql, String nomeChave, String colunasIndice,
        Object[] valores);

    public abstract boolean existeDataBase(String nomeBase);

    public abstract boolean existeTabela(String nomeTabela);

    public abstract boolean existeColuna(String nomeTabela, String nomeColuna);

    public abstract boolean existeChavePrimaria(String nomeTabela, String nomeChave);

    public abstract boolean existeChaveUnica(String nomeTabela, String nomeChave);

    public abstract boolean existeChaveEstrangeira(String nomeTabela, String nomeChave);

    public abstract boolean existeSequencia(String nomeSequencia);

    /**
     * The protected Impl methods hold the driver-specific DDL. Callers use the public wrappers
     * further down, which add logging and, for tables and columns, listener callbacks around each
     * hook.
     */
    protected abstract void criarDataBaseImpl(String nomeBase);

    protected abstract void criarTabelaImpl(Tabela tabela);

    protected abstract void criarColunaImpl(Coluna coluna);

    protected abstract void criarChavePrimariaImpl(ChavePrimaria chave);

    protected abstract void criarChaveUnicaImpl(ChaveUnica chave);

    protected abstract void criarChaveEstrangeiraImpl(ChaveEstrangeira chaveEstrangeira);

    protected abstract void criarIndiceImpl(Indice indice);

    protected abstract void alterarColunaImpl(Coluna coluna);

    protected abstract void alterarColunaNullableImpl(Coluna coluna);

    protected abstract void removerTabelaImpl(String nomeTabela);

    protected abstract void removerColunaImpl(String nomeTabela, String nomeColuna);

    protected abstract void removerChavePrimariaImpl(String nomeTabela, String nomeChavePrimaria);

    protected abstract void removerChaveUnicaImpl(String nomeTabela, String nomeChaveUnica);

    protected abstract void removerChaveEstrangeiraImpl(String nomeTabela, String nomeChaveEstrangeira);

    protected abstract void removerIndiceImpl(String nomeTabela, String nomeIndice);

    public abstract Long getIdGerado(String nomeTabela, String nomeCampo);

    public abstract Long getIdGeradoPorConnection(Connection cn, String nomeTabela, String nomeCampo);

    /**
     * atualizaSequences calls this with one more than the counter it read for the sequence.
     */
    public abstract void atualizaSequence(Connection cn, String nomeTabela, Long contador);

    public abstract Coluna getColunaBanco(String nomeTabela, String nomeColuna);

    /**
     * getTabelaBanco combines this map with getChavePrimariaBanco, getChavesUnicaBanco,
     * getChavesEstrangeiraBanco and getIndicesBanco. compararTabela iterates the unique-key and
     * foreign-key maps without null checks, so those readers need to return empty maps rather than
     * null.
     */
    public abstract Map<String, Coluna> getColunasBanco(String nomeTabela);

    public abstract ChavePrimaria getChavePrimariaBanco(String nomeTabela);

    public abstract Map<String, ChaveEstrangeira> getChavesEstrangeiraBanco(String tabela);

    public abstract ChaveUnica getChaveUnicaBanco(String tabela, String colunas);

    public abstract Map<String, ChaveUnica> getChavesUnicaBanco(String nomeTabela);

    public abstract Map<String, Indice> getIndicesBanco(String nomeTabela);

    public abstract void setPermiteInserirColunaSerial(String nomeTabela, boolean permite);

    public abstract String to_Number(String valor, String mascara);

    public abstract String concatenar();

    public abstract String length(String valor);

    public abstract String trim(String valor);

    public abstract LocalDate buscarDataServidor();

    public abstract LocalDateTime buscarDataHoraServidor();

    public abstract String getFuncaoDataHoraServidor();

    public abstract String like(String coluna, String filtro);

    public abstract String likeCaseInsensitive(String coluna, String filtro);

    public abstract String notLikeCaseInsensitive(String coluna, String filtro);

    public abstract String likeInicioCaseInsensitive(String coluna, String valor);

    public abstract String likeFinalCaseInsensitive(String coluna, String valor);

    public abstract String getYear(String coluna);

    public abstract String getMonth(String coluna);

    public abstract String getTesteConexao();

    /**
     * Called first in compararColuna, with the dictionary column as origem and the database column
     * as destino, so any adjustment it makes is what the type and size checks then see.
     */
    protected abstract void acertaTipoColuna(Coluna origem, Coluna destino);

    /**
     * Gate used by recriarChave: when it returns false a primary or unique key is left as it is,
     * and the existing database key is not dropped either.
     */
    protected abstract boolean podeCriarChave(Chave chave);

    public abstract void inicioTransacao(Connection cn);

    public abstract void commit(Connection cn);

    public abstract void rollback(Connection cn);

    public abstract String getGeracaoId(String tabela);

    public abstract byte[] getBytes(String coluna, ResultSet rs);

    public abstract String getSelectCodigoUnico(Sessao sessao, String tabela, String campo, boolean incrementar) ;

    public abstract String getVersaoBanco();

    public abstract String getTipoBanco();

    public abstract String geraSql(USelect usql);

    public abstract String geraSql(UUpdate usql);

    public abstract String geraSql(UDelete usql);

    public abstract String geraSql(USelect usql, boolean len);

    public abstract boolean existeUsuario(String usuario);

    public abstract boolean possuiExtensaoUnaccent();

    public abstract void createOrReplaceView(String nomeView, String sql);

    public abstract boolean existeView(String nomeView);

    public abstract void createOrReplaceFunction(String nome, String parametros, String retorno, String sql);

    public abstract boolean existeIndice(String nomeIndice);

    public abstract void criaUsuario(String nomeUsuario, String senhaUsuario);

    /**
     * Returns null when the table does not exist, which the table walks take as the signal to
     * create it. Otherwise it builds a snapshot with an empty comment and a fixed TipoTabela,
     * filled from the driver's readers.
     */
    public Tabela getTabelaBanco(String nome) {
        if (!existeTabela(nome)) {
            return null;
        }

        Tabela tabelaBanco = new Tabela(nome, "", TipoTabela.NAO_UTILIZADO_NO_CONCENTRADOR);
        tabelaBanco.setColunas(getColunasBanco(nome));
        tabelaBanco.setChavePrimaria(getChavePrimariaBanco(nome));
        tabelaBanco.setChavesUnica(getChavesUnicaBanco(nome));
        tabelaBanco.setChavesEstrangeira(getChavesEstrangeiraBanco(nome));

        tabelaBanco.setIndices(getIndicesBanco(nome));

        return tabelaBanco;
    }

    public void criarDataBase(String nomeBase) {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + nomeBase, false, true);
        criarDataBaseImpl(nomeBase);
    }

    /**
     * Creates the table together with its primary key, unique keys and indices, but only queues
     * its foreign keys. criarChavesEstrangeiras creates those later, after every table in the walk
     * has been handled.
     */
    public void criarTabela(Tabela tabela) throws UnicoMensagemUsuarioException {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + tabela.getNome(), false, true);

        // Throws UnicoException before anything is created when a plain table has no primary key,
        // so a failed check leaves no partial table behind.
        checaPorChavePrimaria(tabela);

        if (tabela.getTabelaListener() != null) {
            // Action code 0 marks creation throughout this class; alterations pass 1.
            tabela.getTabelaListener().beforeAction(tabela, 0);
        }

        criarTabelaImpl(tabela);

        if (tabela.getTabelaListener() != null) {
            tabela.getTabelaListener().afterAction(tabela, 0);
        }

        if (tabela.getChavePrimaria() != null) {
            criarChavePrimaria(tabela.getChavePrimaria());
        }

        if (!tabela.isChavesUnicaNula()) {
            for (ChaveUnica chave : tabela.getChavesUnica().values()) {
                criarChaveUnica(chave);
            }
        }

        if (!tabela.isIndicesNull()) {
            for (Indice indice : tabela.getIndices().values()) {
                criarIndice(indice);
            }
        }

        // Columns are created inside criarTabelaImpl and not through criarColuna, so their
        // listeners receive only afterAction here, and none at all while atualizarTodaBase is
        // false.
        for (Map.Entry<String, Coluna> entry : tabela.getColunas().entrySet()) {
            Coluna coluna = entry.getValue();
            if (coluna.getListener() != null && atualizarTodaBase) {
                coluna.getListener().afterAction(coluna, 0);
            }
        }

        // Every foreign key goes to the pending list, and the obrigatoria ones also go to the
        // mandatory list, so a mandatory key sits in both. Keys flagged not-to-create are not
        // filtered here; criarChavesEstrangeiras skips them later.
        if (!tabela.isChavesEstrangeiraNula()) {
            addChavesEstrangeira(tabela.getChavesEstrangeira().values());

            List<ChaveEstrangeira> lista = tabela.getChavesEstrangeira().values().stream()
                .filter(ChaveEstrangeira::isObrigatoria).collect(Collectors.toList());
            addChavesEstrangeirasObrigatorias(lista);
        }
    }

    /**
     * Stamps the owning table on the column before delegating, because the log line and the hook
     * read the table from the column.
     */
    public void criarColuna(String nomeTabela, Coluna coluna) throws UnicoMensagemUsuarioException {
        coluna.setNomeTabela(nomeTabela);
        criarColuna(coluna);
    }

    /**
     * Wraps criarColunaImpl with before and after listener calls using action code 0. Both calls
     * are skipped while atualizarTodaBase is false.
     */
    public void criarColuna(Coluna coluna) throws UnicoMensagemUsuarioException {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + coluna.getNome() + XorStringDecoderB.decode("")
            + coluna.getNomeTabela(), false, true);

        if (coluna.getListener() != null && atualizarTodaBase) {
            coluna.getListener().beforeAction(coluna, 0);
        }

        criarColunaImpl(coluna);

        if (coluna.getListener() != null && atualizarTodaBase) {
            coluna.getListener().afterAction(coluna, 0);
        }
    }

    /**
     * Listeners run here with action code 1 whatever the value of atualizarTodaBase, unlike
     * criarColuna.
     */
    public void alterarColuna(Coluna coluna) throws UnicoMensagemUsuarioException {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + coluna.getNome() + XorStringDecoderB.decode("")
            + coluna.getNomeTabela(), false, true);

        if (coluna.getListener() != null) {
            coluna.getListener().beforeAction(coluna, 1);
        }

        alterarColunaImpl(coluna);

        if (coluna.getListener() != null) {
            coluna.getListener().afterAction(coluna, 1);
        }
    }

    /**
     * Same wrapper shape as alterarColuna, but the hook changes only nullability. compararColuna
     * calls it when the NOT NULL flag differs between the dictionary and the database.
     */
    public void alterarColunaNullable(Coluna coluna) throws UnicoMensagemUsuarioException {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + coluna.getNome() + XorStringDecoderB.decode("")
            + coluna.getNomeTabela(), false, true);

        if (coluna.getListener() != null) {
            coluna.getListener().beforeAction(coluna, 1);
        }

        alterarColunaNullableImpl(coluna);

        if (coluna.getListener() != null) {
            coluna.getListener().afterAction(coluna, 1);
        }
    }

    public void alterarColuna(String nomeTabela, Coluna colunaBanco) throws UnicoMensagemUsuarioException {
        colunaBanco.setNomeTabela(nomeTabela);
        alterarColuna(colunaBanco);
    }

    public void criarChavePrimaria(String nomeTabela, ChavePrimaria chave) {
        chave.setNomeTabela(nomeTabela);
        criarChavePrimaria(chave);
    }

    /**
     * Logs the key's string form and its table, then delegates. There is no podeCriarChave check
     * here; that gate lives in recriarChave.
     */
    public void criarChavePrimaria(ChavePrimaria chave) {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + chave + XorStringDecoderB.decode("")
            + chave.getNomeTabela(), false, true);
        criarChavePrimariaImpl(chave);
    }

    public void criarChaveUnica(String nomeTabela, ChaveUnica chave) {
        chave.setNomeTabela(nomeTabela);
        criarChaveUnica(chave);

    }

    public void criarChaveUnica(ChaveUnica chave) {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + chave.getNome() + XorStringDecoderB.decode("")
            + chave.getNomeTabela(), false, true);
        criarChaveUnicaImpl(chave);
    }

    /**
     * Writes no log line; criarChavesEstrangeiras logs each key itself before calling this.
     */
    public void criarChaveEstrangeira(ChaveEstrangeira chaveEstrangeira) {
        criarChaveEstrangeiraImpl(chaveEstrangeira);
    }

    /**
     * Sets the table on the key, then calls the hook directly without logging.
     */
    public void criarChaveEstrangeira(String nomeTabela, ChaveEstrangeira chaveEstrangeira) {
        chaveEstrangeira.setNomeTabela(nomeTabela);
        criarChaveEstrangeiraImpl(chaveEstrangeira);
    }

    public void criarIndice(Indice indice) {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + indice.getNome() + XorStringDecoderB.decode("")
            + indice.getNomeTabela(), false, true);
        criarIndiceImpl(indice);
    }

    /**
     * Unlike criarIndice(Indice), this overload sets the table and calls the hook without writing
     * the log line.
     */
    public void criarIndice(String nomeTabela, Indice indice) {
        indice.setNomeTabela(nomeTabela);
        criarIndiceImpl(indice);
    }

    public void removerTabela(String nomeTabela) {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + nomeTabela, false, true);
        removerTabelaImpl(nomeTabela);
    }

    public void removerColuna(String nomeTabela, String nomeColuna) {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + nomeColuna + XorStringDecoderB.decode("")
            + nomeTabela, false, true);
        removerColunaImpl(nomeTabela, nomeColuna);
    }

    public void removerChavePrimaria(String nomeTabela, String nomeChavePrimaria) {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + nomeChavePrimaria + XorStringDecoderB.decode("")
            + nomeTabela, false, true);
        removerChavePrimariaImpl(nomeTabela, nomeChavePrimaria);
    }

    public void removerChaveUnica(String nomeTabela, String nomeChaveUnica) {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + nomeChaveUnica + XorStringDecoderB.decode("")
            + nomeTabela, false, true);
        removerChaveUnicaImpl(nomeTabela, nomeChaveUnica);
    }

    /**
     * Uses the table and name stored on the key, so the key must already carry its table name.
     */
    public void removerChaveEstrangeira(ChaveEstrangeira chaveEstrangeira) {
        removerChaveEstrangeira(chaveEstrangeira.getNomeTabela(), chaveEstrangeira.getNome());
    }

    public void removerChaveEstrangeira(String nomeTabela, String nomeChaveEstrangeira) {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + nomeChaveEstrangeira
            + XorStringDecoderB.decode("") + nomeTabela, false, true);
        removerChaveEstrangeiraImpl(nomeTabela, nomeChaveEstrangeira);
    }

    public void removerIndice(String nomeTabela, String nomeIndice) {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + nomeIndice + XorStringDecoderB.decode("")
            + nomeTabela, false, true);
        removerIndiceImpl(nomeTabela, nomeIndice);
    }

    /**
     * Looks the key up by its own table and name. limparChavesEstrangeiras,
     * anularChavesEstrangeirasZeradas and analiseImplantacaoChavesEstrangeiras use it to decide
     * whether a key is already present.
     */
    public boolean existeChaveEstrangeira(ChaveEstrangeira chaveEstrangeira) {
        return existeChaveEstrangeira(chaveEstrangeira.getNomeTabela(), chaveEstrangeira.getNome());
    }

    /**
     * Returns null for a type never registered with addNomeTipoDado; formatarCampo then appends
     * the text null.
     */
    public String getNomeTipoDado(TipoDadoBase tipoDadoBase) {
        return getNomesTipoDado().get(tipoDadoBase);
    }

    /**
     * Writes both maps so the two lookups stay inverse. If two names are registered for one type,
     * the forward map keeps only the last name, while both names still resolve back in the reverse
     * map.
     */
    protected void addNomeTipoDado(TipoDadoBase tipo, String nome) {
        getNomesTipoDado().put(tipo, nome);
        getTiposDado().put(nome, tipo);
    }

    private Map<TipoDadoBase, String> getNomesTipoDado() {
        return nomesTipoDado;
    }

    /**
     * Exact-match lookup of a name registered through addNomeTipoDado; an unknown name gives null.
     */
    public TipoDadoBase getTipoDado(String nomeTipoDado) {
        return getTiposDado().get(nomeTipoDado);
    }

    private Map<String, TipoDadoBase> getTiposDado() {
        return tiposDado;
    }

    /**
     * Joins the column names with a fixed separator placed only between items: [a, b, c] gives a,
     * sep, b, sep, c. An empty array gives an empty builder.
     */
    protected StringBuilder getColunasChave(String[] colunas) {
        StringBuilder campo = new StringBuilder();
        for (String coluna : colunas) {
            if (campo.length() > 0) {
                campo.append(XorStringDecoderB.decode(""));
            }
            campo.append(coluna);
        }
        return campo;
    }

    /**
     * Views and function objects are exempt. Any other table without a primary key makes
     * criarTabela throw an unchecked UnicoException that names the table.
     */
    protected void checaPorChavePrimaria(Tabela tabela) {
        if ((tabela.getChavePrimaria() == null) && !tabela.isVisao() && !tabela.isFuncaoObjeto()) {
            throw new UnicoException(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("") + tabela);
        }
    }

    protected void formatarCampo(StringBuilder script, Coluna coluna) {
        formatarCampo(script, coluna, true);
    }

    /**
     * Appends one column definition in this order: name, type, size, not-null marker, default.
     * With comNome false the name is followed by a plain space instead of the fixed fragments.
     */
    protected void formatarCampo(StringBuilder script, Coluna coluna, boolean comNome) {
        if (comNome) {
            script.append("").append(coluna.getNome()).append(XorStringDecoderB.decode(""));
        } else {
            script.append(coluna.getNome()).append(" ");
        }

        // ARRAY_TEXT writes fixed type text instead of looking up the registry.
        if (coluna.getTipoDado() == TipoDadoBase.ARRAY_TEXT) {
            script.append(XorStringDecoderB.decode(""));
        } else {
            script.append(this.getNomeTipoDado(coluna.getTipoDado()));
        }

        // NUMERIC gets both precision and scale: tamanho 15 and decimal 2 append 15 and 2 between
        // three fixed fragments. Other sized types get only tamanho, for example 60 for a varying
        // character column.
        if (coluna.getTamanho() > 0) {
            if (coluna.getTipoDado() == TipoDadoBase.NUMERIC) {
                script.append(XorStringDecoderB.decode("")).append(coluna.getTamanho())
                    .append(XorStringDecoderB.decode("")).append(coluna.getDecimal())
                    .append(XorStringDecoderB.decode(""));
            } else {
                script.append(XorStringDecoderB.decode("")).append(coluna.getTamanho())
                    .append(XorStringDecoderB.decode(""));
            }
        } else {
            // A size of zero or less is accepted for other types. For NUMERIC, CHARACTER and
            // CHARACTER_VARYING it throws, with the column, type and table in the message.
            if ((coluna.getTipoDado() == TipoDadoBase.NUMERIC)
                || (coluna.getTipoDado() == TipoDadoBase.CHARACTER)
                || (coluna.getTipoDado() == TipoDadoBase.CHARACTER_VARYING)) {
                throw new UnicoException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + coluna + XorStringDecoderB.decode("") + coluna.getTipoDado()
                        + XorStringDecoderB.decode("") + coluna.getNomeTabela());
            }
        }

        if (coluna.isNotNull()) {
            script.append(XorStringDecoderB.decode(""));
        }
        // A null or empty default is skipped. Defaults of types whose Java class is a Number are
        // appended bare; every other default is wrapped between two fixed fragments.
        if (!Util.stringNullOrEmpty(coluna.getValorDefault())) {
            script.append(XorStringDecoderB.decode(""));
            if (Number.class.isAssignableFrom(coluna.getTipoDado().getClasseJava())) {
                script.append(coluna.getValorDefault());
            } else {
                script.append(XorStringDecoderB.decode("")).append(coluna.getValorDefault())
                    .append(XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Public access to the driver's podeCriarChave gate, which recriarChave also relies on.
     */
    public boolean podeCriarChavePrimaria(ChavePrimaria chavePrimaria) {
        return podeCriarChave(chavePrimaria);
    }

    public boolean podeCriarChaveUnica(ChaveUnica chaveUnica) {
        return podeCriarChave(chaveUnica);
    }

    /**
     * This method and the four below feed the shared lists that criarChavesEstrangeiras consumes.
     * None of them checks for duplicates, so the same key can be queued twice.
     */
    protected void addChaveEstrangeiraRemocao(ChaveEstrangeira chaveEstrangeira) {
        chavesEstrangeirasRemocao.add(chaveEstrangeira);
    }

    protected void addChaveEstrangeira(ChaveEstrangeira chaveEstrangeira) {
        chavesEstrangeiras.add(chaveEstrangeira);
    }

    protected void addChavesEstrangeira(Collection<ChaveEstrangeira> collectionChaveEstrangeira) {
        chavesEstrangeiras.addAll(collectionChaveEstrangeira);
    }

    protected void addChavesEstrangeirasObrigatorias(Collection<ChaveEstrangeira> collectionChaveEstrangeira) {
        chavesEstrangeirasObrigatorias.addAll(collectionChaveEstrangeira);
    }

    protected void addChaveEstrangeiraObrigatoria(ChaveEstrangeira chaveEstrangeira) {
        chavesEstrangeirasObrigatorias.add(chaveEstrangeira);
    }

    /**
     * Full reconciliation pass, which atualizarBase calls only when the stored version is older.
     * It neither begins nor commits a transaction; it runs inside the caller's.
     */
    public void atualizarBaseDados() throws UnicoMensagemUsuarioException {
        LogSistema.escreve(Log.INFO, XorStringDecoderB.decode(""), false, true);

        // Runs a fixed native statement before any schema work and closes it straight away.
        SqlNativo sqlInicial = new SqlNativo(XorStringDecoderB.decode(""));
        sqlInicial.executaQuery();
        sqlInicial.close();

        // Every dictionary view is dropped before the tables are touched; atualizarVisoesFuncoes
        // recreates them near the end of this method.
        excluirVisoes();

        boolean depoisDaAtualizacao = false;
        String versaoBaseDados = "";
        // Reads the control row: column 1 equal to 1 skips the table walk, and column 2 is the
        // stored version passed to ScanDBChangeset. With no row the walk runs and the version
        // stays empty.
        SqlNativo sqlSelectControle = new SqlNativo(XorStringDecoderB.decode(""));
        sqlSelectControle.executaQuery();
        if (sqlSelectControle.next()) {
            depoisDaAtualizacao = sqlSelectControle.getInt(1) == 1;
            versaoBaseDados = sqlSelectControle.getString(2);

        }
        sqlSelectControle.close();

        if (!depoisDaAtualizacao) {
            List<String> tabelasAtualizacao = new ArrayList<>();
            // When this table exists, the names it lists are excluded from the walk below.
            if (SGBDManager.getInstance().existeTabela(XorStringDecoderB.decode(""))) {
                SqlNativo sSql = new SqlNativo(XorStringDecoderB.decode(""));
                sSql.executaQuery();
                while (sSql.next()) {
                    tabelasAtualizacao.add(sSql.getString(XorStringDecoderB.decode("")));
                }
                sSql.close();
            }

            for (Map.Entry<String, Tabela> stringTabelaEntry : DicionarioDados.getInstance().getTabelas().entrySet()) {
                Tabela tabelaDicionario = stringTabelaEntry.getValue();
                // On the SQL Server driver one fixed dictionary table is always added to the
                // exclusion list, so that driver never creates or compares it.
                if (this instanceof SQLServerManager
                    && tabelaDicionario.getNome().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                    tabelasAtualizacao.add(tabelaDicionario.getNome());
                }
                // Excluded names, views and function objects are skipped. Every other table is
                // created when missing or reconciled by compararTabela.
                if (tabelasAtualizacao.contains(tabelaDicionario.getNome())) {
                    continue;
                }
                if (tabelaDicionario.isVisao()) {
                    continue;
                }
                if (tabelaDicionario.isFuncaoObjeto()) {
                    continue;
                }

                Tabela tabelaBanco = getTabelaBanco(tabelaDicionario.getNome());
                if (tabelaBanco == null) {
                    criarTabela(tabelaDicionario);
                } else {
                    compararTabela(tabelaDicionario, tabelaBanco);
                }
            }
        }

        // Changesets run after the table walk. The table that tracks executed changesets is
        // created first if the registered manager reports it absent.
        criarTabelaChangeSetExecutado();
        new ScanDBChangeset().executa(versaoBaseDados);

        atualizarVisoesFuncoes();
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
        // Post-update routines run only for full updates, while the contract text below is written
        // in every case.
        if (atualizarTodaBase) {
            depoisAtualizacaoBase();
        }

        TextoGenericoCommonRN.getInstance().gravaContrato();

        LogSistema
            .escreve(Log.INFO, XorStringDecoderB.decode(""), false, true);
    }

    /**
     * Creates the changeset-tracking table from its dictionary definition when the registered
     * manager reports it missing.
     */
    private void criarTabelaChangeSetExecutado() throws UnicoMensagemUsuarioException {
        if (!SGBDManager.getInstance().existeTabela(XorStringDecoderB.decode(""))) {
            this.criarTabela(DicionarioDados.getInstance().getTabela(XorStringDecoderB.decode("")));
        }
    }

    /**
     * Runs post-update business routines inside a single benchmark span. getSessao() returns null,
     * so every call that takes a session here receives null.
     */
    private void depoisAtualizacaoBase() throws UnicoMensagemUsuarioException {
        BenchmarkUtil.iniciarBenchmark(XorStringDecoderB.decode(""));
        PropriedadeRN.getInstance().gravarTodasPropriedades(getSessao());

        enviarMensagemProcessoAtualizacaoBase(XorStringDecoderB.decode(""));
        // Fetches the semaphore of three tables in turn; the returned values are not kept.
        SemaforoCommonRN.getInstance().getSemaforoPorTabela(getSessao(), PedidoCommonRN.getInstance().getTabela());
        SemaforoCommonRN.getInstance()
            .getSemaforoPorTabela(getSessao(), NotaFiscalCommonRN.getInstance().getTabela());
        SemaforoCommonRN.getInstance()
            .getSemaforoPorTabela(getSessao(), VisaoTabelaCommonRN.getInstance().getTabela());

        ConfiguradorModuloCommonRN.getInstance().verificarSeExisteModulosNaBase(getSessao(), true);

        ModeloImpressaoCabecalhoRN.getInstance().popularCabecalhoPorModeloNotaFiscal(getSessao());

        OrdemServicoCommonRN.getInstance().criarModeloImpressaoLaudoTecnicoReciboEntregaEquip(getSessao());

        VisaoTabelaCommonRN.getInstance().limparVisoesInvalidas(getSessao());

        ProdutoCommonRN.getInstance().verificaCamposExtrasVisoesProduto(getSessao());

        ProdutoCommonRN.getInstance().zerarCustosServicos();

        GrupoProdutoEvlarixRN.getInstance().popularTabela();

        DevolucaoCommonRN.getInstance().atualizarCampoNotaFiscalGerada();

        LicencaCommonRN.getInstance().acertarDataValidadeGnio(getSessao());
        LicencaCommonRN.getInstance().verificarSePossuiLicencaEVDEMEX(getSessao());

        VisaoGridCommonRN.getInstance().importarVisaoTabela(getSessao());
        TipoOrdemServicoEventoCommonRN.getInstance().popularTabelaComEnum();

        TipoRegistroCommonRN.getInstance().populaTableTipoRegistroPadrao(getSessao());

        // Two database users are requested through the driver's criaUsuario, with names and
        // passwords taken from fixed strings.
        this.criaUsuario(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        this.criaUsuario(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        // Outside web mode, a helper built on the current connection runs manusear.
        if (!UnicoSistema.isWeb()) {
            UniplusUserConsulta userConsulta = new UniplusUserConsulta(ConnectionSql.getConnection());
            userConsulta.manusear();
        }

        // The stock block and the SEF block below follow the same pattern: they run only while a
        // ControleRN flag is unset and set that flag right after, so later updates skip them.
        if (!ControleRN.getInstance().isAtualizouMovimentoEstoque()) {
            MotivoAjusteEstoqueCommonRN.getInstance().alterarMotivoAjusteBaseDemo(getSessao());
            ControleRN.getInstance().atualizaStatusAtualizacaoEstoque(getSessao(), true);
        }

        FilialCommonRN.getInstance().verificarSeAtualizouNF4(getSessao());

        NotaFiscalCommonRN.getInstance().atualizarDataHoraEmissao();

        if (!EmpresaCommonRN.getInstance().isPossuiEmpresaCadastrada()) {
            EmpresaCommonRN.getInstance().incluirEmpresaFilial(getSessao());
        }

        MotivoAjusteEstoqueCommonRN.getInstance().criaMotivoAjusteSaldoInicialCustoMedio(getSessao());

        // The EAN population runs only while its control flag is unset and the multiple-barcode
        // feature is active; this method does not set that flag.
        if (!ControleRN.getInstance().isAtualizouProdutoEan() && FuncionalidadeManager.getInstance()
            .isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            ProdutoEanCommonRN.getInstance().popularEan(getSessao());
        }

        TipoDocumentoFinanceiroCommonRN.getInstance().incluiTipoDocumentoFinanceiro();

        EstadoCommonRN.getInstance().ajustarDescricaoEstadoRoraima(getSessao());

        ProdutoCommonRN.getInstance().ajustarPreferenciasValidacaoCodigo(getSessao());

        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));

        if (!ControleRN.getInstance().isGravouApuracaoImpostoSef()) {
            LogSistema.escreve(Log.INFO, XorStringDecoderB.decode(""), false, true);
            ApuracaoImpostoSefRN.getInstance().gravarLancamentosAntigosSef(getSessao());
            ControleRN.getInstance().atualizaGravouApuracaoImpostoSef(getSessao(), true);
        }

        // Only when the registered instance is the PostgreSQL driver does it get the extra
        // executarAnalyse call.
        if (SGBDManager.getInstance() instanceof PostgreSQLManager) {
            LogSistema.escreve(Log.INFO, XorStringDecoderB.decode(""), false, true);
            ((PostgreSQLManager)SGBDManager.getInstance()).executarAnalyse();
        }

        enviarMensagemProcessoAtualizacaoBase(XorStringDecoderB.decode(""));
        BenchmarkUtil.finalizarBenchmark(XorStringDecoderB.decode(""));
    }

    /**
     * Reconciles one existing table: columns first, then the primary key, indices, unique keys and
     * foreign keys, with foreign keys only queued. Objects found only in the database are handled
     * differently: extra columns and indices stay, extra unique keys are dropped at once, and
     * extra foreign keys are queued for removal.
     */
    private void compararTabela(Tabela tabelaDicionario, Tabela tabelaBanco) throws UnicoMensagemUsuarioException {
        if (tabelaDicionario.getTabelaListener() != null) {
            // The update listener hooks, with action code 1, bracket only the column phase.
            tabelaDicionario.getTabelaListener().beforeUpdateAction(tabelaDicionario, 1);
        }

        for (String nomeColuna : tabelaDicionario.getColunas().keySet()) {
            Coluna colunaDicionario = tabelaDicionario.getColuna(nomeColuna);
            if (!tabelaBanco.contemColuna(nomeColuna)) {
                criarColuna(colunaDicionario);
            } else {
                Coluna colunaBanco = tabelaBanco.getColuna(nomeColuna);
                compararColuna(colunaDicionario, colunaBanco);
            }
        }

        if (tabelaDicionario.getTabelaListener() != null) {
            tabelaDicionario.getTabelaListener().afterUpdateAction(tabelaDicionario, 1);
        }

        // A missing primary key is created through recriarChave with no database key to drop. When
        // the dictionary has no primary key, the database key is left as it is.
        if ((tabelaDicionario.getChavePrimaria() != null) && (tabelaBanco.getChavePrimaria() == null)) {
            recriarChave(tabelaDicionario.getChavePrimaria(), null);
        } else if ((tabelaDicionario.getChavePrimaria() != null) && (tabelaBanco.getChavePrimaria() != null)) {
            compararChave(tabelaDicionario.getChavePrimaria(), tabelaBanco.getChavePrimaria());
        }

        if (!tabelaDicionario.isIndicesNull()) {
            for (Indice indiceDicionario : tabelaDicionario.getIndices().values()) {
                Indice indiceBanco = tabelaBanco.getIndice(indiceDicionario.getNome());
                if (indiceBanco == null) {
                    criarIndice(indiceDicionario);
                } else {
                    compararIndice(indiceDicionario, indiceBanco);
                }
            }
        }

        if (!tabelaDicionario.isChavesUnicaNula()) {
            for (ChaveUnica chaveDicionario : tabelaDicionario.getChavesUnica().values()) {
                ChaveUnica chaveBanco = tabelaBanco.getChaveUnica(chaveDicionario.getNome());
                if (chaveBanco == null) {
                    recriarChave(chaveDicionario, null);
                } else {
                    compararChave(chaveDicionario, chaveBanco);
                }
            }
        }

        // Unique keys that exist in the database but not in the dictionary are removed
        // immediately, not queued.
        for (ChaveUnica chaveBanco : tabelaBanco.getChavesUnica().values()) {
            if (!tabelaDicionario.contemChaveUnica(chaveBanco.getNome())) {
                removerChaveUnica(chaveBanco.getNomeTabela(), chaveBanco.getNome());
            }
        }

        if (!tabelaDicionario.isChavesEstrangeiraNula()) {
            for (ChaveEstrangeira chaveDicionario : tabelaDicionario.getChavesEstrangeira().values()) {
                ChaveEstrangeira chaveBanco = tabelaBanco.getChaveEstrangeira(chaveDicionario.getNome());
                if (chaveBanco == null) {
                    // A missing key is queued unless it is flagged not-to-create. An existing key
                    // flagged not-to-create is queued for removal instead of being compared.
                    if (!AtributosCHVE.isNaoCriar(chaveDicionario)) {
                        addChaveEstrangeira(chaveDicionario);
                        if (chaveDicionario.isObrigatoria()) {
                            addChaveEstrangeiraObrigatoria(chaveDicionario);
                        }
                    }
                } else {
                    if (AtributosCHVE.isNaoCriar(chaveDicionario)) {
                        addChaveEstrangeiraRemocao(chaveDicionario);
                    } else {
                        compararChave(chaveDicionario, chaveBanco);
                    }
                }
            }
        }

        // Database foreign keys unknown to the dictionary are queued for removal and dropped at
        // the start of the next criarChavesEstrangeiras call.
        for (ChaveEstrangeira chaveBanco : tabelaBanco.getChavesEstrangeira().values()) {
            if (!tabelaDicionario.contemChaveEstrangeira(chaveBanco.getNome())) {
                addChaveEstrangeiraRemocao(chaveBanco);
            }
        }
    }

    /**
     * Rebuilds the index when the column count differs or any position differs in name or
     * ordering. Example: dictionary (a asc, b asc) against database (a asc, b desc) matches at 0
     * and differs at 1, so the index is dropped and created again.
     */
    private void compararIndice(Indice indiceDicionario, Indice indiceBanco) {
        if (indiceDicionario.getColunas().length != indiceBanco.getColunas().length) {
            removerIndice(indiceBanco.getNomeTabela(), indiceBanco.getNome());
            criarIndice(indiceDicionario);
        } else {
            for (int i = 0; i < indiceDicionario.getColunas().length; i++) {
                ColunaIndice indiceColunaDicionario = indiceDicionario.getColunas()[i];
                ColunaIndice indiceColunaBanco = indiceBanco.getColunas()[i];
                if (!indiceColunaDicionario.getNome().equals(indiceColunaBanco.getNome())
                    || !indiceColunaDicionario.getOrdenacao().equals(indiceColunaBanco.getOrdenacao())) {
                    removerIndice(indiceBanco.getNomeTabela(), indiceBanco.getNome());
                    criarIndice(indiceDicionario);
                }
            }
        }
    }

    /**
     * A key is recreated when equals fails, when the column count differs, or when any column
     * differs by position. A foreign key is also recreated when the referenced table differs
     * ignoring case or any referenced column differs by position. Order matters: (a, b) against
     * (b, a) triggers recreation.
     */
    private void compararChave(Chave chaveDicionario, Chave chaveBanco) {
        if (!chaveDicionario.equals(chaveBanco)
            || (chaveDicionario.getColunas().length != chaveBanco.getColunas().length)) {
            recriarChave(chaveDicionario, chaveBanco);
        } else {
            for (int i = 0; i < chaveDicionario.getColunas().length; i++) {
                if (!chaveDicionario.getColunas()[i].equals(chaveBanco.getColunas()[i])) {
                    recriarChave(chaveDicionario, chaveBanco);
                    break;
                }
            }
            if (chaveDicionario instanceof ChaveEstrangeira) {
                ChaveEstrangeira chaveEstrangeiraDicionario = (ChaveEstrangeira)chaveDicionario;
                ChaveEstrangeira chaveEstrangeiraBanco = (ChaveEstrangeira)chaveBanco;
                if (!chaveEstrangeiraDicionario.getTabelaReferencia()
                    .equalsIgnoreCase(chaveEstrangeiraBanco.getTabelaReferencia())) {
                    recriarChave(chaveDicionario, chaveBanco);
                } else {
                    for (int j = 0; j < chaveEstrangeiraDicionario.getColunasReferencia().length; j++) {
                        if (!chaveEstrangeiraDicionario.getColunasReferencia()[j]
                            .equals(chaveEstrangeiraBanco.getColunasReferencia()[j])) {
                            recriarChave(chaveDicionario, chaveBanco);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Primary and unique keys are rebuilt immediately, dropping the database key first when one is
     * given, but only if podeCriarChave allows it. Foreign keys are only queued: the new one for
     * creation and the old one for removal.
     */
    private void recriarChave(Chave chaveDicionario, Chave chaveBanco) {
        if (chaveDicionario instanceof ChavePrimaria) {
            ChavePrimaria chavePrimariaDicionario = (ChavePrimaria)chaveDicionario;
            if (podeCriarChavePrimaria(chavePrimariaDicionario)) {
                if (chaveBanco != null) {
                    removerChavePrimaria(chaveBanco.getNomeTabela(), chaveBanco.getNome());
                }
                criarChavePrimaria(chavePrimariaDicionario);
            }
        } else if (chaveDicionario instanceof ChaveUnica) {
            ChaveUnica chaveUnicaDicionario = (ChaveUnica)chaveDicionario;
            if (podeCriarChaveUnica(chaveUnicaDicionario)) {
                if (chaveBanco != null) {
                    removerChaveUnica(chaveBanco.getNomeTabela(), chaveBanco.getNome());
                }
                criarChaveUnica(chaveUnicaDicionario);
            }
        } else if (chaveDicionario instanceof ChaveEstrangeira) {
            addChaveEstrangeira((ChaveEstrangeira)chaveDicionario);
            if (chaveBanco != null) {
                addChaveEstrangeiraRemocao((ChaveEstrangeira)chaveBanco);
            }
        }
    }

    /**
     * Builds log text naming both types, the database column and its table. The caller logs this
     * text instead of throwing.
     */
    private String getExcecaoAlteracaoTipoDadoColuna(Coluna colunaDicionario, Coluna colunaBanco) {
        return XorStringDecoderB.decode("") + colunaBanco.getTipoDado() + XorStringDecoderB.decode("")
            + colunaDicionario.getTipoDado() + XorStringDecoderB.decode("") + colunaBanco
            + XorStringDecoderB.decode("") + colunaBanco.getNomeTabela();
    }

    /**
     * Decides whether a dictionary column can be applied to its database counterpart. Type changes
     * follow a fixed table keyed by the database type, and sizes only ever grow.
     */
    private void compararColuna(Coluna colunaDicionario, Coluna colunaBanco) throws UnicoMensagemUsuarioException {
        String excecaoAlteracaoTipoDadoColuna = null;

        acertaTipoColuna(colunaDicionario, colunaBanco);

        if (colunaDicionario.getTipoDado() != colunaBanco.getTipoDado()) {
            // Changes allowed by database type: SMALLINT to INT, BIGINT or NUMERIC; INT to BIGINT,
            // NUMERIC or CHARACTER_VARYING; CHARACTER, CHARACTER_VARYING and TEXT among
            // themselves; DATE and DATETIME into each other; BIGINT or NUMERIC to
            // CHARACTER_VARYING. Any other pair, such as DATE in the database and INT in the
            // dictionary, is refused.
            if (colunaBanco.getTipoDado() == TipoDadoBase.SMALLINT) {
                if ((colunaDicionario.getTipoDado() != TipoDadoBase.INT)
                    && (colunaDicionario.getTipoDado() != TipoDadoBase.BIGINT)
                    && (colunaDicionario.getTipoDado() != TipoDadoBase.NUMERIC)) {
                    excecaoAlteracaoTipoDadoColuna = getExcecaoAlteracaoTipoDadoColuna(colunaDicionario, colunaBanco);
                }
            } else if (colunaBanco.getTipoDado() == TipoDadoBase.INT) {
                if ((colunaDicionario.getTipoDado() != TipoDadoBase.BIGINT)
                    && (colunaDicionario.getTipoDado() != TipoDadoBase.NUMERIC)
                    && (colunaDicionario.getTipoDado() != TipoDadoBase.CHARACTER_VARYING)) {
                    excecaoAlteracaoTipoDadoColuna = getExcecaoAlteracaoTipoDadoColuna(colunaDicionario, colunaBanco);
                }
            } else if ((colunaBanco.getTipoDado() == TipoDadoBase.CHARACTER)
                || (colunaBanco.getTipoDado() == TipoDadoBase.CHARACTER_VARYING)
                || (colunaBanco.getTipoDado() == TipoDadoBase.TEXT)) {
                if ((colunaDicionario.getTipoDado() != TipoDadoBase.CHARACTER)
                    && (colunaDicionario.getTipoDado() != TipoDadoBase.CHARACTER_VARYING)
                    && (colunaDicionario.getTipoDado() != TipoDadoBase.TEXT)) {
                    excecaoAlteracaoTipoDadoColuna = getExcecaoAlteracaoTipoDadoColuna(colunaDicionario, colunaBanco);
                }
            } else if ((colunaBanco.getTipoDado() == TipoDadoBase.DATE)
                || (colunaBanco.getTipoDado() == TipoDadoBase.DATETIME)) {
                if ((colunaDicionario.getTipoDado() != TipoDadoBase.DATE)
                    && (colunaDicionario.getTipoDado() != TipoDadoBase.DATETIME)) {
                    excecaoAlteracaoTipoDadoColuna = getExcecaoAlteracaoTipoDadoColuna(colunaDicionario, colunaBanco);
                }
            } else if (colunaBanco.getTipoDado() == TipoDadoBase.BIGINT) {
                if (colunaDicionario.getTipoDado() != TipoDadoBase.CHARACTER_VARYING) {
                    excecaoAlteracaoTipoDadoColuna = getExcecaoAlteracaoTipoDadoColuna(colunaDicionario, colunaBanco);
                }
            } else if (colunaBanco.getTipoDado() == TipoDadoBase.NUMERIC) {
                if (colunaDicionario.getTipoDado() != TipoDadoBase.CHARACTER_VARYING) {
                    excecaoAlteracaoTipoDadoColuna = getExcecaoAlteracaoTipoDadoColuna(colunaDicionario, colunaBanco);
                }
            } else {
                excecaoAlteracaoTipoDadoColuna = getExcecaoAlteracaoTipoDadoColuna(colunaDicionario, colunaBanco);
            }

            // A refused change is only logged at SQLERRO level and the column stays as it is. An
            // allowed change whose dictionary type is SERIAL is also left alone.
            if (excecaoAlteracaoTipoDadoColuna != null) {
                LogSistema.escreve(Log.SQLERRO, excecaoAlteracaoTipoDadoColuna, false);
            } else if (colunaDicionario.getTipoDado() != TipoDadoBase.SERIAL) {
                alterarColuna(colunaDicionario);
            }
        } else {
            // With equal types, the column is altered only when size or scale grows: database
            // varchar 40 against dictionary 60 is altered, against 30 nothing happens. Nullability
            // is checked separately, so one pass can issue both alterations.
            if ((colunaDicionario.getTamanho() > colunaBanco.getTamanho())
                || (colunaDicionario.getDecimal() > colunaBanco.getDecimal())) {
                alterarColuna(colunaDicionario);
            }

            if (colunaBanco.isNotNull() != colunaDicionario.isNotNull()) {
                alterarColunaNullable(colunaDicionario);
            }
        }
    }

    /**
     * Drops every queued removal key, then every dictionary foreign key found in the database,
     * then records zero in the control row's foreign-key field. This method does not clear the
     * removal list.
     */
    private void limparChavesEstrangeiras() throws UnicoMensagemUsuarioException {
        for (ChaveEstrangeira chaveEstrangeira : chavesEstrangeirasRemocao) {
            removerChaveEstrangeira(chaveEstrangeira);
        }

        for (Tabela tabela : DicionarioDados.getInstance().getTabelas().values()) {
            if (tabela.isChavesEstrangeiraNula()) {
                continue;
            }
            for (ChaveEstrangeira chaveEstrangeira : tabela.getChavesEstrangeira().values()) {
                if (existeChaveEstrangeira(chaveEstrangeira)) {
                    removerChaveEstrangeira(chaveEstrangeira);
                }
            }
        }
        // ATUALIZA A TABELA DE CONTROLE
        Controle controle = ControleRN.getInstance().buscar();
        controle.setChavesEstrangeiras(0);
        ControleRN.getInstance().alterar(controle, SessaoUtil.getSessao());
    }

    /**
     * The parameter shadows the field of the same name. The list passed in, either the pending
     * list or the mandatory list, is the one cleared at the end, together with the removal list.
     */
    private void criarChavesEstrangeiras(List<ChaveEstrangeira> chavesEstrangeiras)
        throws UnicoMensagemUsuarioException {
        // Queued removals are dropped before any creation, so a recreated key loses its old
        // definition first. A second call in the same run finds the removal list already empty.
        for (ChaveEstrangeira chaveEstrangeira : chavesEstrangeirasRemocao) {
            removerChaveEstrangeira(chaveEstrangeira);
        }

        for (ChaveEstrangeira chaveEstrangeira : chavesEstrangeiras) {

            // Keys flagged not-to-create are skipped even when queued, for example by criarTabela.
            if (AtributosCHVE.isNaoCriar(chaveEstrangeira)) {
                continue;
            }

            LogSistema.escreve(Log.INFO,
                XorStringDecoderB.decode("") + chaveEstrangeira + XorStringDecoderB.decode("")
                    + chaveEstrangeira.getNomeTabela() + XorStringDecoderB.decode("")
                    + chaveEstrangeira.getTabelaReferencia(),
                false, true);
            // Each key is created separately: any Throwable is caught, its stack trace is stored
            // in chavesEstrangeirasComErro and logged, and the loop moves on to the next key.
            try {
                criarChaveEstrangeira(chaveEstrangeira);
            } catch (Throwable throwError) {
                String erro = Util.getStackTrace(throwError);
                this.chavesEstrangeirasComErro.put(chaveEstrangeira, erro);
                LogSistema.escreve(Log.ERRO, XorStringDecoderB.decode("") + chaveEstrangeira.getNome()
                    + XorStringDecoderB.decode("") + chaveEstrangeira.getNomeTabela());
                LogSistema.escreve(Log.ERRO, erro);
            }
        }

        chavesEstrangeiras.clear();
        chavesEstrangeirasRemocao.clear();
    }

    /**
     * Turns each recorded failure into a warning EventoSistema in the database-update category,
     * with the key name, table and stack trace. The map is not cleared, so a second call records
     * the same failures again.
     */
    public void gravarEventoChavesEstrangeirasComErro() throws UnicoMensagemUsuarioException {
        for (Map.Entry<ChaveEstrangeira, String> entry : chavesEstrangeirasComErro.entrySet()) {
            ChaveEstrangeira chaveEstrangeira = entry.getKey();
            String erro = entry.getValue();
            StringBuilder descricao = new StringBuilder(128);
            descricao.append(XorStringDecoderB.decode("")).append(chaveEstrangeira.getNome());
            descricao.append(XorStringDecoderB.decode("")).append(chaveEstrangeira.getNomeTabela()).append("\n");
            descricao.append(XorStringDecoderB.decode("")).append(erro);

            EventoSistema eventoSistema = new EventoSistema();
            eventoSistema.setAvisar(true);
            eventoSistema.setCategoria(CategoriaEventoSistema.ATUALIZACAO_BASE_DADOS);
            eventoSistema.setDescricao(descricao.toString());

            EventoSistemaCommonRN.getInstance().incluir(eventoSistema, SessaoUtil.getSessao());
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<ChaveEstrangeira, String> getChavesEstrangeirasComErro() {
        return chavesEstrangeirasComErro;
    }

    /**
     * For dictionary foreign keys not yet in the database, runs the generated update on the child
     * table and returns the keys whose update touched at least one row. Keys on views or function
     * objects are skipped, as are keys for which isTabelaReferenciaChaveZerada returns true.
     */
    public List<ChaveEstrangeira> anularChavesEstrangeirasZeradas() {
        List<ChaveEstrangeira> list = new ArrayList<>(100);
        String sql;
        for (Tabela tabela : DicionarioDados.getInstance().getTabelas().values()) {
            if (tabela.isChavesEstrangeiraNula()) {
                continue;
            }
            for (ChaveEstrangeira chaveEstrangeira : tabela.getChavesEstrangeira().values()) {
                if (existeChaveEstrangeira(chaveEstrangeira) || tabela.isVisao() || tabela.isFuncaoObjeto()) {
                    continue;
                }
                if (isTabelaReferenciaChaveZerada(chaveEstrangeira)) {
                    continue;
                }

                // Each update uses its own Statement, closed by try-with-resources. An
                // SQLException ends the whole scan with an unchecked UnicoException.
                try (Statement stmt = ConnectionSql.getConnection().createStatement()) {
                    sql = getUpdateAnularChavesEstrangeirasZerada(chaveEstrangeira);
                    int rowCount = stmt.executeUpdate(sql);
                    if (rowCount > 0) {
                        list.add(chaveEstrangeira);
                    }
                } catch (SQLException e) {
                    throw new UnicoException(XorStringDecoderB.decode(""), e);
                }
            }
        }
        return list;
    }

    /**
     * Lists creatable dictionary foreign keys that are still missing in the database and have
     * orphan rows. The query is limited to one row because one orphan is enough to list the key.
     */
    public List<ChaveEstrangeira> analiseImplantacaoChavesEstrangeiras() {
        List<ChaveEstrangeira> list = new ArrayList<>(100);
        for (Tabela tabela : DicionarioDados.getInstance().getTabelas().values()) {
            if (tabela.isChavesEstrangeiraNula()) {
                continue;
            }
            for (ChaveEstrangeira chaveEstrangeira : tabela.getChavesEstrangeira().values()) {
                if (AtributosCHVE.isNaoCriar(chaveEstrangeira)) {
                    continue;
                }
                if (tabela.isVisao()) {
                    continue;
                }
                if (tabela.isFuncaoObjeto()) {
                    continue;
                }

                if (!existeChaveEstrangeira(chaveEstrangeira)) {
                    USelect selectUSql = getSqlRegistrosOrfaosChaveEstrangeira(chaveEstrangeira);
                    selectUSql.setLimit(1);
                    Sql sql = new Sql(selectUSql);
                    sql.executaQuery();
                    if (sql.next()) {
                        list.add(chaveEstrangeira);
                    }
                    sql.close();
                }
            }
        }
        return list;
    }

    /**
     * Returns the comments of dictionary tables that hold rows pointing at the given values
     * through a foreign key to nomeTabela, each comment once. Views, function objects, ignored
     * tables and keys flagged not-to-validate are skipped, so an empty list means no checked key
     * references the values.
     */
    public List<String> verificarChaveEstrangeira(
        String nomeTabela,
        List<String> tabelasIgnoradas,
        AbstractPojo... valores) {

        boolean possuiProximo;
        List<String> list = new ArrayList<>();

        for (String nome : DicionarioDados.getInstance().getTabelas().keySet()) {
            Tabela tabelaDicionario = DicionarioDados.getInstance().getTabela(nome);

            if (tabelaDicionario.isFuncaoObjeto()) {
                continue;
            }

            if (tabelaDicionario.isVisao()) {
                continue;
            }

            if (tabelasIgnoradas != null) {
                if (tabelasIgnoradas.contains(tabelaDicionario.getNome())) {
                    continue;
                }
            }

            // valores is indexed by key column position: valores[i] supplies the property named by
            // the i-th referenced column, so it needs at least as many elements as the key has
            // columns.
            List<ChaveEstrangeira> chavesEncontradas = tabelaDicionario.getChaveEstrangeiraPorTabelaReferenciada(nomeTabela);
            for (ChaveEstrangeira chaveEstrangeira : chavesEncontradas) {
                // VERIFICA SE ESTA CHAVE DEVE SER VALIDADA
                if (AtributosCHVE.isNaoValidar(chaveEstrangeira)) {
                    continue;
                }

                // VERIFICA A EXISTÊNCIA DE REGISTROS QUE REFERENCIAM OS VALORES INFORMADOS
                String sqlBase = XorStringDecoderB.decode("") + tabelaDicionario.getNome();
                StringBuilder sqlWhere = new StringBuilder();
                for (int i = 0; i < chaveEstrangeira.getColunas().length; i++) {
                    // The first condition is preceded by one fixed fragment and each later
                    // condition by a different joining fragment.
                    if (sqlWhere.length() == 0) {
                        sqlWhere.append(XorStringDecoderB.decode(""));
                    } else {
                        sqlWhere.append(XorStringDecoderB.decode(""));
                    }
                    TipoDadoBase tipoColuna = tabelaDicionario.getColuna(chaveEstrangeira.getColunas()[i]).getTipoDado();
                    // Character values are written inline with single quotes doubled, so a'b
                    // becomes a''b. Values of other types go through Util.all2Atring.
                    if ((tipoColuna == TipoDadoBase.CHARACTER) || (tipoColuna == TipoDadoBase.CHARACTER_VARYING)) {

                        Object valor = BeanUtil.get(valores[i], chaveEstrangeira.getColunasReferencia()[i]);

                        sqlWhere.append(chaveEstrangeira.getColunas()[i]).append(XorStringDecoderB.decode(""))
                            .append(String.valueOf(valor).replace("'", "''")).append(XorStringDecoderB.decode(""));
                    } else {
                        sqlWhere.append(chaveEstrangeira.getColunas()[i]).append(XorStringDecoderB.decode("")).append(
                            Util.all2Atring(BeanUtil.get(valores[i], chaveEstrangeira.getColunasReferencia()[i])));
                    }
                }
                sqlBase += sqlWhere + XorStringDecoderB.decode("");
                possuiProximo = false;
                SqlNativo sqlNativo = new SqlNativo(sqlBase);
                sqlNativo.executaQuery();
                // Only existence matters: the first row decides, and the statement is closed right
                // after.
                if (sqlNativo.next()) {
                    possuiProximo = true;
                }
                sqlNativo.close();
                if (possuiProximo) {
                    if (!list.contains(tabelaDicionario.getComentario())) {
                        list.add(tabelaDicionario.getComentario());
                    }
                }

            }
        }

        return list;
    }

    /**
     * Walks the metadata entries of the requested table type. For each lowercased name the driver
     * confirms as a sequence, it reads one long from a query on that name and passes that value
     * plus one to atualizaSequence: 41 gives 42, and no row or null gives 1.
     */
    public void atualizaSequences() {
        try {
            DatabaseMetaData databaseMetaData = ConnectionSql.getConnection().getMetaData();
            ResultSet rs = databaseMetaData.getTables(null, null, null, new String[]{XorStringDecoderB.decode("")});
            while (rs.next()) {
                String nomeSequencia = rs.getString(XorStringDecoderB.decode("")).toLowerCase();
                if (existeSequencia(nomeSequencia)) {
                    Sql sql = new Sql(XorStringDecoderB.decode("") + nomeSequencia);
                    sql.executaQuery();
                    Long codigo = 0L;
                    if (sql.next()) {
                        codigo = sql.getLong(1);
                    }
                    if (codigo == null) {
                        codigo = 0L;
                    }
                    codigo++;
                    sql.close();
                    atualizaSequence(ConnectionSql.getConnection(), nomeSequencia, codigo);
                }
            }
            rs.close();
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Full update that also creates or clears the queued foreign keys when the control row asks
     * for it.
     */
    public void atualizarBase() throws UnicoMensagemUsuarioException {
        atualizarBase(true, true);
    }

    /**
     * Newer update flow run inside one transaction with a session supplied by the caller. Unlike
     * atualizarBase, it does not compare versions and always writes the current version at the
     * end.
     */
    public void atualizarBaseNovo(Sessao sessao, boolean criarChaves) throws UnicoMensagemUsuarioException {
        BenchmarkUtil.iniciarBenchmark(XorStringDecoderB.decode(""));

        boolean criarChavesPendentes = false;
        boolean realizarUpdateAposAtualizacao = false;
        try {
            ConnectionSql.inicioTransacao();

            atualizaTabelaControle();
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
            enviarMensagemProcessoAtualizacaoBase(XorStringDecoderB.decode(""));

            boolean depoisAtualizacaoBase = false;
            String versaoBaseDados = "";
            SqlNativo sqlNativo = new SqlNativo(XorStringDecoderB.decode(""));
            sqlNativo.executaQuery();
            if (sqlNativo.next()) {
                // Control flags: one column equal to 1 asks for pending foreign keys, another
                // equal to 2 asks for clearing them, and column 1 equal to 1 skips the legacy
                // table walk.
                criarChavesPendentes = sqlNativo.getInt(XorStringDecoderB.decode("")) == 1;
                realizarUpdateAposAtualizacao = sqlNativo.getInt(XorStringDecoderB.decode("")) == 2;
                depoisAtualizacaoBase = sqlNativo.getInt(1) == 1;
                versaoBaseDados = sqlNativo.getString(XorStringDecoderB.decode(""));
            }
            sqlNativo.close();

            excluirVisoes();

            // The legacy walk started here also runs depoisAtualizacaoBase, because it is passed
            // true.
            if (!depoisAtualizacaoBase) {
                executaAtualizacaoAntiga(true);
            }

            criarTabelaChangeSetExecutado();
            new ScanDBChangeset().executa(versaoBaseDados);


            PropriedadeRN.getInstance().gravarTodasPropriedades(sessao);

            ConfiguradorModuloCommonRN.getInstance().verificarSeExisteModulosNaBase(sessao, true);

            atualizarVisoesFuncoes();

            UsuarioCommonRN.getInstance().corrigirLocalEstoque();

            // Foreign keys are handled after the commit, so a key that fails to create, which
            // criarChavesEstrangeiras catches and records, cannot undo the committed schema work.
            // The mandatory list is created whatever the flags say.
            ConnectionSql.commit();

            if (criarChaves) {
                if (criarChavesPendentes) {
                    criarChavesEstrangeiras(chavesEstrangeiras);
                } else if (realizarUpdateAposAtualizacao) {
                    limparChavesEstrangeiras();
                }
            }

            criarChavesEstrangeiras(chavesEstrangeirasObrigatorias);
        } catch (UnicoMensagemUsuarioException e) {
            ConnectionSql.rollback();
            LogSistema.escreveErroFatal(e);
        }

        // Both parameters receive the current system version.
        SqlNativo sqlNativo = new SqlNativo(XorStringDecoderB.decode(""));
        sqlNativo.setString(1, UnicoSistema.getVersao());
        sqlNativo.setString(2, UnicoSistema.getVersao());
        sqlNativo.executaUpdate(false);
        sqlNativo.close();

        enviarMensagemProcessoAtualizacaoBase(XorStringDecoderB.decode(""));
        BenchmarkUtil.finalizarBenchmark(XorStringDecoderB.decode(""));
    }

    /**
     * Legacy table walk used by atualizarBaseNovo: ensures the control columns, reads the
     * exclusion list, then creates or reconciles each plain dictionary table. depois decides
     * whether the post-update routines follow.
     */
    private void executaAtualizacaoAntiga(boolean depois) throws UnicoMensagemUsuarioException {
        atualizaTabelaControle();
        List<String> tabelasAtualizacao = new ArrayList<>();
        if (SGBDManager.getInstance().existeTabela(XorStringDecoderB.decode(""))) {
            SqlNativo sSql = new SqlNativo(XorStringDecoderB.decode(""));
            sSql.executaQuery();
            while (sSql.next()) {
                tabelasAtualizacao.add(sSql.getString(XorStringDecoderB.decode("")));
            }
            sSql.close();
        }

        for (Map.Entry<String, Tabela> stringTabelaEntry : DicionarioDados.getInstance().getTabelas().entrySet()) {
            Tabela tabelaDicionario = stringTabelaEntry.getValue();
            if (this instanceof SQLServerManager
                && tabelaDicionario.getNome().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                tabelasAtualizacao.add(tabelaDicionario.getNome());
            }

            if (tabelasAtualizacao.contains(tabelaDicionario.getNome())) {
                continue;
            }
            if (tabelaDicionario.isVisao()) {
                continue;
            }
            if (tabelaDicionario.isFuncaoObjeto()) {
                continue;
            }

            Tabela tabelaBanco = getTabelaBanco(tabelaDicionario.getNome());
            if (tabelaBanco == null) {
                criarTabela(tabelaDicionario);
            } else {
                compararTabela(tabelaDicionario, tabelaBanco);
            }
        }

        if (depois) {
            depoisAtualizacaoBase();
        }
    }

    /**
     * Sets atualizarTodaBase for the whole run, then updates only when the stored version is older
     * than the running system's version as compared by Util.converteVersao. A checked failure is
     * rolled back and rethrown as an unchecked UnicoException.
     */
    public void atualizarBase(boolean todaBase, boolean criarChaves) throws UnicoMensagemUsuarioException {
        atualizarTodaBase = todaBase;
        try {
            // Control columns are checked before inicioTransacao is called.
            atualizaTabelaControle();
            ConnectionSql.inicioTransacao();

            boolean encontrouBase = false;
            boolean criarChavesPendentes = false;
            boolean realizarUpdateAposAtualizacao = false;
            String versaoBaseDados = "";

            // When the control table is missing or empty, encontrouBase stays false, the version
            // stays empty and both foreign-key flags stay false.
            if (SGBDManager.getInstance().existeTabela(XorStringDecoderB.decode(""))) {
                SqlNativo sqlNativo = new SqlNativo(XorStringDecoderB.decode(""));
                sqlNativo.executaQuery();
                if (sqlNativo.next()) {
                    encontrouBase = true;
                    versaoBaseDados = sqlNativo.getString(XorStringDecoderB.decode(""));
                    criarChavesPendentes = sqlNativo.getInt(XorStringDecoderB.decode("")) == 1;
                    realizarUpdateAposAtualizacao = sqlNativo.getInt(XorStringDecoderB.decode("")) == 2;
                }
                sqlNativo.close();
            }

            if (Util.converteVersao(versaoBaseDados) < Util.converteVersao(UnicoSistema.getVersao())) {
                BenchmarkUtil.iniciarBenchmark(XorStringDecoderB.decode(""));
                SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));

                enviarMensagemProcessoAtualizacaoBase(XorStringDecoderB.decode(""));

                LogSistema.escreve(Log.INFO,
                    XorStringDecoderB.decode("") + versaoBaseDados + XorStringDecoderB.decode("")
                        + UnicoSistema.getVersao(), false,
                    true);
                atualizarBaseDados();

                // A database with no control row gets one inserted before the version is written.
                if (!encontrouBase) {
                    SqlNativo sqlNativo = new SqlNativo(XorStringDecoderB.decode(""));
                    sqlNativo.executaUpdate(false);
                    sqlNativo.close();
                }

                SqlNativo sqlNativo = new SqlNativo(XorStringDecoderB.decode(""));
                sqlNativo.setString(1, UnicoSistema.getVersao());
                sqlNativo.setString(2, UnicoSistema.getVersao());
                sqlNativo.executaUpdate(false);
                sqlNativo.close();

                // Views and functions are rebuilt once more after the version write;
                // atualizarBaseDados already rebuilt them once in this run.
                atualizarVisoesFuncoes();
                enviarMensagemProcessoAtualizacaoBase(XorStringDecoderB.decode(""));

                SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));

                BenchmarkUtil.finalizarBenchmark(XorStringDecoderB.decode(""));
            }

            ConnectionSql.commit();

            // Same post-commit foreign-key handling as atualizarBaseNovo. When the version is
            // already current no walk ran, so only keys queued earlier on this object are
            // involved.
            if (criarChaves) {
                if (criarChavesPendentes) {
                    criarChavesEstrangeiras(chavesEstrangeiras);
                } else if (realizarUpdateAposAtualizacao) {
                    limparChavesEstrangeiras();
                }
            }
            criarChavesEstrangeiras(chavesEstrangeirasObrigatorias);

            // TabelaFinanciamentoCondicoesPagamentoTB is added to the dictionary only after the
            // update, so this run's table walk never sees it.
            DicionarioDados.getInstance().addTabela(new TabelaFinanciamentoCondicoesPagamentoTB());
        } catch (UnicoMensagemUsuarioException e) {
            ConnectionSql.rollback();
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Order of rebuilding: functions, then every dictionary view, then function objects.
     */
    private void atualizarVisoesFuncoes() {
        criarFuncoes();
        criarVisoes(false);
        criarFuncoesObjeto();
    }

    private void criarFuncoes() {
        for (Map.Entry<String, Funcao> stringFuncaoEntry : Funcoes.getInstance().getFuncoes()
            .entrySet()) {
            Funcao funcao = stringFuncaoEntry.getValue();
            // A raw function is run as its own SQL text; any other function goes through the
            // driver's createOrReplaceFunction with its name, parameters and return type.
            if (funcao.isRaw()) {
                SqlNativo.executaComandoSql(funcao.getSql());
            } else {
                createOrReplaceFunction(funcao.getNome(), funcao.getParametros(), funcao.getRetorno(),
                    funcao.getSql());
            }
        }
    }

    /**
     * With somenteCriarNovas true, views the database already has are left untouched. Each view
     * created here runs its executaQuandoCriar hook right after creation.
     */
    public void criarVisoes(boolean somenteCriarNovas) {
        for (Map.Entry<String, Visao> stringVisaoEntry : DicionarioDados.getInstance().getVisoes()
            .entrySet()) {
            if (somenteCriarNovas && getInstance().existeView(stringVisaoEntry.getKey())) {
                continue;
            }
            createOrReplaceView(stringVisaoEntry.getKey(), stringVisaoEntry.getValue().getSQL());
            stringVisaoEntry.getValue().executaQuandoCriar();
        }
    }

    private void criarFuncoesObjeto() {
        for (Map.Entry<String, FuncaoObjeto> funcaoObjeto : DicionarioDados.getInstance()
            .getFuncoesObjeto().entrySet()) {
            funcaoObjeto.getValue().executaCriacao();
        }
    }

    /**
     * Appends a fixed suffix to the statement except on the SQL Server and H2 drivers, checked
     * against the registered instance rather than this.
     */
    public void truncarTabela(String nomeTabela) {
        SqlNativo truncate = new SqlNativo(XorStringDecoderB.decode("") + nomeTabela +
            ((getInstance() instanceof SQLServerManager || getInstance() instanceof H2Manager) ? ""
                : XorStringDecoderB.decode("")));
        truncate.executaUpdate();
        truncate.close();
    }

    /**
     * Reads one long column for the row whose key equals codigo and returns 0 when there is no row
     * or the value is null.
     */
    public Long buscarDataHoraObjeto(String nomeTabela, Long codigo) {
        USelect select = new USelect(nomeTabela);
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, codigo));
        Long dataHora = null;
        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            dataHora = sql.getLong(XorStringDecoderB.decode(""));
        }
        sql.close();

        if (dataHora == null) {
            dataHora = 0L;
        }
        return dataHora;
    }

    /**
     * Adds any listed column that the table lacks; does nothing when the table is absent.
     */
    public void atualizaTabelaUsuario() throws UnicoMensagemUsuarioException {
        Tabela tabelaBanco = getTabelaBanco("");
        if (tabelaBanco == null) {
            return;
        }

        Coluna[] colunas = new Coluna[]{
            new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.SMALLINT, "")};

        for (Coluna coluna : colunas) {
            if (!tabelaBanco.contemColuna(coluna.getNome())) {
                coluna.setNomeTabela("");
                criarColuna(coluna);
            }
        }
    }

    /**
     * Brings the control table up to date: it adds any missing listed column, then, if the checked
     * column is absent, rebuilds the table from the dictionary while keeping its row.
     */
    public void atualizaTabelaControle() throws UnicoMensagemUsuarioException {
        Tabela tabelaBanco = getTabelaBanco(XorStringDecoderB.decode(""));
        if (tabelaBanco == null) {
            return;
        }

        Coluna[] colunas = new Coluna[]{
            new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.SMALLINT, ""),
            new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 30, ""),
            new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.SMALLINT, ""),
            new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.SMALLINT, ""),
            new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 20, ""),
            new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.SMALLINT, ""),
            new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.SMALLINT, ""),
            new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.SMALLINT,
                XorStringDecoderB.decode("")),
            new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.SMALLINT,
                XorStringDecoderB.decode("")),
            new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.SMALLINT,
                XorStringDecoderB.decode("")),
            new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.BYTE, XorStringDecoderB.decode(""))};

        // tabelaBanco was read before this loop, so columns added here are not reflected in the
        // contemColuna check that follows.
        for (Coluna coluna : colunas) {
            if (!tabelaBanco.contemColuna(coluna.getNome())) {
                coluna.setNomeTabela(XorStringDecoderB.decode(""));
                criarColuna(coluna);
            }
        }

        // Rebuild sequence: run an insert whose text depends on UnicoSistema.isGnio(), copy the
        // first row into a Controle held by ControleRN, truncate, drop and recreate the table,
        // insert the saved row, and clear the backup. The copy must happen before the truncate.
        if (!tabelaBanco.contemColuna("")) {

            String insert = XorStringDecoderB.decode("")
                + (UnicoSistema.isGnio() ? "" : XorStringDecoderB.decode(""));

            SqlNativo.executaComandoSql(insert);

            USelect select = new USelect(XorStringDecoderB.decode(""));
            select.selectAll();
            Sql sql = new Sql(select);
            sql.executaQuery();
            if (sql.next()) {
                Controle controle = new Controle();
                controle.setUltimaCarga(sql.getDateTime(XorStringDecoderB.decode("")));
                controle.setContadorDocumentoReceber(sql.getInt(XorStringDecoderB.decode("")));
                controle.setContadorDocumentoPagar(sql.getInt(XorStringDecoderB.decode("")));
                controle.setVersaoDB(sql.getInt(XorStringDecoderB.decode("")));
                controle.setDataVersao(sql.getDate(XorStringDecoderB.decode("")));
                controle.setContadorTefDiscado(sql.getInt(XorStringDecoderB.decode("")));
                controle.setDataAtualizacao1(sql.getDate(XorStringDecoderB.decode("")));
                controle.setVersao1(sql.getString(XorStringDecoderB.decode("")));
                controle.setContadorEntidade(sql.getLong(XorStringDecoderB.decode("")));
                controle.setContadorProduto(sql.getLong(XorStringDecoderB.decode("")));
                controle.setContadorServico(sql.getLong(XorStringDecoderB.decode("")));
                controle.setDataUltimoBackup(sql.getDateTime(XorStringDecoderB.decode("")));
                controle.setApagaTabelasColunasNaoUsadas(sql.getInt(XorStringDecoderB.decode("")) == 1);
                controle.setMensagemAtrasoPLUS(sql.getString(XorStringDecoderB.decode("")));
                controle.setMensagemVencidoPLUS(sql.getString(XorStringDecoderB.decode("")));
                controle.setTextoContratoPLUS(sql.getString(XorStringDecoderB.decode("")));
                controle.setUsuarioAdminViuContratoPLUS(sql.getInt(XorStringDecoderB.decode("")) == 1);
                controle.setUltimaChamadaWsIsItOk(sql.getDate(XorStringDecoderB.decode("")));
                controle.setIdUsuarioAceiteContratoPLUS(sql.getLong(XorStringDecoderB.decode("")));
                controle.setDataAceiteContratoPLUS(sql.getDate(XorStringDecoderB.decode("")));
                controle.setUltimoCodigoOrdemServico(sql.getLong(XorStringDecoderB.decode("")));
                controle.setNumeroECF(sql.getString(XorStringDecoderB.decode("")));
                controle.setMfAdicional(sql.getString(XorStringDecoderB.decode("")));
                controle.setTipoECF(sql.getString(XorStringDecoderB.decode("")));
                controle.setMarcaECF(sql.getString(XorStringDecoderB.decode("")));
                controle.setModeloECF(sql.getString(XorStringDecoderB.decode("")));
                controle.setDataHoraEstoque(sql.getDateTime(XorStringDecoderB.decode("")));
                controle.setHashcontrolepaf(sql.getLong(XorStringDecoderB.decode("")));
                controle.setVersaoPafECF(sql.getString(XorStringDecoderB.decode("")));
                controle.setContadorReplicadorLog(sql.getLong(XorStringDecoderB.decode("")));
                controle.setBuildAtual(sql.getString(XorStringDecoderB.decode("")));
                controle.setBuildSistema(sql.getString(XorStringDecoderB.decode("")));
                controle.setGerarTrustStore(sql.getInt(XorStringDecoderB.decode("")) == 1);
                controle.setGestaoNfeMinutos(sql.getInt(XorStringDecoderB.decode("")));
                // An id that matches no constant falls back to FECHAR_SISTEMA, which is passed as
                // the default argument.
                controle.setTratamentoErroAtualizacao(EnumUtils.getPorId(
                    TipoTratamentoErroAtualizacao.class,
                    sql.getInt(XorStringDecoderB.decode("")),
                    TipoTratamentoErroAtualizacao.FECHAR_SISTEMA));
                ControleRN.getInstance().setControleBackup(controle);
            }

            sql.close();

            truncarTabela(XorStringDecoderB.decode(""));
            removerTabela(XorStringDecoderB.decode(""));
            criarTabela(DicionarioDados.getInstance().getTabela(XorStringDecoderB.decode("")));
            ControleRN.getInstance().incluir(ControleRN.getInstance().getControleBackup(), getSessao());
            ControleRN.getInstance().setControleBackup(null);
        }
    }

    // Retorna true quando alguma coluna da chave não for BIGINT ou SERIAL; caso contrário, verifica
    // se a tabela referenciada possui registro com os valores da chave zerados
    private boolean isTabelaReferenciaChaveZerada(ChaveEstrangeira chaveEstrangeira) {
        // Starts true, so a key with no columns goes straight to the query.
        boolean tabelaZerada = true;
        Tabela tabela = DicionarioDados.getInstance().getTabela(chaveEstrangeira.getNomeTabela());
        Coluna coluna;
        for (String nome : chaveEstrangeira.getColunas()) {
            coluna = tabela.getColuna(nome);
            tabelaZerada = (coluna.getTipoDado() == TipoDadoBase.BIGINT)
                || (coluna.getTipoDado() == TipoDadoBase.SERIAL);
            if (!tabelaZerada) {
                break;
            }
        }
        if (!tabelaZerada) {
            return true;
        }

        // Queries the referenced table for a row where every referenced column equals 0 and
        // returns whether one exists. Example: a single BIGINT key whose referenced table has a
        // row with id 0 returns true, and anularChavesEstrangeirasZeradas skips that key.
        USelect selectUSql = new USelect(chaveEstrangeira.getTabelaReferencia());

        ColunaSQL colunaSQL = new ColunaSQL("");
        selectUSql.add(colunaSQL);
        for (String nome : chaveEstrangeira.getColunasReferencia()) {
            selectUSql.add(new Referencia(nome));
            selectUSql.add(new Condicao(nome, Operador.IGUAL, 0));
        }
        Sql sql = new Sql(selectUSql);
        sql.executaQuery();
        tabelaZerada = sql.next();
        sql.close();
        return tabelaZerada;
    }

    /**
     * Builds the update text from the child table name and each key column twice, each followed by
     * a fixed fragment, with a fixed fragment between the two lists. No column values enter the
     * text.
     */
    private String getUpdateAnularChavesEstrangeirasZerada(ChaveEstrangeira chaveEstrangeira) {
        final StringBuilder sql = new StringBuilder(256);
        sql.append(XorStringDecoderB.decode("")).append(chaveEstrangeira.getNomeTabela())
            .append(XorStringDecoderB.decode(""));
        for (String nome : chaveEstrangeira.getColunas()) {
            sql.append(nome).append(XorStringDecoderB.decode(""));
        }
        sql.append(XorStringDecoderB.decode(""));
        for (String nome : chaveEstrangeira.getColunas()) {
            sql.append(nome).append(XorStringDecoderB.decode(""));
        }

        return sql.toString();
    }

    /**
     * Selects child rows whose key columns are all non-null. For each referenced column it adds a
     * reference under a numbered alias starting at 1, plus a condition that the alias is null; two
     * referenced columns give aliases suffixed 1 and 2.
     */
    public USelect getSqlRegistrosOrfaosChaveEstrangeira(ChaveEstrangeira chaveEstrangeira) {
        USelect select = new USelect(chaveEstrangeira.getNomeTabela());
        select.add(new ColunaSQL(""));
        for (String coluna : chaveEstrangeira.getColunas()) {
            select.add(new ColunaSQL(coluna));
            select.add(new Condicao(coluna, Operador.IS_NOT_NULL));// se for nulo nao precisa fazer o left join
        }

        int count = 1;
        for (String coluna : chaveEstrangeira.getColunasReferencia()) {
            select.add(new Referencia(coluna, XorStringDecoderB.decode("") + count, chaveEstrangeira.getNome()));
            select.add(new Condicao(XorStringDecoderB.decode("") + count, Operador.IS_NULL));
            count++;
        }

        return select;
    }

    /**
     * Does nothing until a receiver is set through setProcessoAtualizacaoBaseInterface.
     */
    private void enviarMensagemProcessoAtualizacaoBase(String mensagem) {
        if (processoAtualizacaoBaseInterface != null) {
            processoAtualizacaoBaseInterface.enviarMensagem(mensagem);
        }
    }

    private ProcessoAtualizacaoBaseInterface processoAtualizacaoBaseInterface;

    public void setProcessoAtualizacaoBaseInterface(ProcessoAtualizacaoBaseInterface processoAtualizacaoBaseInterface) {
        this.processoAtualizacaoBaseInterface = processoAtualizacaoBaseInterface;
    }

    /**
     * Always returns null, so every business call in this class that takes getSessao() receives
     * null.
     */
    private Sessao getSessao() {
        return null;
    }
    
    /**
     * Drops each dictionary view by name through the registered instance; database views not in
     * the dictionary are not touched.
     */
    private void excluirVisoes() {
        for (Map.Entry<String, Visao> stringFuncaoEntry : DicionarioDados.getInstance().getVisoes()
            .entrySet()) {
            SGBDManager.getInstance().dropView(stringFuncaoEntry.getKey());
        }
    }

    /**
     * Throws UnicoException when a change from the dictionary column to the database column is not
     * allowed. With the same type, CHARACTER_VARYING and NUMERIC may not have a larger dictionary
     * size, and NUMERIC may not have a larger dictionary scale either: dictionary varchar 50
     * against database 40 throws. With different types, the database type must be in the list
     * keyed by the dictionary type, so INT to BIGINT passes and BIGINT to INT throws.
     */
    public void validarAlteracaoColuna(Coluna colunaDict, Coluna colunaBanco) {
        if (colunaDict.getTipoDado().equals(colunaBanco.getTipoDado())) {
            // Valida se os valores de tamanho e decimal estão menores que os existentes
            if (colunaDict.getTipoDado().in(TipoDadoBase.CHARACTER_VARYING, TipoDadoBase.NUMERIC)) {
                if (colunaDict.getTamanho() > colunaBanco.getTamanho()) {
                    throw new UnicoException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + colunaDict.getNome() + XorStringDecoderB.decode("")
                            + colunaDict.getTamanho() + XorStringDecoderB.decode("") + colunaBanco.getTamanho());
                } else if (colunaDict.getTipoDado().equals(TipoDadoBase.NUMERIC)) {
                    if (colunaDict.getDecimal() > colunaBanco.getDecimal()) {
                        throw new UnicoException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + colunaDict.getNome() + XorStringDecoderB.decode("")
                                + colunaDict.getTamanho() + XorStringDecoderB.decode("") + colunaBanco.getTamanho());
                    }
                }
            }
        } else {
            // Verifica se está indo para o próximo tipo suportado
            List<TipoDadoBase> tiposDisponiveis = getMapeamentoAlteracaoColuna().get(colunaDict.getTipoDado());
            if ((tiposDisponiveis == null) || !tiposDisponiveis.contains(colunaBanco.getTipoDado())) {
                throw new UnicoException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + colunaDict.getNome() + XorStringDecoderB.decode("")
                        + colunaDict.getTipoDado().getDescricao() + XorStringDecoderB.decode("")
                        + colunaBanco.getTipoDado().getDescricao());
            }
        }
    }

    /**
     * Types with no entry, such as TEXT, NUMERIC and DATETIME, allow no type change at all in
     * validarAlteracaoColuna.
     */
    private Map<TipoDadoBase, List<TipoDadoBase>> getMapeamentoAlteracaoColuna() {
        if (mapeamentoAlteracaoColuna == null) {
            mapeamentoAlteracaoColuna = new HashMap<>();

            // Char para qualquer varchar ou text
            mapeamentoAlteracaoColuna.put(TipoDadoBase.CHARACTER, Arrays.asList(TipoDadoBase.CHARACTER_VARYING,
                TipoDadoBase.TEXT));

            // Varchar para text
            mapeamentoAlteracaoColuna.put(TipoDadoBase.CHARACTER_VARYING, Collections.singletonList(TipoDadoBase.TEXT));

            // Smallint para qualquer numeric
            mapeamentoAlteracaoColuna.put(TipoDadoBase.SMALLINT, Arrays.asList(TipoDadoBase.INT,
                TipoDadoBase.BIGINT, TipoDadoBase.NUMERIC));

            // Int para qualquer numeric
            mapeamentoAlteracaoColuna.put(TipoDadoBase.INT, Arrays.asList(TipoDadoBase.BIGINT,
                TipoDadoBase.NUMERIC));

            // Date para datetime
            mapeamentoAlteracaoColuna.put(TipoDadoBase.DATE, Collections.singletonList(TipoDadoBase.DATETIME));

            // Bigint para varchar ou text
            mapeamentoAlteracaoColuna.put(TipoDadoBase.BIGINT, Arrays.asList(TipoDadoBase.CHARACTER_VARYING,
                TipoDadoBase.TEXT));
        }

        return mapeamentoAlteracaoColuna;
    }

}
