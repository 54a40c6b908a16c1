/*
 * Writes the records collected in an ImportacaoDadoModel to the database, all inside one
 * transaction opened by importar. importar runs the gravar steps in a fixed order. Some records
 * keep a reference as id 0 plus a code, and these are resolved from ids that earlier steps wrote
 * back into the model's maps of entities, products and payment conditions. Each step walks one
 * collection of the model and, per record, inserts or updates through the matching singleton RN
 * class, usually choosing by whether the record already has an id. Listeners get one log text per
 * record, an optional progress listener gets counters, and podeIncluir caps inserts per table in
 * demonstration mode.
 */
package br.telnerio.commons.modulo.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.ImportacaoDadoModel;
import br.telnerio.commons.core.importacao.ImportacaoListner;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoServico;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ItemMovimentoEstoque;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoSimilar;
import br.telnerio.commons.domain.pojo.Recebimento;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.b2c.AtributoShop;
import br.telnerio.commons.domain.pojo.b2c.ProdutoAtributo;
import br.telnerio.commons.domain.pojo.b2c.Tag;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoHistorico;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoPrecoCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.domain.pojo.financeiro.PagamentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.StatusFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.pafecf.RequisicaoExterna;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.DavCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.AtributoShopRN;
import br.telnerio.commons.domain.regranegocio.b2c.TagRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoHistoricoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayout;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RecebimentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RequisicaoExternaRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoSimilarRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.servico.regranegocio.HierarquiaGrupoServicoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import unico.importacao.LayoutTabela;

import unnamed.XorStringDecoderB;

/**
 * Holds the model being imported and the run options. The model is filled before importar runs,
 * for example through processarLayout, and importar or the individual public gravar methods then
 * write its contents.
 */
public class ImportacaoBase {
    /**
     * State shared by every step: steps read their records from it and write generated ids back
     * into the same objects, and later steps depend on those ids.
     */
    protected ImportacaoDadoModel model;
    protected boolean sobrescreverRegistros;
    /**
     * Receivers of the per-record log texts sent by disparaListener, called in the order they were
     * added.
     */
    protected List<ImportacaoListner> listeners = new ArrayList<>();
    /**
     * One query object per msg2 key passed to podeIncluir, built on first use and executed again
     * on each later check for the same key.
     */
    protected Map<String, SqlNativo> cacheContadorRegistro = new HashMap<>();
    /**
     * When false, a stock quantity with more decimal places than its unit allows aborts the import
     * with a user message. When true, the unit's decimal places are raised to fit. Defaults to
     * false.
     */
    private boolean ajustarCasasDecimaisUnidade;
    /**
     * Optional receiver of progress counters; progresso does nothing while it is null.
     */
    private ListenerProgresso listenerProgresso;

    /**
     * Builds an empty model with its default duplicate-check setting.
     */
    public ImportacaoBase() {
        this.model = new ImportacaoDadoModel();
    }

    /**
     * Passes the duplicate-check choice straight to the model, which owns that rule.
     */
    public ImportacaoBase(boolean verificarDuplicidade) {
        this.model = new ImportacaoDadoModel(verificarDuplicidade);
    }

