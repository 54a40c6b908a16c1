/*
 * Business rules for the invoicing quote (OrcamentoFaturamento). They keep a linked production
 * record in step when a quote is saved, build the quote listing grid, and convert quotes to and
 * from other document kinds. transformarOrcamentoEmPedido clones a closed quote into a billing
 * order after an optional stock check. gerarDavOrcamento rebuilds a closed quote as a DAV quote
 * through GeradorDav, and importarDav builds a quote from a closed DAV through
 * GeradorOrcamentoFaturamento. Each conversion locks the table through SemaforoRN before taking a
 * new code, inserts the header and then its items under the new id and code, and finally marks the
 * source as converted and saves it.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.OrcamentoFaturamentoCommonDAO;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoConfiguracaoEstoqueNegativo;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorOrcamentoFaturamento;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorOrcamentoFaturamentoItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoItemRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelDocumentoFiscalDAV;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelNomePautaUtilizadaVenda;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.GeradorDav;
import br.telnerio.commons.modulo.pvdav.regranegocio.GeradorDavItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Persistence, code generation and the generic include/alter operations come from
 * AbstractFaturamentoRN, which works through the DAO given to the constructor.
 */
@SuppressWarnings({ "ConfusingArgumentToVarargsMethod" })
public class OrcamentoFaturamentoCommonRN extends AbstractFaturamentoRN<OrcamentoFaturamento, OrcamentoFaturamentoCommonDAO, OrcamentoFaturamentoItem> {

    // Builds the rule object over a freshly created DAO.
    public OrcamentoFaturamentoCommonRN() {
        super(new OrcamentoFaturamentoCommonDAO());
    }

    // Lets a caller supply the DAO the superclass will use.
    public OrcamentoFaturamentoCommonRN(OrcamentoFaturamentoCommonDAO dao) {
        super(dao);
    }

