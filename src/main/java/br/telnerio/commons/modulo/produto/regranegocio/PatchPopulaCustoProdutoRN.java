/*
 * Migrates existing product data into cost and price management records: it reconciles per-branch
 * price formations with the product's registered price, writes cost records from existing source
 * movements and optional initial average costs, recalculates average cost for the products
 * touched, and creates one price record per product and branch that is linked back to its
 * formation and product. importarDados runs every stage in a fixed order, and the public
 * reimplantar methods rerun single stages. The branch list is loaded once at construction and
 * shared by every stage. Product ids collected by the cost stages drive the average cost
 * recalculation. Alerts from all stages accumulate in one list that getRelatorioAvisos renders.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.DadosLicenca;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.PercentuaisComposicaoPrecoProduto;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.AvisoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.CustoOrigem;
import br.telnerio.commons.domain.pojo.enuns.CustoProdutoStatus;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusLiberacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoSequenciaValorImplantacaoCusto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.FormacaoPrecoProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.PrecificacaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import unnamed.XorStringDecoderB;

/**
 * Instances are stateful and meant for one run: alerts and collected product ids are only ever
 * added to and never cleared, so a second run on the same instance reports the alerts of both runs
 * and recalculates the products of both.
 */
public class PatchPopulaCustoProdutoRN extends AbstractRegraNegocioSimplificada {

    /**
     * Alert type codes stored in each alert. getDescricaoTipo turns them into section headings,
     * and getRelatorioAvisos groups the report by them, so every code used with adicionarAlerta
     * needs a branch in getDescricaoTipo or its section gets an empty heading.
     */
    private static final int FORMACAO_PRECO_PRODUTO_NAO_ENCONTRADA = 1;
    private static final int MODO_CALCULO_NAO_ENCONTRADO = 2;
    private static final int MARGEM_INVALIDA = 3;
    private static final int PRECO_CADASTRO_PRODUTO_ZERADO = 4;
    private static final int FORMACAO_CRIADA = 5;
    private static final int FORMACAO_ATUALIZADA = 6;
    private static final int PRODUTO_ATUALIZADO = 7;

    /**
     * True when any of the four licence products checked in the constructor is present.
     * importarPreco then reads each branch's own formation record instead of the product registry,
     * and only points the product at a new price when that price equals the registered one.
     */
    private final boolean precoPorFilialAnterior;
    /**
     * Loaded once in the constructor; every stage iterates this same list, so branches created
     * after construction are not processed.
     */
    private final List<Filial> filiais;
    private final Sessao sessao;
    private final LocalDateTime dataInicioCustoMedio;
    /**
     * Lazily filled by isProdutoEmpresa; null means the feature flag has not been queried yet.
     */
    private Boolean produtoEmpresa;
    /**
     * Ids of products that received a cost record from importarCustos or importarCustoMedio; a
     * set, so ajustarCustoMedioPendente recalculates each product once even if many rows were
     * inserted for it.
     */
    private final Set<Long> idsProdutos;
    /**
     * Filled by both adicionarAlerta overloads during every stage and read only by
     * getRelatorioAvisos.
     */
    private final List<AlertaImplantacaoGestaoCustoProduto> alertas;
    /**
     * Fallback calculation mode for formations or products that have none; also appended to the
     * heading of the missing-mode alert section.
     */
    private final ModoCalculoPreco modoCalculoPrecoNovo;
    /**
     * Only decides whether importarDados runs importarCustosMedios.
     */
    private final boolean implantarCustoMedioIncial;
    /**
     * Selects which source value becomes the initial average cost in importarCustoMedio; see
     * buscarValorDeImplantacaoCustoInicial for the order of each sequence.
     */
    private final TipoSequenciaValorImplantacaoCusto implantacaoCustoMedio;
    /**
     * Same choice as the field above, but for the initial cost, purchase price and acquisition
     * cost of the imported record.
     */
    private final TipoSequenciaValorImplantacaoCusto implantacaoCusto;

    /**
     * Reads the licence data and the branch list immediately, so both must be available when the
     * object is built; no database writes happen here.
     */
    public PatchPopulaCustoProdutoRN(Sessao sessao, LocalDateTime dataInicioCustoMedio, ModoCalculoPreco modoCalculo,
                                     boolean implantarCustoMedio, TipoSequenciaValorImplantacaoCusto implantacao,
                                     TipoSequenciaValorImplantacaoCusto implantacaoCusto) {
        DadosLicenca dadosLicenca = LicencaManager.getInstance().getDadosLicenca();
        // The four licence checks are joined with OR, so holding any single one of them is enough
        // to switch to per-branch prices.
        this.precoPorFilialAnterior = dadosLicenca.getMapLicencas().containsKey(ProdutoLicenca.ENTERPRISE_PLUS)
                || dadosLicenca.getMapLicencas().containsKey(ProdutoLicenca.ENTERPRISE_GNIO)
                || dadosLicenca.getMapLicencas().containsKey(ProdutoLicenca.MULTICNPJ)
                || dadosLicenca.getMapLicencas().containsKey(ProdutoLicenca.MULTIEMPRESA);
        this.filiais = FilialRN.getInstance().buscarLista();
        this.sessao = sessao;
        this.dataInicioCustoMedio = dataInicioCustoMedio;
        this.idsProdutos = new HashSet<>();
        this.alertas = new ArrayList<>();
        this.modoCalculoPrecoNovo = modoCalculo;
        this.implantarCustoMedioIncial = implantarCustoMedio;
        this.implantacaoCustoMedio = implantacao;
        this.implantacaoCusto = implantacaoCusto;
    }

    /**
     * Order matters: formations and product prices are reconciled first so later stages read
     * consistent prices; costs from source movements are imported before initial average costs
     * because importarCustoMedio treats an existing cost for the product and branch as a reason to
     * use the average value directly; ajustarCustoMedioPendente must follow both cost stages
     * because it walks the ids they collect. An exception from any stage stops the remaining ones.
     */
    public void importarDados() throws UnicoMensagemUsuarioException {
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        validarEAtualizarPreco();
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        // Runs after prices are reconciled and before any cost or price record is written, so the
        // margin and markup adjustment sees the synchronized product prices.
        ProdutoRN.getInstance().ajustaPercentuaisMargemMarkup(sessao, null, null, true);
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        importarCustos();
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        if (implantarCustoMedioIncial) {
            LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
            importarCustosMedios();
            LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        }
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        ajustarCustoMedioPendente();
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        // False means no existing-price check: every product and branch pair gets a new price
        // record.
        importarPrecos(false);
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        // Service formations are created only when at least one service exists.
        if (ProdutoRN.getInstance().possuiServico()) {
            LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
            gravarFormacaoPrecoServico();
            LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        }
    }