    /**
     * Runs every step in dependency order inside one transaction and commits only if all of them
     * succeed. gravarOperacoes is not part of this sequence and has to be called separately.
     */
    public void importar(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Notifies listeners before the transaction starts, so a failure in inicioTransacao still
        // leaves a start message behind.
        disparaListener(XorStringDecoderB.decode(""));
        try{
            ConnectionSql.inicioTransacao();

            // The order matters. Entities come first because financial records, DAVs and product
            // suppliers look up entity ids by code. Products come before variations, barcodes,
            // stock, packaging and similar products for the same reason, and payment conditions
            // come before DAVs.
            gravarEntidades(sessao);
            gravarNcms(sessao);
            gravarProdutos(sessao);
            gravarVariacoes(sessao);
            gravarProdutosEan(sessao);
            gravarCondicoesPagamento(sessao);
            gravarUsuarios(sessao);
            gravarFinanceiroDados(sessao);
            gravarDavs(sessao);
            gravarSaldosEstoque(sessao);
            gravarEmbalagens(sessao);
            gravarProdutosSimilares(sessao);

            // Commit happens only after the last step, so a partly written import is never kept.
            ConnectionSql.commit();
        } catch(Throwable e){
            // Any Throwable, errors included, undoes the whole import. A
            // UnicoMensagemUsuarioException is rethrown unchanged so its message reaches the user.
            // Anything else is wrapped, with the original kept as the cause.
            ConnectionSql.rollback();
            if(e instanceof UnicoMensagemUsuarioException){
                throw (UnicoMensagemUsuarioException)e;
            }
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }
    
    /**
     * Writes packaging records after products, because records that carry only a product code take
     * their product id from the model's products map.
     */
    public void gravarEmbalagens(Sessao sessao) throws UnicoMensagemUsuarioException {
        if (getModel().getEmbalagens() != null) {
            for (Embalagem embalagem : getModel().getEmbalagens()) {
                // The demonstration cap is checked for every packaging, updates included. Once it
                // refuses, the loop stops and the remaining packaging is not written.
                boolean gravar = podeIncluir(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                if (!gravar) {
                    break;
                }

                // An id of 0 means only the product code is known. The code must be a key in the
                // model's products map, and that product must already have been saved by
                // gravarProdutos, otherwise the chained getId call fails.
                if (embalagem.getIdProduto().equals(0L)) {
                    embalagem.setIdProduto(getModel().getProdutos().get(embalagem.getCodigoProduto()).getId());
                }
                
                // No id means a new record; a record with an id is updated in place.
                if(embalagem.getId() == null) {
                    EmbalagemRN.getInstance().incluir(embalagem, sessao);
                } else {
                    EmbalagemRN.getInstance().alterar(embalagem, sessao);
                }
                
            }
        }
    }

    // Processa o layout informado e registra no modelo os erros de importação
    public void processarLayout(Sessao sessao, LayoutTabela layout, ProcessamentoLayout processamento, int linha, boolean parar) {
        // Only UnicoImportacaoException is turned into a model error, so processing of later lines
        // can continue. Any other exception propagates to the caller.
        try {
            processamento.processarLayout(sessao, layout, linha, parar);
        } catch (UnicoImportacaoException e) {
            getModel().addErro(e);
        }
    }

    /**
     * Creates a unit of measure whose name is its code and returns the new id. The unit object is
     * also cached in the model under that code.
     */
    private Long gravarUnidadeMedida(Sessao sessao, String codMedida, Integer casasDecimais) throws UnicoMensagemUsuarioException {
        Unidademedida unidadeMedida = new Unidademedida();
        unidadeMedida.setCodigo(codMedida);
        unidadeMedida.setNome(codMedida);
        // Null or zero decimal places both become 0, so "UN" with null gives 0 and "KG" with 3
        // keeps 3.
        unidadeMedida.setCasasdecimais(Util.intNullOuZero(casasDecimais) ? 0 : casasDecimais);

        Long id = UnidademedidaRN.getInstance().incluir(unidadeMedida, sessao);
        
        // Caching by code means later products with the same unit code can find it in the model
        // instead of creating another unit.
        getModel().getCacheUnidadeMedida().put(codMedida, unidadeMedida);
        
        return id;
    }
    
    /**
     * Creates a product group with a generated code, the given name and zero commission, and
     * returns its id.
     */
    private Long gravarGrupoProduto(Sessao sessao, String nome) throws UnicoMensagemUsuarioException {
        String codigo;
        
        // The model's counter is advanced and formatted into a code until no existing hierarchy
        // uses that code. This skips codes already taken in the database, and because the counter
        // lives in the model, codes are not reused within the same import.
        do {
            getModel().incrementaUltimoIdGrupoProduto();
            codigo = String.format(XorStringDecoderB.decode(""), getModel().getUltimoIdGrupoProduto());            
        } while (HierarquiaGrupoProdutoRN.getInstance().isHierarquiaCadastrada(codigo));
        
        HierarquiaGrupoProduto hierarquiaGrupoProduto = new HierarquiaGrupoProduto();
        hierarquiaGrupoProduto.setCodigo(codigo);
        hierarquiaGrupoProduto.setNome(nome);
        hierarquiaGrupoProduto.setComissao(BigDecimal.ZERO);
        Long id = HierarquiaGrupoProdutoRN.getInstance().incluir(hierarquiaGrupoProduto, sessao);
        
        return id;
    }

    /**
     * Saves each entity in the model, links it to its salesperson user, and records a credit-limit
     * history row when that feature is active. Ids set here are later read by financial records,
     * DAVs and products.
     */
    public void gravarEntidades(Sessao sessao) throws UnicoMensagemUsuarioException {
        int contar = 0;
        int total = getModel().getEntidades().size();
        for (Entidade entidade : getModel().getEntidades().values()) {
            disparaListener(XorStringDecoderB.decode("") + entidade.getCodigo());
            // Progress counts every entity, new or existing. The first call also sets the maximum
            // to the map size.
            progresso(XorStringDecoderB.decode("") + entidade.getCodigo(), total, ++contar);

            // Only inserts count toward the demonstration cap; updates of existing entities always
            // run. When the cap refuses, the loop ends and later entities are not written.
            if(entidade.getId() == null) {
                boolean gravar = podeIncluir(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                if (!gravar) {
                    break;
                }
                // The id returned by the insert is stored on the model object so later steps can
                // resolve this entity by its code.
                entidade.setId(EntidadeRN.getInstance().incluir(entidade, sessao));
            } else {
                EntidadeRN.getInstance().alterar(entidade, sessao);
            }

            // A positive salesperson id makes that user point back to this entity. A missing user
            // is skipped without error.
            if (entidade.getIdUsuarioVendedor() != null && entidade.getIdUsuarioVendedor() > 0) {
                Usuario vendedor = UsuarioRN.getInstance().buscarPorId(entidade.getIdUsuarioVendedor());
                if (vendedor != null) {
                    vendedor.setIdEntidade(entidade.getId());
                    UsuarioRN.getInstance().alterar(vendedor, sessao);
                }
            }

            // With LIMITE_CREDITO active, a history row is written for every entity processed, new
            // or updated. It carries today's date, the session user and the imported limit.
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)) {
                LimiteCreditoHistorico limite = new LimiteCreditoHistorico();
                limite.setDataInclusao(DataHoraFactory.getData());
                limite.setIdUsuarioResponsavel(sessao.getIdUsuario());
                limite.setValorLimiteCredito(entidade.getLimiteCredito());
                limite.setIdCliente(entidade.getId());
                limite.setId(entidade.getId());
                LimiteCreditoHistoricoRN.getInstance().incluir(limite, sessao);
            }
        }
    }
    
    /**
     * Saves payment conditions, inserting those without an id and updating the rest. Only inserts
     * are subject to the demonstration cap, and the ids set here are used by gravarDavs to resolve
     * conditions given only by code.
     */
    private void gravarCondicoesPagamento(Sessao sessao) throws UnicoMensagemUsuarioException {
        for (CondicaoPagamento condicao : getModel().getCondicoesPagamento().values()) {
            disparaListener(XorStringDecoderB.decode("") + condicao.getCodigo());
            
            if (condicao.getId() == null) {
                boolean gravar = podeIncluir(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                if (!gravar) {
                    break;
                }
    
                condicao.setId(CondicaoPagamentoRN.getInstance().incluir(condicao, sessao));
            } else {
                CondicaoPagamentoRN.getInstance().alterar(condicao, sessao);
            }
        }
    }

    /**
     * Saves users, inserting those without an id and updating the rest. There is no demonstration
     * cap, listener message or progress update here.
     */
    private void gravarUsuarios(Sessao sessao) throws UnicoMensagemUsuarioException {
        for (Usuario u : getModel().getUsuarios().values()) {
            Usuario dbUsuario = u;
            if (dbUsuario.getId() == null) {
                dbUsuario.setId(UsuarioRN.getInstance().incluir(dbUsuario, sessao));
            } else {
                UsuarioRN.getInstance().alterar(dbUsuario, sessao);
            }
        }
    }

    /**
     * Saves financial documents and settles those that should end up paid. An existing row is
     * matched by document, entity, branch and type. A new document marked as paid is inserted as
     * open and then paid through the normal settlement routine, so the settlement records are
     * created.
     */
    private void gravarFinanceiroDados(Sessao sessao) throws UnicoMensagemUsuarioException {
        int contar = 0;
        int total = getModel().getFinanceiros().size();
        for (FinanceiroDado financeiro : getModel().getFinanceiros().values()) {
            progresso(XorStringDecoderB.decode(""), total, ++contar);
            
            boolean baixar = false;
            // Matching by document, entity, branch and type decides insert versus update. At this
            // point idEntidade may still be 0, in which case the lookup uses 0.
            FinanceiroDado dbFinanceiro = FinanceiroDadoRN.getInstance().buscarPorDocumentoEntidadeFilialTipo(financeiro.getDocumento(), financeiro.getIdEntidade(), financeiro.getIdFilial(), financeiro.getTipo());

            if (dbFinanceiro == null) {
                disparaListener(XorStringDecoderB.decode("") + financeiro.getDocumento());
                // The demonstration cap is consulted only for documents whose entity is still 0.
                // Those documents then take the entity id from the model's entities map, looked up
                // by the entity code.
                if (financeiro.getIdEntidade().equals(0L)) {
                    boolean gravar = podeIncluir(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    if (!gravar) {
                        break;
                    }
                    financeiro.setIdEntidade(getModel().getEntidades().get(financeiro.getCodigoEntidade()).getId());
                }
                
                // A paid document is stored as open with its full value as balance and then
                // settled below. Example: value 100.00 with status QUITADO is inserted as ABERTO
                // with balance 100.00, and efetuarBaixaDocumentosFinanceiro then settles the
                // 100.00.
                if (StatusFinanceiro.QUITADO.getId().equals(financeiro.getStatus())) {
                    financeiro.setSaldo(financeiro.getValor());
                    financeiro.setStatus(StatusFinanceiro.ABERTO.getId());
                    baixar = true;
                }
                FinanceiroDadoRN.getInstance().incluir(financeiro, sessao);
            } else {
                // Existing postings on the stored document block the automatic settlement.
                boolean financeiroPossuiLancamentos = !Util.listNullOrEmpty(FinanceiroLancamentoRN.getInstance().buscarPorIdFinanceiro(dbFinanceiro.getId()));
                // An existing document is settled only when the imported balance is null or zero
                // and the stored one has no postings. Example: balance 0 and no postings gives
                // baixar true; balance 0 with one posting gives false.
                baixar = Util.bigDecimalNullOrZero(financeiro.getSaldo()) && !financeiroPossuiLancamentos;
                
                financeiro.setId(dbFinanceiro.getId());
                
                // Status follows the imported balance: zero makes it QUITADO, anything else
                // ABERTO.
                if(financeiro.getSaldo().compareTo(BigDecimal.ZERO) == 0) {
                    financeiro.setStatus(StatusFinanceiro.QUITADO.getId());
                } else {
                    financeiro.setStatus(StatusFinanceiro.ABERTO.getId());
                }
                FinanceiroDadoRN.getInstance().alterar(financeiro, sessao);
            }

            // The balance is reset to the full value before settlement, and interest, fine and
            // discount are zeroed, so the payment covers exactly the document value.
            if (baixar) {
                financeiro.setSaldo(financeiro.getValor());

                // Payment date falls back from the payment date to the due date and then to today.
                LocalDate dataPagamento = financeiro.getPagamento();
                if (dataPagamento == null) {
                    dataPagamento = financeiro.getVencimento();
                }
                if (dataPagamento == null) {
                    dataPagamento = DataHoraFactory.getData();
                }
                PagamentoFinanceiro pagamentoFinanceiro = new PagamentoFinanceiro();
                pagamentoFinanceiro.setIdFormaPagamento(-1L);
                pagamentoFinanceiro.setValor(financeiro.getValor());
                pagamentoFinanceiro.setNovoDocumento(false);
                financeiro.setJuros(BigDecimal.ZERO);
                financeiro.setMulta(BigDecimal.ZERO);
                financeiro.setDesconto(BigDecimal.ZERO);

                // Settles this one document with one payment for its full value, using the payment
                // date both as payment and posting date and the document's history text and
                // accounting code.
                FinanceiroDadoRN.getInstance().efetuarBaixaDocumentosFinanceiro(sessao, EnumUtils.getPorId(TipoFinanceiro.class, financeiro.getTipo()),
                        Arrays.asList(financeiro),
                        Arrays.asList(pagamentoFinanceiro),
                        BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                        dataPagamento, dataPagamento, financeiro.getHistorico(), null,
                        financeiro.getIdCodigoContabil(), false, sessao.getUsuario(),null,null,null,null,null,null,null,null,null,0,null);
            }
        }
    }

    /**
     * Saves every DAV, order or billing quote in the model together with its items. Header
     * discounts, freight and other charges are spread over the items, each item total is
     * recomputed, and the sum is checked against the header value before the header is inserted.
     * Items are inserted after the header so they can take its new id.
     */
    public void gravarDavs(Sessao sessao) throws UnicoMensagemUsuarioException {
        // The table is locked through SemaforoRN for the rest of the transaction while codes are
        // checked and DAVs are inserted.
        SemaforoRN.getInstance().travarTabela(sessao, XorStringDecoderB.decode(""));
        for (AbstractDav abstractDav : getModel().getDavs().values()) {
            // May replace the DAV code when another DAV already has it; see verificaNumeroDav.
            verificaNumeroDav(sessao, abstractDav);

            boolean isDav = false;
            List itens;
            disparaListener(XorStringDecoderB.decode("") + abstractDav.getCodigo());

            // A DAV without an origin is stored as OUTROS.
            if (abstractDav.getOrigemRequisicao() == null) {
                abstractDav.setOrigemRequisicao(OrigemRE.OUTROS);
            }

            // The concrete type chooses the item RN that spreads header freight, other charges and
            // subtotal discount across the items. Plain DAVs also spread the subtotal surcharge.
            if (abstractDav instanceof Pedido) {
                Pedido pedido = (Pedido) abstractDav;
                itens = pedido.getItens();
                PedidoItemRN.getInstance().calculaRateioValor(pedido.getItens(), XorStringDecoderB.decode(""), abstractDav.getValorFrete());
                PedidoItemRN.getInstance().calculaRateioValor(pedido.getItens(), XorStringDecoderB.decode(""), abstractDav.getOutrasDespesas());
                PedidoItemRN.getInstance().calculaRateioValor(pedido.getItens(), XorStringDecoderB.decode(""), abstractDav.getDescontoSubTotal());

            } else if (abstractDav instanceof OrcamentoFaturamento) {
                OrcamentoFaturamento orcamento = (OrcamentoFaturamento) abstractDav;
                itens = orcamento.getItens();
                OrcamentoFaturamentoItemRN.getInstance().calculaRateioValor(orcamento.getItens(), XorStringDecoderB.decode(""), abstractDav.getValorFrete());
                OrcamentoFaturamentoItemRN.getInstance().calculaRateioValor(orcamento.getItens(), XorStringDecoderB.decode(""), abstractDav.getOutrasDespesas());
                OrcamentoFaturamentoItemRN.getInstance().calculaRateioValor(orcamento.getItens(), XorStringDecoderB.decode(""), abstractDav.getDescontoSubTotal());

            } else {
                Dav dav = (Dav) abstractDav;
                isDav = true;
                itens = dav.getItens();
                DavItemRN.getInstance().calculaRateioValor(dav.getItens(), XorStringDecoderB.decode(""), abstractDav.getValorFrete());
                DavItemRN.getInstance().calculaRateioValor(dav.getItens(), XorStringDecoderB.decode(""), abstractDav.getOutrasDespesas());
                DavItemCommonRN.getInstance().calculaRateioValor(dav.getItens(), XorStringDecoderB.decode(""), abstractDav.getAcrescimoSubTotal());
                DavItemCommonRN.getInstance().calculaRateioValor(dav.getItens(), XorStringDecoderB.decode(""), abstractDav.getDescontoSubTotal());
            }

            // Gift items (brinde not 0) are left out of both sums. Example: one item with total
            // 20.00 and freight 1.50 plus one gift gives total 21.50, and the gift's discount is
            // ignored.
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal desconto = BigDecimal.ZERO;
            for (Object oDavItem : itens) {
                AbstractDavItem item = (AbstractDavItem) oDavItem;
                // The rounding mode depends on the product only for plain DAVs; orders and quotes
                // always use HALF_EVEN.
                calcularItemDav(item, getRoundingModeProduto(item.getIdProduto(), isDav));
                if (item.getBrinde() == 0) {
                    total = total.add(item.getTotal().add(Util.seBigDecimalNullOrZeroEntao(item.getFrete(), BigDecimal.ZERO)));
                    desconto = desconto.add(item.getDesconto());
                }
            }
            abstractDav.setDesconto(desconto);

            // A header value of zero takes the computed total. Any other value must equal it in
            // compareTo terms, so 21.5 matches 21.50, and a mismatch aborts the whole import with
            // both values in the message.
            if (abstractDav.getValor().compareTo(BigDecimal.ZERO) == 0) {
                abstractDav.setValor(total);
            } else if (abstractDav.getValor().compareTo(total) != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
                        + total + XorStringDecoderB.decode("")
                        + abstractDav.getCodigo() + XorStringDecoderB.decode("") + abstractDav.getValor()
                        + XorStringDecoderB.decode(""));
            }

            // A client, representative or payment condition given only by code (id 0) is resolved
            // from the ids saved by earlier steps. A null id is left as it is.
            if (abstractDav.getIdCliente() != null && abstractDav.getIdCliente().equals(0L)) {
                abstractDav.setIdCliente(getModel().getEntidades().get(abstractDav.getCodigoCliente()).getId());
            }
            if (abstractDav.getIdRepresentante() != null && abstractDav.getIdRepresentante().equals(0L)) {
                abstractDav.setIdRepresentante(getModel().getEntidades().get(abstractDav.getCodigoRepresentante()).getId());
            }
            if (abstractDav.getIdcondicaopagamento() != null && abstractDav.getIdcondicaopagamento().equals(0L)) {
                abstractDav.setIdcondicaopagamento(getModel().getCondicoesPagamento().get(abstractDav.getCodigoCondicaoPagamento()).getId());
            }

            Long idDav = null;

            // Plain DAVs, orders and quotes each have their own RN. Orders get their taxes
            // calculated before insertion.
            if (isDav) {
                idDav = DavRN.getInstance().incluir((Dav) abstractDav, sessao);
            } else if (abstractDav instanceof Pedido) {
                PedidoRN.getInstance().calcularImpostosMobile((Pedido) abstractDav, true);
                idDav = PedidoRN.getInstance().incluir((Pedido) abstractDav, sessao);
            } else if (abstractDav instanceof OrcamentoFaturamento) {
                idDav = OrcamentoFaturamentoRN.getInstance().incluir((OrcamentoFaturamento) abstractDav, sessao);
            }

            // Each item is filled from the imported product, found by the item's product
            // reference, so the product id, code, name, tax situation and ICMS rate match what was
            // saved.
            for (Object oDavItem : itens) {
                AbstractDavItem item = (AbstractDavItem) oDavItem;
                Produto aux = getModel().getProduto(item.getProduto());
                item.setIddav(idDav);
                item.setCodigoDav(abstractDav.getCodigo());
                item.setIdproduto(aux.getId());
                item.setCodigoProduto(aux.getCodigo());
                item.setNomeProduto(aux.getNome());
                // Only the first character of the product's taxation code is kept as the item's
                // tax situation.
                item.setSituacaoTributaria(aux.getTributacao().substring(0, 1));
                
                item.setAliquota(aux.getAliquotaIcmsInterna());

                // The product's unit is used only when the item has no unit id of its own.
                if (Util.longNullOuZero(item.getIdUnidadeMedida())) {
                    item.setUnidadeMedida(aux.getUnidadeMedida());
                    item.setIdUnidadeMedida(aux.getIdUnidadeMedida());
                }

                if (item instanceof AbstractFaturamentoItem) {
                    ((AbstractFaturamentoItem) item).setTipo(aux.getTipo().getId());
                }

                // When the demonstration cap refuses, only the remaining items of this DAV are
                // skipped. The outer loop goes on to the next DAV.
                boolean gravar = podeIncluir(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                if (!gravar) {
                    break;
                }

                if (abstractDav instanceof Pedido) {
                    PedidoItemRN.getInstance().incluir((PedidoItem) item, sessao);
                } else if (abstractDav instanceof OrcamentoFaturamento) {
                    OrcamentoFaturamentoItemRN.getInstance().incluir((OrcamentoFaturamentoItem) item, sessao);
                } else {
                    DavItemRN.getInstance().incluir((DavItem) item, sessao);
                }

                // The external request record is written inside the item loop, after each item
                // insert.
                gravarRequisicaoExterna(abstractDav, sessao);
            }
        }
    }

    /**
     * Records an external request for the DAV only when the branch applies the PAF NFC-e rules;
     * otherwise it writes nothing. The DAV code is used both as the DAV reference and, as text, as
     * the order identification.
     */
    private void gravarRequisicaoExterna(AbstractDav abstractDav, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (!FilialRN.getInstance().aplicaRegrasDoPafNfce(sessao)) {
            return;
        }
        RequisicaoExterna re = new RequisicaoExterna();
        re.setTipoDav(abstractDav.getTipodocumento());
        re.setDav(abstractDav.getCodigo());
        re.setOrigem(abstractDav.getOrigemRequisicao());
        re.setIdentificacaoPedido(String.valueOf(abstractDav.getCodigo()));
        re.setValorTotal(abstractDav.getValorTotal());
        RequisicaoExternaRN.getInstance().incluir(re, sessao);
    }

    /**
     * Non-DAV documents always round HALF_EVEN. For a DAV, a product whose IAT is ARREDONDAMENTO
     * rounds HALF_EVEN and any other value truncates (DOWN).
     */
    private RoundingMode getRoundingModeProduto(Long idProduto, boolean isDav) {
        RoundingMode roundingMode = RoundingMode.HALF_EVEN;
        if(isDav) {
            IAT tipoArredondamento = ProdutoRN.getInstance().getIATProduto(idProduto);
            roundingMode = IAT.ARREDONDAMENTO.equals(tipoArredondamento) ? RoundingMode.HALF_EVEN : RoundingMode.DOWN;
        }
        return roundingMode;
    }

    /**
     * Total is quantity times price, minus the item discount and its share of the subtotal
     * discount, plus its share of the surcharge, at two decimals. Example: 3 × 10.005 = 30.015
     * becomes 30.02 with HALF_EVEN and 30.01 with DOWN.
     */
    private void calcularItemDav(AbstractDavItem dav, RoundingMode roundingMode) {
        dav.setTotal(dav.getQuantidade().multiply(dav.getPreco())
            .subtract(dav.getDesconto())
            .subtract(dav.getDescontoSubTotal())
            .add(dav.getAcrescimoSubTotal())
            .setScale(2, roundingMode));
    }

    /**
     * Saves every product in the model, choosing the branches for price replication once before
     * the loop so every product uses the same list.
     */
    public void gravarProdutos(Sessao sessao) throws UnicoMensagemUsuarioException {
        int contar = 0;
        int total = getModel().getProdutos().size();

        // With prices per branch, new and edited products get per-branch price formation for the
        // branches returned below.
        boolean precoPorFilial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL); 
        List<Filial> filiais = buscaFiliaisParaAtualizarPreco(sessao, precoPorFilial);

        for (Produto produto : getModel().getProdutos().values()) {
            disparaListener(XorStringDecoderB.decode("") + produto.getCodigo());
            progresso(XorStringDecoderB.decode("") + produto.getCodigo(), total, ++contar);
            gravaProduto(sessao, produto, precoPorFilial, filiais);
        }
    }

    /**
     * Without per-branch pricing, or when the branch does not replicate sale prices, only the
     * session branch is returned. Otherwise property 781 chooses between every branch and the
     * branches of the session branch's company.
     */
    private List<Filial> buscaFiliaisParaAtualizarPreco(Sessao sessao, boolean precoPorFilial) {
        List<Filial> filiais = new ArrayList<>();
        if(precoPorFilial && PropriedadeRN.getInstance().isReplicarPrecoVendaFiliais(sessao.getFilial())) {
            filiais = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 781) ?
                    FilialRN.getInstance().buscarLista() :
                    FilialRN.getInstance().getFiliaisPorEmpresa(sessao.getFilial().getIdEmpresa());
        } else {
            filiais.add(sessao.getFilial());
        }
        return filiais;
    }

    /**
     * Saves one product without per-branch price replication.
     */
    public void gravaProduto(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
        gravaProduto(sessao, produto, false, null);
    }
    
    /**
     * Resolves the product's group, NCM, unit and supplier. It also frees the product's barcode
     * from other products, links attributes and tags, and fills missing cost from the stock data.
     * It then inserts or updates the product and its prices. These steps must run before the
     * insert because they set the foreign ids the product row stores.
     */
    public void gravaProduto(Sessao sessao, Produto produto, boolean precoPorFilial, List<Filial> filiais) throws UnicoMensagemUsuarioException {
        processaGrupoProdutoServico(sessao, produto);
        
        // The NCM is matched by its digits only; a missing one is created as a product NCM with
        // that digit-only code.
        Ncm ncm = NcmRN.getInstance().buscarPorCodigo(Util.apenasNumeros(produto.getNcm()));
        if(ncm == null) {
            ncm = new Ncm();
            ncm.setCodigo(Util.apenasNumeros(produto.getNcm()));
            ncm.setTipo(TipoRegistroNcm.PRODUTO);
            ncm.setId(NcmRN.getInstance().incluir(ncm, sessao));
        }
        produto.setIdNcm(ncm.getId());

        // An unknown unit code creates a unit. The new id is used here, and the unit is cached for
        // the next products with the same code.
        Long idMedida = getModel().getIdUnidadeMedida(produto.getUnidadeMedida());
        if(idMedida == null) {
            idMedida = gravarUnidadeMedida(sessao, produto.getUnidadeMedida(), produto.getCasasDecimaisUN());
        }

        produto.setIdUnidadeMedida(idMedida);
        // A supplier id of 0 is resolved from the entities map by supplier code. When the code is
        // not found, the id stays 0.
        if (produto.getIdFornecedor() != null && produto.getIdFornecedor().equals(0L)) {
            Entidade dbEntidade = getModel().getEntidades().get(produto.getFornecedor());
            if (dbEntidade != null) {
                produto.setIdFornecedor(dbEntidade.getId());
            }
        }
        
        // A non-blank barcode is taken from any other product that holds it, both as main EAN and
        // in the extra barcode table. This keeps the barcode unique to the imported product.
        if(produto.getEan() != null && !produto.getEan().trim().isEmpty()) {
            Produto dbProduto = ProdutoRN.getInstance().buscarPorEan(produto.getEan());
            if(dbProduto != null && !dbProduto.getId().equals(produto.getId())) {
                if (dbProduto.getEan().equalsIgnoreCase(produto.getEan())) {
                    dbProduto.setEan(null);
                    ProdutoRN.getInstance().alterar(dbProduto, sessao);
                }
            }
            
            ProdutoEan produtoEan = ProdutoEanRN.getInstance().buscarPorEan(produto.getEan());
            if(produtoEan != null && !produtoEan.getIdProduto().equals(produto.getId())) {
                ProdutoEanRN.getInstance().excluir(produtoEan, sessao);
            }
        }

        gravarAtributos(sessao, produto);
        gravarTags(sessao, produto);

        // Without cost and price management, a missing cost or average cost is filled from the
        // first stock movement in the model with the same product code. Both values are taken from
        // that one movement.
        if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
                && (Util.bigDecimalNullOrZero(produto.getPrecoCusto()) || Util.bigDecimalNullOrZero(produto.getCustoMedioInicial()))) {

            Optional<ItemMovimentoEstoque> item = getModel().getMovimentoEstoques().stream()
                    .filter(i -> i.getCodigoProduto().equals(produto.getCodigo()))
                    .findFirst();

            if(item.isPresent()) {
                if(Util.bigDecimalNullOrZero(produto.getPrecoCusto())) {
                    produto.setPrecoCusto(item.get().getPrecoCusto());
                }

                if(Util.bigDecimalNullOrZero(produto.getCustoMedioInicial())) {
                    produto.setCustoMedioInicial(item.get().getCustoMedio());
                }
            }
        }

        produto.setTransacaoProduto(true);
        
        // An existing id means an update. Only new products count toward the demonstration cap,
        // and a refused product is skipped without error.
        boolean isEditar = produto.getId() != null;
        if(!isEditar){
            boolean gravar = podeIncluir(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            if(!gravar){
                return;
            }

            // gravar receives 0 for insert and 1 for update, and the returned id is kept on the
            // model's product for later steps.
            produto.setId(ProdutoRN.getInstance().gravar(isEditar?1:0, produto, sessao));

            // A new product gets its prices directly, or through cost and price management when
            // that feature is active.
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                if (precoPorFilial){
                    preparaAtualizacaoPrecoFilial(sessao, produto, filiais);
                }

                ProdutoRN.getInstance().gravarPrecoProduto(sessao, produto);
            } else {
                processarGestaoCustoPreco(sessao, produto);
            }
        } else {
            // An edited product only gets per-branch price formations prepared before the update;
            // gravarPrecoProduto is not called for it.
            if(precoPorFilial) {
                preparaAtualizacaoPrecoFilial(sessao, produto, filiais);
            }

            ProdutoRN.getInstance().gravar(isEditar ? 1 : 0, produto, sessao);
        }
    }

