/*
 * Business rules for sales orders used in billing: working out an order's live status from its
 * item balances, building orders from imported map data, turning an order into a DAV and a DAV
 * into an order, spreading a financing surcharge over DAV items, setting up the order grid and
 * validating orders on save. Every collaborator is reached through its getInstance singleton and
 * called in sequence on the caller's Sessao. Each path that creates a record follows the same
 * order: lock the table through the semaphore, take a code from getCodigo, insert the header, then
 * insert each item pointed at the new header id. The source document is then marked TRANSFORMADO
 * and linked to the new record.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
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
import br.telnerio.commons.domain.dao.PedidoCommonDAO;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractDavItemSerie;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.RegiaoEntidade;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedidoItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCodigoCargaDaf;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelDataCargaDaf;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelDocumentoFiscalDAV;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelNomePautaUtilizadaVenda;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelStatusCargaDaf;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelUsuarioCargaDaf;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEmpresaRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.GeradorDav;
import br.telnerio.commons.modulo.pvdav.regranegocio.GeradorDavItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Rule class for the Pedido/PedidoItem pair on top of AbstractFaturamentoRN. It overrides gravar,
 * getGrid, validarObjeto and buscarListaItensPorIdDocumento to plug order behaviour into the
 * inherited save and grid flow; the other methods are called directly by screens and other rule
 * classes.
 */
public class PedidoCommonRN extends AbstractFaturamentoRN<Pedido, PedidoCommonDAO, PedidoItem> {

    /**
     * Builds its own PedidoCommonDAO, for callers that don't go through the pool.
     */
    public PedidoCommonRN() {
        super(new PedidoCommonDAO());
    }

    /**
     * Takes the DAO from the caller instead of creating one.
     */
    public PedidoCommonRN(PedidoCommonDAO dao) {
        super(dao);
    }

