/*
 * Turns stored sales documents (service orders and DAV records, plus NFC-e sales passed in as
 * objects) into DavPdv objects whose ItemDav lines the point of sale can bill. getDav sends
 * service orders to getOrdemServico and other types to getOrcamentoPedido, which checks status and
 * calls getObjeto. Both paths fill each line through setProduto, setValores, setEmbalagem and
 * setMotivoDesconto, and split lines that carry lots or serial numbers, spreading discount,
 * surcharge, freight and other expenses across the parts. Most business problems are returned as a
 * critica text with the criticado flag instead of thrown. The session is the only shared state and
 * supplies the branch used by the lookups.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.IntermediadorMarketplace;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.MotivoDesconto;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaItemFaturamento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoFaturamentoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.pojo.pafecf.RequisicaoExterna;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamento;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoCondicoesPagamento;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.IntermediadorMarketplaceRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.TipoPedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemLoteRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RequisicaoExternaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoCondicoesPagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemLoteRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.MotivoDescontoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import evdemex.pojo.Cliente;
import evdemex.pojo.DavPdv;
import evdemex.pojo.ItemDav;
import evdemex.pojo.Tributacao;

import unnamed.XorStringDecoderB;

/**
 * Stateless apart from the session, so one instance can serve repeated lookups for the same
 * branch.
 */
public class DavHelper {

    /**
     * Supplies the branch (getFilial, getIdFilial, getCodigoFilial) and its state. Only getDav
     * checks that a branch is loaded, so callers that use the other public methods directly need a
     * session with a branch.
     */
    private Sessao sessao;

    public DavHelper(Sessao sessao) {
        this.sessao = sessao;
    }

    /**
     * Busca o DAV, Orçamento, Pré-Venda ou Pedido.
     *
     * @param tipoDav                      tipo do DAV.
     * @param identificacao                identificação do dav no ecf.
     * @param apenasTransferenciaDeDados   se verdadeiro, não valida o status do DAV.
     * @param endossoAutomatico            define se deverá ser calculado o rateio no orçamento.
     * @param modeloDefault                modelo default.
     *
     * @return objeto de {@link DavPdv}.
     *
     * @throws UnicoMensagemUsuarioException se ocorrer uma critica de exceção.
     */
    public DavPdv getDav(int tipoDav, String identificacao, boolean apenasTransferenciaDeDados, boolean endossoAutomatico, ModeloNotaFiscal modeloDefault) throws UnicoMensagemUsuarioException {
        // Holds the result from whichever path runs so the item count check applies to both.
        DavPdv dav;

        // Without a branch none of the branch-scoped lookups below can run, so this case throws
        // instead of returning a criticized DavPdv; the message includes the session's branch
        // code.
        if (sessao.getFilial() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + sessao.getCodigoFilial() + XorStringDecoderB.decode(""));
        } else if (TipoDocumentoDAV.DAV_OS.getId().compareTo(tipoDav) == 0) {
            // The service order path handles its own status and client checks and may return a
            // criticized DavPdv with no items.
            dav = this.getOrdemServico(identificacao, endossoAutomatico, modeloDefault);
            // The count is checked on the built list, after lot and serial splitting, so the limit
            // applies to output lines, not stored items.
            validarQuantidadeItens(dav);
            return dav;
        }