    /**
     * Builds per-branch price formations only when the product has a non-zero price and no
     * formations yet. Even when none are built, precoAlterado is set.
     */
    private void preparaAtualizacaoPrecoFilial(Sessao sessao, Produto produto, List<Filial> filiais) {
        // Existing formations are never merged, so a product that already carries per-branch
        // formations keeps them unchanged.
        if(!Util.bigDecimalNullOrZero(produto.getPreco()) && Util.listNullOrEmpty(produto.getFormacaoPrecosPorFilial())) {

            int idPropriedadeReplicar = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 588);

            for (Filial f : filiais) {
                FormacaoPrecoProduto formacaoPrecoFilial = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(produto.getId(), f.getId());

                if (formacaoPrecoFilial == null) {
                    formacaoPrecoFilial = FormacaoPrecoRN.getInstance().getFormacaoDadosProduto(sessao, f, produto);
                }

                // The session branch always receives cost, last purchase cost, price and average
                // cost. Other branches receive what property 588 selects: both, price only, or
                // cost only. Any other value leaves them as loaded.
                if (f.getId().equals(sessao.getFilial().getId())) {
                    formacaoPrecoFilial.setPrecoCusto(produto.getPrecoCusto());
                    formacaoPrecoFilial.setPrecoUltimaCompra(produto.getPrecoCusto());
                    formacaoPrecoFilial.setPreco(produto.getPreco());
                    formacaoPrecoFilial.setCustoMedio(produto.getCustoMedio());
                } else {
                    // A branch with no stored formation starts from the data returned by
                    // FormacaoPrecoRN for that branch and product, then gets the replicated
                    // values.
                    if(TipoReplicacaoPrecoCusto.REPLICAR_CUSTO_PRECO.getId().equals(idPropriedadeReplicar)) {
                        formacaoPrecoFilial.setPrecoCusto(produto.getPrecoCusto());
                        formacaoPrecoFilial.setPrecoUltimaCompra(produto.getPrecoCusto());
                        formacaoPrecoFilial.setPreco(produto.getPreco());
                        formacaoPrecoFilial.setCustoMedio(produto.getCustoMedio());
                    } else if(TipoReplicacaoPrecoCusto.REPLICAR_PRECO.getId().equals(idPropriedadeReplicar)){
                        formacaoPrecoFilial.setPreco(produto.getPreco());
                    } else if(TipoReplicacaoPrecoCusto.REPLICAR_CUSTO.getId().equals(idPropriedadeReplicar)){
                        formacaoPrecoFilial.setPrecoCusto(produto.getPrecoCusto());
                        formacaoPrecoFilial.setPrecoUltimaCompra(produto.getPrecoCusto());
                        formacaoPrecoFilial.setCustoMedio(produto.getCustoMedio());
                    }
                }

                formacaoPrecoFilial.setImportacaoDadosR2D2(true);
                produto.getFormacaoPrecosPorFilial().add(formacaoPrecoFilial);
            }
        }
        // Marks prices as changed in every case, including when no formation was added.
        produto.setPrecoAlterado(true);
    }

    /**
     * Service-type products use service groups; every other type uses product groups.
     */
    private void processaGrupoProdutoServico(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
        if(produto.getTipo() == TipoRegistroProduto.SERVICO) {
            processaGrupoServico(sessao, produto);
        } else {
            processaGrupoProduto(sessao, produto);
        }
    }

    /**
     * Turns the product's group name into a group id through the model cache, a lookup, or a new
     * group. The name field is cleared afterwards.
     */
    private void processaGrupoProduto(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
        Long idGrupo;
        // The cache key is the group name, so products sharing a name hit the database only once
        // per import.
        idGrupo = getModel().getCacheGrupoProduto().get(produto.getHierarquia());

        if (idGrupo == null) {
            HierarquiaGrupoProduto hierarquia = null;
            // A non-zero id takes precedence and is looked up by id. Otherwise the group is looked
            // up by name, and a new group is created when neither finds one.
            if (!Util.longNullOuZero(produto.getIdHierarquia())) {
                hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(produto.getIdHierarquia());
            } else {
                hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorNome(produto.getHierarquia());
            }

            if (hierarquia != null) {
                idGrupo = hierarquia.getId();
            } else {
                idGrupo = gravarGrupoProduto(sessao, produto.getHierarquia());
            }

            // The cache is filled before the name is cleared below, because the name is the key.
            getModel().getCacheGrupoProduto().put(produto.getHierarquia(), idGrupo);
        }

        produto.setHierarquia("");
        produto.setIdHierarquia(idGrupo);
    }

    /**
     * Service groups are resolved only when GRUPO_SERVICO is active. Otherwise the product keeps
     * its group name and no service group id is set.
     */
    private void processaGrupoServico(Sessao sessao, Produto produto) throws  UnicoMensagemUsuarioException {
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRUPO_SERVICO)) {
            Long idGrupo;
            // Same name-keyed cache pattern as product groups, but the lookup is always by name.
            idGrupo = getModel().getCacheGrupoServico().get(produto.getHierarquia());

            if (idGrupo == null) {
                HierarquiaGrupoServico hierarquia = HierarquiaGrupoServicoRN.getInstance().buscarPorNome(produto.getHierarquia());

                if (hierarquia != null) {
                    idGrupo = hierarquia.getId();
                } else {
                    idGrupo = gravarGrupoServico(sessao, produto.getHierarquia());
                }

                getModel().getCacheGrupoServico().put(produto.getHierarquia(), idGrupo);
            }

            produto.setHierarquia("");
            produto.setIdHierarquiaGrupoServico(idGrupo);
        }
    }

    /**
     * Generates a service group code from the model counter, as for product groups, until the code
     * is free, then inserts the group.
     */
    private Long gravarGrupoServico(Sessao sessao, String nome) throws UnicoMensagemUsuarioException {
        String codigo;
        do {
            getModel().incrementaUltimoIdGrupoServico();
            codigo = String.format(XorStringDecoderB.decode(""), getModel().getUltimoIdGrupoServico());
        } while (HierarquiaGrupoServicoRN.getInstance().isHierarquiaCadastrada(codigo));
        HierarquiaGrupoServico hierarquiaGrupoServico = new HierarquiaGrupoServico();
        hierarquiaGrupoServico.setCodigo(codigo);
        hierarquiaGrupoServico.setNome(nome);
        return HierarquiaGrupoServicoRN.getInstance().incluir(hierarquiaGrupoServico, sessao);
    }

    /**
     * Records the import cost for every branch, then a price formation per branch when the price
     * is non-zero. All rows share one timestamp.
     */
    private void processarGestaoCustoPreco(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            List<Filial> filiais = FilialRN.getInstance().buscarLista();
            LocalDateTime data = DataHoraFactory.getDataHora();
            CustoProdutoRN.getInstance().gravarCustoImportacao(sessao, filiais, produto, data);

            if (!Util.bigDecimalNullOrZero(produto.getPreco())) {
                for (Filial f : filiais) {
                    PrecoProdutoRN.getInstance().gravarFormacaoPreco(sessao, f.getId(), produto.getId(), produto.getPreco(), data, null);
                }
            }
        }
    }

    // Em modo demonstração limita a quantidade de registros gravados por tabela
    public boolean podeIncluir(String msg, String msg2){
        // Outside demonstration mode every insert is allowed and no query runs.
        boolean podeIncluir = true;
        if(LicencaManager.getInstance().isDemonstracao()){
            // msg2 is appended to the query text, so it selects which table is counted. The cached
            // query is reused for that table.
            SqlNativo sql = cacheContadorRegistro.computeIfAbsent(msg2, msg2Nova -> new SqlNativo(XorStringDecoderB.decode("") + msg2Nova));
            sql.executaQuery();

            if(sql.next()){
                // Only a count below 10 allows another insert. Example: 9 existing rows allows a
                // tenth; 10 refuses. With no result row the insert is allowed.
                podeIncluir = sql.getInt(XorStringDecoderB.decode("")) < 10;
            }
            sql.close();
            if(!podeIncluir){
                // A refusal adds a warning naming msg to the model. The caller then stops its
                // loop.
                getModel().addAviso(XorStringDecoderB.decode("") + msg + XorStringDecoderB.decode(""));
            }
        }
        return podeIncluir;
    }
    
    /**
     * Saves grids and variations, with the grid handling applied only when GRADE_PADRAO is active.
     * Products must already be saved, since variations with product id 0 take the id from the
     * model's products map.
     */
    public void gravarVariacoes(Sessao sessao) throws UnicoMensagemUsuarioException{
        boolean variacaoPadrao = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO);
        // Every grid in the model is saved first with mode 1, so grade values exist before
        // variations look them up.
        if(variacaoPadrao){
            for(Map.Entry<String, Grade> grades: getModel().getGrades().entrySet()){
                GradeRN.getInstance().gravar(1, grades.getValue(), sessao);
            }
        }
            
        if (getModel().getVariacoes() != null) {
            for (Map.Entry<Long, Variacao> entry : getModel().getVariacoes().entrySet()) {
                // The cap is checked for every variation, updates included.
                boolean gravar = podeIncluir(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                if(!gravar){
                    break;
                }
                
                Produto produto = null;
                Variacao variacao = entry.getValue();
                // The product object is loaded only when needed: from the model for code-only
                // references, otherwise from the database when grid handling runs.
                if(variacao.getIdProduto().equals(0L)){
                    produto = getModel().getProdutos().get(variacao.getCodigoProduto());
                    variacao.setIdProduto(produto.getId());
                }
                // With default grids, a grade value must exist for the variation's grade value id
                // and description, or the whole import aborts.
                if(variacaoPadrao) {
                    Long idGradeValor = variacao.getIdGradeValor();
                    GradeValor gradeValor = GradeValorRN.getInstance().buscarPorIdGradeValor(idGradeValor,
                            variacao.getDescricao());
                    if (gradeValor == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    } else {
                        if(produto == null){
                            produto = ProdutoRN.getInstance().buscarPorId(variacao.getIdProduto());
                        }
                        boolean alterarProduto = false;
                        // A line-type variation fills the product's grid line when that is empty;
                        // otherwise the grid column is filled when empty. The product is updated
                        // and marked as having variations only when one of them changed.
                        if (TipoVariacao.TIPO_LINHA.equals(variacao.getTipo())
                                && Util.longNullOuZero(produto.getIdGradeLinha())) {

                            alterarProduto = true;
                            produto.setIdGradeLinha(idGradeValor);
                        } else if (Util.longNullOuZero(produto.getIdGradeColuna())) {
                            alterarProduto = true;
                            produto.setIdGradeColuna(idGradeValor);
                        }
                        if(alterarProduto){
                            produto.setPossuiVariacao(true);
                            ProdutoRN.getInstance().alterar(produto, sessao);
                        }
                        // The variation takes its grade value id, order and sellable flag from the
                        // grade value found, where an inactive grade value makes it not sellable.
                        variacao.setIdGradeValor(gradeValor.getId());
                        
                        variacao.setOrdem(gradeValor.getOrdem());
                        variacao.setPermiteVender(!gradeValor.isInativo());
                        if(Util.longNullOuZero(variacao.getId())){
                            VariacaoRN.getInstance().incluir(variacao, sessao);
                        }else{
                            VariacaoRN.getInstance().alterar(variacao, sessao);
                        }
                    }
                }else{
                    // A null or zero id means a new variation.
                    if(Util.longNullOuZero(variacao.getId())){
                        VariacaoRN.getInstance().incluir(variacao, sessao);
                    }else{
                        VariacaoRN.getInstance().alterar(variacao, sessao);
                    }
                }
            }
        }
    }
    
    /**
     * Writes extra barcodes only when MULTIPLOS_CODIGOS_BARRAS is active. Any stored row with the
     * same barcode is deleted before the insert, so the barcode ends up owned by the imported
     * product.
     */
    public void gravarProdutosEan(Sessao sessao) throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            int contar = 0;
            int total = getModel().getProdutosEan().size();
            for (ProdutoEan ean : getModel().getProdutosEan().values()) {
                disparaListener(XorStringDecoderB.decode("") + ean.getEan());
                progresso(XorStringDecoderB.decode("") + ean.getEan().trim(), total, ++contar);
                boolean gravar = podeIncluir(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                if (!gravar) {
                    break;
                }

                ProdutoEan dbEan;
                if (ean.getIdProduto().equals(0L)) {                    
                    ean.setIdProduto(getModel().getProdutos().get(ean.getCodigoProduto()).getId());
                }

                // Blank barcodes skip the delete but are still inserted.
                if (ean.getEan() != null && !ean.getEan().trim().equals("")) {
                    dbEan = ProdutoEanRN.getInstance().buscarPorEan(ean.getEan());
                    if (dbEan != null) {
                        ProdutoEanRN.getInstance().excluir(dbEan, sessao);
                    }
                }
                
                ProdutoEanRN.getInstance().incluir(ean, sessao);
            }
        }
    }

    /**
     * Writes opening stock balances as inventory movements. It may also record today as the base
     * import date in the control record.
     */
    public void gravarSaldosEstoque(Sessao sessao) throws UnicoMensagemUsuarioException {
        int contar = 0;
        int total = getModel().getMovimentoEstoques().size();
        LocalDateTime data = DataHoraFactory.getDataHora();

        // The control record holds the date of the base import.
        Controle controle = ControleRN.getInstance().buscar();

        LocalDate primeiraDataBloqueada;

        // The date is set to today only when there are movements, the stored date is null or not
        // before today, and either date property 267 is empty or both the stored date is null and
        // that property's date is not before today.
        if(!Util.listNullOrEmpty(getModel().getMovimentoEstoques()) &&
                (controle.getDataImportacaoBase() == null || !controle.getDataImportacaoBase().isBefore(data.toLocalDate())) &&
                ((primeiraDataBloqueada = PropriedadeRN.getInstance().getPropriedadeDate(sessao.getFilial(), 267)) == null
                        || (controle.getDataImportacaoBase() == null && !primeiraDataBloqueada.isBefore(data.toLocalDate())))) {
            controle.setDataImportacaoBase(data.toLocalDate());
            ControleRN.getInstance().alterar(controle, sessao);
        }

        // Every movement is checked against the cap and stops the loop once refused.
        for (ItemMovimentoEstoque movimentoEstoque : getModel().getMovimentoEstoques()) {
            progresso(XorStringDecoderB.decode("") + movimentoEstoque.getCodigoProduto(), total, ++contar);
            boolean gravar = podeIncluir(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            if (!gravar) {
                break;
            }
            
            disparaListener(XorStringDecoderB.decode("") + movimentoEstoque.getCodigoProduto());
            // A product id of 0 is resolved from the model's products by code. The product and its
            // unit are then read from the database to check decimal places.
            if (movimentoEstoque.getIdProduto().equals(0L)) {
                movimentoEstoque.setIdProduto(getModel().getProdutos().get(movimentoEstoque.getCodigoProduto()).getId());
            }

            Produto produto = ProdutoRN.getInstance().buscarPorId(movimentoEstoque.getIdProduto());
            Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());

            Map<Integer, Integer> mapVariacoes = movimentoEstoque.getVariacoes();
            // Movements without variation quantities write one balance for the product; otherwise
            // one balance per variation.
            if (mapVariacoes == null || mapVariacoes.size() == 0) {
                // The current time in milliseconds is passed as both the Long key and its copy
                // built from its text.
                Long chaveEntrada = System.currentTimeMillis();

                // Example: a unit with 0 decimal places and quantity 2.5 (1 place) aborts the
                // import, unless ajustarCasasDecimaisUnidade is set, in which case the unit is
                // saved with 1 decimal place before the movement.
                if(unidadeMedida.getCasasdecimais() < Util.getCasasDecimais(movimentoEstoque.getQuantidade())){
                    if (!ajustarCasasDecimaisUnidade) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
                                + produto.toString() +
                                XorStringDecoderB.decode(""));
                    }

                    ajustarCasasDecimaisUnidade(sessao, unidadeMedida, Util.getCasasDecimais(movimentoEstoque.getQuantidade()));
                }

                Long idLocalEstoque = null;
                // With LOCAL_ESTOQUE, the movement's stock location is used when set, otherwise
                // the session user's working location. Without the feature no location is passed.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                    if (!Util.longNullOuZero(movimentoEstoque.getIdLocalEstoque())) {
                        idLocalEstoque = movimentoEstoque.getIdLocalEstoque();
                    } else {
                        idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();
                    }
                }

                MovimentoEstoqueRN.getInstance().inventarioEstoqueSemVariacao(sessao, movimentoEstoque.getIdFilial(), idLocalEstoque, data, movimentoEstoque.getIdProduto(), movimentoEstoque.getQuantidade(), XorStringDecoderB.decode(""), null, null, chaveEntrada, Long.valueOf(chaveEntrada + ""), movimentoEstoque.getPrecoCusto(), movimentoEstoque.getCustoMedio(), movimentoEstoque.getPrecoCusto(), BigDecimal.ZERO, -15, BigDecimal.ONE);
            } else {
                // Each map entry is a variation key and its integer quantity, written as a
                // separate inventory movement.
                for (Map.Entry<Integer, Integer> saldo : mapVariacoes.entrySet()) {
                    
                    BigDecimal quantidade = new BigDecimal(saldo.getValue());
                    if(unidadeMedida.getCasasdecimais() < Util.getCasasDecimais(quantidade)){
                        if (!ajustarCasasDecimaisUnidade) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
                                    + produto.toString() +
                                    XorStringDecoderB.decode(""));
                        }
                        
                        ajustarCasasDecimaisUnidade(sessao, unidadeMedida, Util.getCasasDecimais(quantidade));

                    }
                    MovimentoEstoqueRN.getInstance().inventarioEstoqueComVariacao(sessao, movimentoEstoque.getIdFilial(), data, movimentoEstoque.getIdProduto(),
                            quantidade, XorStringDecoderB.decode(""), null, saldo.getKey(), movimentoEstoque.getPrecoCusto(),
                            movimentoEstoque.getCustoMedio(), movimentoEstoque.getPrecoCusto(), BigDecimal.ZERO, BigDecimal.ONE);
                }
            }
        }
    }

    /**
     * Changes the unit object passed in and saves it with mode 1, so the stored unit accepts the
     * wider quantities.
     */
    private void ajustarCasasDecimaisUnidade(Sessao sessao, Unidademedida unidadeMedida, int casasDecimais) throws UnicoMensagemUsuarioException {
        unidadeMedida.setCasasdecimais(casasDecimais);
        UnidademedidaCommonRN.getInstance().gravar(1, unidadeMedida, sessao);
    }

    /**
     * Inserts every similar-product link, stopping once the demonstration cap refuses.
     */
    private void gravarProdutosSimilares(Sessao sessao) throws UnicoMensagemUsuarioException {
        for (ProdutoSimilar produtoSimilar : getModel().getProdutosSimilares().values()) {
            disparaListener(
                    XorStringDecoderB.decode("") + produtoSimilar.getCodigo() + XorStringDecoderB.decode("") + produtoSimilar.getCodigoPai());
            boolean gravar = podeIncluir(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            if (!gravar) {
                break;
            }
            ProdutoSimilarRN.getInstance().incluir(produtoSimilar, sessao);
        }
    }
    
    /**
     * Inserts NCMs without an id and updates the rest. Products still create missing NCMs on their
     * own in gravaProduto.
     */
    private void gravarNcms(Sessao sessao) throws UnicoMensagemUsuarioException {
        for (Ncm ncm : getModel().getNcms().values()) {
            disparaListener(XorStringDecoderB.decode("") + ncm.getCodigo());
            
            if(ncm.getId() == null) {
                NcmRN.getInstance().incluir(ncm, sessao);
            } else {
                NcmRN.getInstance().alterar(ncm, sessao);
            }
        }
    }

    private List<ImportacaoListner> getListeners() {
        return listeners;
    }

    public void addListener(ImportacaoListner listener) {
        getListeners().add(listener);
    }

    /**
     * Sends the text to every listener synchronously; with no listeners it does nothing.
     */
    public void disparaListener(String msg) {
        for (ImportacaoListner listener : getListeners()) {
            listener.log(msg);
        }
    }

    public boolean isSobrescreverRegistros() {
        return sobrescreverRegistros;
    }

    public void setSobrescreverRegistros(boolean sobrescreverRegistros) {
        this.sobrescreverRegistros = sobrescreverRegistros;
    }

    public ImportacaoDadoModel getModel() {
        return model;
    }

    /**
     * Writes each operation, then its items, payments and receipts, all pointing to the
     * operation's new id.
     */
    public void gravarOperacoes(Sessao sessao) throws UnicoMensagemUsuarioException {
        for (Operacao operacao : getModel().getOperacoes().values()) {
            disparaListener(XorStringDecoderB.decode("") + operacao.getCodigo());
            operacao.setId(OperacaoRN.getInstance().incluir(operacao, sessao));

            int contar = 0;
            for (Item item : operacao.getItens()) {
                // Items are numbered in order starting at 0, so three items get 0, 1 and 2.
                item.setContador(contar++);
                item.setIdOperacao(operacao.getId());
                ItemRN.getInstance().incluir(item, sessao);
            }
            
            contar = 0;
            for (Pagamento pagamento : operacao.getPagamentos()) {
                pagamento.setContador(contar);
                pagamento.setIdOperacao(operacao.getId());
                PagamentoRN.getInstance().incluir(pagamento, sessao);
            }
            
            contar = 0;
            for (Recebimento recebimento : operacao.getRecebimentos()) {
                recebimento.setContador(contar);
                recebimento.setIdOperacao(operacao.getId());
                RecebimentoRN.getInstance().incluir(recebimento, sessao);
            }
        }
    }

    /**
     * Gives each product tag the id of a stored tag. It matches by code and name first, then by
     * name alone, and creates a tag with a unique code when neither matches.
     */
    private void gravarTags(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
        if(!Util.listNullOrEmpty(produto.getTags())) {
            for (Tag tag : produto.getTags()) {
                Tag dbTag = TagRN.getInstance().buscarTag(tag.getCodigo(), tag.getName());
                
                if(dbTag == null) {
                    dbTag = TagRN.getInstance().buscarTag(tag.getName());
                }
                
                if (dbTag == null) {
                    dbTag = new Tag();
                    dbTag.setCodigo(TagRN.getInstance().getCodigoUnico(sessao));
                    dbTag.setName(tag.getName());
                    TagRN.getInstance().incluir(dbTag, sessao);
                }
                tag.setId(dbTag.getId());
            }
        }
    }
    
    /**
     * Links each product attribute to the stored attribute with the same text, creating that
     * attribute first when none exists.
     */
    private void gravarAtributos(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
        if(!Util.listNullOrEmpty(produto.getAtributosShop())) {
            for(ProdutoAtributo p: produto.getAtributosShop()) {
                AtributoShop atributoShop = AtributoShopRN.getInstance().buscarAtributo(p.getAtributo());
                if(atributoShop == null) {
                    atributoShop = new AtributoShop();
                    atributoShop.setAtributo(p.getAtributo());
                    AtributoShopRN.getInstance().incluir(atributoShop, sessao);
                }
                
                p.setIdAtributo(atributoShop.getId());
            }
        }
    }

    public void setListenerProgresso(ListenerProgresso listenerProgresso) {
        this.listenerProgresso = listenerProgresso;
    }

    public void setAjustarCasasDecimaisUnidade(boolean ajustarCasasDecimaisUnidade) {
        this.ajustarCasasDecimaisUnidade = ajustarCasasDecimaisUnidade;
    }

    /**
     * Sets the maximum only when atual is 1, then updates the title and position on every call.
     * Example: total 3 sets the maximum on the first call and reports positions 1, 2 and 3.
     */
    private void progresso(String descricao, int total, int atual) {
        if (listenerProgresso != null) {
            if (atual == 1) {
                listenerProgresso.setProgressoMaximo(total);
            }

            listenerProgresso.atualizaTitulo(XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + atual + XorStringDecoderB.decode("") + total);
            listenerProgresso.setProgresso(atual);
        }
    }
    
    /**
     * Gives a new DAV a fresh code when its code is already taken, and copies the new code into
     * its items.
     */
    public void verificaNumeroDav(Sessao sessao, AbstractDav dav) {
        // Runs only for DAVs without a positive id that have a positive code. Saved DAVs and DAVs
        // without a code are left unchanged.
        if (!Util.longNullOuZeroOuNegativo(dav.getId()) || Util.longNullOuZeroOuNegativo(dav.getCodigo()))
            return;
        
        // Example: a new DAV with code 150 where a DAV 150 already exists gets the next unique
        // code, and each of its items is updated to match.
        if (DavRN.getInstance().buscarPorCodigoLong(dav.getCodigo()) != null) {
            dav.setCodigo(DavCommonRN.getInstance().getCodigoUnicoLong(sessao));
            List<? extends AbstractDavItem<?>> itens = buscarItensDavGravar(dav);
            if (!Util.listNullOrEmpty(itens)) {
                for (AbstractDavItem<?> item : itens) {
                    item.setCodigoDav(dav.getCodigo());
                }
            }
        }
    }

    /**
     * Returns the item list for the concrete type. Any DAV that is neither an order nor a billing
     * quote is cast to Dav.
     */
    private static List<? extends AbstractDavItem<?>> buscarItensDavGravar(AbstractDav dav) {
        List<? extends AbstractDavItem<?>> itens = null;
        if (dav instanceof Pedido) {
            itens = ((Pedido) dav).getItens();
        } else if (dav instanceof OrcamentoFaturamento) {
            itens = ((OrcamentoFaturamento) dav).getItens();
        } else {
            itens = ((Dav) dav).getItens();
        }
        return itens;
    }
}