    /**
     * Reruns only the cost import; it does not call ajustarCustoMedioPendente, so the ids it
     * collects are not recalculated by this method.
     */
    public void reimplantarCustos() throws UnicoMensagemUsuarioException {
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        importarCustos();
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
    }

    /**
     * Passing true makes importarPrecos skip product and branch pairs that already have a price,
     * so only missing prices are created.
     */
    public void reimplantarPrecos() throws UnicoMensagemUsuarioException {
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        validarEAtualizarPreco();
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        importarPrecos(true);
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
    }

    /**
     * Reruns only the creation of missing service formations.
     */
    public void reimplantarPrecoServicos() throws UnicoMensagemUsuarioException {
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        gravarFormacaoPrecoServico();
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
    }

    /**
     * For each service with a nonzero price, creates a formation on every branch that lacks one
     * and records a FORMACAO_CRIADA alert. The false flag leaves last purchase price and
     * calculation mode unset on the new formation. Clearing the system cache afterwards lets later
     * reads see the inserted formations.
     */
    private void gravarFormacaoPrecoServico() throws UnicoMensagemUsuarioException {
        Map<Long, List<FormacaoPrecoProdutoDummy>> mapFormacao = buscarMapFormacaoPreco(TipoRegistroProduto.SERVICO);
        for (ProdutoDummy servico : getProdutos(TipoRegistroProduto.SERVICO)) {
            for (Filial filial : this.filiais) {
                // The price test does not depend on the branch, so a service with a null or zero
                // price is skipped on every branch.
                if (!Util.bigDecimalNullOrZero(servico.getPreco())) {
                    // Picks the first existing formation of this service on this branch; a service
                    // absent from the map has no formation anywhere and gets null.
                    FormacaoPrecoProdutoDummy formacao = mapFormacao.containsKey(servico.getId()) ?
                            mapFormacao.get(servico.getId()).stream().filter(f -> filial.getId().equals(f.getIdFilial())).findFirst().orElse(null)
                            : null;
                    if (formacao == null) {
                        gravarFormacaoPreco(servico, filial, false);
                        adicionarAlerta(servico, filial.getCodigo(), PatchPopulaCustoProdutoRN.FORMACAO_CRIADA, servico.getPreco(), null);
                    }
                }
            }
        }
        CacheSistema.getInstance().limparCache();
    }

