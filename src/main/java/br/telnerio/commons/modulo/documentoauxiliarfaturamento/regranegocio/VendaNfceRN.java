/*
 * Business rules for NFC-e sales: saving a sale with its items and financial documents, building
 * two listing grids, converting an existing document of the DAV family into a new sale, checking
 * the payment breakdown, and updating the sale when its NFC-e operation is authorized or
 * cancelled. In mode 2, gravar deletes child rows and reverses documents generated from the sale
 * before the superclass save. In modes 0, 7 and 1 it writes items and financial documents after
 * that save. importarDav picks the rule object for the source type, copies header, payment,
 * delivery and item data into GeradorVendaNfce, inserts the sale and its items under a table lock,
 * and marks the source as transformed before saving it. atualizarAutorizacao runs external
 * processing for the operation, records a pending entry if that processing throws, and then stores
 * the new sale status.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dicionario.faturamento.VendaNfceVW;
import br.telnerio.commons.domain.pojo.AbstractDavItemSerie;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.VendaNfceDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoPendencia;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoRN;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.GridControleVisaoRN;
import br.telnerio.commons.domain.regranegocio.OperacaoNfceCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceDAO;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PendenciaProcessamentoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import evdemex.processa.ProcessaCancelamento;
import evdemex.processa.ProcessaOperacao;

import unnamed.XorStringDecoderB;

/**
 * Shared instances come from getInstance, which asks PoolRegraNegocio for this class; the
 * constructors let a caller pass a specific DAO or take a new VendaNfceDAO.
 */
public class VendaNfceRN extends AbstractFaturamentoRN<VendaNfce, VendaNfceDAO, VendaNfceItem> {
    public VendaNfceRN() {
        super(new VendaNfceDAO());
    }

    public VendaNfceRN(VendaNfceDAO dao) {
        super(dao);
    }