    // Returns the pooled instance kept by PoolRegraNegocio rather than a new object, so callers
    // share one rule object per class.
    public static OrcamentoFaturamentoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrcamentoFaturamentoCommonRN.class);
    }

    // Saves a quote and its items, and keeps a production record originated from this quote in
    // step. For any acao other than 0 or 7, it looks up that record. If RegistroProducaoRN reports
    // that the current items require a change, it saves the record with action 2 before the quote
    // is written. It then saves the header through the superclass and the items (including removed
    // ones) through OrcamentoFaturamentoItemRN. Afterwards the production record is included again
    // with the status it had before. Returns the id given by the superclass.
    @SuppressWarnings("ConstantConditions")
    @Override
    public Long gravar(int acao, OrcamentoFaturamento orcamentoFaturamento, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Stays null unless a production record was altered; it then holds that record's status
        // from before the change, which is passed back when the record is included again after
        // saving.
        StatusRegistroProducao precisaAlterarRegistroProducao = null;
        boolean alterouStatusRegistroProducao = false;
        if (acao != 0 && acao != 7) {
            RegistroProducao registroProducao = RegistroProducaoRN.getInstance().buscarRegistroProducaoOriginadoPedidoDav(orcamentoFaturamento.getId());
            if (registroProducao != null) {
                if (RegistroProducaoRN.getInstance().isPrecisaAlterarRegistroProducao(registroProducao, orcamentoFaturamento.getItens())) {
                    precisaAlterarRegistroProducao = registroProducao.getStatus();
                    RegistroProducaoRN.getInstance().gravar(2, registroProducao, sessao);
                    alterouStatusRegistroProducao = true;
                }
            }
        }
        // The header is written before the items, and the items are saved with the same acao plus
        // the list of removed items.
        Long id = super.gravar(acao, orcamentoFaturamento, sessao);
        OrcamentoFaturamentoItemRN.getInstance().gravarItens(sessao, orcamentoFaturamento.getItens(), acao, orcamentoFaturamento, orcamentoFaturamento.getItensExcluidos());

        // When acao is 2, the production record is not included again, even though it may have
        // been altered above.
        if (acao != 2) {
            if (alterouStatusRegistroProducao) {
                incluirRegistroProducao(sessao, Arrays.asList(orcamentoFaturamento.getId()), precisaAlterarRegistroProducao);
            }
        }
        return id;
    }

    // Builds the listing grid for quotes: column set, checkbox selection, paging, default
    // references, filters, orderings and two customizable columns.
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();

        // First column has zero width, so it takes part in the query without taking screen space.
        colunas.add(new ColunaSQL("", "", 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, false));

        // Marked for totalizing, so the grid sums this value column over the listed rows.
        ColunaSQL colunaValor = new ColunaSQL("", XorStringDecoderB.decode(""), 100, true);
        colunaValor.setTotalizar(true);
        colunas.add(colunaValor);
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));

        // The grid key joins the table name with the quote document-type id, the same id that
        // filters the rows below.
        GridControler grid = new GridControler(sessao, this, colunas, getTabela() + XorStringDecoderB.decode("") + TipoDocumentoDAV.ORCAMENTO_FATURAMENTO.getId());
        grid.setUsarCheckbox(true);
        // Paging is switched per branch by property 183 of the session's branch.
        grid.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 183));

        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia("", XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia("", XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));

        // Default filters keep only rows of the quote document type and of the session's branch.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.ORCAMENTO_FATURAMENTO.getId().intValue()));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));

        // Two default orderings, applied in the order they are added.
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));

        ColunaCustomizavelDocumentoFiscalDAV colunaCustomizavelDocumentoFiscalDAV = new ColunaCustomizavelDocumentoFiscalDAV(sessao, TipoDocumentoDAV.ORCAMENTO_FATURAMENTO);
        grid.addColunaCustomizavel(colunaCustomizavelDocumentoFiscalDAV);

        // Whether the price-list name column is active follows the PAUTA_PRECO_CADASTRO feature.
        ColunaCustomizavelNomePautaUtilizadaVenda nomePautaUtilizadaVenda = new ColunaCustomizavelNomePautaUtilizadaVenda(sessao, FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO));
        grid.addColunaCustomizavel(nomePautaUtilizadaVenda);

        return grid;
    }

    // Turns a closed quote into a billing order and returns the new order's code. Returns null
    // when the id is null or zero or no quote is found. Throws when the quote exists but is not
    // FECHADO, or when the stock check blocks it. On success, the source quote is left with status
    // PEDIDO_GERADO and a link to the new order.
    @SuppressWarnings("UnusedReturnValue")
    public Long transformarOrcamentoEmPedido(Sessao sessao, Long codigoDocumentoFaturamento) throws UnicoMensagemUsuarioException {
        // Remains null on every path that generates nothing.
        Long codigo = null;

        if (!Util.longNullOuZero(codigoDocumentoFaturamento)) {
            OrcamentoFaturamento orcamentoFaturamento = buscarPorId(codigoDocumentoFaturamento);
            if (orcamentoFaturamento != null) {
                if (StatusDAV.FECHADO.equals(orcamentoFaturamento.getStatus())) {

                    // The table is locked before getCodigo, so the new code is taken while the
                    // table is held.
                    SemaforoRN.getInstance().travarTabela(sessao, getTabela());

                    // The order starts as a clone of the quote. Its id is cleared so that incluir
                    // stores it as a new record.
                    OrcamentoFaturamento pedido = (OrcamentoFaturamento) orcamentoFaturamento.clonar();
                    pedido.setId(null);
                    pedido.setTipodocumento(TipoDocumentoDAV.PEDIDO_FATURAMENTO);
                    // The same code is reused for every copied item below.
                    pedido.setCodigo(codigo = getCodigo());

                    // With branch property 1061 set, a note carrying the quote's code is added to
                    // the observation, on a new line after any existing text, or alone when the
                    // observation is empty. For example, an observation "X" on quote code 15
                    // becomes "X", a line break, then the note text ending in 15.
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1061)) {
                        String observacao = XorStringDecoderB.decode("") + orcamentoFaturamento.getCodigo();
                        observacao = Util.stringNullOrEmpty(pedido.getObservacao()) ? observacao : pedido.getObservacao() + Util.newLine() + observacao;
                        pedido.setObservacao(observacao);
                    } else {
                        pedido.setObservacao(pedido.getObservacao());
                    }

                    // Links the order back to the quote it came from.
                    pedido.setIdDavOriginal(orcamentoFaturamento.getId());

                    // All dates are reset to the current date or time instead of keeping the
                    // quote's values.
                    pedido.setData(DataHoraFactory.getData());
                    pedido.setDataAlteracao(DataHoraFactory.getDataHora());
                    pedido.setDataInclusao(DataHoraFactory.getDataHora());
                    pedido.setDataImportacao(DataHoraFactory.getData());

                    // With the delivery-address feature on, the client's registered delivery
                    // address replaces the cloned one.
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENDERECO_ENTREGA))
                        setEnderecoEntregaPedido(pedido);

                    // With the conference feature on, the new order starts with a pending
                    // conference.
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)) {
                        pedido.setStatusConferencia(StatusConferencia.PENDENTE);
                    }

                    //inicia validação de estoque
                    TipoConfiguracaoEstoqueNegativo tipoControleEstoqueNegativo = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 1006);
                    // Items are read again from storage by the quote id rather than taken from the
                    // loaded object. This list feeds both the stock check and the copy.
                    List<OrcamentoFaturamentoItem> itens = OrcamentoFaturamentoItemCommonRN.getInstance().buscarListaPorIdFaturamento(codigoDocumentoFaturamento);

                    // Stock is only checked when branch property 1006 is BLOQUEAR. Any other
                    // setting lets the order through without a balance check.
                    if (tipoControleEstoqueNegativo.equals(TipoConfiguracaoEstoqueNegativo.BLOQUEAR)) {
                        for (OrcamentoFaturamentoItem item : itens) {
                            // Cancelled items need no stock.
                            if (item.isCancelado()) {
                                continue;
                            }
                            // Items whose CFOP does not lower stock, and kit parent items, are
                            // also skipped. Kit parent items are skipped only for the check; they
                            // are still copied below.
                            if (isCfopNaoBaixaEstoque(item) || item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                                continue;
                            }
                            Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());
                            // A product that cannot be found aborts the whole conversion.
                            if (produto == null) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                            }

                            // Stock is normally read from the session's branch and the quote's
                            // stock location. With the EXPEDICAO module active, an enterprise
                            // license and a pickup branch set on the item, the item's pickup
                            // branch and location are used instead.
                            Long idFilial = sessao.getFilial().getId();
                            Long idEstoque = orcamentoFaturamento.getIdLocalEstoque();

                            if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && LicencaManager.getInstance().isEnterprise()
                                    && !Util.longNullOuZero(item.getIdFilialRetirada())) {
                                idFilial = item.getIdFilialRetirada();
                                idEstoque = item.getIdLocalEstoqueRetirada();
                            }

                            // Current or forecast balance of the product at the chosen branch and
                            // location.
                            BigDecimal saldo = ProdutoRN.getInstance().getSaldoEstoqueAtualOuPrevisto(true, sessao, idFilial, idEstoque, item.getIdproduto(), 0, null, null, null);

                            // soma a quantidade pedida do mesmo produto em todos os itens não cancelados
                            BigDecimal quantidade = BigDecimal.ZERO;
                            for (OrcamentoFaturamentoItem aux : itens) {
                                Embalagem embalagem = EmbalagemCommonRN.getInstance().buscarPorId(aux.getIdEmbalagem());
                                if (aux.getIdproduto() != null && aux.getIdproduto().equals(item.getIdproduto()) && !aux.isCancelado()) {
                                    if (embalagem != null) {
                                        quantidade = quantidade.add(aux.getQuantidade().multiply(embalagem.getFatorConversao()));
                                    } else {
                                        quantidade = quantidade.add(aux.getQuantidade());
                                    }
                                }
                            }
                            // Service items are not checked against stock.
                            if (!TipoRegistroProduto.SERVICO.getId().equals(item.getTipo())) {
                                // A balance of 30 against a requested 40 gives -10, so the
                                // conversion is refused. The message shows both amounts with the
                                // unit's decimal places and names the product.
                                if ((saldo.subtract(quantidade)).compareTo(BigDecimal.ZERO) < 0) {
                                    String mascara = Util.getMascaraQuantidade(CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(item.getIdUnidadeMedida()));

                                    String mensagem = XorStringDecoderB.decode("") + Util.bigDecimal2String(saldo, mascara) + XorStringDecoderB.decode("") + Util.bigDecimal2String(quantidade, mascara);
                                    mensagem += XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode("");

                                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), mensagem + XorStringDecoderB.decode(""));
                                }
                            }
                        }
                    }

                    // True only when there is at least one item and every item, cancelled ones
                    // included, has brinde equal to 1. An empty or null list gives false.
                    pedido.setIgnoraValidacaoValorZerado(!Util.listNullOrEmpty(itens) ? itens.stream().allMatch(orcItem -> orcItem.getBrinde() == 1) : false);

                    // The header is inserted first, so its generated id can be set on each copied
                    // item.
                    Long idDav = incluir(pedido, sessao);
                    // Every item is copied, including cancelled and kit parent items, and each
                    // keeps its other fields from the clone.
                    for (OrcamentoFaturamentoItem item : itens) {
                        OrcamentoFaturamentoItem pedidoItem = (OrcamentoFaturamentoItem) item.clonar();
                        pedidoItem.setId(null);
                        pedidoItem.setCodigoDav(codigo);
                        pedidoItem.setIddav(idDav);
                        OrcamentoFaturamentoItemCommonRN.getInstance().incluir(pedidoItem, sessao);
                    }

                    // The quote is linked to the new order and moved to PEDIDO_GERADO. Zero-value
                    // validation is switched off for this save.
                    orcamentoFaturamento.setIdDavGerada(idDav);
                    orcamentoFaturamento.setIgnoraValidacaoValorZerado(true);
                    orcamentoFaturamento.setStatus(StatusDAV.PEDIDO_GERADO);
                    alterar(orcamentoFaturamento, sessao);
                } else {
                    // Raised when the quote exists but its status is not FECHADO.
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }
        }
        return codigo;
    }

    // True only when the tax calculation feature for orders and quotes is on, the item has a
    // non-zero CFOP id, and that operation nature is marked as not lowering stock. With the
    // feature off, every item counts as lowering stock.
    private boolean isCfopNaoBaixaEstoque(OrcamentoFaturamentoItem item) {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO)
                && !Util.longNullOuZero(item.getIdCfop()) && NaturezaOperacaoRN.getInstance().isNaturezaNaoBaixarEstoque(item.getIdCfop());
    }

    // Copies address, number, district, postal code, city, state, phone and mobile from the
    // client's delivery address and contact. This happens only when the order has a client id, the
    // client is found and EntidadeRN reports a delivery address. Otherwise the cloned delivery
    // fields stay as they are.
    private void setEnderecoEntregaPedido(OrcamentoFaturamento pedido) {
        if (!Util.longNullOuZero(pedido.getIdCliente())) {
            Entidade ent = EntidadeRN.getInstance().buscarPorId(pedido.getIdCliente());
            if (ent != null && EntidadeRN.getInstance().possuiEnderecoEntrega(ent)) {
                pedido.setEnderecoEntrega(ent.getEnderecoEntrega().getEndereco());
                pedido.setComplementoEntrega(ent.getEnderecoEntrega().getComplemento());
                pedido.setCepentrega(ent.getEnderecoEntrega().getCep());
                pedido.setIdCidadeEntrega(ent.getEnderecoEntrega().getIdCidade());
                pedido.setIdEstadoEntrega(ent.getEnderecoEntrega().getIdEstado());
                pedido.setNumeroEnderecoEntrega(ent.getEnderecoEntrega().getNumero());
                pedido.setBairroEntrega(ent.getEnderecoEntrega().getBairro());
                pedido.setTelefoneEntrega(ent.getContatoEntrega().getTelefone());
                pedido.setCelularEntrega(ent.getContatoEntrega().getCelular());
            }
        }
    }

    // Rebuilds a closed quote as a DAV of type ORCAMENTO. The header, freight, other expenses,
    // payment split, approval, validity, delivery and stock location go to GeradorDav, and each
    // stored item goes through adicionarItem. It then inserts the DAV and its items, marks the
    // quote TRANSFORMADO with a link to the new DAV, and returns the DAV. A quote that is not
    // FECHADO is refused.
    @SuppressWarnings("UnusedReturnValue")
    public Dav gerarDavOrcamento(Sessao sessao, OrcamentoFaturamento orcamentoFaturamento) throws UnicoMensagemUsuarioException {

        if (orcamentoFaturamento.getStatus().equals(StatusDAV.FECHADO)) {

            GeradorDav geradorDav = new GeradorDav(TipoDocumentoDAV.ORCAMENTO, orcamentoFaturamento.getIdCliente(), orcamentoFaturamento.getIdRepresentante(),
                    orcamentoFaturamento.getIdRepresentante2(), orcamentoFaturamento.getIdcondicaopagamento(), orcamentoFaturamento.getPautaPreco(),
                    orcamentoFaturamento.getIdTipoDocumentoFinanceiro(), orcamentoFaturamento.getData(), orcamentoFaturamento.getDescontoSubTotal(),
                    orcamentoFaturamento.getDesconto(), orcamentoFaturamento.getStatus(), orcamentoFaturamento.getValor(), sessao, orcamentoFaturamento.getObservacao(), orcamentoFaturamento.getPercentualDescontoSubtotal());

            geradorDav.setDadosFrete(orcamentoFaturamento.getValorFrete(), orcamentoFaturamento.getTipoFrete(), orcamentoFaturamento.getIdTransportadora());
            geradorDav.setOutrasDespesas(orcamentoFaturamento.getOutrasDespesas());
            geradorDav.setDadosFinanceiro(orcamentoFaturamento.getAVista(), orcamentoFaturamento.getAPrazo(), orcamentoFaturamento.getDinheiro(), orcamentoFaturamento.getCheque(),
                    orcamentoFaturamento.getDevolucao(), orcamentoFaturamento.getOutros(), orcamentoFaturamento.getPix(),
                    orcamentoFaturamento.getCarteiraDigital(), orcamentoFaturamento.getPosAVista(), orcamentoFaturamento.getPosAPrazo(), orcamentoFaturamento.getOutrosParcelamentos());
            geradorDav.setarDadosDavOrcamento(orcamentoFaturamento.isAprovado(),orcamentoFaturamento.getValidade());
            // Only the delivery value is carried over; every other delivery field is passed as
            // null.
            geradorDav.setDadosEntrega(orcamentoFaturamento.getEntrega(), null, null, null, null, null, null, null, null, null, null, null);

            geradorDav.setLocalEstoque(orcamentoFaturamento.getIdLocalEstoque());

            // Items come from storage by the quote id, not from the loaded object.
            List<OrcamentoFaturamentoItem> orcamentoFaturamentoItems = OrcamentoFaturamentoItemCommonRN.getInstance().buscarListaPorIdFaturamento(orcamentoFaturamento.getId());

            for (OrcamentoFaturamentoItem item : orcamentoFaturamentoItems) {

                // Lots are grouped by lot id with their quantities summed. For example, lots (A,
                // 2), (A, 3) and (B, 1) become A with 5 and B with 1.
                GeradorDavItem davItem = geradorDav.adicionarItem(item.getIdproduto(), item.getIdUnidadeMedida(), item.getPreco(), item.getPrecoOriginal(),
                        item.getPrecoOriginal(), item.getQuantidade(), item.getDesconto(), item.getDescontoSubTotal(), item.getPercentualdesconto(), item.getTotal(),
                        item.getVariacoes(), item.getInformacaoAdicional(), item.getBrinde(), item.getComplementoItem(), item.getDescontoPromocao(),
                        item.getFatorConversao(), item.getIdEmbalagem(), item.getLotes().stream().collect(Collectors.groupingBy(lote -> lote.getIdLote(),
                                Collectors.mapping(lote -> lote.getQuantidade(),
                                        Collectors.reducing(BigDecimal.ZERO, BigDecimal::add)))), item.getIdMotivoDesconto(), item.getIdPromocao(), item.getIdItemKitPai(),
                        item.getIdProdutoKit(), item.getTipoKit(), item.getIdSupervisorVenda(), item.getIdUsuarioDesconto(), item.getNumeroPedidoCliente(), item.getPautaPreco(),
                        item.getPrecoMinimoVenda(), item.getTipoValorDesconto());
                // Dimension, pickup and flex data are set on the item the generator returned,
                // after it is added.
                davItem.setDadosDimensao(item.getQuantidadepeca(), item.getComprimento(), item.getLargura(), item.getAltura());
                davItem.setDadosExpedicao(item.getIdFilialRetirada(), item.getIdLocalEstoqueRetirada(), item.getTipoRetiradaEntregaItem());
                davItem.setDadosFlex(item.getIdFlex(), item.getValorFlex(), item.getValorPauta());
            }

            Dav dav = geradorDav.getAbstractDav();

            // Freight and then other expenses are apportioned over the built items, each from the
            // DAV's own total.
            DavItemCommonRN.getInstance().calculaRateioValor(dav.getItens(), XorStringDecoderB.decode(""), dav.getValorFrete());
            DavItemCommonRN.getInstance().calculaRateioValor(dav.getItens(), XorStringDecoderB.decode(""), dav.getOutrasDespesas());

            // The table is locked before the new code is taken, as in the order conversion.
            SemaforoRN.getInstance().travarTabela(sessao, getTabela());

            dav.setCodigo(getCodigo());

            dav.setIdDavOriginal(orcamentoFaturamento.getId());

            dav.setDataImportacao(DataHoraFactory.getData());

            // The DAV header is inserted first, so its id can be set on the items.
            Long idDav = DavCommonRN.getInstance().incluir(dav, sessao);

            // Each built item has its id cleared and gets the new DAV's id and code before
            // insertion.
            for (DavItem davItem : dav.getItens()) {
                davItem.setId(null);
                davItem.setIddav(idDav);
                davItem.setCodigoDav(dav.getCodigo());

                DavItemCommonRN.getInstance().incluir(davItem, sessao);
            }

            // Status TRANSFORMADO plus the link to the new DAV mark the quote as already
            // converted.
            orcamentoFaturamento.setStatus(StatusDAV.TRANSFORMADO);
            orcamentoFaturamento.setIdDavGerada(idDav);
            alterar(orcamentoFaturamento, sessao);

            return dav;
        } else {
            // Raised when the quote's status is not FECHADO.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    // Loads the DAV by id and converts it. Returns null when no DAV is found, so callers must
    // handle a null result as well as the exception.
    public OrcamentoFaturamento importarDav(Sessao sessao, Long id) throws UnicoMensagemUsuarioException {
        OrcamentoFaturamento orcamentoFaturamento = null;
        Dav dav = DavCommonRN.getInstance().buscarPorId(id);

        if (dav != null) {
            orcamentoFaturamento = importarDav(sessao, dav);
        }
        return orcamentoFaturamento;
    }

    // Builds a quote from a closed DAV, the reverse of gerarDavOrcamento. The header, freight,
    // expenses, payment split, approval, validity, delivery and stock location go to
    // GeradorOrcamentoFaturamento, and each stored DAV item is added with its lots grouped. The
    // quote and its items are inserted under a new code, and the DAV is marked TRANSFORMADO with a
    // link to the quote.
    public OrcamentoFaturamento importarDav(Sessao sessao, Dav dav) throws UnicoMensagemUsuarioException {
        if (dav.getStatus().equals(StatusDAV.FECHADO)) {

            GeradorOrcamentoFaturamento geradorOrcamentoFaturamento = new GeradorOrcamentoFaturamento(dav.getIdCliente(), dav.getIdRepresentante(),
                    dav.getIdRepresentante2(), dav.getIdcondicaopagamento(), dav.getPautaPreco(),
                    dav.getIdTipoDocumentoFinanceiro(), dav.getData(), dav.getDescontoSubTotal(),
                    dav.getDesconto(), dav.getStatus(), dav.getValor(), sessao, dav.getObservacao(), dav.isAprovado(),
                    dav.getValidade(), dav.getPercentualDescontoSubtotal());

            geradorOrcamentoFaturamento.setDadosFrete(dav.getValorFrete(), dav.getTipoFrete(), dav.getIdTransportadora());
            geradorOrcamentoFaturamento.setOutrasDespesas(dav.getOutrasDespesas());
            geradorOrcamentoFaturamento.setDadosFinanceiro(dav.getAVista(), dav.getAPrazo(), dav.getDinheiro(), dav.getCheque(),
                    dav.getDevolucao(), dav.getOutros(), dav.getPix(), dav.getCarteiraDigital(), dav.getPosAVista(), dav.getPosAPrazo(),
                    dav.getOutrosParcelamentos());
            // As in the opposite direction, only the delivery value is copied; every other
            // delivery field is null.
            geradorOrcamentoFaturamento.setDadosEntrega(dav.getEntrega(), null, null,
                    null, null, null, null, null, null, null, null, null);

            geradorOrcamentoFaturamento.setLocalEstoque(dav.getIdLocalEstoque());

            // The DAV's items are read from storage by its id.
            List<DavItem> orcamentoFaturamentoItems = DavItemCommonRN.getInstance().buscarListaPorIdDav(dav.getId());

            for (DavItem item : orcamentoFaturamentoItems) {

                // Lots are summed per lot id, as in gerarDavOrcamento.
                GeradorOrcamentoFaturamentoItem orcamentoFaturamentoItem =
                        geradorOrcamentoFaturamento.adicionarItem(item.getIdproduto(), item.getIdUnidadeMedida(), item.getPreco(),
                                item.getPrecoOriginal(), item.getPrecoOriginal(), item.getQuantidade(), item.getDesconto(),
                                item.getDescontoSubTotal(), item.getPercentualdesconto(), item.getTotal(), item.getVariacoes(),
                                item.getInformacaoAdicional(), item.getBrinde(), item.getComplementoItem(), item.getDescontoPromocao(),
                                item.getFatorConversao(), item.getIdEmbalagem(), item.getLotes().stream().collect(
                                Collectors.groupingBy(DavItemLote::getIdLote,
                                        Collectors.mapping(DavItemLote::getQuantidade,
                                                Collectors.reducing(BigDecimal.ZERO, BigDecimal::add)))), item.getIdMotivoDesconto(), item.getIdPromocao(),
                                item.getIdItemKitPai(), item.getIdProdutoKit(), item.getTipoKit(), item.getIdSupervisorVenda(),
                                item.getIdUsuarioDesconto(), item.getNumeroPedidoCliente(), item.getPautaPreco(), item.getPrecoMinimoVenda(),
                                item.getTipoValorDesconto());
                orcamentoFaturamentoItem.setDadosDimensao(item.getQuantidadepeca(), item.getComprimento(), item.getLargura(), item.getAltura());
                orcamentoFaturamentoItem.setDadosExpedicao(item.getIdFilialRetirada(), item.getIdLocalEstoqueRetirada(), item.getTipoRetiradaEntregaItem());
                orcamentoFaturamentoItem.setDadosFlex(item.getIdFlex(), item.getValorFlex(), item.getValorPauta());
            }

            OrcamentoFaturamento orcamentoFaturamento = geradorOrcamentoFaturamento.getAbstractDav();
            // The table is locked before the code is generated.
            SemaforoRN.getInstance().travarTabela(sessao, getTabela());

            orcamentoFaturamento.setCodigo(getCodigo());

            orcamentoFaturamento.setIdDavOriginal(dav.getId());

            orcamentoFaturamento.setDataImportacao(DataHoraFactory.getData());

            // The quote header is inserted first, so its id can be given to each item.
            Long idOrcamentoFaturamento = incluir(orcamentoFaturamento, sessao);

            // Each item built by the generator is inserted with a cleared id and the new quote's
            // id and code.
            for (OrcamentoFaturamentoItem orcamentoFaturamentoItem : (List<OrcamentoFaturamentoItem>) orcamentoFaturamento.getItens()) {
                orcamentoFaturamentoItem.setId(null);
                orcamentoFaturamentoItem.setIddav(idOrcamentoFaturamento);
                orcamentoFaturamentoItem.setCodigoDav(orcamentoFaturamento.getCodigo());

                OrcamentoFaturamentoItemCommonRN.getInstance().incluir(orcamentoFaturamentoItem, sessao);
            }

            // The source DAV is marked TRANSFORMADO, linked to the new quote, and saved through
            // DavCommonRN.
            dav.setStatus(StatusDAV.TRANSFORMADO);
            dav.setIdDavGerada(idOrcamentoFaturamento);
            DavCommonRN.getInstance().alterar(dav, sessao);

            return orcamentoFaturamento;
        }
        // Reached only when the DAV's status is not FECHADO.
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    // Looks up codes for the given ids, limited to the quote document type.
    public String buscarCodigosPorListaId(List<Long> ids) {
        return buscarCodigosPorListaId(ids, TipoDocumentoDAV.ORCAMENTO_FATURAMENTO);
    }

    // Gives the superclass this document's items, read by the document id through
    // OrcamentoFaturamentoItemCommonRN.
    @Override
    public List<OrcamentoFaturamentoItem> buscarListaItensPorIdDocumento(Long id) {
        return OrcamentoFaturamentoItemCommonRN.getInstance().buscarListaPorIdFaturamento(id);
    }
}