    /**
     * Product counterpart of the service method above, with last purchase price and mode copied
     * from the product; unlike validarEAtualizarPreco it records no alerts, updates no prices and
     * does not clear the cache.
     */
    public void gravarFormacaoPrecoNaoEncontrada() throws UnicoMensagemUsuarioException {
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
        Map<Long, List<FormacaoPrecoProdutoDummy>> mapFormacao = buscarMapFormacaoPreco(TipoRegistroProduto.PRODUTO);
        for (ProdutoDummy produto : getProdutos(TipoRegistroProduto.PRODUTO)) {
            for (Filial filial : this.filiais) {
                if (!Util.bigDecimalNullOrZero(produto.getPreco())) {
                    FormacaoPrecoProdutoDummy formacao = mapFormacao.containsKey(produto.getId()) ?
                            mapFormacao.get(produto.getId()).stream().filter(f -> filial.getId().equals(f.getIdFilial())).findFirst().orElse(null)
                            : null;
                    if (formacao == null) {
                        gravarFormacaoPreco(produto, filial, true);
                    }
                }
            }
        }
        LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode(""));
    }

    /**
     * Two passes per product. First, each branch without a formation gets one built from the
     * product price, and a formation with a null or zero price is updated to the product price.
     * Then, with more than one branch, the product price is replaced by the most recently composed
     * nonzero formation price when they differ. Each change is recorded as an alert.
     */
    private void validarEAtualizarPreco() throws UnicoMensagemUsuarioException {
        // Builds a branch id to branch lookup; minBy only serves to keep one branch when ids
        // repeat. It is used to turn a formation's branch id into a branch code, and expects that
        // branch to be in the loaded list.
        Map<Long, Optional<Filial>> filiais = this.filiais.stream().collect(Collectors.groupingBy(Filial::getId, Collectors.minBy(Comparator.comparing(Filial::getId))));
        // Loaded once before the loop, so formations created or updated inside the loop are not
        // reflected in it: a formation whose zero price is updated in the first pass still shows
        // zero here and is left out of the second pass.
        Map<Long, List<FormacaoPrecoProdutoDummy>> mapFormacao = buscarMapFormacaoPreco(TipoRegistroProduto.PRODUTO);
        for (ProdutoDummy produto : getProdutos(TipoRegistroProduto.PRODUTO)) {
            for (Filial filial : this.filiais) {
                if (!Util.bigDecimalNullOrZero(produto.getPreco())) {
                    FormacaoPrecoProdutoDummy formacao = mapFormacao.containsKey(produto.getId()) ?
                            mapFormacao.get(produto.getId()).stream().filter(f -> filial.getId().equals(f.getIdFilial())).findFirst().orElse(null)
                            : null;
                    // No formation on this branch: create one from the product price and record
                    // the creation with the product price as the new price.
                    if (formacao == null) {
                        gravarFormacaoPreco(produto, filial, true);
                        adicionarAlerta(produto, filial.getCodigo(), PatchPopulaCustoProdutoRN.FORMACAO_CRIADA, produto.getPreco(), null);
                    } else if (Util.bigDecimalNullOrZero(formacao.getPreco())) {
                        adicionarAlerta(produto, filial.getCodigo(), PatchPopulaCustoProdutoRN.FORMACAO_ATUALIZADA, produto.getPreco(), null);
                        Sql sql = new Sql(new UUpdate(XorStringDecoderB.decode(""), FormacaoPrecoProduto.class, formacao.getId(), new ColunaUPD(XorStringDecoderB.decode(""), produto.getPreco())));
                        sql.executaUpdate(true);
                        sql.close();
                    }
                }
            }
            // With a single branch there is nothing to reconcile between branches, so the product
            // price is left as it is.
            if (this.filiais.size() > 1) {
                // Only formations with a nonzero price compete to define the product price; a
                // product with none keeps its registered price.
                List<FormacaoPrecoProdutoDummy> formacoes = mapFormacao.containsKey(produto.getId()) ?
                        mapFormacao.get(produto.getId()).stream().filter(f -> !Util.bigDecimalNullOrZero(f.getPreco())).collect(Collectors.toList()) :
                        new ArrayList<>();
                if (formacoes.size() > 0) {
                    // Sorts newest first by last composition date; formations without a date were
                    // given a fixed early date when loaded, so they sort last.
                    formacoes.sort((f1, f2) -> Util.compararObjetos(f2.getDataUltimaComposicaoPreco(), f1.getDataUltimaComposicaoPreco()));
                    BigDecimal preco = formacoes.get(0).getPreco();
                    // compareTo ignores scale, so 10.0 against 10.00 counts as equal and no update
                    // happens. Example: product 10.00, newest formation 12.00, older one 11.00:
                    // the alert records 12.00 as the new price and 10.00 as the previous one, and
                    // the product row is updated to 12.00.
                    if (preco.compareTo(produto.getPreco()) != 0) {
                        adicionarAlerta(produto, filiais.get(formacoes.get(0).getIdFilial()).get().getCodigo(), PatchPopulaCustoProdutoRN.PRODUTO_ATUALIZADO, preco, produto.getPreco());
                        // Keeps the in-memory product in step with the update written just below.
                        produto.setPreco(preco);
                        Sql sql = new Sql(new UUpdate(XorStringDecoderB.decode(""), Produto.class, produto.getId(), new ColunaUPD(XorStringDecoderB.decode(""), preco)));
                        sql.executaUpdate(true);
                        sql.close();
                    }
                }
            }
        }
        // Cleared once after all products so cached product and formation data reflect the
        // updates.
        CacheSistema.getInstance().limparCache();
    }

    /**
     * Inserts a new formation for the product and branch priced at the product's current price;
     * with the flag set it also copies that price as last purchase price and copies the product's
     * calculation mode, which may be null.
     */
    private void gravarFormacaoPreco(ProdutoDummy produto, Filial filial, boolean atualizarUltimaCompra)
            throws UnicoMensagemUsuarioException {
        FormacaoPrecoProduto formacao = new FormacaoPrecoProduto();
        formacao.setIdProduto(produto.getId());
        formacao.setIdFilial(filial.getId());
        formacao.setPreco(produto.getPreco());
        if (atualizarUltimaCompra) {
            formacao.setPrecoUltimaCompra(produto.getPreco());
            formacao.setModoCalculoPreco(produto.getModoCalculoPreco());
        }
        FormacaoPrecoProdutoRN.getInstance().incluir(formacao, sessao);
    }

    /**
     * Loads every formation matching the three conditions for the given record type and groups
     * them by product id; products without any formation are absent from the map, which is why
     * callers check containsKey before looking up.
     */
    private Map<Long, List<FormacaoPrecoProdutoDummy>> buscarMapFormacaoPreco(TipoRegistroProduto tipo) {
        Sql sql = new Sql(new USelect(XorStringDecoderB.decode(""))
                .add(new ColunaSQL(""))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId())));

        List<FormacaoPrecoProdutoDummy> formacoes = sql.executaQuery(res -> {
            FormacaoPrecoProdutoDummy formacao = new FormacaoPrecoProdutoDummy();
            formacao.setId(res.getLong(""));
            formacao.setIdProduto(res.getLong(XorStringDecoderB.decode("")));
            formacao.setIdFilial(res.getLong(XorStringDecoderB.decode("")));
            formacao.setPreco(res.getBigDecimal(XorStringDecoderB.decode("")));
            // A missing last composition date is replaced by a fixed early date so the
            // newest-first sort in validarEAtualizarPreco never compares a null.
            formacao.setDataUltimaComposicaoPreco(res.getDate(XorStringDecoderB.decode("")) != null ?
                    res.getDate(XorStringDecoderB.decode("")) :
                    DataHoraFactory.of(1900, 1, 1));
            return formacao;
        });
        // Within each product's list the formations keep the order returned by the query.
        return formacoes.stream().collect(Collectors.groupingBy(FormacaoPrecoProduto::getIdProduto));
    }

    /**
     * Turns existing source movement rows into cost records with status SEM_PRECIFICACAO, marked
     * as imported, and remembers each product for average cost recalculation. A row already
     * represented by a cost for the same origin and product is skipped, so rerunning this method
     * does not duplicate costs.
     */
    private void importarCustos() throws UnicoMensagemUsuarioException {
        USelect query = new USelect(XorStringDecoderB.decode(""))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                .add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                .add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                .add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                .add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                .add(new Referencia(XorStringDecoderB.decode("")))
                .add(new Referencia(XorStringDecoderB.decode("")))
                .add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, -27, 15, 13, 2))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()))
                .add(new Ordem(XorStringDecoderB.decode("")));

        Sql sql = new Sql(query);
        sql.executaQuery();
        while (sql.next()) {
            // Rows with a null key value are skipped before any other column is read.
            if (sql.getLong(XorStringDecoderB.decode("")) == null) continue;
            int tipo = sql.getInt(XorStringDecoderB.decode(""));
            Long idOrigem = sql.getLong(XorStringDecoderB.decode(""));
            Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
            // One existence query per row; this check is what makes reimplantarCustos safe to
            // repeat.
            if (isCustoJaIncluso(tipo, idOrigem, idProduto)) continue;
            CustoProduto custo = new CustoProduto();
            // Each origin type also requires its own reference column to be non-null, otherwise
            // the row is skipped without an alert.
            if (tipo == 2) {
                if (sql.getLong(XorStringDecoderB.decode("")) == null) continue;
                custo.setOrigem(CustoOrigem.NOTA_FISCAL);
                custo.setIdNotaFiscal(idOrigem);
            } else if (tipo == -27) {
                if (sql.getLong(XorStringDecoderB.decode("")) == null) continue;
                custo.setOrigem(CustoOrigem.DESMONTAGEM);
                custo.setIdDesmontagem(idOrigem);
            } else {
                if (sql.getLong(XorStringDecoderB.decode("")) == null) continue;
                custo.setOrigem(CustoOrigem.REGISTRO_PRODUCAO);
                custo.setIdRegistroProducao(idOrigem);
            }
            custo.setIdFilial(sql.getLong(XorStringDecoderB.decode("")));
            custo.setIdProduto(idProduto);
            custo.setCusto(sql.getBigDecimal(XorStringDecoderB.decode("")));
            custo.setCustoMedio(sql.getBigDecimal(XorStringDecoderB.decode("")));
            custo.setCustoAquisicao(sql.getBigDecimal(XorStringDecoderB.decode("")));
            custo.setCasasDecimais(sql.getInt(XorStringDecoderB.decode("")));
            custo.setDataHora(sql.getDateTime(XorStringDecoderB.decode("")));
            custo.setPrecoCompra(sql.getBigDecimal(XorStringDecoderB.decode("")));
            custo.setStatus(CustoProdutoStatus.SEM_PRECIFICACAO);
            custo.setImportadoPatch(true);
            // Each cost is inserted individually as it is read, so an exception here leaves the
            // costs already inserted in place and stops the loop.
            CustoProdutoRN.getInstance().incluir(custo, this.sessao);
            // Added only after a successful insert, so skipped rows do not trigger a
            // recalculation.
            this.idsProdutos.add(idProduto);
        }
        // Closed only after the loop finishes; an exception inside the loop skips this call.
        sql.close();
    }

    /**
     * Checks whether a cost already exists for this origin and product; the origin column compared
     * depends on the same type codes used by importarCustos. Any row found counts as existing.
     */
    private boolean isCustoJaIncluso(int tipo, Long idOrigem, Long idProduto) {
        USelect query = new USelect(XorStringDecoderB.decode(""))
                .add(new ColunaSQL(XorStringDecoderB.decode("")));

        // tipo 2: nota fiscal; -27: desmontagem; demais: registro de produção
        if (tipo == 2) {
            query.add(new ColunaSQL(XorStringDecoderB.decode("")))
                    .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem));
        } else if (tipo == -27) {
            query.add(new ColunaSQL(XorStringDecoderB.decode("")))
                    .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem));
        } else {
            query.add(new ColunaSQL(XorStringDecoderB.decode("")))
                    .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem));
        }
        query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));

        boolean existeCusto = false;
        Sql sql = new Sql(query);
        sql.executaQuery();
        if (sql.next()) existeCusto = true;
        sql.close();
        return existeCusto;
    }

    /**
     * True when the query yields a non-null, nonzero id for the product and branch; used only by
     * importarPrecos when it is asked to skip existing prices.
     */
    private boolean isPrecoJaIncluso(Long idProduto, Long idFilial) {
        return new Sql(new USelect(XorStringDecoderB.decode(""))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial)))
                .executaValorQuery(false, res -> !Util.longNullOuZero(res.getLong(XorStringDecoderB.decode(""))));
    }

    /**
     * Reads every product whose value column is greater than zero, copies each row into a map, and
     * inserts an initial average cost for each product on every eligible branch.
     */
    private void importarCustosMedios() throws UnicoMensagemUsuarioException {
        List<HashMap<String, Object>> informacoes = new Sql(new USelect(XorStringDecoderB.decode(""))
                .add(new ColunaSQL(""))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId())))
                .executaQuery(res -> {
                    // The map keys are read back in importarCustoMedio's parameter order: average
                    // cost, decimal places, purchase price and previous acquisition cost, so the
                    // casts in the loop below must match the types stored here.
                    HashMap<String, Object> mapa = new MapResultSet();
                    mapa.put("", res.getLong(""));
                    mapa.put(XorStringDecoderB.decode(""), res.getBigDecimal(XorStringDecoderB.decode("")));
                    mapa.put(XorStringDecoderB.decode(""), res.getInt(XorStringDecoderB.decode("")));
                    mapa.put(XorStringDecoderB.decode(""), res.getBigDecimal(XorStringDecoderB.decode("")));
                    mapa.put(XorStringDecoderB.decode(""), res.getBigDecimal(XorStringDecoderB.decode("")));
                    return mapa;
                });

        for (HashMap<String, Object> informacao : informacoes) {
            // Branch eligibility is resolved per product, so with the product-per-company feature
            // on this costs one extra query per product.
            for (Filial filial : buscarFiliaisParaCustoMedioInicial(informacao)) {
                importarCustoMedio(
                        (Long) informacao.get(""),
                        filial.getId(),
                        (BigDecimal) informacao.get(XorStringDecoderB.decode("")),
                        (Integer) informacao.get(XorStringDecoderB.decode("")),
                        (BigDecimal) informacao.get(XorStringDecoderB.decode("")),
                        (BigDecimal) informacao.get(XorStringDecoderB.decode(""))
                );
            }
        }
    }

    /**
     * Without the product-per-company feature returns the shared branch list itself; with it,
     * returns only branches whose company is linked to the product. A product linked to no company
     * gets an empty list and no initial average cost.
     */
    private List<Filial> buscarFiliaisParaCustoMedioInicial(HashMap<String, Object> informacao) {
        List<Filial> filiaisParaBuscar = this.filiais;
        if (isProdutoEmpresa()) {
            List<Long> idsEmpresas = new Sql(new USelect(XorStringDecoderB.decode(""))
                    .add(new ColunaSQL(XorStringDecoderB.decode("")))
                    .add(new Referencia(XorStringDecoderB.decode("")))
                    .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, (Long) informacao.get(""))))
                    .executaQuery(res -> res.getLong(XorStringDecoderB.decode("")));
            // Filters by company id, so every branch of a linked company qualifies.
            filiaisParaBuscar = this.filiais
                    .stream()
                    .filter(filial -> idsEmpresas.contains(filial.getIdEmpresa()))
                    .collect(Collectors.toList());
        }
        return filiaisParaBuscar;
    }

    /**
     * Inserts one imported cost record dated at dataInicioCustoMedio for the product and branch.
     * It refuses when a cost already exists on or before that date, because the initial average
     * must be the earliest value.
     */
    private void importarCustoMedio(Long idProduto, Long idFilial, BigDecimal precoCustoMedio,
                                    int casasDecimaisCusto, BigDecimal precoCompra,
                                    BigDecimal valorCustoAquisicaoAnterior) throws UnicoMensagemUsuarioException {
        boolean custosMediosAnteriores = new Sql(new USelect(XorStringDecoderB.decode(""))
                .add(new ColunaSQL(""))
                .add(new Referencia(XorStringDecoderB.decode("")))
                .add(new Referencia(XorStringDecoderB.decode("")))
                .add(new Referencia(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, this.dataInicioCustoMedio))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial))
                .setLimit(1))
                .executaValorQuery(false, res -> !Util.longNullOuZero(res.getLong("")));
        // The exception propagates out of importarCustosMedios and importarDados, so the remaining
        // products and all later stages are not processed in that run.
        if (custosMediosAnteriores) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + idProduto + XorStringDecoderB.decode("")
            );
        }

        // Looks for any cost of this product on this branch, with no date limit, including those
        // importarCustos just inserted.
        boolean custosInicias = new Sql(new USelect(XorStringDecoderB.decode(""))
                .add(new ColunaSQL(""))
                .add(new Referencia(XorStringDecoderB.decode("")))
                .add(new Referencia(XorStringDecoderB.decode("")))
                .add(new Referencia(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial))
                .setLimit(1))
                .executaValorQuery(false, res -> !Util.longNullOuZero(res.getLong("")));

        BigDecimal custo;
        BigDecimal custoMedio;
        // No prior cost: cost and average are chosen by their configured sequences, falling back
        // to the average cost when the chosen value is null or zero. Example: cost sequence
        // SEQUENCIA_3, purchase price 0, previous acquisition cost 8.50, average 9.00: purchase is
        // zero, so acquisition 8.50 becomes the cost.
        if (!custosInicias) {
            custo = buscarValorDeImplantacaoCustoInicial(
                    this.implantacaoCusto,
                    precoCustoMedio,
                    precoCompra,
                    valorCustoAquisicaoAnterior
            );
            custoMedio = buscarValorDeImplantacaoCustoInicial(
                    this.implantacaoCustoMedio,
                    precoCustoMedio,
                    precoCompra,
                    valorCustoAquisicaoAnterior
            );
            custo = Util.bigDecimalNullOrZero(custo) ? precoCustoMedio : custo;
            custoMedio = Util.bigDecimalNullOrZero(custoMedio) ? precoCustoMedio : custoMedio;

        } else {
            // A cost already exists, so both values come straight from the registered average
            // cost, ignoring the configured sequences.
            custo = precoCustoMedio;
            custoMedio = precoCustoMedio;
        }

        CustoProduto custoProduto = new CustoProduto();
        custoProduto.setOrigem(CustoOrigem.IMPORTACAO);
        custoProduto.setIdFilial(idFilial);
        custoProduto.setIdProduto(idProduto);
        custoProduto.setCasasDecimais(casasDecimaisCusto);
        // Dated at the same boundary used by the check above, so a second run for the same product
        // and branch finds this record and throws.
        custoProduto.setDataHora(this.dataInicioCustoMedio);
        custoProduto.setStatus(CustoProdutoStatus.SEM_PRECIFICACAO);
        custoProduto.setImportadoPatch(true);
        // Purchase price, acquisition cost and cost all receive the same chosen value; only the
        // average cost can differ.
        custoProduto.setPrecoCompra(custo);
        custoProduto.setCustoAquisicao(custo);
        custoProduto.setCusto(custo);
        custoProduto.setCustoMedio(custoMedio);

        CustoProdutoRN.getInstance().incluir(custoProduto, this.sessao);
        this.idsProdutos.add(idProduto);
    }

    /**
     * Callers pass average cost, purchase price and previous acquisition cost as values 1, 2 and
     * 3. SEQUENCIA_1 and SEQUENCIA_2 return value 1 or value 3 directly, even if null or zero;
     * SEQUENCIA_3 tries 2, 3, then 1; SEQUENCIA_4 tries 3, 1, then 2; SEQUENCIA_5 tries 1, 2, then
     * 3. A null or unmatched sequence returns zero. Example with SEQUENCIA_4 and values 9, 7, 0:
     * value 3 is zero, so 9 is returned.
     */
    private BigDecimal buscarValorDeImplantacaoCustoInicial(TipoSequenciaValorImplantacaoCusto tipoSequencia,
                                                            BigDecimal valor1,
                                                            BigDecimal valor2,
                                                            BigDecimal valor3) {
        BigDecimal custo = BigDecimal.ZERO;
        if (TipoSequenciaValorImplantacaoCusto.SEQUENCIA_1.equals(tipoSequencia)) {
            custo = valor1;
        } else if (TipoSequenciaValorImplantacaoCusto.SEQUENCIA_2.equals(tipoSequencia)) {
            custo = valor3;
        } else if (TipoSequenciaValorImplantacaoCusto.SEQUENCIA_3.equals(tipoSequencia)) {
            if (!Util.bigDecimalNullOrZero(valor2)) {
                custo = valor2;
            } else if (!Util.bigDecimalNullOrZero(valor3)) {
                custo = valor3;
            } else {
                custo = valor1;
            }
        } else if (TipoSequenciaValorImplantacaoCusto.SEQUENCIA_4.equals(tipoSequencia)) {
            if (!Util.bigDecimalNullOrZero(valor3)) {
                custo = valor3;
            } else if (!Util.bigDecimalNullOrZero(valor1)) {
                custo = valor1;
            } else {
                custo = valor2;
            }
        } else if (TipoSequenciaValorImplantacaoCusto.SEQUENCIA_5.equals(tipoSequencia)) {
            if (!Util.bigDecimalNullOrZero(valor1)) {
                custo = valor1;
            } else if (!Util.bigDecimalNullOrZero(valor2)) {
                custo = valor2;
            } else {
                custo = valor3;
            }
        }
        return custo;
    }

    /**
     * Recalculates the average cost once for each product that received a cost record in this run.
     */
    private void ajustarCustoMedioPendente() {
        for (Long idProduto : this.idsProdutos) {
            ProdutoRN.getInstance().atualizarCustoMedioProduto(idProduto, EnumSimNao.NAO, null);
        }
    }

    /**
     * Creates a price record for every product on every loaded branch; when the flag is true,
     * pairs that already have a price are skipped.
     */
    private void importarPrecos(boolean importarPenDente) throws UnicoMensagemUsuarioException {
        for (ProdutoDummy produto : getProdutos(TipoRegistroProduto.PRODUTO)) {
            for (Filial filial : filiais) {
                if (importarPenDente && isPrecoJaIncluso(produto.getId(), filial.getId())) continue;
                importarPreco(filial, produto);
            }
        }
    }

    /**
     * Builds a price record from the current formation of the product on the branch, copying
     * markup or margin values depending on the calculation mode, inserts it, and then points the
     * formation and possibly the product at the new price id.
     */
    private void importarPreco(Filial filial, ProdutoDummy produto) throws UnicoMensagemUsuarioException {
        // Only alerts: processing continues and a price is still built from the formation.
        if (!this.precoPorFilialAnterior && Util.bigDecimalNullOrZero(produto.getPreco())) {
            adicionarAlerta(produto, filial.getCodigo(), PatchPopulaCustoProdutoRN.PRECO_CADASTRO_PRODUTO_ZERADO);
        }

        Long idFormacao = null;
        ModoCalculoPreco modoCalculoPreco;
        FormacaoPreco formacaoAtual;
        // Per-branch mode reads the branch's own formation record; without one, an alert is
        // recorded and no price is created for this branch.
        if (this.precoPorFilialAnterior) {
            FormacaoPrecoProduto formacao = FormacaoPrecoProdutoCommonRN.getInstance()
                    .buscarFormacaoPrecoPorProdutoFilial(produto.getId(), filial.getId());
            if (formacao == null) {
                adicionarAlerta(produto, filial.getCodigo(), PatchPopulaCustoProdutoRN.FORMACAO_PRECO_PRODUTO_NAO_ENCONTRADA);
                return;
            }
            idFormacao = formacao.getId();
            modoCalculoPreco = formacao.getModoCalculoPreco();
            formacaoAtual = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(
                    formacao, filial, null, formacao.getModoCalculoPreco()
            );
        } else {
            Produto cadastro = ProdutoRN.getInstance().buscarPorId(produto.getId());
            modoCalculoPreco = cadastro.getModoCalculoPreco();
            formacaoAtual = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(filial, cadastro);
        }
        // A missing mode is replaced by the configured fallback and alerted; from here on the mode
        // is never null.
        if (modoCalculoPreco == null) {
            modoCalculoPreco = this.modoCalculoPrecoNovo;
            adicionarAlerta(produto, filial.getCodigo(), PatchPopulaCustoProdutoRN.MODO_CALCULO_NAO_ENCONTRADO);
        }

        PrecoProduto precoProduto = new PrecoProduto();
        precoProduto.setIdProduto(produto.getId());
        precoProduto.setCusto(formacaoAtual.getCustoCompra());
        precoProduto.setCustoOriginal(formacaoAtual.getCustoCompra());
        precoProduto.setCasasDecimaisPreco(formacaoAtual.getCasasDecimaisPreco());
        precoProduto.setCasasDecimaisCusto(formacaoAtual.getCasasDecimaisCusto());
        precoProduto.setFiliais(Collections.singletonList(filial));
        precoProduto.setDataHora(formacaoAtual.getDataUltimaComposicaoPreco() == null
                ? DataHoraFactory.getDataHora()
                : DataHoraFactory.of(formacaoAtual.getDataUltimaComposicaoPreco())
        );
        precoProduto.setModoCalculo(modoCalculoPreco);
        precoProduto.setStatusLiberacaoPreco(StatusLiberacaoPreco.IMEDIATO);

        // Used only as input to the minimum and maximum price calculations; the gross profit
        // limits reuse the same minimum and maximum percentages as markup.
        PercentuaisComposicaoPrecoProduto percentuais = new PercentuaisComposicaoPrecoProduto();
        percentuais.setPercentualMarkupMaximo(validarPercentual(formacaoAtual.getPercentualMarkupMargemMaximo()));
        percentuais.setPercentualMarkupMinimo(validarPercentual(formacaoAtual.getPercentualMarkupMargemMinimo()));
        percentuais.setLucroBrutoMinimo(validarPercentual(formacaoAtual.getPercentualMarkupMargemMinimo()));
        percentuais.setLucroBrutoMaximo(validarPercentual(formacaoAtual.getPercentualMarkupMargemMaximo()));

        // MARKUP fills only the markup fields; every other mode takes the margin branch below.
        if (modoCalculoPreco.equals(ModoCalculoPreco.MARKUP)) {
            precoProduto.setPercentualMarkup(formacaoAtual.getPercentualMarkupAjustado());
            precoProduto.setValorMarkup(formacaoAtual.getValorMarkupAjustado());
            precoProduto.setPercentualMinimoMarkup(validarPercentual(formacaoAtual.getPercentualMarkupMargemMinimo()));
            // Minimum, maximum and current values are computed only when their percentage survived
            // validarPercentual as nonzero, so an out-of-range percentage leaves the matching
            // value unset.
            if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualMinimoMarkup())) {
                precoProduto.setValorMinimoMarkup(
                        PrecificacaoRN.getInstance().calcularPrecoMinimo(formacaoAtual, percentuais, modoCalculoPreco)
                );
            }
            precoProduto.setPercentualMaximoMarkup(validarPercentual(formacaoAtual.getPercentualMarkupMargemMaximo()));
            if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualMaximoMarkup())) {
                precoProduto.setValorMaximoMarkup(
                        PrecificacaoRN.getInstance().calcularPrecoMaximo(formacaoAtual, percentuais, modoCalculoPreco)
                );
            }
            precoProduto.setPercentualAtualMarkup(validarPercentual(formacaoAtual.getPercentualLucroAtual()));
            if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualAtualMarkup())) {
                precoProduto.setValorAtualMarkup(PrecificacaoRN.getInstance().calcularPrecoSugerido(
                        formacaoAtual, formacaoAtual.getPercentualLucroAtual(), modoCalculoPreco
                ));
            }
        } else {
            precoProduto.setPercentualLucroMargem(formacaoAtual.getPercentualLucroAjustado());
            precoProduto.setLucroMargem(formacaoAtual.getValorLucroAjustado());
            precoProduto.setPercentualMinimoMargem(validarPercentual(formacaoAtual.getPercentualMarkupMargemMinimo()));
            if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualMinimoMargem())) {
                precoProduto.setValorMinimoMargem(
                        PrecificacaoRN.getInstance().calcularPrecoMinimo(formacaoAtual, percentuais, modoCalculoPreco)
                );
            }
            precoProduto.setPercentualMaximoMargem(validarPercentual(formacaoAtual.getPercentualMarkupMargemMaximo()));
            if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualMaximoMargem())) {
                precoProduto.setValorMaximoMargem(
                        PrecificacaoRN.getInstance().calcularPrecoMaximo(formacaoAtual, percentuais, modoCalculoPreco)
                );
            }
            precoProduto.setPercentualAtualMargem(validarPercentual(formacaoAtual.getPercentualLucroAtual()));
            if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualAtualMargem())) {
                precoProduto.setValorAtualMargem(PrecificacaoRN.getInstance().calcularPrecoSugerido(
                        formacaoAtual, formacaoAtual.getPercentualLucroAtual(), modoCalculoPreco
                ));
            }
            precoProduto.setPercentualIcmsFcpMargem(formacaoAtual.getPercentualIcmsSaida());
            // The ICMS value stored is the outgoing ICMS value minus the NFC-e and SAT reduction
            // value taken from the formation.
            precoProduto.setIcmsFcpMargem(formacaoAtual.getValorIcmsSaida().subtract(formacaoAtual.getValorAliquotaReducaoIcmsNfcESat()));
            // The reduction percentage is copied only when there is an outgoing ICMS percentage.
            if (!Util.bigDecimalNullOrZero(formacaoAtual.getPercentualIcmsSaida())) {
                precoProduto.setPercentualReducaoIcmsFcpMargem(formacaoAtual.getAliquotaReducaoIcmsNfcESat());
            }
            precoProduto.setPercentualOutrosImpostosMargem(formacaoAtual.getPercentualOutrosImpostosPreco());
            precoProduto.setOutrosImpostosMargem(formacaoAtual.getValorOutrosImpostosPreco());
            precoProduto.setPercentualCustoVariavelMargem(formacaoAtual.getPercentualCustoIndireto());
            precoProduto.setCustoVariavelMargem(formacaoAtual.getValorCustoIndireto());
            precoProduto.setPercentualPisCofinsMargem(formacaoAtual.getPercentualPisCofinsSaida());
            precoProduto.setPisCofinsMargem(formacaoAtual.getValorPisCofinsSaida());
            precoProduto.setPercentualComissaoMargem(formacaoAtual.getPercentualComissao());
            precoProduto.setComissaoMargem(formacaoAtual.getValorComissao());
            precoProduto.setPercentualOutrasDespesasMargem(formacaoAtual.getPercentualDespesasVariaveisVenda());
            precoProduto.setOutrasDespesasMargem(formacaoAtual.getValorIpiSaida());
            // The six summed percentages are lucro, other taxes, indirect cost, PIS and COFINS,
            // commission and variable expenses. When their absolute sum exceeds 100 every margin
            // component, including the ICMS ones left out of the sum, is zeroed and alerted.
            // Example: 40 + 20 + 15 + 10 + 10 + 10 = 105, so all are zeroed. The minimum, maximum
            // and current values set earlier are kept.
            if (
                    formacaoAtual.getPercentualLucroAjustado()
                            .add(formacaoAtual.getPercentualOutrosImpostosPreco())
                            .add(formacaoAtual.getPercentualCustoIndireto())
                            .add(formacaoAtual.getPercentualPisCofinsSaida())
                            .add(formacaoAtual.getPercentualComissao())
                            .add(formacaoAtual.getPercentualDespesasVariaveisVenda())
                            .abs().compareTo(Util.CEM) > 0
            ) {
                adicionarAlerta(produto, filial.getCodigo(), PatchPopulaCustoProdutoRN.MARGEM_INVALIDA);
                precoProduto.setPercentualLucroMargem(BigDecimal.ZERO);
                precoProduto.setLucroMargem(BigDecimal.ZERO);
                precoProduto.setPercentualReducaoIcmsFcpMargem(BigDecimal.ZERO);
                precoProduto.setPercentualIcmsFcpMargem(BigDecimal.ZERO);
                precoProduto.setIcmsFcpMargem(BigDecimal.ZERO);
                precoProduto.setPercentualOutrosImpostosMargem(BigDecimal.ZERO);
                precoProduto.setOutrosImpostosMargem(BigDecimal.ZERO);
                precoProduto.setPercentualCustoVariavelMargem(BigDecimal.ZERO);
                precoProduto.setCustoVariavelMargem(BigDecimal.ZERO);
                precoProduto.setPercentualPisCofinsMargem(BigDecimal.ZERO);
                precoProduto.setPisCofinsMargem(BigDecimal.ZERO);
                precoProduto.setPercentualComissaoMargem(BigDecimal.ZERO);
                precoProduto.setComissaoMargem(BigDecimal.ZERO);
                precoProduto.setPercentualOutrasDespesasMargem(BigDecimal.ZERO);
                precoProduto.setOutrasDespesasMargem(BigDecimal.ZERO);
            }
            // Set after the invalid-margin reset, so break-even point and cost of goods sold are
            // never zeroed by it.
            precoProduto.setPontoEquilibrioMargem(formacaoAtual.getPontoEquilibrio());
            precoProduto.setCustoMercadoriaVendida(formacaoAtual.getCmvAtual());
        }
        // The sale price is the formation's adjusted sale price in both modes.
        precoProduto.setPreco(formacaoAtual.getPrecoVendaAjustado());
        // Contribution margin without a cost of goods sold: the calculation runs on a clone so
        // only the computed cost of goods sold is copied back and no other field of the record is
        // changed. The CalculoPrecoMargem constructor is called only for its effect on the clone.
        if (modoCalculoPreco.equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO) &&
                Util.bigDecimalNullOrZero(precoProduto.getCustoMercadoriaVendida())
        ) {
            PrecoProduto clone = (PrecoProduto) precoProduto.clonar();
            new CalculoPrecoMargem(clone, TipoCalculoPrecoMargem.CMV, false);
            precoProduto.setCustoMercadoriaVendida(clone.getCustoMercadoriaVendida());
        }
        precoProduto.setAvisoCalculoPreco(AvisoCalculoPreco.PRECO_PATCH);
        precoProduto.setImportadoPatch(true);
        // The returned id links the new price to its formation and product below.
        Long idPrecoProduto = PrecoProdutoRN.getInstance().incluirPrecoPatch(precoProduto, this.sessao);

        // In registry mode, or when the formation has no id, the formation is looked up by branch
        // and product.
        if (Util.longNullOuZero(idFormacao)) {
            idFormacao = new Sql(new USelect(XorStringDecoderB.decode(""))
                    .add(new ColunaSQL(""))
                    .add(new Referencia(XorStringDecoderB.decode("")))
                    .add(new Referencia(XorStringDecoderB.decode("")))
                    .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()))
                    .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()))
            ).executaValorQuery(res -> res.getLong(""));
        }
        // Without a formation id the price record is created but not linked to any formation.
        if (!Util.longNullOuZero(idFormacao)) {
            Sql sql = new Sql(new UUpdate(XorStringDecoderB.decode(""), FormacaoPrecoProduto.class,
                    idFormacao, new ColunaUPD(XorStringDecoderB.decode(""), idPrecoProduto))
            );
            sql.executaUpdate();
            sql.close();
        }

        // Registry mode always points the product at the new price. Per-branch mode does so only
        // when the product's registered price equals this branch's computed price. Example:
        // product 12.00, branch A computes 12.00 and is linked, branch B computes 11.50 and is
        // not; when several branches match, the last one processed wins.
        if (!this.precoPorFilialAnterior || produto.getPreco().compareTo(precoProduto.getPreco()) == 0) {
            Sql sql = new Sql(new UUpdate(XorStringDecoderB.decode(""), Produto.class,
                    produto.getId(),
                    new ColunaUPD(XorStringDecoderB.decode(""), idPrecoProduto))
            );
            sql.executaUpdate();
            sql.close();
        }
    }

    /**
     * Returns zero for any percentage whose absolute value exceeds 100; exactly 100 or -100 is
     * kept. Example: 150 becomes 0, -80 stays -80.
     */
    private BigDecimal validarPercentual(BigDecimal percentual) {
        if (percentual.abs().compareTo(Util.CEM) > 0) {
            return BigDecimal.ZERO;
        }
        return percentual;
    }

    /**
     * Queries the feature flag once per instance and caches it in produtoEmpresa.
     */
    private Boolean isProdutoEmpresa() {
        if (this.produtoEmpresa == null) {
            this.produtoEmpresa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA);
        }
        return this.produtoEmpresa;
    }

    /**
     * Alerts capture product fields at the moment they are added, so later changes to the product
     * are not reflected.
     */
    private void adicionarAlerta(ProdutoDummy produto, String codigoFilial, int tipo, BigDecimal novoPreco, BigDecimal precoAnterior) {
        this.alertas.add(new AlertaImplantacaoGestaoCustoProduto(produto, codigoFilial, tipo, novoPreco, precoAnterior));
    }

    private void adicionarAlerta(ProdutoDummy produto, String codigoFilial, int tipo) {
        this.alertas.add(new AlertaImplantacaoGestaoCustoProduto(produto, codigoFilial, tipo, null, null));
    }

    /**
     * Returns null when there are no alerts. Otherwise writes a report with one section per alert
     * type, each headed by its description and listing rows sorted by product description, capped
     * at 9000 rows per section with a closing note when truncated.
     */
    public Remessa getRelatorioAvisos() throws UnicoMensagemUsuarioException {
        Remessa remessa = null;
        if (!Util.listNullOrEmpty(this.alertas)) {
            String titulo = XorStringDecoderB.decode("");
            final UViewer uviewer = new UViewer(new SaidaRelatorio(4, null), titulo, new int[]{});
            uviewer.inicioRelatorio();

            uviewer.inicioTitulo();
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uviewer.escreveTitulo("", false);
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uviewer.fimTitulo();
            // Sorts the shared alert list in place.
            alertas.sort((a1, a2) -> Util.compararObjetos(a1.getTipo(), a2.getTipo()));
            alertas.stream()
                    .collect(Collectors.groupingBy(AlertaImplantacaoGestaoCustoProduto::getTipo))
                    .forEach((tipo, lista) -> {
                        uviewer.saltaLinha();
                        uviewer.escreveTexto(lista.get(0).getDescricaoTipo());
                        uviewer.saltaLinha();

                        // Each group list is sorted in place by product description before the
                        // rows are written.
                        lista.sort((a1, a2) -> Util.compararObjetos(a1.getDescricaoProduto(), a2.getDescricaoProduto()));
                        // Only the first 9000 alerts of each type are written.
                        IntStream.range(0, Math.min(lista.size(), 9000)).forEach(indice -> {
                            AlertaImplantacaoGestaoCustoProduto i = lista.get(indice);
                            uviewer.inicioLinha();
                            // Seven columns per row, one for each title written above and in the
                            // same order.
                            uviewer.escreveColuna(i.getCodigoProduto());
                            uviewer.escreveColuna(i.getDescricaoProduto());
                            uviewer.escreveColuna(i.getCodigoFilial());
                            uviewer.escreveColuna(i.getAtivo());
                            uviewer.escreveColuna(i.getUltimaVenda());
                            uviewer.escreveColuna(i.getPrecoAnterior(), false);
                            uviewer.escreveColuna(i.getNovoPreco(), false);
                            uviewer.fimLinha();
                        });
                        // The note is written once per truncated section, after its first 9000
                        // rows.
                        if (lista.size() > 9000) {
                            uviewer.escreveTexto(XorStringDecoderB.decode(""));
                        }
                    });

            uviewer.fimRelatorio();
            remessa = uviewer.getRemessa();
        }
        return remessa;
    }

    /**
     * Runs a fresh query on every call, so each stage sees prices written to the database by
     * earlier stages, not in-memory changes to earlier result lists.
     */
    public List<ProdutoDummy> getProdutos(TipoRegistroProduto tipo) {
        return new Sql(new USelect(XorStringDecoderB.decode(""))
                .add(new ColunaSQL(""))
                .add(new ColunaSQL(""))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId())))
                .executaQuery(res -> {
                    ProdutoDummy dummy = new ProdutoDummy();
                    dummy.setId(res.getLong(""));
                    dummy.setCodigo(res.getString(""));
                    dummy.setNome(res.getString(XorStringDecoderB.decode("")));
                    // A product counts as inactive only when the flag column equals 1.
                    dummy.setInativo(res.getInt(XorStringDecoderB.decode("")) == 1);
                    dummy.setDataUltimaVenda(res.getDate(XorStringDecoderB.decode("")));
                    dummy.setPreco(res.getBigDecimal(XorStringDecoderB.decode("")));
                    // Looks the mode up by its stored id through EnumUtils; every stage that needs
                    // it starts from this lookup.
                    dummy.setModoCalculoPreco(EnumUtils.getPorId(ModoCalculoPreco.class, res.getLong(XorStringDecoderB.decode(""))));
                    dummy.setPrecoUltimaCompra(res.getBigDecimal(XorStringDecoderB.decode("")));
                    return dummy;
                });
    }

    /**
     * Inner, non-static class: getDescricaoTipo reads the outer instance's fallback calculation
     * mode. Each alert keeps a snapshot of the product fields taken at creation.
     */
    private class AlertaImplantacaoGestaoCustoProduto {
        private final Long idProduto;
        private final String codigoProduto;
        private final String descricaoProduto;
        private final String codigoFilial;
        private final int tipo;
        private final boolean inativo;
        private final LocalDate ultimaVenda;
        private final BigDecimal novoPreco;
        private final BigDecimal precoAnterior;

        public AlertaImplantacaoGestaoCustoProduto(ProdutoDummy produto, String codigoFilial, int tipo,
                                                   BigDecimal novoPreco, BigDecimal precoAnterior) {
            this.idProduto = produto.getId();
            this.codigoProduto = produto.getCodigo();
            this.descricaoProduto = produto.getDescricao();
            this.codigoFilial = codigoFilial;
            this.tipo = tipo;
            this.inativo = produto.isInativo();
            this.ultimaVenda = produto.getDataUltimaVenda();
            this.novoPreco = novoPreco;
            this.precoAnterior = precoAnterior;
        }

        public Long getIdProduto() {
            return this.idProduto;
        }

        public String getCodigoProduto() {
            return this.codigoProduto;
        }

        public String getDescricaoProduto() {
            return this.descricaoProduto;
        }

        public String getCodigoFilial() {
            return this.codigoFilial;
        }

        public int getTipo() {
            return this.tipo;
        }

        public BigDecimal getPrecoAnterior() {
            return this.precoAnterior;
        }

        public BigDecimal getNovoPreco() {
            return novoPreco;
        }

        /**
         * Maps the type code to its section heading; an unmatched code gives an empty string, and
         * the missing-mode heading ends with the fallback mode's description.
         */
        public String getDescricaoTipo() {
            String texto = "";
            if (this.tipo == PatchPopulaCustoProdutoRN.FORMACAO_PRECO_PRODUTO_NAO_ENCONTRADA) {
                texto += XorStringDecoderB.decode("");
            } else if (this.tipo == PatchPopulaCustoProdutoRN.MODO_CALCULO_NAO_ENCONTRADO) {
                texto += XorStringDecoderB.decode("") +
                        PatchPopulaCustoProdutoRN.this.modoCalculoPrecoNovo.getDescricao();
            } else if (this.tipo == PatchPopulaCustoProdutoRN.MARGEM_INVALIDA) {
                texto += XorStringDecoderB.decode("");
            } else if (this.tipo == PatchPopulaCustoProdutoRN.PRECO_CADASTRO_PRODUTO_ZERADO) {
                texto = XorStringDecoderB.decode("");
            } else if (this.tipo == PatchPopulaCustoProdutoRN.FORMACAO_CRIADA) {
                texto = XorStringDecoderB.decode("");
            } else if (this.tipo == PatchPopulaCustoProdutoRN.FORMACAO_ATUALIZADA) {
                texto = XorStringDecoderB.decode("");
            } else if (this.tipo == PatchPopulaCustoProdutoRN.PRODUTO_ATUALIZADO) {
                texto = XorStringDecoderB.decode("");
            }
            return texto;
        }

        /**
         * Chooses between two texts depending on the inactive flag captured when the alert was
         * created.
         */
        public String getAtivo() {
            return this.inativo ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
        }

        public LocalDate getUltimaVenda() {
            return this.ultimaVenda;
        }

    }
}