    /**
     * Asks PoolRegraNegocio for the PedidoCommonRN it holds instead of building a new one, so most
     * callers share one instance and any flag set on it, such as the one set in geraPedidoPorMap.
     */
    public static PedidoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoCommonRN.class);
    }

    /**
     * Identifica se um ou mais dos pedidos selecionados estão faturados.
     */
    public boolean isPedidoFaturado(List<Long> ids) {
        // Each id is read from storage, and ids with no order are skipped. The check uses the
        // status recomputed from item balances, not the stored status, and stops at the first
        // match; an empty list returns false.
        Pedido pedido;
        for (Long id : ids) {
            pedido = buscarPorId(id);
            if (pedido != null) {
                StatusDAV status = buscaStatusPedidoAtualizado(pedido);
                if (status.equals(StatusDAV.NOTAFISCAL_GERADA) ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Método para retornar o status atualizado do pedido em que o sistema
     * atualiza o status do pedido de acordo com o faturamento. A atualização é
     * feita atravéz da variação entre saldo do item e quantidade do item. Se o
     * item ainda teve um saldo em aberto pode ser que ele esteja PARCIALMENTE
     * atendido pela nota fiscal, assim como se o saldo for zerado o item foi
     * totalmente atendido. Se o cliente pagou, será mostrado como
     * "AGUARDANDO_FATURAMENTO".
     */
    public StatusDAV buscaStatusPedidoAtualizado(Pedido pedidoAtual) {
        // The loop adds up quantities of every item but only positive balances. Example: items
        // (qty 10, balance 4) and (qty 5, balance 0) give quantity 15 and balance 4, so the result
        // is PARCIAL. If every balance is zero the result is NOTAFISCAL_GERADA, and an order with
        // no items also ends there because both totals stay zero. If balance equals quantity,
        // nothing has been billed and the status stays FECHADO.
        BigDecimal totalQuantidadeItens = BigDecimal.ZERO;
        BigDecimal totalSaldoItens = BigDecimal.ZERO;

        List<PedidoItem> itensPedido = PedidoItemCommonRN.getInstance().buscarListaPorIdFaturamento(pedidoAtual.getId());
        if (itensPedido != null) {
            for (PedidoItem item : itensPedido) {
                BigDecimal saldo = item.getSaldoItem();
                BigDecimal quantidade = item.getQuantidade();
                totalQuantidadeItens = totalQuantidadeItens.add(quantidade);
                // Zero or negative balances are left out, so an over-billed item can't lower the
                // open total of the others.
                if (saldo.compareTo(BigDecimal.ZERO) > 0) {
                    totalSaldoItens = totalSaldoItens.add(saldo);
                }
            }
        }

        StatusDAV statusAtual = StatusDAV.FECHADO;
        if (totalSaldoItens.compareTo(BigDecimal.ZERO) <= 0) {
            statusAtual = StatusDAV.NOTAFISCAL_GERADA;
        } else if (totalQuantidadeItens.compareTo(totalSaldoItens) != 0) {
            statusAtual = StatusDAV.PARCIAL;
        }

        // A financial transaction only upgrades an untouched FECHADO order; PARCIAL and
        // NOTAFISCAL_GERADA keep their value.
        if (!Util.longNullOuZero(pedidoAtual.getIdTransacaoFinanceira()) && statusAtual.equals(StatusDAV.FECHADO)) {
            statusAtual = StatusDAV.AGUARDANDO_FATURAMENTO;
        }
        return statusAtual;
    }

    /**
     * Returns the stored e-commerce status unless all four conditions hold: stored status
     * AGUARDANDO_FATURAMENTO, e-commerce status not CANCELADO, a financial transaction id and a
     * configuration id. Only then does it replace the status with the approved default of the
     * integration type named in that configuration. A missing configuration leaves the stored
     * value.
     */
    public StatusPedidoEcommerce buscaStatusPedidoEcommerceAtualizado(Pedido pedido) throws UnicoMensagemUsuarioException {
        StatusPedidoEcommerce status = pedido.getIdStatusPedidoEcommerce();
        if ((StatusDAV.AGUARDANDO_FATURAMENTO.equals(pedido.getStatus())
                && !StatusPedidoEcommerce.CANCELADO.equals(status)
                && !Util.longNullOuZero(pedido.getIdTransacaoFinanceira())
                && !Util.longNullOuZero(pedido.getIdConfiguracaoEcommerce()))) {
            ConfiguracaoEcommerce configuracao = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(pedido.getIdConfiguracaoEcommerce());
            if (configuracao != null) {
                UnicoIntegracaoEcommerceRN instance = UnicoIntegracaoEcommerceRN.getInstance(configuracao.getTipoIntegracao());
                status = instance.getStatusPadraoPedidoAprovado();
            }
        }
        return status;
    }

    /**
     * Creates an order from a map of imported values. The map's entries must hold the types cast
     * below (Long, LocalDate, BigDecimal, String), otherwise a ClassCastException is thrown. If an
     * order already carries the same client order number, its id is returned and nothing is
     * created, so repeated imports of one order give one record.
     */
    public Long geraPedidoPorMap(Sessao sessao, HashMap<String, Object> dados) throws UnicoMensagemUsuarioException {
        Pedido pedido = buscarPorPedidoCliente(dados.get(XorStringDecoderB.decode("")).toString());
        if (pedido != null) {
            return pedido.getId();
        }

        // Locks the order table before getCodigo below, the same lock-then-code order used by
        // gerarDavPedido and the importarDav methods.
        SemaforoCommonRN.getInstance().travarTabela(sessao, getTabela());

        Pedido pedidoCommon = new Pedido();
        Entidade cliente;
        // A non-zero numeric client id wins; with a null or zero id the client is looked up by its
        // code instead.
        Long codigoCliente = (Long) dados.get(XorStringDecoderB.decode(""));
        if (codigoCliente != null && !codigoCliente.equals(0L)) {
            cliente = EntidadeCommonRN.getInstance().buscarPorId(codigoCliente);
        } else {
            cliente = EntidadeCommonRN.getInstance().buscarPorCodigo(dados.get(XorStringDecoderB.decode("")).toString());
        }
        CondicaoPagamento condicaoPagamento = CondicaoPagamentoCommonRN.getInstance().buscarPorCodigo(dados.get(XorStringDecoderB.decode("")).toString());
        Entidade vendedor = EntidadeCommonRN.getInstance().buscarVendedorPorCodigoApogeus(dados.get(XorStringDecoderB.decode("")).toString());

        pedidoCommon.setCodigo(getCodigo());
        pedidoCommon.setPedidoCliente(dados.get(XorStringDecoderB.decode("")).toString());
        pedidoCommon.setDataImportacao(DataHoraFactory.getData());
        // The order date is taken as a LocalDate, and the delivery date becomes a LocalDateTime at
        // midnight of that day, or null when absent.
        pedidoCommon.setData((LocalDate) dados.get(XorStringDecoderB.decode("")));
        pedidoCommon.setIdRepresentante((vendedor != null ? vendedor.getId() : null));
        pedidoCommon.setIdCliente((cliente != null ? cliente.getId() : null));
        LocalDate entrega = (LocalDate) dados.get(XorStringDecoderB.decode(""));
        pedidoCommon.setEntrega(entrega != null ? entrega.atStartOfDay() : null);
        pedidoCommon.setIdTipoDocumentoFinanceiro((Long) dados.get(XorStringDecoderB.decode("")));
        pedidoCommon.setIdcondicaopagamento((condicaoPagamento != null ? condicaoPagamento.getId() : null));
        pedidoCommon.setObservacao((String) dados.get(XorStringDecoderB.decode("")));

        //Regra do endereço de entrega//
        Endereco enderecoEntrega = null;
        // The client's separate delivery address is used only while the ENDERECO_ENTREGA feature
        // is on. If that address is null or the feature is off, the main address is used. With no
        // client found, no delivery field is set.
        if (cliente != null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENDERECO_ENTREGA)) {
            enderecoEntrega = cliente.getEnderecoEntrega();
        }
        if (enderecoEntrega == null) {
            enderecoEntrega = (cliente != null ? cliente.getEndereco() : null);
        }

        if (enderecoEntrega != null) {
            pedidoCommon.setEnderecoEntrega(enderecoEntrega.getEndereco());
            pedidoCommon.setBairroEntrega(enderecoEntrega.getBairro());
            pedidoCommon.setNumeroEnderecoEntrega(enderecoEntrega.getNumero());
            pedidoCommon.setCepentrega(enderecoEntrega.getCep());
            pedidoCommon.setIdCidadeEntrega(enderecoEntrega.getIdCidade());
            pedidoCommon.setIdEstadoEntrega(enderecoEntrega.getIdEstado());

            pedidoCommon.setComplementoEntrega(enderecoEntrega.getComplemento());
        }
        String codigoFilial = (String) dados.get(XorStringDecoderB.decode(""));
        Filial filial = FilialCommonRN.getInstance().buscarPorCodigo(codigoFilial);

        // An unknown or missing branch code falls back to the branch of the session.
        pedidoCommon.setIdFilial(filial != null ? filial.getId() : sessao.getFilial().getId());
        pedidoCommon.setValor((BigDecimal) dados.get(XorStringDecoderB.decode("")));
        pedidoCommon.setTipodocumento(TipoDocumentoDAV.PEDIDO_FATURAMENTO);
        pedidoCommon.setStatus(StatusDAV.ABERTO);
        // Turns validation-on-save off on this instance before incluir; nothing in this method
        // turns it back on.
        setValidarObjetoAoGravar(false);

        return incluir(pedidoCommon, sessao);
    }

    /**
     * Only the values of the map are used as order ids, and the keys are ignored. A null map does
     * nothing. Each order's items are re-read from storage, sorted by product name and renumbered.
     */
    public void atualizarOrdenacaoItens(Sessao sessao, HashMap<String, Long> idsPedidos) throws UnicoMensagemUsuarioException {
        if (idsPedidos != null) {
            List<PedidoItem> itensPedido;
            for (Long idPedido : idsPedidos.values()) {
                itensPedido = PedidoItemCommonRN.getInstance().buscarListaPorIdFaturamento(idPedido);
                if (itensPedido != null) {
                    // Every comparison loads both products by id, so a sort does about n log n
                    // product lookups. Pairs with a null item, null product id or missing product
                    // compare as equal and keep their relative order, since List.sort is stable.
                    itensPedido.sort((itemPedido1, itemPedido2) -> {
                        Long idProduto1, idProduto2;
                        int compara = 0;
                        if (itemPedido1 != null && itemPedido2 != null
                                && (idProduto1 = itemPedido1.getIdproduto()) != null
                                && (idProduto2 = itemPedido2.getIdproduto()) != null) {
                            Produto produto1 = ProdutoCommonRN.getInstance().buscarPorId(idProduto1);
                            Produto produto2 = ProdutoCommonRN.getInstance().buscarPorId(idProduto2);
                            if (produto1 != null && produto2 != null) {
                                compara = produto1.getNome().compareTo(produto2.getNome());
                            }
                        }
                        return compara;
                    });

                    // Pre-increment numbers items from 1. Example: items for products named Zinco,
                    // Arame and Parafuso get contador 1 for Arame, 2 for Parafuso and 3 for Zinco.
                    // Every item is saved, even if its number did not change.
                    int cont = 0;
                    for (PedidoItem itemPedido : itensPedido) {
                        itemPedido.setContador(++cont);
                        PedidoItemCommonRN.getInstance().alterar(itemPedido, sessao);
                    }
                }
            }
        }
    }

    /**
     * Wraps the inherited save with the order's dependent records. The conference status is
     * refreshed first from branch property 908. For operations other than 0 and 7, a production
     * record that came from this order and needs changing for the current items has its status
     * remembered and is saved with operation 2 before the order itself. Header, items and
     * financial documents are then saved in that order.
     */
    @Override
    public Long gravar(int operacao, Pedido objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        objeto.atualizarStatusConferencia(null, PropriedadeRN.getInstance().getPropriedadeBoolean(objeto.getIdFilial(), 908));
        boolean isRegistroProducaoAlterado = false;
        StatusRegistroProducao statusAtualRegistro = null;
        if (operacao != 0 && operacao != 7) {
            RegistroProducao registroProducao = RegistroProducaoRN.getInstance().buscarRegistroProducaoOriginadoPedidoDav(objeto.getId());
            if (registroProducao != null && RegistroProducaoRN.getInstance().isPrecisaAlterarRegistroProducao(registroProducao, objeto.getItens())) {
                // The status is read before gravar changes the record, so the value carried to
                // incluirRegistroProducao later is the one the record had on entry.
                statusAtualRegistro = registroProducao.getStatus();
                RegistroProducaoRN.getInstance().gravar(2, registroProducao, sessao);
                isRegistroProducaoAlterado = true;
            }
        }
        // The header is saved first so items and financial documents below can point at its id.
        Long id = super.gravar(operacao, objeto, sessao);

        // Passes the removed items as well, so the item rule can handle deletions along with
        // inserts and updates.
        PedidoItemRN.getInstance().gravarItens(sessao, objeto.getItens(), operacao, objeto, objeto.getItensExcluidos());

        // With operation 0 the documents are linked to the id just returned by super.gravar;
        // otherwise to the id the object already carries.
        PedidoDocumentoFinanceiroCommonRN.getInstance().gravarDocumentos(sessao,
                objeto.getDocumentosFinanceiros(),
                (operacao == 0 ? id : objeto.getId()),
                operacao);

        // The production record is rebuilt with its earlier status only when it was changed above
        // and the operation is not 2.
        if (operacao != 2 && isRegistroProducaoAlterado) {
            incluirRegistroProducao(sessao, Collections.singletonList(objeto.getId()), statusAtualRegistro);
        }

        return id;
    }

    /**
     * Builds the order list grid. The base columns are always present. E-commerce columns are
     * added only while that module is on, the totalised column always, and the conference column
     * only with the CONFERENCIA feature and branch property 908. Default filters, sorting and
     * customisable columns come next, the expedition ones only with that module.
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", "", 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[0]));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, false));

        if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)) {
            colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, false, new String[]{XorStringDecoderB.decode("")}));
            colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true, new String[0]));
            colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
            colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, false));
            colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, false));
        }

        ColunaSQL coluna = new ColunaSQL("", XorStringDecoderB.decode(""), 100, true);
        // Flags this column for a total in the grid.
        coluna.setTotalizar(true);
        colunas.add(coluna);
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 908)) {
            ColunaSQL colunaConferencia = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true);
            colunas.add(colunaConferencia);
        }

        // The grid identifier joins the table name with the PEDIDO_FATURAMENTO type id.
        GridControler grid = new GridControler<>(sessao, this, colunas, this.getTabela() + XorStringDecoderB.decode("") + TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId());
        grid.setUsarCheckbox(true);
        // Paging follows branch property 183 of the session's branch.
        grid.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 183));

        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia("", XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia("", XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        // The two default conditions restrict the list to PEDIDO_FATURAMENTO documents of the
        // session's branch.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId().intValue()));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        // The fiscal-document column is built for the PEDIDO_FATURAMENTO type, like the filter
        // above.
        grid.addColunaCustomizavel(new ColunaCustomizavelDocumentoFiscalDAV(sessao, TipoDocumentoDAV.PEDIDO_FATURAMENTO));
        
        if(ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
            grid.addColunaCustomizavel(new ColunaCustomizavelUsuarioCargaDaf(sessao));
            grid.addColunaCustomizavel(new ColunaCustomizavelDataCargaDaf(sessao));
            grid.addColunaCustomizavel(new ColunaCustomizavelStatusCargaDaf(sessao));
            grid.addColunaCustomizavel(new ColunaCustomizavelCodigoCargaDaf(sessao));
        }      
        
        // The price-list column always exists; the PAUTA_PRECO_CADASTRO flag is passed to it
        // rather than deciding whether it is added.
        grid.addColunaCustomizavel(new ColunaCustomizavelNomePautaUtilizadaVenda(sessao, FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)));

        return grid;
    }

    /**
     * Only a FECHADO order can become a DAV; any other status throws before anything is built or
     * locked. The DAV is assembled through GeradorDav as a PEDIDO document from the order's
     * header, freight, financial and delivery data. Its items come from the items stored for the
     * order, not from pedido.getItens().
     */
    public Dav gerarDavPedido(Sessao sessao, Pedido pedido) throws UnicoMensagemUsuarioException {
        if (!pedido.getStatus().equals(StatusDAV.FECHADO)) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        // Criando o Dav e setando os valores principais
        GeradorDav geradorDav = new GeradorDav(TipoDocumentoDAV.PEDIDO,
                pedido.getIdCliente(),
                pedido.getIdRepresentante(),
                pedido.getIdRepresentante2(),
                pedido.getIdcondicaopagamento(),
                pedido.getPautaPreco(),
                pedido.getIdTipoDocumentoFinanceiro(),
                pedido.getData(), pedido.getDescontoSubTotal(),
                pedido.getDesconto(),
                pedido.getStatus(),
                pedido.getValor(),
                sessao,
                pedido.getObservacao(),
                pedido.getPercentualDescontoSubtotal());

        // setando os valores de frete
        geradorDav.setDadosFrete(pedido.getValorFrete(), pedido.getTipoFrete(),
                pedido.getIdTransportadora());
        // Other expenses are set apart from the freight data because both are spread over the
        // items after all items exist.
        geradorDav.setOutrasDespesas(pedido.getOutrasDespesas());
        // setando os valores financeiros
        geradorDav.setDadosFinanceiro(pedido.getAVista(), pedido.getAPrazo(), pedido.getDinheiro(),
                pedido.getCheque(), pedido.getDevolucao(), pedido.getOutros(), pedido.getPix(),
                pedido.getCarteiraDigital(), pedido.getPosAVista(), pedido.getPosAPrazo(),
                pedido.getOutrosParcelamentos());
        // setando os valores entrega
        geradorDav.setDadosEntrega(pedido.getEntrega(), pedido.getCepentrega(),
                pedido.getIdCidadeEntrega(), pedido.getBairroEntrega(),
                pedido.getIdEstadoEntrega(), pedido.getEnderecoEntrega(),
                pedido.getComplementoEntrega(), pedido.getNumeroEnderecoEntrega(), pedido.getEmailEntrega(),
                pedido.getNomeRazaoSocialEntrega(), pedido.getTipoPessoaEntrega(), pedido.getCnpjCpfEntrega());

        // The stock location comes from the order, so the DAV draws from the same location.
        geradorDav.setLocalEstoque(pedido.getIdLocalEstoque());

        // pegando a lista de itens de pedido para adicionar ao Dav
        GeradorDavItem itemDav;
        List<PedidoItem> itens = PedidoItemCommonRN.getInstance().buscarListaPorIdFaturamento(pedido.getId());
        for (PedidoItem item : itens) {
            // Lot lines are merged by lot id with their quantities summed. Example: lines (lot 7,
            // 2) and (lot 7, 3) become {7=5}, so a lot that was split on the order shows up once
            // on the DAV item.
            Map<Long, BigDecimal> listaLotesSomados = item.getLotes().stream()
                    .collect(Collectors.groupingBy(AbstractItemLote::getIdLote,
                            Collectors.mapping(AbstractItemLote::getQuantidade,
                                    Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));

            // getPrecoOriginal fills two argument positions of adicionarItem. Serial numbers are
            // passed as a plain list taken from the order item's serial rows.
            itemDav = geradorDav.adicionarItem(item.getIdproduto(),
                    item.getIdUnidadeMedida(), item.getPreco(), item.getPrecoOriginal(),
                    item.getPrecoOriginal(), item.getQuantidade(),
                    item.getDesconto(),
                    item.getDescontoSubTotal(),
                    item.getPercentualdesconto(),
                    item.getTotal(),
                    item.getVariacoes(),
                    item.getInformacaoAdicional(),
                    item.getBrinde(),
                    item.getComplementoItem(),
                    item.getDescontoPromocao(),
                    item.getFatorConversao(),
                    item.getIdEmbalagem(),
                    listaLotesSomados,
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
                    item.getTipoValorDesconto()).setNumerosSerie(item.getItensNumeroSerie().stream().map(AbstractDavItemSerie::getNumeroSerie).collect(Collectors.toList()));

            // Dimensions, pickup branch and location, and flex data are set after adicionarItem
            // because it does not take them.
            itemDav.setDadosDimensao(item.getQuantidadepeca(), item.getComprimento(), item.getLargura(), item.getAltura());
            itemDav.setDadosExpedicao(item.getIdFilialRetirada(), item.getIdLocalEstoqueRetirada(), item.getTipoRetiradaEntregaItem());
            itemDav.setDadosFlex(item.getIdFlex(), item.getValorFlex(), item.getValorPauta());
        }

        // Pegando o AbstractDav que foi montado
        Dav dav = geradorDav.getAbstractDav();

        // setando as informacaoes unicas de um Dav
        dav.setIdTipoPedido(pedido.getIdTipoPedido());

        // Definindo o rateio de valores de frete e outras despesas entre os itens do Dav
        List<DavItem> itensDav = dav.getItens();
        // Freight and then other expenses are spread across the DAV items after all of them have
        // been added, so each item's share depends on the full list.
        DavItemCommonRN.getInstance().calculaRateioValor(itensDav,
                XorStringDecoderB.decode(""), dav.getValorFrete());
        DavItemCommonRN.getInstance().calculaRateioValor(itensDav, XorStringDecoderB.decode(""),
                dav.getOutrasDespesas());

        // The lock is on this class's table, and the DAV's code comes from this class's getCodigo.
        SemaforoRN.getInstance().travarTabela(sessao, this.getTabela());

        dav.setCodigo(getCodigo());
        dav.setIdDavOriginal(pedido.getId());
        // Stock validation is switched off on the new DAV. The quantities come from an order that
        // has already been built.
        dav.setIgnoraValidacaoEstoque(true);
        dav.setDataImportacao(DataHoraFactory.getData());

        // The DAV starts with conference PENDENTE only with the CONFERENCIA feature and branch
        // property 917. The order import further down checks property 908 instead.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 917)) {
            dav.setStatusConferencia(StatusConferencia.PENDENTE);
        }

        // Incluindo Dav no banco de dados
        Long id = DavCommonRN.getInstance().incluir(dav, sessao);

        // Each item's id is cleared so it is inserted as a new row, and it is pointed at the new
        // DAV id and code.
        for (DavItem item : dav.getItens()) {
            item.setId(null);
            item.setIddav(id);
            item.setCodigoDav(dav.getCodigo());
            DavItemCommonRN.getInstance().incluir(item, sessao);
        }

        // The order is closed as TRANSFORMADO and keeps the new DAV id. Stock validation is also
        // switched off for this update.
        pedido.setStatus(StatusDAV.TRANSFORMADO);
        pedido.setIdDavGerada(id);
        pedido.setIgnoraValidacaoEstoque(true);
        alterar(pedido, sessao);

        return dav;
    }

    /**
     * Realiza a importação dos dados do orçamento.
     *
     * @param sessao A sessão atual do usuário.
     * @param idDav O ID do orçamento.
     * @return O retorno do pedido integrado a partir do orçamento.
     * @throws UnicoMensagemUsuarioException
     */
    public Pedido importarDav(Sessao sessao, Long idDav) throws UnicoMensagemUsuarioException {
        // Returns null when no DAV has the id; otherwise it delegates to the overload that takes
        // the DAV.
        Dav davOriginal = DavCommonRN.getInstance().buscarPorId(idDav);
        if (davOriginal != null) {
            return importarDav(sessao, davOriginal);
        }
        return null;
    }

    public Pedido importarDav(Sessao sessao, Dav davOriginal) throws UnicoMensagemUsuarioException {
        // Rejects a DIRETA sale that is not FECHADO. Any other sale type goes on whatever its
        // status, and the order it creates starts as FECHADO, while a DIRETA sale keeps its own
        // status.
        if (!davOriginal.getStatus().equals(StatusDAV.FECHADO) && davOriginal.getTipoVenda() == TipoVenda.DIRETA) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        // GeradorPedido
        GeradorPedido geradorPedido = new GeradorPedido(
                davOriginal.getIdCliente(),
                davOriginal.getIdRepresentante(),
                davOriginal.getIdRepresentante2(),
                davOriginal.getIdcondicaopagamento(),
                davOriginal.getPautaPreco(),
                davOriginal.getIdTipoDocumentoFinanceiro(),
                davOriginal.getData(), davOriginal.getDescontoSubTotal(),
                davOriginal.getDesconto(),
                (davOriginal.getTipoVenda() == TipoVenda.DIRETA ? davOriginal.getStatus() : StatusDAV.FECHADO),
                davOriginal.getValor(),
                sessao,
                davOriginal.getObservacao(),
                davOriginal.getPercentualDescontoSubtotal(), davOriginal.getTipoVenda());

        // frete
        geradorPedido.setDadosFrete(davOriginal.getValorFrete(),
                davOriginal.getTipoFrete(), davOriginal.getIdTransportadora());
        // Other expenses are copied as they stand; unlike gerarDavPedido, no rateio is done on the
        // new order's items.
        geradorPedido.setOutrasDespesas(davOriginal.getOutrasDespesas());

        // financeiro
        geradorPedido.setDadosFinanceiro(davOriginal.getAVista(), davOriginal.getAPrazo(),
                davOriginal.getDinheiro(), davOriginal.getCheque(),
                davOriginal.getDevolucao(), davOriginal.getOutros(), davOriginal.getPix(),
                davOriginal.getCarteiraDigital(), davOriginal.getPosAVista(),
                davOriginal.getPosAPrazo(), davOriginal.getOutrosParcelamentos());

        // entrega
        geradorPedido.setDadosEntrega(davOriginal.getEntrega(), davOriginal.getCepentrega(),
                davOriginal.getIdCidadeEntrega(),
                davOriginal.getBairroEntrega(),
                davOriginal.getIdEstadoEntrega(),
                davOriginal.getEnderecoEntrega(),
                davOriginal.getComplementoEntrega(),
                davOriginal.getNumeroEnderecoEntrega(),
                davOriginal.getEmailEntrega(),
                davOriginal.getNomeRazaoSocialEntrega(),
                davOriginal.getTipoPessoaEntrega(),
                davOriginal.getCnpjCpfEntrega());

        // The order keeps the DAV's stock location.
        geradorPedido.setLocalEstoque(davOriginal.getIdLocalEstoque());

        /* Itens */
        List<DavItem> itens = DavItemCommonRN.getInstance().buscarListaPorIdDav(davOriginal.getId());
        // Cancelled DAV items are skipped, so the order holds only live items. Lots are merged by
        // lot id as in gerarDavPedido.
        for (DavItem item : itens) {
            if (item.isCancelado()) {
                continue;
            }

            Map<Long, BigDecimal> listaLotesSomados = item.getLotes().stream()
                    .collect(Collectors.groupingBy(AbstractItemLote::getIdLote,
                            Collectors.mapping(AbstractItemLote::getQuantidade,
                                    Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));

            GeradorPedidoItem novoItem = geradorPedido.adicionarItem(
                    item.getIdproduto(), item.getIdUnidadeMedida(), item.getPreco(),
                    item.getPrecoOriginal(), item.getPrecoOriginal(), item.getQuantidade(),
                    item.getDesconto(), item.getDescontoSubTotal(),
                    item.getPercentualdesconto(), item.getTotal(), item.getVariacoes(),
                    item.getInformacaoAdicional(), item.getBrinde(),
                    item.getComplementoItem(), item.getDescontoPromocao(),
                    item.getFatorConversao(), item.getIdEmbalagem(),
                    listaLotesSomados, item.getIdMotivoDesconto(),
                    item.getIdPromocao(), item.getIdItemKitPai(),
                    item.getIdProdutoKit(), item.getTipoKit(),
                    item.getIdSupervisorVenda(), item.getIdUsuarioDesconto(),
                    item.getNumeroPedidoCliente(), item.getPautaPreco(),
                    item.getPrecoMinimoVenda(), item.getTipoValorDesconto()).setNumerosSerie(item.getItensNumeroSerie().stream().map(AbstractDavItemSerie::getNumeroSerie).collect(Collectors.toList()));
    
            // Dimensions, pickup branch and location, and flex data are set after adicionarItem
            // because it does not take them.
            novoItem.setDadosDimensao(item.getQuantidadepeca(), item.getComprimento(), item.getLargura(), item.getAltura());
            novoItem.setDadosExpedicao(item.getIdFilialRetirada(), item.getIdLocalEstoqueRetirada(), item.getTipoRetiradaEntregaItem());
            novoItem.setDadosFlex(item.getIdFlex(), item.getValorFlex(), item.getValorPauta());
        }

        // The generator's result is typed as Pedido here, while the same call on GeradorDav
        // returned a Dav.
        Pedido pedidoFat = geradorPedido.getAbstractDav();

        // SemaforoRN para gerar o codigo
        SemaforoRN.getInstance().travarTabela(sessao, this.getTabela());

        // seta o tipo de pedido do orçamento
        pedidoFat.setIdTipoPedido(davOriginal.getIdTipoPedido());

        // The code is taken after the lock above, and the link back to the source DAV is kept.
        pedidoFat.setCodigo(this.getCodigo());
        pedidoFat.setIdDavOriginal(davOriginal.getId());
        pedidoFat.setIgnoraValidacaoEstoque(true);
        pedidoFat.setDataImportacao(DataHoraFactory.getData());

        // The order starts with conference PENDENTE only with the CONFERENCIA feature and branch
        // property 908.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 908)) {
            pedidoFat.setStatusConferencia(StatusConferencia.PENDENTE);
        }

        // The header is inserted first; each item then gets a cleared id and the new header's id
        // and code before its own insert.
        Long id = incluir(pedidoFat, sessao);
        for (PedidoItem item : pedidoFat.getItens()) {
            item.setId(null);
            item.setIddav(id);
            item.setCodigoDav(pedidoFat.getCodigo());
            PedidoItemCommonRN.getInstance().incluir(item, sessao);
        }

        // The DAV is marked TRANSFORMADO with stock validation off and holds the new order's id.
        davOriginal.setStatus(StatusDAV.TRANSFORMADO);
        davOriginal.setIgnoraValidacaoEstoque(true);
        davOriginal.setIdDavGerada(id);
        DavCommonRN.getInstance().alterar(davOriginal, sessao);

        return pedidoFat;
    }

    /**
     * Gera um pedido de entrega futura programada a partir do orçamento,
     * rateando o acréscimo do financiamento entre os itens quando houver.
     */
    public void importarDavEntregaFuturaProgramada(Sessao sessao, Dav davOriginal, Operacao operacao) throws UnicoMensagemUsuarioException {
        // These four values start at zero and stay zero when the DAV has financing. In that case
        // the surcharge is folded into item prices by rateioFinanciamento instead of being carried
        // as header discounts and value. Without financing they are taken from the DAV's header.
        BigDecimal desconto = BigDecimal.ZERO;
        BigDecimal percentualDesconto = BigDecimal.ZERO;
        BigDecimal descontoSubTotal = BigDecimal.ZERO;
        BigDecimal valor = BigDecimal.ZERO;

        if (!davOriginal.isTemFinanciamento()) {
            desconto = davOriginal.getDescontoSubTotal();
            percentualDesconto = davOriginal.getPercentualDescontoSubtotal();
            descontoSubTotal = davOriginal.getDesconto();
            valor = davOriginal.getValor();
        }

        // The order is dated with today's date from DataHoraFactory, not with the DAV's date.
        GeradorPedido geradorPedido = new GeradorPedido(
                davOriginal.getIdCliente(),
                davOriginal.getIdRepresentante(),
                davOriginal.getIdRepresentante2(),
                davOriginal.getIdcondicaopagamento(),
                davOriginal.getPautaPreco(),
                davOriginal.getIdTipoDocumentoFinanceiro(),
                DataHoraFactory.getData(),
                desconto,
                descontoSubTotal,
                (davOriginal.getTipoVenda() == TipoVenda.DIRETA ? davOriginal.getStatus() : StatusDAV.FECHADO),
                valor,
                sessao,
                davOriginal.getObservacao(),
                percentualDesconto,
                davOriginal.getTipoVenda());

        // frete
        geradorPedido.setDadosFrete(davOriginal.getValorFrete(), davOriginal.getTipoFrete(), davOriginal.getIdTransportadora());
        // Freight and other expenses are copied unchanged; financing is applied only to item
        // prices.
        geradorPedido.setOutrasDespesas(davOriginal.getOutrasDespesas());

        // financeiro
        geradorPedido.setDadosFinanceiro(davOriginal.getAVista(), davOriginal.getAPrazo(), davOriginal.getDinheiro(),
                davOriginal.getCheque(), davOriginal.getDevolucao(), davOriginal.getOutros(), davOriginal.getPix(),
                davOriginal.getCarteiraDigital(), davOriginal.getPosAVista(), davOriginal.getPosAPrazo(), davOriginal.getOutrosParcelamentos());

        // entrega
        geradorPedido.setDadosEntrega(davOriginal.getEntrega(), davOriginal.getCepentrega(), davOriginal.getIdCidadeEntrega(),
                davOriginal.getBairroEntrega(), davOriginal.getIdEstadoEntrega(), davOriginal.getEnderecoEntrega(),
                davOriginal.getComplementoEntrega(), davOriginal.getNumeroEnderecoEntrega(), davOriginal.getEmailEntrega(),
                davOriginal.getNomeRazaoSocialEntrega(), davOriginal.getTipoPessoaEntrega(), davOriginal.getCnpjCpfEntrega());

        // The stock location is the DAV's, while the branch is set later from the items.
        geradorPedido.setLocalEstoque(davOriginal.getIdLocalEstoque());

        /* Itens */
        Long filialPedido = null;
        List<DavItem> itens = DavItemCommonRN.getInstance().buscarListaPorIdDav(davOriginal.getId());
        // Must run before the loop because it rewrites price, discount and percentage on the
        // DavItem objects that the loop copies.
        if (davOriginal.isTemFinanciamento()) {
            rateioFinanciamento(davOriginal, itens);
        }

        for (DavItem item : itens) {
            if (item.isCancelado()) {
                continue;
            }
            // The order's branch is the pickup branch of the first non-cancelled item. If every
            // item is cancelled or none has a pickup branch, it stays null.
            if (filialPedido == null) {
                filialPedido = item.getIdFilialRetirada();
            }
            Map<Long, BigDecimal> listaLotesSomados = item.getLotes().stream()
                    .collect(Collectors.groupingBy(AbstractItemLote::getIdLote,
                            Collectors.mapping(AbstractItemLote::getQuantidade,
                                    Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
            // Zero is passed as the item total; the item's other values, including prices changed
            // by the financing rateio, are copied as they are.
            GeradorPedidoItem novoItem = geradorPedido.adicionarItem(
                    item.getIdproduto(), item.getIdUnidadeMedida(), item.getPreco(),
                    item.getPrecoOriginal(), item.getPrecoOriginal(), item.getQuantidade(),
                    item.getDesconto(), item.getDescontoSubTotal(),
                    item.getPercentualdesconto(), BigDecimal.ZERO, item.getVariacoes(),
                    item.getInformacaoAdicional(), item.getBrinde(),
                    item.getComplementoItem(), item.getDescontoPromocao(),
                    item.getFatorConversao(), item.getIdEmbalagem(),
                    listaLotesSomados, item.getIdMotivoDesconto(),
                    item.getIdPromocao(), item.getIdItemKitPai(),
                    item.getIdProdutoKit(), item.getTipoKit(),
                    item.getIdSupervisorVenda(), item.getIdUsuarioDesconto(),
                    item.getNumeroPedidoCliente(), item.getPautaPreco(),
                    item.getPrecoMinimoVenda(), item.getTipoValorDesconto()).setNumerosSerie(item.getItensNumeroSerie().stream().map(AbstractDavItemSerie::getNumeroSerie).collect(Collectors.toList()));
            novoItem.setDadosDimensao(item.getQuantidadepeca(), item.getComprimento(), item.getLargura(), item.getAltura());
            novoItem.setDadosExpedicao(item.getIdFilialRetirada(), item.getIdLocalEstoqueRetirada(), item.getTipoRetiradaEntregaItem());
            novoItem.setDadosFlex(item.getIdFlex(), item.getValorFlex(), item.getValorPauta());
        }

        // The generator leaves the financing fields empty, so they are copied one by one from the
        // DAV, along with the operation id and the branch found from the items.
        Pedido pedido = geradorPedido.getAbstractDav();
        pedido.setIdFilial(filialPedido);
        pedido.setIdOperacao(operacao.getId());
        pedido.setIdTabelaFinanciamento(davOriginal.getIdTabelaFinanciamento());
        pedido.setIdTabelaFinanciamentoParcela(davOriginal.getIdTabelaFinanciamentoParcela());
        pedido.setIdTabelaFinanParcelaCond(davOriginal.getIdTabelaFinanParcelaCond());
        pedido.setValorEntradaOriginal(davOriginal.getValorEntradaOriginal());
        pedido.setValorEntrada(davOriginal.getValorEntrada());
        pedido.setValorPrestacaoOriginal(davOriginal.getValorPrestacaoOriginal());
        pedido.setValorPrestacao(davOriginal.getValorPrestacao());
        pedido.setValorTotalParcelasOriginal(davOriginal.getValorTotalParcelasOriginal());
        pedido.setValorTotalParcelas(davOriginal.getValorTotalParcelas());
        pedido.setValorAcrescimo(davOriginal.getAcrescimo());
        pedido.setValorDesconto(davOriginal.getDesconto());
        pedido.setValorDescontoUsuario(davOriginal.getValorDescontoUsuario());
        pedido.setDiferencaFianciamento(davOriginal.getDiferencaFianciamento());
        pedido.setNumeroParcelas(davOriginal.getNumeroParcelas());
        pedido.setPlano(davOriginal.getPlano());
        pedido.setTaxa(davOriginal.getTaxa());
        pedido.setTemFinanciamento(davOriginal.isTemFinanciamento());
        pedido.setDataPrimeiroVencimento(davOriginal.getDataPrimeiroVencimento());
        pedido.setTipoParcela(davOriginal.getTipoParcela());
        pedido.setIdUsuarioDescontoFin(davOriginal.getIdUsuarioDescontoFin());

        // SemaforoRN para gerar o codigo
        SemaforoRN.getInstance().travarTabela(sessao, this.getTabela());

        pedido.setCodigo(this.getCodigo());
        pedido.setIdDavOriginal(davOriginal.getId());

        // Header first, then each item with a cleared id pointed at the new header.
        Long id = incluir(pedido, sessao);
        for (PedidoItem item : pedido.getItens()) {
            item.setId(null);
            item.setIddav(id);
            item.setCodigoDav(pedido.getCodigo());
            PedidoItemCommonRN.getInstance().incluir(item, sessao);
        }

        // Unlike importarDav, stock validation is not switched off on the DAV before this update.
        davOriginal.setStatus(StatusDAV.TRANSFORMADO);
        davOriginal.setIdDavGerada(id);
        DavCommonRN.getInstance().alterar(davOriginal, sessao);

        // The payable account for the future-delivery sale is recorded last, with the order
        // already saved and holding its id.
        FinanceiroDadoCommonRN.getInstance().registraContaPagarVendaEntregaFutura(sessao, operacao, pedido);

    }

    /**
     * Spreads the financing surcharge (total of installments minus DAV value) over items that are
     * neither cancelled nor KIT_PAI. Each share is truncated to cents and folded into the item
     * price. The cents lost to truncation go to the item with the largest total. The list of
     * eligible items must not be empty, because orElseGet then calls get(0) on an empty list and
     * throws IndexOutOfBoundsException.
     */
    private void rateioFinanciamento(Dav davOriginal, List<DavItem> itens) {
        BigDecimal acrescimoRealDav = davOriginal.getValorTotalParcelas().subtract(davOriginal.getValor());
        List<DavItem> itensAtivosSemKitPaiProcessar = itens.stream().filter(di -> {
            return (!di.isCancelado() && !TipoKit.KIT_PAI.getId().equals(di.getTipoKit()));
        }).collect(Collectors.toList());
        // The largest item is picked from the totals before the loop changes prices, so the
        // remainder's target doesn't depend on rounding.
        DavItem itemMaiorTotal = itensAtivosSemKitPaiProcessar.stream().max((d1, d2) -> {
            return Util.compararObjetos(d1.getTotal(), d2.getTotal());
        }).orElseGet(() -> itensAtivosSemKitPaiProcessar.get(0));
        BigDecimal totalDistribuido = BigDecimal.ZERO;
        BigDecimal totalDavElegivel = itensAtivosSemKitPaiProcessar.stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);

        for (DavItem davItem : itensAtivosSemKitPaiProcessar) {
            // Example: value 90 and installments 100 give a surcharge of 10. Items with totals 60
            // and 30 get 60*10/90 = 6.666 and 30*10/90 = 3.333, truncated to 6.66 and 3.33, which
            // leaves 9.99 distributed.
            BigDecimal proporcao = davItem.getTotal().multiply(acrescimoRealDav).divide(totalDavElegivel, 2, RoundingMode.DOWN);
            totalDistribuido = totalDistribuido.add(proporcao);
            BigDecimal novoTotalItem = davItem.getTotal().add(proporcao).setScale(2, RoundingMode.HALF_EVEN);
            // The price is divided by quantity times conversion factor at 30 digits, then rounded
            // to the item's price decimals. Example: 66.66 over quantity 3 with factor 1 gives
            // 22.22.
            BigDecimal novoPrecoItem = novoTotalItem.divide(davItem.getQuantidade().multiply(davItem.getFatorConversao()), 30, RoundingMode.HALF_EVEN).setScale(davItem.getDecimaisPreco(), RoundingMode.HALF_UP);
            BigDecimal totalAtualDoItem = novoPrecoItem.multiply(davItem.getQuantidade().multiply(davItem.getFatorConversao()));
            // The discount absorbs the gap between price times quantity and the wanted total. A
            // positive gap lowers the total back to it, and a negative one raises it.
            BigDecimal novoDescontoItem = totalAtualDoItem.subtract(novoTotalItem);

            davItem.setPreco(novoPrecoItem);
            davItem.setDesconto(novoDescontoItem);
            // The subtotal discount is cleared so only the recomputed item discount remains.
            davItem.setDescontoSubTotal(BigDecimal.ZERO);
            davItem.setPercentualdesconto(Util.percentual(davItem.getDesconto(), totalAtualDoItem));
        }

        // The truncated cents still missing. In the example, 10 - 9.99 leaves 0.01.
        BigDecimal diferenca = acrescimoRealDav.subtract(totalDistribuido);

        if (diferenca.compareTo(BigDecimal.ZERO) != 0) {
            // In the example, the item of 60 (quantity 3, price 22.22, discount 0) gets 66.66 +
            // 0.01 = 66.67. 66.67/3 rounds back to 22.22, so the discount becomes 66.66 - 66.67 =
            // -0.01 and carries the last cent.
            BigDecimal totalAjustado = itemMaiorTotal.getPreco().multiply(itemMaiorTotal.getQuantidade().multiply(itemMaiorTotal.getFatorConversao())).subtract(itemMaiorTotal.getDesconto()).add(diferenca);
            BigDecimal novoPrecoItem = totalAjustado.divide(itemMaiorTotal.getQuantidade().multiply(itemMaiorTotal.getFatorConversao()), 30, RoundingMode.HALF_EVEN).setScale(itemMaiorTotal.getDecimaisPreco(), RoundingMode.HALF_UP);
            BigDecimal totalAtualItem = novoPrecoItem.multiply(itemMaiorTotal.getQuantidade().multiply(itemMaiorTotal.getFatorConversao()));
            BigDecimal novoDescontoItem = totalAtualItem.subtract(totalAjustado);

            itemMaiorTotal.setPreco(novoPrecoItem);
            itemMaiorTotal.setDesconto(novoDescontoItem);
            itemMaiorTotal.setPercentualdesconto(Util.percentual(itemMaiorTotal.getDesconto(), totalAtualItem));
        }

    }

    /**
     * Missing ids are skipped; each found order gets its items from storage before the inherited
     * isFaturadoParcial judges the whole list.
     */
    public boolean isPedidoFaturadoParcial(List<Long> ids) throws UnicoMensagemUsuarioException {
        List<Pedido> faturados = new ArrayList<>();
        Pedido pedido;

        for (Long id : ids) {
            pedido = buscarPorId(id);
            if (pedido != null) {
                pedido.setItens(PedidoItemCommonRN.getInstance().buscarListaPorIdFaturamento(id));
                faturados.add(pedido);
            }
        }
        return isFaturadoParcial(faturados);

    }

    /**
     * Adds freight and other expenses of every order found. Example: orders with (10, 5) and (0,
     * 2) sum to 17. Missing ids add nothing.
     */
    public BigDecimal somaFreteOutrasDespesasPedidos(List<Long> ids) {
        BigDecimal soma = BigDecimal.ZERO;
        Pedido pedido;
        for (Long id : ids) {
            pedido = buscarPorId(id);
            if (pedido != null) {
                soma = soma.add(pedido.getValorFrete()).add(pedido.getOutrasDespesas());
            }
        }

        return soma;
    }

    /**
     * Orders placed by the client return no carrier, so billing doesn't inherit one; other orders
     * keep their own.
     */
    public Long buscarIdTransportadoraParaFaturamento(Pedido pedido) {
        Long idTransportadora = null;

        if (!pedido.isIncluidoPorCliente()) {
            idTransportadora = pedido.getIdTransportadora();
        }

        return idTransportadora;
    }

    /**
     * For orders placed by the client, the freight type is derived from the client's region
     * minimum value and not from the order. Example: with a region value of 500, an order of 650
     * gets EMITENTE and one of 300 gets DESTINATARIO. A missing client, a missing region or a
     * region value of zero or less gives null.
     */
    public TipoFrete buscarTipoFreteParaFaturamento(Pedido pedido) {
        TipoFrete tipoFrete = null;
        Entidade _cliente;
        if (pedido.isIncluidoPorCliente()) {
            _cliente = EntidadeRN.getInstance().buscarPorId(pedido.getIdCliente());
            if (_cliente != null) {
                RegiaoEntidade _regiaoEntidade = RegiaoEntidadeRN.getInstance().buscarPorId(_cliente.getIdRegiao());

                if (_regiaoEntidade != null && _regiaoEntidade.getValor().compareTo(BigDecimal.ZERO) > 0) {
                    if (pedido.getValor().compareTo(_regiaoEntidade.getValor()) >= 0) {
                        tipoFrete = TipoFrete.EMITENTE;
                    } else {
                        tipoFrete = TipoFrete.DESTINATARIO;
                    }
                }
            }
        } else {
            // Orders not placed by the client keep the freight type stored on them.
            tipoFrete = pedido.getTipoFrete();
        }

        return tipoFrete;
    }

    /**
     * Delegates to the DAO.
     */
    public String buscarObservacaoCodigosPedidosPorListaId(List<Long> listaIdPedido) {
        return getDao().buscarObservacaoCodigosPedidosPorListaId(listaIdPedido);
    }

    /**
     * Blank numbers are not checked. A number already used by another order throws with that
     * order's code. The check also throws when the current id is null or zero, because then any
     * match is a different order. A match with the same id passes.
     */
    public void validarPedidoCliente(String pedidoCliente, Long idAtual) throws UnicoMensagemUsuarioException {
        if (!Util.stringNullOrEmpty(pedidoCliente)) {
            Pedido pedido = buscarPorPedidoCliente(pedidoCliente);
            if (pedido != null && (Util.longNullOuZero(idAtual) || !idAtual.equals(pedido.getId()))) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + pedido.getCodigo() + XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Checks the CFOP only when the header has one, items exist and branch property 372 is off.
     * That property is the one validarObjeto uses to pick a fiscal operation over a natureza de
     * operação. The first four characters of the header's value are taken, and at least one item's
     * value must start with them. An item whose lookup returns null counts as no match. A blank
     * prefix skips the check.
     */
    private void verificarCfop(Pedido pedido) throws UnicoMensagemUsuarioException {
        if (!Util.longNullOuZero(pedido.getIdCfop())
                && !Util.listNullOrEmpty(pedido.getItens())
                && !PropriedadeRN.getInstance().getPropriedadeBoolean(pedido.getIdFilial(), 372)) {
            String cfopPedido = Util.substringSePossivel(
                    NaturezaOperacaoCommonRN.getInstance().buscarValoresPorID(pedido.getIdCfop(), "").getOrDefault("", "").toString(),
                    4);
            if (!Util.stringNullOrEmpty(cfopPedido)) {
                if (!pedido.getItens().stream().anyMatch(
                        i
                        -> {
                    Map<String, Object> valores = NaturezaOperacaoCommonRN.getInstance().buscarValoresPorID(i.getIdCfop(), "");
                    if (valores != null
                            && valores.getOrDefault("", "").toString().startsWith(cfopPedido)) {
                        return true;
                    }
                    return false;
                }
                )) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            }
        }
    }

    /**
     * Applies only to operation 0 with both an e-commerce code and a configuration. The trimmed
     * code is searched within that configuration, and any existing order throws with its code. The
     * check does not exclude the order's own id the way validarPedidoCliente does.
     */
    private void validarPedidoEcommerce(int operacao, Pedido pojo) throws UnicoMensagemUsuarioException {
        if (operacao == 0 && !Util.stringNullOrEmpty(pojo.getCodigoECommerce())
                && !Util.longNullOuZero(pojo.getIdConfiguracaoEcommerce())) {
            Pedido pedido = PedidoRN.getInstance().buscaPorCodigoECommerce(pojo.getCodigoECommerce().trim(), pojo.getIdConfiguracaoEcommerce());
            if (pedido != null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedido.getCodigo() + XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Runs the inherited checks and then the order's own. The CFOP is checked only for operations
     * 0 and 1, while the client order number and e-commerce duplicate checks run every time. The
     * financial checks run only for operations other than 2, with FINANCEIRO_DETALHADO_PEDIDO on
     * and a transaction not yet paid off.
     */
    @Override
    public void validarObjeto(int operacao, Pedido pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        super.validarObjeto(operacao, pojo, sessao);
        if (operacao == 0 || operacao == 1) {
            verificarCfop(pojo);
        }

        validarPedidoCliente(pojo.getPedidoCliente(), pojo.getId());
        validarPedidoEcommerce(operacao, pojo);

        if (operacao != 2 && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO)) {
            if (!TransacaoFinanceiraRN.getInstance().isFinanceiroQuitado(pojo.getIdTransacaoFinanceira())) {
                // Financial integration is assumed. With tax calculation on orders, it depends on
                // the fiscal parameters: fiscal operation when branch property 372 is on,
                // otherwise natureza de operação. Their integration must exist and not be NENHUM.
                boolean faturamentoComIntegracaoFinanceiro = true;
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO)) {
                    ParametrosNotaFiscalInterface nf = null;
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 372)) {
                        nf = CacheSistema.getInstance().getOperacaoFiscal(pojo.getIdOperacaoFiscal());
                    } else {
                        nf = CacheSistema.getInstance().getNaturezaOperacao(pojo.getIdCfop());
                    }
                    faturamentoComIntegracaoFinanceiro = nf != null && nf.getIntegracao() != null && !nf.getIntegracao().equals(TipoIntegracaoFinanceiro.NENHUM);
                }
                // Cancelled orders skip both the total checks and the clearing below.
                if (!StatusDAV.CANCELADO.equals(pojo.getStatus())) {
                    if (faturamentoComIntegracaoFinanceiro) {
                        // Term plus cash must equal the financial total. Example: a cash part of
                        // 80 and a term part of 20 pass with a total of 100 and fail with 101.
                        if (pojo.getAPrazo().add(pojo.getAVista()).compareTo(pojo.getValorTotalFinanceiro()) != 0) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                        }

                        // The cash part must equal the sum of the eight cash means. Example:
                        // dinheiro 50 plus pix 30, with the rest zero, matches a cash part of 80.
                        BigDecimal avista = pojo.getDinheiro()
                                .add(pojo.getCheque())
                                .add(pojo.getOutros())
                                .add(pojo.getDevolucao())
                                .add(pojo.getPosAVista())
                                .add(pojo.getCarteiraDigital())
                                .add(pojo.getDeposito())
                                .add(pojo.getPix());

                        if (pojo.getAVista().compareTo(avista) != 0) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                        }

                    } else {
                        // Without financial integration, the payment split and all cheque data are
                        // cleared on the object being validated, so the values saved afterwards
                        // are the cleared ones.
                        pojo.setAPrazo(BigDecimal.ZERO);
                        pojo.setAVista(BigDecimal.ZERO);
                        pojo.setCheque(BigDecimal.ZERO);
                        pojo.setAgenciaBancoCheque(null);
                        pojo.setCpfCnpjEmitenteCheque(null);
                        pojo.setIdBancoCheque(null);
                        pojo.setNomeEmitenteCheque(null);
                        pojo.setNumeroCheque(null);
                        pojo.setNumeroContaCorrenteBancoCheque(null);
                        pojo.setVencimentoCheque(null);
                    }

                }
            }
        }

    }

    /**
     * Reads the items from storage for the inherited billing flow.
     */
    @Override
    public List<PedidoItem> buscarListaItensPorIdDocumento(Long idFaturamento) {
        return PedidoItemCommonRN.getInstance().buscarListaPorIdFaturamento(idFaturamento);
    }

    /**
     * Delegates to the DAO.
     */
    public String buscarNumeroPedidoXPed(List<Long> idsOriginais) {
        return getDao().buscarNumeroPedidoXPed(idsOriginais);
    }

    /**
     * Delegates to the DAO.
     */
    public int contarPedidosPendenciaSistema(Long idcliente) {
        return getDao().contarPedidosPendenciaSistema(idcliente);
    }

    /**
     * Delegates to the DAO.
     */
    public LocalDate buscaDataMaisAntigaPendenciaSistema(Long idcliente) {
        return getDao().buscaDataMaisAntigaPendenciaSistema(idcliente);
    }

    /**
     * Changes the order in memory only and saves nothing. The branch is replaced, and a null stock
     * location falls back to the user's work location. Items are reloaded from storage. With
     * PRODUTO_EMPRESA each product must belong to the new branch's company. The reloaded items
     * replace the order's items only while the expedition module is on.
     */
    public void validaTrocaFilial(Pedido pedido, Long novaFilialId, Long novoLocalEstoqueId, Sessao sessao) throws UnicoMensagemUsuarioException {
        pedido.setIdFilial(novaFilialId);
        pedido.setIdLocalEstoque((novoLocalEstoqueId == null ? sessao.getUsuario().getIdLocalEstoqueTrabalho() : novoLocalEstoqueId));

        List<PedidoItem> itens = PedidoItemRN.getInstance().buscarListaPorIdFaturamento(pedido.getId());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
            validaProdutoEmpresa(itens, FilialRN.getInstance().buscarPorId(novaFilialId).getIdEmpresa());
        }

        if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
            // Receives the stock location argument as given, which may be null, not the fallback
            // set on the order above.
            pedido.setItens(trataExpedicao(itens, novaFilialId, novoLocalEstoqueId, sessao));
        }
    }

    /**
     * A null order does nothing. Any stored item with serial numbers throws, and any item without
     * them but with lots throws too, so the check passes only when no item carries lots or
     * serials.
     */
    public void validaLoteSerie(Pedido model) throws UnicoMensagemUsuarioException {
        if (model != null) {
            List<PedidoItem> itens = PedidoItemRN.getInstance().buscarListaPorIdFaturamento(model.getId());
            for (PedidoItem item : itens) {
                if (!item.isPossuiNumeroSerie()) {
                    if (!Util.listNullOrEmpty(item.getLotes())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    }
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }
        }
    }

    /**
     * When every item's pickup branch and location either are null or match the session branch and
     * the user's work location, all items are moved to the new branch and location. Otherwise
     * items are left as they are, but each pickup branch must be one of the new company's branches
     * open to the user's profile. An item with a null pickup branch fails that check unless the
     * list holds null.
     */
    private List<PedidoItem> trataExpedicao(List<PedidoItem> itens, Long idFilial, Long idLocalEstoque, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (itens.stream().noneMatch(i -> ((i.getIdFilialRetirada() != null && sessao.getIdFilial().compareTo(i.getIdFilialRetirada()) != 0)
                || (i.getIdLocalEstoqueRetirada() != null && sessao.getUsuario().getIdLocalEstoqueTrabalho().compareTo(i.getIdLocalEstoqueRetirada()) != 0)))) {
            itens.forEach(i -> {
                i.setIdFilialRetirada(idFilial);
                i.setIdLocalEstoqueRetirada(idLocalEstoque);
            });
            return itens;
        } else {
            List<Long> idsFiliaisEmpresa = FilialCommonRN.getInstance().getFiliaisEmpresa(Collections.singletonList(FilialRN.getInstance().buscarPorId(idFilial).getIdEmpresa()), sessao.getUsuario().getIdPerfil());
            if (itens.stream().anyMatch(i -> !idsFiliaisEmpresa.contains(i.getIdFilialRetirada()))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
        return itens;
    }

    /**
     * Items with no product id or id zero are skipped. The first product not linked to the company
     * throws with its product code.
     */
    private void validaProdutoEmpresa(List<PedidoItem> itens, Long idEmpresa) throws UnicoMensagemUsuarioException {
        for (PedidoItem item : itens) {
            if (!Util.longNullOuZero(item.getIdProduto())) {
                if (ProdutoEmpresaRN.getInstance().buscaProduto(item.getIdProduto(), idEmpresa) == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getCodigoProduto() + XorStringDecoderB.decode(""));
                }
            }
        }
    }
}