        // Every type other than the service order, including unknown ids, goes to the DAV lookup.
        dav = this.getOrcamentoPedido(tipoDav, identificacao, apenasTransferenciaDeDados, endossoAutomatico, modeloDefault);
        validarQuantidadeItens(dav);
        return dav;
    }

    /**
     * A null item list passes, which covers criticized results that never got items. The limit is
     * exclusive: 400 lines pass and 401 throw, with the document label from getTipo and its number
     * in the message.
     */
    private void validarQuantidadeItens(DavPdv dav) throws UnicoMensagemUsuarioException {
        // Because lots and serial numbers each add lines, a document with a few stored items can
        // still exceed 400 here; for example, one serial-controlled item of quantity 450 becomes
        // 450 lines.
        if (dav.getItensDav() != null && dav.getItensDav().size() > 400) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), getTipo(dav) + XorStringDecoderB.decode("") + dav.getNumeroDav() + XorStringDecoderB.decode(""));
        }
    }

    /**
     * Maps the document type id to a label for the item-limit message; any id outside the four
     * known types gets the last, generic label.
     */
    private String getTipo(DavPdv dav) {
        if (dav.getTipoDav() == TipoDocumentoDAV.PREVENDA.getId()) {
            return XorStringDecoderB.decode("");
        } else if (dav.getTipoDav() == TipoDocumentoDAV.PEDIDO.getId()) {
            return XorStringDecoderB.decode("");
        } else if (dav.getTipoDav() == TipoDocumentoDAV.DAV_OS.getId()) {
            return XorStringDecoderB.decode("");
        } else if (dav.getTipoDav() == TipoDocumentoDAV.ORCAMENTO.getId()) {
            return XorStringDecoderB.decode("");
        } else {
            return XorStringDecoderB.decode("");
        }
    }

    /**
     * Busca a ordem de serviço.
     *
     * @param identificacao  identificação da ordem de serviço.
     * @param endossoRateio  define se deverá ser calculado o rateio no orçamento.
     * @param modeloDefault  modelo default.
     *
     * @return objeto de {@link DavPdv}.
     *
     * @throws UnicoMensagemUsuarioException se ocorrer uma critica de exceção.
     */
    public DavPdv getOrdemServico(String identificacao, boolean endossoRateio, ModeloNotaFiscal modeloDefault) throws UnicoMensagemUsuarioException {
        Entidade atendente;
        Entidade representante;
        Cliente cliente;
        ConfiguracaoOrdemServico configuracaoOrdemServico;
        boolean faturaCupomNfse;
        // Read once per call; when the feature is active each service order item keeps its own
        // price guide, otherwise only the order-level price guide is copied.
        boolean pautaPrecoItem = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
        List<OrdemServicoItem> itens;
        List<ItemDav> itensDav;
        OrdemServico ordemServico;
        DavPdv dav;
        // The identification text is parsed as the service order code, not as its database id.
        ordemServico = OrdemServicoRN.getInstance().buscarPorCodigo(Long.valueOf(Util.string2long(identificacao)));

        dav = new DavPdv();

        // The checks run in this order and the first one that matches sets the critica and skips
        // the build entirely: missing order, already invoiced to a receipt, canceled, service not
        // executed, and finally any status other than finished or partially invoiced.
        if (ordemServico == null) {
            dav.setCritica(XorStringDecoderB.decode(""));
        } else if (ordemServico.isFaturouParaCupom()) {
            dav.setCritica(XorStringDecoderB.decode(""));
        } else if (ordemServico.getStatus().equals(StatusOrdemServico.CANCELADA.getId())) {
            dav.setCritica(XorStringDecoderB.decode(""));
        } else if (ordemServico.getStatus().equals(StatusOrdemServico.SERVICO_NAO_EXECUTADO.getId())) {
            dav.setCritica(XorStringDecoderB.decode(""));
        } else if (!ordemServico.getStatus().equals(StatusOrdemServico.FINALIZADA.getId()) && !ordemServico.getStatus().equals(StatusOrdemServico.FATURADO_PARCIALMENTE.getId())) {
            dav.setCritica(XorStringDecoderB.decode(""));
        } else {
            // Looked up per branch only after the status checks pass, because it is needed just to
            // decide whether service items are skipped.
            configuracaoOrdemServico = ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(sessao);
            /* A configuração pode não existir; nesse caso não fatura como CUPOM_NFSE. */
            faturaCupomNfse = configuracaoOrdemServico != null && TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE == configuracaoOrdemServico.getTipoGeracaoFaturamentoOS();

            // Missing attendant or second representative leaves the seller code empty instead of
            // failing.
            atendente = EntidadeRN.getInstance().buscarPorId(ordemServico.getIdAtendente());
            representante = EntidadeRN.getInstance().buscarPorId(ordemServico.getIdRepresentante2());

            // A criticized client stops the build at once and returns with only the critica set;
            // no items or totals are filled.
            cliente = getCliente(ordemServico.getIdCliente());
            if (cliente != null) {
                if (cliente.isCriticado()) {
                    dav.setCritica(cliente.getCritica());
                    dav.setCriticado(true);
                    return dav;
                }
            }

            // The type and number are set before any setProduto call because setProduto copies
            // them from the DavPdv into each line.
            dav.setTipoDav(TipoDocumentoDAV.DAV_OS.getId());
            dav.setVendedor(atendente != null ? atendente.getCodigo() : "");
            dav.setVendedor2(representante != null ? representante.getCodigo() : "");
            dav.setId(ordemServico.getId());
            dav.setNumeroDav(String.valueOf(ordemServico.getCodigo()));
            dav.setCliente(cliente);
            dav.setDataDav(ordemServico.getDataOs());
            dav.setValor(ordemServico.getValor());
            dav.setPautaPreco(ordemServico.getPautaPreco());

            // Condições de Pagamento
            dav.setCondicaoPagamento(this.getCondicaoPagamento(ordemServico.getIdCondicaoPagamento()));
            dav.setNomeCondicaoPagamento(this.getNomeCondicaoPagamento(ordemServico.getIdCondicaoPagamento()));
            dav.setNomeTipoDocumentoFinanceiro(getNomeTipoDocumentoFinanceiro(ordemServico.getIdTipoDocumentoFinanceiro()));
            dav.setIdLocalEstoque(ordemServico.getIdLocalEstoque());

            itens = OrdemServicoItemRN.getInstance().buscarListaPorIdOrdemServico(ordemServico.getId());

            // Sized from the stored list; the final size can be larger after lot splitting or
            // smaller when service lines are skipped.
            itensDav = new ArrayList<>(itens.size());

            // An empty or null stored list leads to the critica at the end. If every stored item
            // is a skipped service, the order gets an empty item list and no critica.
            if (!Util.collectionNullOrEmpty(itens)) {
                for (OrdemServicoItem item : itens) {
                    // Com faturamento CUPOM_NFSE, os serviços não são importados
                    if (faturaCupomNfse && item.getTipoProduto() == TipoRegistroProduto.SERVICO) {
                        continue;
                    }

                    ItemDav itemDav = new ItemDav();
                    itemDav.setNumeroitem(item.getContador());
                    // Gift and kit flags are derived from numeric codes: brinde equal to 1 and
                    // tipoKit equal to 1.
                    itemDav.setBrinde(item.getBrinde() == 1);
                    itemDav.setNumeroserie(item.getNumeroSerie());
                    itemDav.setVariacoes(item.getVariacoes());
                    itemDav.setCancelado(item.isCancelado());
                    itemDav.setPrecounitario(item.getPreco());
                    itemDav.setPrecoOriginal(item.getPrecoOriginal());
                    itemDav.setKit(item.getTipoKit() == 1);
                    itemDav.setTipoKit(item.getTipoKit());
                    itemDav.setInformacaoAdicional(item.getInformacaoAdicional());
                    itemDav.setPromocao(this.getCodigoPromocao(item.getIdPromocao()));

                    // A kit component records its parent kit's product code; if that product is
                    // not found the parent code stays unset.
                    if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
                        Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProdutoKit());
                        if (produto != null) {
                            itemDav.setKitpai(produto.getCodigo());
                        }
                    }

                    if (pautaPrecoItem) {
                        itemDav.setPautaPreco(item.getPautaPreco());
                    }

                    // Item-level and subtotal-level discounts are added into one discount; service
                    // orders carry no surcharge, so zero is passed to setValores.
                    BigDecimal desconto = item.getDesconto().add(item.getDescontoSubtotal());
                    // setProduto must run before setEmbalagem, since it resets the conversion
                    // factor to 1 and sets the product unit, which the packaging then overrides;
                    // setValores uses the price and kit type copied above.
                    this.setProduto(dav, itemDav, item.getIdProduto(), modeloDefault);
                    this.setValores(endossoRateio, itemDav, item.getQuantidade(), desconto, BigDecimal.ZERO);
                    this.setMotivoDesconto(itemDav, item.getIdMotivoDesconto(), item.getIdUsuarioDesconto());
                    this.setEmbalagem(itemDav, item.getIdEmbalagem());

                    // When lots exist the single line is replaced by one line per lot, each
                    // holding its share of the already computed discount.
                    List lotes = OrdemServicoItemLoteRN.getInstance().buscarPorIdOrdemServicoItem(item.getId());

                    if (!Util.collectionNullOrEmpty(lotes)) {
                        itensDav.addAll(this.separarItensLoteDav(endossoRateio, lotes, itemDav));
                    } else {
                        itensDav.add(itemDav);
                    }
                }
                dav.setItensDav(itensDav);
            } else {
                dav.setCritica(XorStringDecoderB.decode(""));
            }
        }
        // Derived from the presence of any critica, so a critica set deep in setProduto, for
        // example missing ICMS taxation, also marks the whole order as criticized.
        dav.setCriticado(dav.getCritica() != null);
        return dav;
    }

    /**
     * NFCe.
     *
     * @param dav  objeto de {@link AbstractDav}.
     *
     * @return objeto de {@link DavPdv}.
     *
     * @throws UnicoMensagemUsuarioException se ocorrer uma critica de exceção.
     */
    public DavPdv getNfce(AbstractDav dav) throws UnicoMensagemUsuarioException {
        // Reuses the general DAV conversion with price difference conversion turned off and the
        // NFC-e model, which also skips the other-expenses check in getObjeto.
        DavPdv davPdv;

        davPdv = getObjeto(dav, false, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA);

        // Cheque details exist only on VendaNfce; for other AbstractDav types they stay unset
        // while the PIX, digital wallet and finalizer ids below are still copied.
        if (dav instanceof VendaNfce) {
            VendaNfce nfce = (VendaNfce) dav;

            davPdv.setNumeroCheque(nfce.getNumeroCheque());
            davPdv.setVencimentoCheque(nfce.getVencimentoCheque());
            davPdv.setIdBancoCheque(nfce.getIdBancoCheque());
            davPdv.setAgenciaBancoCheque(nfce.getAgenciaBancoCheque());
            davPdv.setNumeroContaCorrenteBancoCheque(nfce.getNumeroContaCorrenteBancoCheque());
            davPdv.setCpfCnpjEmitenteCheque(nfce.getCpfCnpjEmitenteCheque());
            davPdv.setNomeEmitenteCheque(nfce.getNomeEmitenteCheque());
        }

        davPdv.setIdContaCorrentePix(dav.getIdContaCorrentePix());
        davPdv.setIdAdmCarteiraDigital(dav.getIdAdmCarteiraDigital());
        davPdv.setIdFinalizador(dav.getIdFinalizador());

        return davPdv;
    }

    /**
     * Orçamento e Pedido.
     *
     * @param tipoDav               tipo do DAV.
     * @param identificacao         identificação do dav no ecf.
     * @param apenasDadosTransfer   se verdadeiro, não valida o status do DAV.
     * @param endossoRateio         define se deverá ser calculado o rateio no orçamento.
     * @param modeloDefault         modelo default.
     *
     * @return objeto de {@link DavPdv}.
     *
     * @throws UnicoMensagemUsuarioException se ocorrer uma critica de exceção.
     */
    public DavPdv getOrcamentoPedido(int tipoDav, String identificacao, boolean apenasDadosTransfer, boolean endossoRateio, ModeloNotaFiscal modeloDefault) throws UnicoMensagemUsuarioException {
        // Receives either the lookup by identification or the lookup by code; the second replaces
        // the first.
        Dav dav;

        // For type 1 the identification is first tried as an external identification; when found
        // it is replaced by the document's code. When not found the original text is used as the
        // code below.
        if (tipoDav == 1) {
            dav = DavRN.getInstance().buscarPorIdentificacao(tipoDav, identificacao, sessao.getFilial().getId());

            if (dav != null) {
                identificacao = String.valueOf(dav.getCodigo());
            }
        }

        // Looked up by type, numeric code and the current branch, so a code from another branch is
        // not found.
        dav = DavRN.getInstance().buscarPorCodigo(tipoDav, Util.string2Long(identificacao), sessao.getFilial().getId());

        // A missing document returns a criticized DavPdv whose message starts with the type label
        // from getDescricao.
        if (dav == null) {
            DavPdv davPdv = new DavPdv();
            davPdv.setCritica(this.getDescricao(tipoDav) + XorStringDecoderB.decode(""));
            davPdv.setCriticado(true);
            return davPdv;
        }

        // With the transfer-only flag the status is not checked at all, so documents already sent
        // to the PDV, invoiced or canceled are still converted.
        if (!apenasDadosTransfer) {
            // Checks go from the most specific status to the general rule: already in the PDV or
            // invoiced, then canceled, then anything that is neither closed nor open.
            if (dav.getStatus() == StatusDAV.PDV || dav.getStatus() == StatusDAV.NOTAFISCAL_GERADA) {
                DavPdv davPdv = new DavPdv();
                davPdv.setCritica(this.getDescricao(tipoDav) + XorStringDecoderB.decode(""));
                davPdv.setCriticado(true);
                return davPdv;
            }

            if (dav.getStatus() == StatusDAV.CANCELADO) {
                DavPdv davPdv = new DavPdv();
                davPdv.setCritica(this.getDescricao(tipoDav) + XorStringDecoderB.decode(""));
                davPdv.setCriticado(true);
                return davPdv;
            }

            if (dav.getStatus() != StatusDAV.FECHADO && dav.getStatus() != StatusDAV.ABERTO) {
                DavPdv davPdv = new DavPdv();
                davPdv.setCritica(this.getDescricao(tipoDav) + XorStringDecoderB.decode(""));
                davPdv.setCriticado(true);
                return davPdv;
            }
        }

        return getObjeto(dav, endossoRateio, modeloDefault);
    }

    /**
     * Busca o DAV.
     *
     * @param dav            objeto de {@link AbstractDav}.
     * @param endossoRateio  define se deverá ser calculado o rateio no orçamento.
     * @param modeloDefault  modelo default.
     *
     * @return objeto de {@link DavPdv}.
     *
     * @throws UnicoMensagemUsuarioException se ocorrer uma critica de exceção.
     */
    public DavPdv getObjeto(AbstractDav dav, boolean endossoRateio, ModeloNotaFiscal modeloDefault) throws UnicoMensagemUsuarioException {
        // Builds the PDV view of any AbstractDav; used by getOrcamentoPedido for stored DAVs and
        // by getNfce for NFC-e sales.
        Cidade cidade;
        Estado estado;
        Cliente cliente;
        DavPdv davPdv;

        davPdv = new DavPdv();
        // The type is set first so it is present even if the client check below returns early.
        davPdv.setTipoDav(dav.getTipodocumento().getId());

        cidade = CidadeRN.getInstance().buscarPorId(dav.getIdCidadeEntrega());
        // The state is taken from the delivery city; with no city the state code stays empty even
        // though the stored delivery state id is still copied below.
        estado = cidade != null ? EstadoRN.getInstance().buscarPorId(cidade.getIdEstado()) : null;

        Entidade representante = EntidadeRN.getInstance().buscarPorId(dav.getIdRepresentante());
        Entidade representante2 = EntidadeRN.getInstance().buscarPorId(dav.getIdRepresentante2());

        // A criticized client returns a DavPdv holding only the type, the flag and the client's
        // critica.
        cliente = getCliente(dav.getIdCliente());
        if (cliente != null) {
            if (cliente.isCriticado()) {
                davPdv.setCriticado(true);
                davPdv.setCritica(cliente.getCritica());
                return davPdv;
            }
        }

        // Identificacao do cliente.
        davPdv.setCliente(cliente);
        davPdv.setId(dav.getId());
        davPdv.setNumeroDav(String.valueOf(dav.getCodigo()));
        davPdv.setGuia("");
        davPdv.setListaPresente("");

        // Vendedor da venda.
        davPdv.setVendedor(representante != null ? representante.getCodigo() : "");
        davPdv.setVendedor2(representante2 != null ? representante2.getCodigo() : "");

        // Dados do DAV.
        davPdv.setDataDav(dav.getData());
        davPdv.setEntregaCep(dav.getCepentrega());
        davPdv.setEntregaCidade(cidade != null ? cidade.getNome() : "");
        davPdv.setEntregaIdCidade(dav.getIdCidadeEntrega());
        davPdv.setEntregaCpfCnpj(dav.getCnpjCpfCliente());
        davPdv.setEntregaDDD("");
        // Address, complement and name go through Util.left with width 40 and the neighborhood
        // with width 50 before reaching the PDV.
        davPdv.setEntregaEndereco(Util.left(dav.getEnderecoEntrega(), 40));
        davPdv.setEntregaComplemento(Util.left(dav.getComplementoEntrega(), 40));
        davPdv.setEntregaBairro(Util.left(dav.getBairroEntrega(), 50));
        davPdv.setEntregaEstado(estado != null ? estado.getCodigo() : "");
        davPdv.setEntregaIdEstado(dav.getIdEstadoEntrega());
        davPdv.setEntregaNome(Util.left(dav.getNomeCliente(), 40));
        davPdv.setEntregaNumero(dav.getNumeroEnderecoEntrega());
        davPdv.setEntregaObservacao(dav.getObservacao());
        davPdv.setEntregaTelefone(dav.getTelefoneEntrega());

        TabelaFinanciamento financiamento;

        // Financiamento.
        financiamento = TabelaFinanciamentoRN.getInstance().buscarPorId(dav.getIdTabelaFinanciamento());
        if (financiamento != null) {
            davPdv.setTabelaFinanciamento(financiamento.getCodigo());
        } else {
            davPdv.setPlano("");
        }

        davPdv.setPlano(dav.getPlano());
        davPdv.setEntrada(dav.getValorEntrada());
        davPdv.setPrestacao(dav.getValorPrestacao());
        davPdv.setParcelas(dav.getNumeroParcelas());
        davPdv.setTaxa(dav.getTaxa());
        davPdv.setDiferenca(dav.getDiferencaFianciamento());
        davPdv.setValorDesconto(dav.getValorDesconto());
        davPdv.setTotal(dav.getValorTotalParcelas());
        davPdv.setDataPrimeiroVencimentoNegociado(dav.getDataPrimeiroVencimento());

        // Venda com Entrega Futura.
        davPdv.setVendaEntregaFutura(dav.getTipoVenda() == TipoVenda.ENTREGA_FUTURA || dav.getTipoVenda() == TipoVenda.PROGRAMADA);
        // A missing delivery date stays null rather than defaulting.
        davPdv.setEntregaData(dav.getEntrega() != null ? dav.getEntrega().toLocalDate() : null);

        // Demais dados da venda.
        davPdv.setEncargosFinanceiros(BigDecimal.ZERO);
        davPdv.setValor(dav.getValor());
        davPdv.setPautaPreco(dav.getPautaPreco());
        davPdv.setIdTransportadora(dav.getIdTransportadora());
        davPdv.setTipoFrete(dav.getTipoFrete());
        davPdv.setValorFrete(dav.getValorFrete());

        // The financing table's payment condition wins only when the table exists and the
        // condition id is neither null nor zero; otherwise the DAV's own payment condition is used
        // with empty term days.
        if (financiamento != null && dav.getIdTabelaFinanParcelaCond() != null && dav.getIdTabelaFinanParcelaCond() != 0L) {
            // Condições de Financiamento
            TabelaFinanciamentoCondicoesPagamento cond = TabelaFinanciamentoCondicoesPagamentoRN.getInstance().buscarPorId(dav.getIdTabelaFinanParcelaCond());
            // If the financing condition id points to nothing, no payment condition code, terms or
            // name are set.
            if (cond != null) {
                davPdv.setCondicaoPagamento(cond.getCondicaoPagamento());
                davPdv.setPrazosCondicaoPagamento(cond.getPrazosCondicaoPagamento());
                davPdv.setNomeCondicaoPagamento(cond.getDescricaoCondicaoPagamento());
            }
        } else {
            davPdv.setCondicaoPagamento(getCondicaoPagamento(dav.getIdcondicaopagamento()));
            davPdv.setPrazosCondicaoPagamento("");
            davPdv.setNomeCondicaoPagamento(this.getNomeCondicaoPagamento(dav.getIdcondicaopagamento()));
        }

        davPdv.setAutorizacao("");
        davPdv.setNomeTipoDocumentoFinanceiro(getNomeTipoDocumentoFinanceiro(dav.getIdTipoDocumentoFinanceiro()));
        // The amount to pay is the DAV's total value; the split by payment type below is copied as
        // stored.
        davPdv.setValorAPagar(dav.getValor());
        davPdv.setValorAVista(dav.getAVista());
        davPdv.setValorAPrazo(dav.getAPrazo());
        davPdv.setValorDinheiro(dav.getDinheiro());
        davPdv.setValorCheque(dav.getCheque());
        davPdv.setValorDevolucao(dav.getDevolucao());
        davPdv.setValorOutros(dav.getOutros());
        davPdv.setValorPix(dav.getPix());
        davPdv.setValorCarteiraDigital(dav.getCarteiraDigital());
        davPdv.setValorPosAPrazo(dav.getPosAPrazo());
        davPdv.setValorPosAVista(dav.getPosAVista());

        // Items are built after the financing table code, number and type are set, because each
        // line copies the table code and setProduto copies the number and type.
        davPdv.setItensDav(this.getItensDav(dav, endossoRateio, modeloDefault, davPdv));

        // Runs after items so marketplace errors thrown there abort the conversion after lookups
        // are done; it can throw and stop the whole call.
        this.setDadosRequisicaoExterna(davPdv, dav);

        // Fora da NFC-e, critica o DAV com outras despesas quando algum item tem desconto
        if (!ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.equals(modeloDefault)) {
            if (!Util.bigDecimalNullOrZero(dav.getOutrasDespesas())) {
                boolean temDesconto = davPdv.getItensDav().stream().anyMatch(itemDav -> !Util.bigDecimalNullOrZero(itemDav.getDescontoitem()));
                if (temDesconto) {
                    davPdv.setCriticado(true);
                    davPdv.setCritica(XorStringDecoderB.decode(""));
                }
            }
        }
        // Loaded last and only for a non-zero order type id; it does not affect the critica.
        this.carregarTipoPedido(dav, davPdv);

        return davPdv;
    }

    /**
     * Converts each stored DAV item to one or more ItemDav lines, in stored order; lot splitting
     * takes precedence over serial splitting.
     */
    private List<ItemDav> getItensDav(AbstractDav dav, boolean aplicarRateio, ModeloNotaFiscal modeloDefault, DavPdv davPdv) {
        // Adicionando os itens do DAV.
        List<DavItem> lista;
        List<ItemDav> itensDav;

        // The list is sized from the stored items but may grow when lots or serial numbers split
        // them.
        lista = DavItemRN.getInstance().buscarListaPorIdDav(dav.getId());

        itensDav = new ArrayList<>(lista.size());

        for (DavItem davItem : lista) {
            ItemDav itemDav = new ItemDav();
            itemDav.setNumeroitem(davItem.getContador());
            itemDav.setBrinde(davItem.getBrinde() == 1);
            itemDav.setNumeroserie(davItem.getNumeroSerie());
            itemDav.setVariacoes(davItem.getVariacoes());
            itemDav.setPautaPreco(davItem.getPautaPreco());
            itemDav.setKit(davItem.getTipoKit() == 1);
            itemDav.setTipoKit(davItem.getTipoKit());
            // A component's parent is taken from the linked parent item's product code, or empty
            // when there is none.
            itemDav.setKitpai(davItem.getItemKitPai() != null ? davItem.getItemKitPai().getCodigoProduto() : "");
            itemDav.setCancelado(davItem.isCancelado());
            itemDav.setTipoRetiradaEntregaItem(davItem.getTipoRetiradaEntregaItem());
            itemDav.setIdFilialRetirada(davItem.getIdFilialRetirada());
            itemDav.setIdLocalEstoqueRetirada(davItem.getIdLocalEstoqueRetirada());
            itemDav.setPrecounitario(davItem.getPreco());
            itemDav.setPrecoOriginal(davItem.getPrecoOriginal());
            // Needs getObjeto to have set the financing table code on the DavPdv before this runs.
            itemDav.setTabelaFinanciamento(davPdv.getTabelaFinanciamento());
            itemDav.setInformacaoAdicional(davItem.getInformacaoAdicional());
            itemDav.setFrete(davItem.getFrete());
            itemDav.setOutrasDespesas(davItem.getOutrasDespesas());
            itemDav.setPromocao(this.getCodigoPromocao(davItem.getIdPromocao()));

            // Item and subtotal amounts are summed so the line carries one discount and one
            // surcharge; for example 2.00 item discount plus 1.50 subtotal discount gives 3.50.
            BigDecimal desconto = davItem.getDesconto().add(davItem.getDescontoSubTotal());
            BigDecimal acrescimo = davItem.getAcrescimo().add(davItem.getAcrescimoSubTotal());

            // setProduto first, because it resets the unit and conversion factor that setEmbalagem
            // then overrides, and because it flags serial-controlled products that the split below
            // checks.
            this.setProduto(davPdv, itemDav, davItem.getIdproduto(), modeloDefault);
            this.setValores(aplicarRateio, itemDav, davItem.getQuantidade(), desconto, acrescimo);
            this.setEmbalagem(itemDav, davItem.getIdEmbalagem());
            this.setMotivoDesconto(itemDav, davItem.getIdMotivoDesconto(), davItem.getIdUsuarioDesconto());

            // Lots, when present, decide the split and serial numbers are then not used for this
            // item.
            List lotes = DavItemLoteRN.getInstance().buscarPorIdDavItem(davItem.getId());
            if (!Util.collectionNullOrEmpty(lotes)) {
                itensDav.addAll(this.separarItensLoteDav(aplicarRateio, lotes, itemDav));
            } else {
                // Verificar se precisa separar os itens por numero de serie
                if (Util.collectionNullOrEmpty(davItem.getItensNumeroSerie()) && !itemDav.isProdutoComNumeroSerie()) {
                    itensDav.add(itemDav);
                } else {
                    // Com número de série, o item é separado em uma linha por unidade
                    this.separarItensNumeroSerie(itensDav, davItem.getItensNumeroSerie(), davItem, aplicarRateio, itemDav);
                }
            }
        }
        return itensDav;
    }

    /**
     * Label prefix for the criticas in getOrcamentoPedido: one text for type 1 and another for
     * every other type.
     */
    private String getDescricao(int tipoDav) {
        return tipoDav == 1 ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
    }

    /**
     * Fills a line from the product registration and also writes to the DavPdv: a taxation problem
     * puts a critica on the whole document.
     */
    private void setProduto(DavPdv dav, ItemDav item, Long idproduto, ModeloNotaFiscal modeloDefault) {
        Produto produto;
        BeneficioFiscal beneficioFiscal;

        produto = ProdutoRN.getInstance().buscarPorId(idproduto);
        Entidade fornecedor = EntidadeRN.getInstance().buscarPorId(produto.getIdFornecedor());
        Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
        HierarquiaGrupoProduto hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(produto.getIdHierarquia());

        // Starts at factor 1 with the product's own unit; setEmbalagem may replace both
        // afterwards.
        item.setFatorConversao(BigDecimal.ONE);
        item.setIdProduto(idproduto);
        item.setProduto(produto.getCodigo());
        // The receipt name is preferred and the registered name is used when it is null or empty.
        item.setDescricao(Util.stringNullOrEmpty(produto.getNomeEcf()) ? produto.getNome() : produto.getNomeEcf());
        item.setNcm(produto.getNcm());
        item.setIppt(produto.getIppt().getId());
        item.setIat(produto.getIat().getId());
        item.setProdutoComNumeroSerie(produto.isNumeroSerie());
        item.setProdutoComLote(produto.isPossuiLote());
        item.setIdCfopDefaultVendaNfce(produto.getIdCfopSaidaNfce());
        item.setProdutoEspecifico(produto.getProdutoEspecifico());
        item.setCodigoAnvisa(produto.getCodigoAnvisa());
        item.setMotivoIsencaoCodigoAnvisa(produto.getMotivoIsencaoCodigoAnvisa());
        // Number and type come from the DavPdv, so callers must set them before this call.
        item.setNumeroDav(dav.getNumeroDav());
        item.setTipoDav(dav.getTipoDav());
        item.setTipoGeracaoProducao(produto.getTipoGeracaoProducao());

        Cest cest = CestRN.getInstance().buscarPorId(produto.getIdCest());
        if (cest != null) {
            item.setCest(cest.getCodigo());
        }

        Filial filial = sessao.getFilial();
        // Two separate benefit lookups for the branch and its state: the operation benefit and the
        // presumed credit benefit; each sets its own id and code only when found.
        beneficioFiscal = BeneficioFiscalRN.getInstance().buscarBeneficioOperacao(produto, filial.getId(), filial.getIdEstado());
        if (beneficioFiscal != null) {
            item.setIdBeneficioFiscal(beneficioFiscal.getId());
            item.setCodigoBenificioFiscal(beneficioFiscal.getCodigo());
        }

        beneficioFiscal = BeneficioFiscalRN.getInstance().buscarBeneficioCreditoPresumidoOperacao(produto, sessao.getIdFilial(), sessao.getFilial().getIdEstado());
        if (beneficioFiscal != null) {
            item.setIdBeneficioFiscalCreditoPresumido(beneficioFiscal.getId());
            item.setCodigoBenificioFiscalCreditoPresumido(beneficioFiscal.getCodigo());
        }

        if (fornecedor != null) {
            item.setFornecedor(fornecedor.getCodigo());
        }

        if (unidademedida != null) {
            item.setUnidade(unidademedida.getCodigo());
            item.setCasasDecimaisQuantidade(unidademedida.getCasasdecimais());
        }

        if (hierarquia != null) {
            item.setHierarquia(hierarquia.getCodigo());
        }

        // Taxation is resolved for the session's branch, the product and the given model; the
        // result decides the critica below.
        Tributacao tributacao = new TributacaoHelper().getTributacao(sessao.getFilial(), produto, modeloDefault, "");

        item.setTributacaoIcms(tributacao);

        item.setTipoProduto(produto.getTipo().getId());

        item.setCstPisCofins(produto.getCstPis());

        item.setAliquotaPis(produto.getAliquotaPis());

        item.setAliquotaCofins(produto.getAliquotaCofins());

        item.setPercentualReducaoPisCofins(produto.getPercRedBasePisCofinsSaida());

        // A product without ICMS taxation criticizes the whole document with the product code;
        // when several products lack it, the last one's message remains.
        if (tributacao.getTributacaoIcms() == null) {
            dav.setCritica(XorStringDecoderB.decode("") + item.getProduto() + XorStringDecoderB.decode(""));
            dav.setCriticado(true);
        }

        // Both checks write the same field, so when a product needs a serial number and a lot and
        // has neither, the lot critica is the one kept.
        if (produto.isNumeroSerie() && Util.stringNullOrEmpty(item.getNumeroserie())) {
            item.setTipoCritica(TipoCriticaItemFaturamento.NUMERO_SERIE);
        }

        if (produto.isPossuiLote() && Util.longNullOuZero(item.getIdLote())) {
            item.setTipoCritica(TipoCriticaItemFaturamento.LOTE);
        }
    }

    /**
     * Computes quantity, price, discount, surcharge and gross value of a line; it is also called
     * again for each lot or serial part with that part's quantity and share.
     */
    private void setValores(boolean dividirIcms, ItemDav itemDav, BigDecimal quantidade, BigDecimal desconto, BigDecimal acrescimo) {
        BigDecimal valor;
        // Prices are normalized to three decimals with banker's rounding before any comparison, so
        // 8.5 and 8.500 compare equal.
        BigDecimal preco = itemDav.getPrecounitario().setScale(3, RoundingMode.HALF_EVEN);
        BigDecimal precoOriginal = itemDav.getPrecoOriginal().setScale(3, RoundingMode.HALF_EVEN);

        // Converte a diferença entre preço original e preço praticado em desconto ou acréscimo
        if (dividirIcms && sessao.getFilial().getEstado().equals(XorStringDecoderB.decode("")) && itemDav.getTipoKit() != TipoKit.KIT_PAI.getId() && precoOriginal.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal subtracao = precoOriginal.subtract(preco);
            if (subtracao.compareTo(BigDecimal.ZERO) > 0) {
                // Example: original 10.000, price 8.500, quantity 2 gives a difference of 1.500,
                // adding 3.00 to the discount, and the line is priced at 10.000.
                desconto = desconto.add(subtracao.multiply(quantidade)).setScale(2, RoundingMode.HALF_EVEN);
                preco = precoOriginal;
            } else if (subtracao.compareTo(BigDecimal.ZERO) < 0) {
                // Example: original 10.000, price 11.000, quantity 3 gives a difference of -1.000,
                // adding 3.00 to the surcharge at price 10.000.
                acrescimo = acrescimo.add(subtracao.abs().multiply(quantidade)).setScale(2, RoundingMode.HALF_EVEN);
                preco = precoOriginal;
            }

            // When both exist only the net remains: discount 5.00 and surcharge 3.00 become
            // discount 2.00 and surcharge 0; equal amounts leave both at zero through the else
            // branch.
            if (desconto.compareTo(BigDecimal.ZERO) > 0 && acrescimo.compareTo(BigDecimal.ZERO) > 0) {
                // Compensa desconto e acréscimo, mantendo apenas a diferença
                if (desconto.compareTo(acrescimo) > 0) {
                    desconto = desconto.subtract(acrescimo);
                    acrescimo = BigDecimal.ZERO;
                } else {
                    acrescimo = acrescimo.subtract(desconto);
                    desconto = BigDecimal.ZERO;
                }
            }
        }

        // Gross value is price times quantity at two decimals, for example 10.000 times 2 gives
        // 20.00; discount and surcharge are kept apart from it.
        valor = preco.multiply(quantidade).setScale(2, RoundingMode.HALF_EVEN);

        itemDav.setQuantidade(quantidade);
        // Two price decimals by default, raised to three when Util.getCasasDecimais reports three
        // for the price.
        itemDav.setCasasDecimaisPreco(2);

        if (Util.getCasasDecimais(preco) == 3) {
            itemDav.setCasasDecimaisPreco(3);
        }

        // The price stored here is the original price when the conversion above ran, so a later
        // call on a clone of this line finds no difference left to convert.
        itemDav.setPrecounitario(preco);
        itemDav.setDescontoitem(desconto);
        itemDav.setAcrescimoitem(acrescimo);
        itemDav.setPrecobruto(valor);
        itemDav.setDescontopromocao(BigDecimal.ZERO);
    }

    /**
     * Does nothing for a null or zero id or an unknown packaging; otherwise it replaces the
     * factor, unit and quantity decimals that setProduto set from the product.
     */
    private void setEmbalagem(ItemDav item, Long idEmbalagem) {
        Embalagem embalagem;
        Unidademedida unidadeMedida;

        if (!Util.longNullOuZero(idEmbalagem)) {
            embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);

            if (embalagem != null) {
                unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(embalagem.getIdUnidadeMedida());

                item.setFatorConversao(embalagem.getFatorConversao());
                item.setCasasDecimaisQuantidade(unidadeMedida.getCasasdecimais());
                item.setUnidade(unidadeMedida.getCodigo());
                item.setIdEmbalagem(idEmbalagem);
                item.setDescricaoEmbalagem(embalagem.getDescricao());
            }
        }
    }

    /**
     * Missing reason becomes code 0 and missing user an empty code, so the PDV never gets nulls
     * for these two fields.
     */
    private void setMotivoDesconto(ItemDav item, Long idMotivoDesconto, Long idUsuarioDesconto) {
        MotivoDesconto motivoDesconto;
        Usuario usuario;

        motivoDesconto = MotivoDescontoRN.getInstance().buscarPorId(idMotivoDesconto);
        usuario = UsuarioRN.getInstance().buscarPorId(idUsuarioDesconto);

        item.setMotivodescontoitem(motivoDesconto != null ? motivoDesconto.getCodigo().intValue() : 0);
        item.setUsuariodescontoitem(usuario != null ? usuario.getCodigo() : "");
    }

    /**
     * Returns null when the id is null or zero or the entity is not found; otherwise builds the
     * client from the entity code through ClienteHelper, and its criticado flag is what callers
     * check.
     */
    private Cliente getCliente(Long idCliente) {
        Cliente cliente;
        Entidade entidade;

        cliente = null;
        if (!Util.longNullOuZero(idCliente)) {
            entidade = EntidadeRN.getInstance().buscarPorId(idCliente);
            if (entidade != null) {
                // buscar pelo código da entidade.
                cliente = new ClienteHelper().getCliente(entidade.getCodigo(), true, true, sessao);
            }
        }
        return cliente;
    }

    /**
     * Returns the payment condition code or an empty string; getNomeCondicaoPagamento does the
     * same lookup again for the description.
     */
    private String getCondicaoPagamento(Long idCondicaoPagamento) {
        String codigo;
        CondicaoPagamento condicaoPagamento;

        codigo = "";
        if (!Util.longNullOuZero(idCondicaoPagamento)) {
            condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorId(idCondicaoPagamento);
            if (condicaoPagamento != null) {
                codigo = condicaoPagamento.getCodigo();
            }
        }
        return codigo;
    }

    private String getNomeCondicaoPagamento(Long idCondicaoPagamento) {
        String descricao;
        CondicaoPagamento condicaoPagamento;

        descricao = "";
        if (!Util.longNullOuZero(idCondicaoPagamento)) {
            condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorId(idCondicaoPagamento);
            if (condicaoPagamento != null) {
                descricao = condicaoPagamento.getDescricao();
            }
        }
        return descricao;
    }

    /**
     * Empty string when the id is null, zero or not found, so the PDV field is never null.
     */
    private String getNomeTipoDocumentoFinanceiro(Long idTipoDocumentoFinanceiro) {
        String descricao;
        TipoDocumentoFinanceiro tipoDocumentoFinanceiro;

        descricao = "";
        if (!Util.longNullOuZero(idTipoDocumentoFinanceiro)) {
            tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumentoFinanceiro);
            if (tipoDocumentoFinanceiro != null) {
                descricao = tipoDocumentoFinanceiro.getDescricao();
            }
        }
        return descricao;
    }

    /**
     * Collects the items of all given DAVs in list order and passes them with the ids to
     * DavRN.mesclarDocumentos, returning its Long result; the capacity of five per DAV is only a
     * starting size.
     */
    public Long mesclarPreVenda(List<Long> idDaves) throws UnicoMensagemUsuarioException {
        List<DavItem> itens = new ArrayList<>(idDaves.size() * 5);
        for (Long idDav : idDaves) {
            itens.addAll(DavItemRN.getInstance().buscarListaPorIdDav(idDav));
        }
        DavRN davRN = DavRN.getInstance();
        return davRN.mesclarDocumentos(sessao, null, idDaves, itens);
    }

    /**
     * Skipped for a null or zero order type id, leaving the DavPdv's order type unset.
     */
    private void carregarTipoPedido(AbstractDav dav, DavPdv davPdv) {
        if (!Util.longNullOuZero(dav.getIdTipoPedido())) {
            davPdv.setTipoPedido(TipoPedidoRN.getInstance().buscarPorId(dav.getIdTipoPedido()));
        }
    }

    /**
     * Lists pending pre-sales of the session's branch for the date filter, leaving out any that
     * already have an operation in ItemRN and any that convert with a critica.
     */
    public List<DavPdv> getPrevendasPendentes(LocalDate filtro) throws UnicoMensagemUsuarioException {
        DavRN dnDavRN = DavRN.getInstance();
        List<Dav> pendentes = dnDavRN.buscarPrevendasPendentes(sessao.getCodigoFilial(), filtro);
        List<DavPdv> daves = new ArrayList<>();

        for (Dav dav : pendentes) {
            if (ItemRN.getInstance().buscarOperacaoPorDav(dav.getCodigo(), dav.getTipodocumento()) == null) {
                // Built with type 1, without status checks, without price conversion and with no
                // model, so the other-expenses check in getObjeto runs; an exception here, such as
                // the 400-line limit, stops the whole list.
                DavPdv davPdv = this.getDav(1, String.valueOf(dav.getCodigo()), true, false, null);
                if (!davPdv.isCriticado()) {
                    daves.add(davPdv);
                }
            }
        }

        return daves;
    }

    /**
     * Sorting changes the caller's list in place; ascending order makes the largest lot the last
     * one, which absorbs the rounding difference.
     */
    private List<ItemDav> separarItensLoteDav(boolean aplicarRateio, List<? extends AbstractItemLote> lotes, ItemDav itemDavOrigem) {
        // Ordena pela quantidade os lotes para poder jogar a partir do menor para o maior
        lotes.sort((o1, o2) -> Util.compararObjetos(o1.getQuantidade(), o2.getQuantidade()));
        BigDecimal descontoTotal = BigDecimal.ZERO;
        BigDecimal acrescimoTotal = BigDecimal.ZERO;
        BigDecimal freteTotal = BigDecimal.ZERO;
        BigDecimal outrasDespesasTotal = BigDecimal.ZERO;
        List<ItemDav> itens = new ArrayList<>(lotes.size());
        ItemDav itemDav;
        BigDecimal percentual;
        BigDecimal desconto, frete, acrescimo, outrasDespesas;
        for (int i = 0; i < lotes.size(); i++) {
            AbstractItemLote loteItem = lotes.get(i);
            // Each lot gets a clone of the fully computed original line, so product, unit and
            // taxation data are shared values and only lot, amounts and quantity change.
            itemDav = (ItemDav) itemDavOrigem.clonar();
            itemDav.setIdLote(loteItem.getIdLote());
            itens.add(itemDav);

            // Calcula a proporçao de cada parte do lote
            percentual = loteItem.getQuantidade().divide(itemDavOrigem.getQuantidade(), 10, RoundingMode.HALF_EVEN);

            // desconto por lote
            desconto = itemDavOrigem.getDescontoitem().multiply(percentual).setScale(2, RoundingMode.HALF_EVEN);
            descontoTotal = descontoTotal.add(desconto);

            // acréscimo por lote
            acrescimo = itemDavOrigem.getAcrescimoitem().multiply(percentual).setScale(2, RoundingMode.HALF_EVEN);
            acrescimoTotal = acrescimoTotal.add(acrescimo);

            // frete por lote
            frete = itemDavOrigem.getFrete().multiply(percentual).setScale(2, RoundingMode.HALF_EVEN);
            freteTotal = freteTotal.add(frete);

            // outras despesas por lote
            outrasDespesas = itemDavOrigem.getOutrasDespesas().multiply(percentual).setScale(2, RoundingMode.HALF_EVEN);
            outrasDespesasTotal = outrasDespesasTotal.add(outrasDespesas);

            // Se for a última iteração ajusta a diferença de arredondamento
            if ((i + 1) == lotes.size()) {
                BigDecimal diferencaDesconto;
                if (!Util.bigDecimalNullOrZero((diferencaDesconto = descontoTotal.subtract(itemDavOrigem.getDescontoitem())))) {
                    desconto = desconto.subtract(diferencaDesconto);
                }

                BigDecimal diferencaAcrescimo;
                if (!Util.bigDecimalNullOrZero((diferencaAcrescimo = acrescimoTotal.subtract(itemDavOrigem.getAcrescimoitem())))) {
                    acrescimo = acrescimo.subtract(diferencaAcrescimo);
                }

                BigDecimal diferencaFrete;
                if (!Util.bigDecimalNullOrZero((diferencaFrete = freteTotal.subtract(itemDavOrigem.getFrete())))) {
                    frete = frete.subtract(diferencaFrete);
                }

                BigDecimal diferencaOutrasDespesas;
                if (!Util.bigDecimalNullOrZero((diferencaOutrasDespesas = outrasDespesasTotal.subtract(itemDavOrigem.getOutrasDespesas())))) {
                    outrasDespesas = outrasDespesas.subtract(diferencaOutrasDespesas);
                }
            }

            itemDav.setFrete(frete);
            itemDav.setOutrasDespesas(outrasDespesas);

            // Recomputes price and gross value for the lot quantity; since the cloned price
            // already equals the original when conversion ran, the lot discount is not increased
            // again.
            this.setValores(aplicarRateio, itemDav, loteItem.getQuantidade(), desconto, acrescimo);
        }

        return itens;
    }

    /**
     * Splits a serial-controlled item into lines of quantity 1, spreading the stored discount,
     * surcharge, freight and other expenses so the totals are kept.
     */
    private void separarItensNumeroSerie(List<ItemDav> itensDav, List<DavItemSerie> itensNumeroSerie, DavItem davItem, boolean aplicarRateio, ItemDav itemDavOrigem) {
        ItemDav itemNumeroSerie;
        // Parte inteira da quantidade, usada para separar os itens em linhas
        int qtddTemporaria = davItem.getQuantidade().intValue();
        BigDecimal quantidade = davItem.getQuantidade();
        // Desconto original
        BigDecimal descontoOriginal = davItem.getDesconto().add(davItem.getDescontoSubTotal());
        // Acrescimo original
        BigDecimal acrescimoOriginal = davItem.getAcrescimo().add(davItem.getAcrescimoSubTotal());

        BigDecimal freteOriginal = davItem.getFrete();

        BigDecimal outrasDespesasOriginal = davItem.getOutrasDespesas();

        // Desconto rateado pela quantidade
        BigDecimal descontoRateado = descontoOriginal.divide(quantidade, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
        // Acrescimo rateado pela quantidade
        BigDecimal acrescimoRateado = acrescimoOriginal.divide(quantidade, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);

        BigDecimal freteRateado = davItem.getFrete().divide(quantidade, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);

        BigDecimal outrasDespesasRateadas = davItem.getOutrasDespesas().divide(quantidade, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);

        // Realizando a separação dos itens baseado na quantidade temporaria
        for (int i = 0; i < qtddTemporaria; i++) {
            int numeroItem = i + 1;

            // Abatendo o total do desconto e acréscimo rateado do total original
            descontoOriginal = descontoOriginal.subtract(descontoRateado);
            acrescimoOriginal = acrescimoOriginal.subtract(acrescimoRateado);

            freteOriginal = freteOriginal.subtract(freteRateado);
            outrasDespesasOriginal = outrasDespesasOriginal.subtract(outrasDespesasRateadas);

            // Ajustando a última iteração do desconto se houver diferença para manter o total do desconto original
            if (numeroItem == qtddTemporaria && descontoOriginal.compareTo(BigDecimal.ZERO) != 0) {
                descontoRateado = descontoRateado.add(descontoOriginal);
            }
            // Ajustando a última iteração do acréscimo se houver diferença para manter o total do acréscimo original
            if (numeroItem == qtddTemporaria && acrescimoOriginal.compareTo(BigDecimal.ZERO) != 0) {
                acrescimoRateado = acrescimoRateado.add(acrescimoOriginal);
            }
            // Freight and other expenses test the stored total, not the remainder, before adding
            // the remainder to the last line.
            if (numeroItem == qtddTemporaria && davItem.getFrete().compareTo(BigDecimal.ZERO) != 0) {
                freteRateado = freteRateado.add(freteOriginal);
            }
            if (numeroItem == qtddTemporaria && itemDavOrigem.getOutrasDespesas().compareTo(BigDecimal.ZERO) != 0) {
                outrasDespesasRateadas = outrasDespesasRateadas.add(outrasDespesasOriginal);
            }

            itemNumeroSerie = (ItemDav) itemDavOrigem.clonar();
            // Serial numbers are taken by position, one per line, when the stored list is not
            // empty; otherwise each clone keeps the original line's serial number.
            if (!Util.listNullOrEmpty(itensNumeroSerie)) {
                itemNumeroSerie.setNumeroserie(itensNumeroSerie.get(i).getNumeroSerie());
            }
            itemNumeroSerie.setNumeroitem(numeroItem);
            itemNumeroSerie.setFrete(freteRateado);
            itemNumeroSerie.setOutrasDespesas(outrasDespesasRateadas);
            // Forçando quantidade 1 para cada linha
            this.setValores(aplicarRateio, itemNumeroSerie, BigDecimal.ONE, descontoRateado, acrescimoRateado);

            itensDav.add(itemNumeroSerie);
        }
    }

    /**
     * Empty string when there is no promotion id; otherwise PromocaoRN.buscarValorPorID is called
     * with the empty string as its second argument and its result is cast to String.
     */
    private String getCodigoPromocao(Long idPromocao) {
        String codigoPromocao = "";

        if (!Util.longNullOuZero(idPromocao)) {
            return (String) PromocaoRN.getInstance().buscarValorPorID(idPromocao, codigoPromocao);
        }

        return codigoPromocao;
    }

    private void setDadosRequisicaoExterna(DavPdv davPdv, AbstractDav dav) throws UnicoMensagemUsuarioException {
        // External request data is filled only for branches whose state equals the same fixed code
        // used in setValores; elsewhere the fields stay unset.
        if (!sessao.getFilial().getEstado().equals(XorStringDecoderB.decode(""))) {
            return;
        }

        RequisicaoExternaRN requisicaoExternaRN = RequisicaoExternaRN.getInstance();
        // Looked up by document type and code; a DAV without an external request leaves the fields
        // unset.
        RequisicaoExterna requisicaoExterna = requisicaoExternaRN.buscarPorCodigoDav(dav.getTipodocumento(), dav.getCodigo());
        if (requisicaoExterna == null) {
            return;
        }

        // Internet requests take their data from the financial transaction and marketplace; other
        // origins use the request's own order identification with an empty CNPJ.
        if (requisicaoExterna.getOrigem() == OrigemRE.INTERNET) {
            this.setDadosRequisicaoInternet(davPdv, dav);
        } else {
            davPdv.setCodigoRequisicaoExterna(requisicaoExterna.getIdentificacaoPedido());
            davPdv.setCnpjRequisicaoExterna("");
        }
    }

    /**
     * Returns silently when the transaction or its marketplace is missing, but throws when the
     * marketplace exists without usable data, stopping the whole conversion.
     */
    private void setDadosRequisicaoInternet(DavPdv davPdv, AbstractDav dav) throws UnicoMensagemUsuarioException {
        TransacaoFinanceira transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(dav.getIdTransacaoFinanceira());
        if (transacaoFinanceira == null) {
            return;
        }

        IntermediadorMarketplace intermediadorMarketplace = IntermediadorMarketplaceRN.getInstance().buscarPorId(transacaoFinanceira.getIdIntermediadorMarketplace());
        if (intermediadorMarketplace == null) {
            return;
        }

        // Only digits are kept, so a formatted CNPJ is stored unformatted; a value with no digits
        // at all makes the method throw with the marketplace name.
        String cnpj = Util.apenasNumeros(intermediadorMarketplace.getCnpj());
        if (cnpj.isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + intermediadorMarketplace.getNome() + XorStringDecoderB.decode(""));
        }

        // A null or empty marketplace user also throws, so the partner and the fields below are
        // set only when both CNPJ and user are present.
        if (Util.stringNullOrEmpty(intermediadorMarketplace.getUsuario())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + intermediadorMarketplace.getNome() + XorStringDecoderB.decode(""));
        }

        davPdv.setParceiroIntegracao(intermediadorMarketplace.getParceiroIntegracao());

        // The code comes from the DAV's e-commerce code, not from the external request record used
        // for other origins.
        davPdv.setCodigoRequisicaoExterna(dav.getCodigoECommerce());
        davPdv.setCnpjRequisicaoExterna(cnpj);
        davPdv.setUsuarioRequisicaoExterna(intermediadorMarketplace.getUsuario());
    }
}