    public static VendaNfceRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VendaNfceRN.class);
    }

    @Override
    public Long gravar(int modo, VendaNfce vendaNfce, Sessao sessao) throws UnicoMensagemUsuarioException {
        // In mode 2 the dependent items and financial documents are removed, and documents that
        // pedido, orçamento and generic DAV rules generated from this sale are reversed, all
        // before super.gravar handles the sale record itself.
        if (modo == 2) {
            VendaNfceItemRN.getInstance().excluirPorIdDav(sessao, vendaNfce.getId());
            VendaNfceDocumentoFinanceiroRN.getInstance().excluirPorIdVendaNfce(sessao, vendaNfce.getId());
            PedidoRN.getInstance().estornarDavGerada(vendaNfce.getId(), TipoDocumentoDAV.PEDIDO_FATURAMENTO, sessao);
            OrcamentoFaturamentoRN.getInstance().estornarDavGerada(vendaNfce.getId(), TipoDocumentoDAV.ORCAMENTO_FATURAMENTO, sessao);
            DavRN.getInstance().estornarDavGerada(vendaNfce.getId(), sessao);
        }

        // The superclass does the persistence for the given mode; its returned id is what this
        // method returns in every mode.
        Long idGerado = super.gravar(modo, vendaNfce, sessao);

        // Items and financial documents are written only after the parent save, and only for modes
        // 0, 7 and 1; other modes leave children untouched here.
        if (modo == 0 || modo == 7 || modo == 1) {
            VendaNfceItemRN.getInstance().gravarItens(sessao, vendaNfce.getItens(), modo, vendaNfce, vendaNfce.getItensExcluidos());
            // For modes 0 and 7 the documents are linked to the id just returned by the save; for
            // mode 1 the sale's own id is used, e.g. mode 1 on a sale with id 42 links to 42
            // whatever super.gravar returned.
            VendaNfceDocumentoFinanceiroRN.getInstance().gravarDocumentos(
                    sessao,
                    vendaNfce.getDocumentosFinanceiros(),
                    (modo != 0 && modo != 7) ? vendaNfce.getId() : idGerado,
                    modo
            );
        }
        
        return idGerado;
    }

    @Override
    public GridControler<VendaNfceRN> getGrid(Sessao sessao) {
        // The first column has width 0 and is not visible; the other columns are visible with the
        // widths given.
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", "", 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 200, true, new String[]{XorStringDecoderB.decode("")}));
        ColunaSQL col1 = new ColunaSQL("", XorStringDecoderB.decode(""), 100, true);
        // Flags this column to be totalized by the grid.
        col1.setTotalizar(true);
        colunas.add(col1);
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        // The grid key is the table name joined with the VENDA_NFCE type id, keeping it distinct
        // from grids over the same table for other document types.
        GridControler<VendaNfceRN> grid = new GridControler<VendaNfceRN>(sessao, this, colunas, this.getTabela() + XorStringDecoderB.decode("") + TipoDocumentoDAV.VENDA_NFCE.getId());

        grid.setUsarCheckbox(true);
        // Pagination follows a boolean property read for the session's branch.
        grid.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 183));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        // Default conditions limit rows to the VENDA_NFCE document type and to the session's
        // branch, so other DAV types in the same table are not listed.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.VENDA_NFCE.getId().intValue()));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        return grid;
    }

    /**
     * Unlike getGrid, this grid reads from the VendaNfceVW view through GridControleVisaoRN; its
     * first three columns have width 0 and are hidden, and only a branch condition is added by
     * default.
     */
    public GridControler<OperacaoNfceCommonRN> getGridVendaNfce(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", "", 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 15, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 75, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 160, true));
        ColunaSQL col1 = new ColunaSQL("", XorStringDecoderB.decode(""), 25, true);
        col1.setTotalizar(true);
        colunas.add(col1);
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 230, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 70, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 75, true));

        GridControler<OperacaoNfceCommonRN> grid = new GridControler<OperacaoNfceCommonRN>(sessao, new GridControleVisaoRN(new VendaNfceVW()), colunas, XorStringDecoderB.decode(""), true);
        grid.setUsarCheckbox(true);
        // Orderings are applied in the order they are added: one with an empty name first, then
        // two more.
        grid.addOrdem(new Ordem("", true));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode(""), true));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode(""), true));

        return grid;
    }

    @Override
    public List<VendaNfceItem> buscarListaItensPorIdDocumento(Long idDocumento) {
        // Items are loaded through VendaNfceItemRN by the sale id.
        return VendaNfceItemRN.getInstance().buscarListaPorIdFaturamento(idDocumento);
    }

    @Override
    public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long idDocumento) {
    	// Traceability is shared with generic DAVs and answered by DavRN.
    	return DavRN.getInstance().buscarListaRastreabilidade(idDocumento);
    }

    /**
     * Importa um Dav (Orçamento/Pedido/Dav) em uma Venda NFC-e.
     */
    public VendaNfce importarDav(Sessao sessao, Long idDav, TipoDocumentoDAV tipoDav) throws UnicoMensagemUsuarioException {
        // ORCAMENTO_FATURAMENTO, PEDIDO_FATURAMENTO and VENDA_NFCE get their own rules; any other
        // type, including null, since equals is called on the constant, falls back to DavRN.
        final AbstractRegraNegocio regraNegocio;
        if (TipoDocumentoDAV.ORCAMENTO_FATURAMENTO.equals(tipoDav)) {
            regraNegocio = OrcamentoFaturamentoRN.getInstance();
        } else if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(tipoDav)) {
            regraNegocio = PedidoRN.getInstance();
        } else if (TipoDocumentoDAV.VENDA_NFCE.equals(tipoDav)) {
            regraNegocio = VendaNfceRN.getInstance();
        } else {
            regraNegocio = DavRN.getInstance();
        }
        final AbstractDav dav;
        // Documents linked to e-commerce are rejected: a configuration id that is non-null and
        // non-zero, or a non-empty e-commerce code, raises the user message; id 0 with an empty
        // code passes.
        if ((dav = (AbstractDav)regraNegocio.buscarPorId(idDav)) != null && (!Util.longNullOuZero(dav.getIdConfiguracaoEcommerce()) || !Util.stringNullOrEmpty(dav.getCodigoECommerce()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        VendaNfce vendaNfce = null;
        // The conversion sets the source's status to TRANSFORMADO and its idDavGerada, and the
        // following alterar call saves those changes through the source type's own rule.
        if (dav != null) {
            vendaNfce = importarDav(sessao, dav);
        }
        regraNegocio.alterar(dav, sessao);
        return vendaNfce;
    }

    /**
     * Builds the sale in memory through GeradorVendaNfce, inserts it and its items, and changes
     * the source document's status and link fields without saving the source.
     */
    private VendaNfce importarDav(Sessao sessao, AbstractDav dav) throws UnicoMensagemUsuarioException {
        AbstractDav abstractDav = dav;
        // A direct sale must be FECHADO before it can be imported; sales of any other TipoVenda
        // skip this check.
        if (!abstractDav.getStatus().equals(StatusDAV.FECHADO) && abstractDav.getTipoVenda() == TipoVenda.DIRETA)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        Long idCliente = abstractDav.getIdCliente();
        Long idRepresentante = abstractDav.getIdRepresentante();
        Long idRepresentante2 = abstractDav.getIdRepresentante2();
        Long idCondicaoPagamento = abstractDav.getIdcondicaopagamento();
        Long pautaPreco = abstractDav.getPautaPreco();

        Long idTipoDocumentoFinanceiro = abstractDav.getIdTipoDocumentoFinanceiro();
        LocalDate data = abstractDav.getData();
        BigDecimal descontoSubTotal = abstractDav.getDescontoSubTotal();
        BigDecimal desconto = abstractDav.getDesconto();
        // Direct sales keep the source status; any other sale type produces a sale with status
        // FECHADO.
        StatusDAV status = abstractDav.getTipoVenda() == TipoVenda.DIRETA ? abstractDav.getStatus() : StatusDAV.FECHADO;

        GeradorVendaNfce geradorAbstractDave = new GeradorVendaNfce(
            idCliente,
            idRepresentante,
            idRepresentante2,
            idCondicaoPagamento,
            pautaPreco,
            idTipoDocumentoFinanceiro,
            data,
            descontoSubTotal,
            desconto,
            status,
            abstractDav.getValor(),
            sessao,
            abstractDav.getObservacao(),
            abstractDav.getPercentualDescontoSubtotal(),
            abstractDav.getTipoVenda()
        );

        // Payment split fields are copied one to one so that validarFinanceiro later sees the same
        // à vista and a prazo breakdown as the source.
        geradorAbstractDave.setDadosFinanceiro(
            abstractDav.getAVista(),
            abstractDav.getAPrazo(),
            abstractDav.getDinheiro(),
            abstractDav.getCheque(),
            abstractDav.getDevolucao(),
            abstractDav.getOutros(),
            abstractDav.getPix(),
            abstractDav.getCarteiraDigital(),
            abstractDav.getPosAVista(),
            abstractDav.getPosAPrazo(),
            abstractDav.getOutrosParcelamentos()
        );

        geradorAbstractDave.setDadosEntrega(
            abstractDav.getEntrega(),
            abstractDav.getCepentrega(),
            abstractDav.getIdCidadeEntrega(),
            abstractDav.getBairroEntrega(),
            abstractDav.getIdEstadoEntrega(),
            abstractDav.getEnderecoEntrega(),
            abstractDav.getComplementoEntrega(),
            abstractDav.getNumeroEnderecoEntrega(),
            abstractDav.getEmailEntrega(),
            abstractDav.getNomeRazaoSocialEntrega(),
            abstractDav.getTipoPessoaEntrega(),
            abstractDav.getCnpjCpfEntrega()
        );

        geradorAbstractDave.setLocalEstoque(abstractDav.getIdLocalEstoque());
        List<DavItem> itens = DavItemCommonRN.getInstance().buscarListaPorIdDav(abstractDav.getId());
        // Cancelled source items are left out of the new sale.
        for (DavItem item : itens) {
            if (item.isCancelado()) {
                continue;
            }

            // Lot quantities are summed per lot id, e.g. lots (7, 2), (7, 3) and (9, 1) become
            // {7=5, 9=1}; an item with no lots gives an empty map.
            Map<Long, BigDecimal> mapLotes = item.getLotes()
                    .stream()
                    .collect(Collectors.groupingBy(AbstractItemLote::getIdLote, Collectors.mapping(AbstractItemLote::getQuantidade, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));

            // Each remaining item becomes a generator item with its price, quantity, discounts,
            // kit, promotion, supervisor and merged lot data; dimension, pickup and flex data are
            // then set on the returned object.
            GeradorVendaNfceItem geradorItem = geradorAbstractDave
                    .adicionarItem(
                            item.getIdproduto(),
                            item.getIdUnidadeMedida(),
                            item.getPreco(),
                            item.getPrecoOriginal(),
                            item.getPrecoOriginal(),
                            item.getQuantidade(),
                            item.getDesconto(),
                            item.getDescontoSubTotal(),
                            item.getPercentualdesconto(),
                            BigDecimal.ZERO,
                            item.getVariacoes(),
                            item.getInformacaoAdicional(),
                            item.getBrinde(),
                            item.getComplementoItem(),
                            item.getDescontoPromocao(),
                            item.getFatorConversao(),
                            item.getIdEmbalagem(),
                            mapLotes,
                            item.getIdMotivoDesconto(),
                            item.getIdPromocao(),
                            item.getIdItemKitPai(),
                            item.getIdProdutoKit(),
                            item.getTipoKit(),
                            item.getIdSupervisorVenda(),
                            item.getIdUsuarioDesconto(),
                            item.getNumeroPedidoCliente(),
                            item.getPautaPreco(),
                            item.getPrecoMinimoVenda(),
                            item.getTipoValorDesconto()
                    );
            // Only the serial number strings are carried over, as a list in the source order.
            geradorItem.setNumerosSerie(item.getItensNumeroSerie().stream().map(AbstractDavItemSerie::getNumeroSerie).collect(Collectors.toList()));

            geradorItem.setDadosDimensao(
                item.getQuantidadepeca(),
                item.getComprimento(),
                item.getLargura(),
                item.getAltura()
            );

            geradorItem.setDadosExpedicao(
                item.getIdFilialRetirada(),
                item.getIdLocalEstoqueRetirada(),
                item.getTipoRetiradaEntregaItem()
            );

            geradorItem.setDadosFlex(
                item.getIdFlex(),
                item.getValorFlex(),
                item.getValorPauta()
            );
        }

        // The lock on this rule's table is taken before the next code is read and the sale
        // inserted.
        VendaNfce vendaNfce = geradorAbstractDave.getAbstractDav();
        SemaforoRN.getInstance().travarTabela(sessao, this.getTabela());
        vendaNfce.setCodigo(this.getCodigo());
        // idDavOriginal keeps the link from the new sale back to the imported document.
        vendaNfce.setIdDavOriginal(dav.getId());
        Long id = this.incluir(vendaNfce, sessao);
        // Each item's id is cleared so it is inserted as a new row, pointed at the new sale id and
        // code.
        for (VendaNfceItem item : vendaNfce.getItens()) {
            item.setId(null);
            item.setIddav(id);
            item.setCodigoDav(vendaNfce.getCodigo());
            VendaNfceItemRN.getInstance().incluir(item, sessao);
        }
        // The source now points at the sale it produced; the public importarDav saves this through
        // the source's rule.
        dav.setStatus(StatusDAV.TRANSFORMADO);
        dav.setIdDavGerada(id);
        return vendaNfce;
    }

    @Override
    public void validarObjeto(int modo, VendaNfce objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        super.validarObjeto(modo, objeto, sessao);
        // Financial rules run only when the sale asks for them and the mode is not 2.
        if (objeto.isValidarFinanceiro() && modo != 2) {
            this.validarFinanceiro(sessao, objeto);
        }
    }

    /**
     * Loads the sale by id and applies the same checks as the overload below.
     */
    public void validarFinanceiro(Sessao sessao, Long idVendaNfce) throws UnicoMensagemUsuarioException {
        this.validarFinanceiro(sessao, this.buscarPorId(idVendaNfce));
    }

    public void validarFinanceiro(Sessao sessao, VendaNfce vendaNfce) throws UnicoMensagemUsuarioException {
        BigDecimal apr = vendaNfce.getAPrazo();
        // The a prazo and à vista amounts must add up to the financial total; compareTo ignores
        // scale, so 30.00 + 70 against 100.0 passes.
        if (apr.add(vendaNfce.getAVista()).compareTo(vendaNfce.getValorTotalFinanceiro()) != 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // The à vista amount must equal the sum of cash, cheque, others, return, POS à vista, pix
        // and digital wallet; POS a prazo and other instalments are not part of this sum.
        BigDecimal soma = vendaNfce.getDinheiro().add(vendaNfce.getCheque()).add(vendaNfce.getOutros()).add(vendaNfce.getDevolucao()).add(vendaNfce.getPosAVista()).add(vendaNfce.getPix()).add(vendaNfce.getCarteiraDigital());
        if ((vendaNfce.getAVista().compareTo(soma) != 0)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // When any amount is a prazo, a financial document type is required, and a sale without a
        // client is rejected if any of its financial documents has no POS type.
        if (apr.compareTo(BigDecimal.ZERO) > 0) {
            if (Util.longNullOuZero(vendaNfce.getIdTipoDocumentoFinanceiro())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            if (apr.compareTo(BigDecimal.ZERO) > 0  && Util.longNullOuZero(vendaNfce.getIdCliente()) && !Util.listNullOrEmpty(vendaNfce.getDocumentosFinanceiros()) && vendaNfce.getDocumentosFinanceiros().stream().anyMatch(d -> d.getTipoPOS() == null)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
        
        // Cheque checks apply only when the document type's action is CHEQUE or CHEQUE_TERCEIRO,
        // and only to documents with no POS payment type.
        if (!Util.longNullOuZero(vendaNfce.getIdTipoDocumentoFinanceiro())) {
            TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(vendaNfce.getIdTipoDocumentoFinanceiro());
            if (tipoDocumentoFinanceiro != null && (tipoDocumentoFinanceiro.getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO) || tipoDocumentoFinanceiro.getAcao().equals(TipoAcaoFinanceiro.CHEQUE))) {
                List<VendaNfceDocumentoFinanceiro> cheques = vendaNfce.getDocumentosFinanceiros().stream().filter(d -> d.getTipoPagamentoPOS() == null).collect(Collectors.toList());
                for (VendaNfceDocumentoFinanceiro documentoFinanceiro : cheques) {
                    // The bank is looked up by its code; an unknown code stops validation at the
                    // first such document.
                    Banco banco = BancoRN.getInstance().buscarPorCodigo(documentoFinanceiro.getCodigoBanco());
                    if (banco == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    }

                    // An empty agency is rejected only when the branch's boolean property is
                    // enabled; the cheque number is required in every case.
                    if (Util.stringNullOrEmpty(documentoFinanceiro.getAgencia()) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 396)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    }

                    if (Util.stringNullOrEmpty(documentoFinanceiro.getNumeroCheque())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    }
                }
            }
        }
    }

    public void atualizarAutorizacao(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The sale is found by the NFC-e operation id; if no sale matches, nothing is processed or
        // changed.
        VendaNfce vendaNfce = this.buscarPorIdNfce(operacao.getId());
        if (vendaNfce == null) {
            return;
        }

        // The full operation is loaded once and handed to whichever processor runs below.
        final Operacao operacaoCompleta = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacao.getId());
        if (operacao.getStatusNfce() == StatusNfce.CANCELADA) {
            // Any Throwable from cancellation processing is caught and stored as a CANCELAMENTO
            // pending entry, so the sale is still marked cancelled.
            try {
                (new ProcessaCancelamento()).processar(operacaoCompleta);
            } catch (Throwable e) {
                PendenciaProcessamentoRN.getInstance().incluirPendencia(operacao.getId(), TipoPendencia.CANCELAMENTO, e);
            }
            vendaNfce.setStatus(StatusDAV.CANCELADO);
            // For e-commerce sales the order status moves to CANCELAMENTO_PENDENTE unless it is
            // already CANCELADO or CANCELAMENTO_PENDENTE.
            if (!Util.longNullOuZero(vendaNfce.getIdConfiguracaoEcommerce()) && !vendaNfce.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.CANCELADO, StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) {
                vendaNfce.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE);
            }
            this.alterar(vendaNfce, sessao);
        } else if (operacao.getStatusNfce() == StatusNfce.AUTORIZADA || operacao.getStatusNfce() == StatusNfce.EMITIDA_EM_CONTIGENCIA) {
            // Failures here are recorded as a PROCESSAMENTO pending entry, and the status update
            // below still proceeds.
            try {
                (new ProcessaOperacao()).processa(operacaoCompleta, false);
            } catch (Throwable e) {
                PendenciaProcessamentoRN.getInstance().incluirPendencia(operacao.getId(), TipoPendencia.PROCESSAMENTO, e);
            }
            // The sale date is replaced by the operation's date.
            vendaNfce.setData(operacao.getData());
            vendaNfce.setStatus(StatusDAV.NOTAFISCAL_GERADA);
            // E-commerce orders get NF_EMITIDA_NAO_SINC unless already NF_EMITIDA, CANCELADO or
            // CANCELAMENTO_PENDENTE, so a later state is not rolled back.
            if (!Util.longNullOuZero(vendaNfce.getIdConfiguracaoEcommerce()) && !vendaNfce.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.NF_EMITIDA, StatusPedidoEcommerce.CANCELADO, StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) {
                vendaNfce.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC);
            }
            this.alterar(vendaNfce, sessao);
        }
    }

    /**
     * Lookup by NFC-e operation id is done by the DAO.
     */
    public VendaNfce buscarPorIdNfce(Long idNfce) {
        return this.getDao().buscarPorIdNfce(idNfce);
    }
}
