/*
 * Business rules for invoicing orders ("pedidos de faturamento"). It checks which orders may be
 * invoiced together and cancels or reopens orders along with their item write-downs and linked
 * financial transaction. It also reverts orders whose invoice was undone, handles licence balances
 * on cancellation and builds the grid used to pick orders for invoicing. Persistence comes from
 * the PedidoDAO handed to PedidoCommonRN, and other rule classes are reached through their
 * getInstance singletons. Most mutating methods load an order with buscarPorId, change status
 * fields and save through alterar. Every refusal is a UnicoMensagemUsuarioException, which stops
 * the sequence at the point it is thrown.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.PedidoItemProcessamento;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.SaldoLicenca;
import br.telnerio.commons.domain.pojo.StatusExclusaoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentacaoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraStatus;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFaturamentoPedido;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.domain.regranegocio.UnicoIntegracaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.FinanceiroExcluidoEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.PedidoDAO;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaDocumentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.MovimentoLicencaRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.SaldoLicencaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RequisicaoExternaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

public class PedidoRN extends PedidoCommonRN
{
    /**
     * The DAO given to the parent here is the object getDao later returns, so the cast in getDao
     * depends on this constructor being the one used.
     */
    public PedidoRN()
    {
        super(new PedidoDAO());
    }

    /**
     * Returns the instance kept by PoolRegraNegocio, so every caller that goes through getInstance
     * shares one object and its settings, such as the validate-on-save flag.
     */
    public static PedidoRN getInstance()
    {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoRN.class);
    }

    /**
     * Narrows the parent's DAO to PedidoDAO so the order-specific queries below can be called; the
     * cast holds because the constructor supplied a PedidoDAO.
     */
    @Override
    public PedidoDAO getDao()
    {
        return (PedidoDAO) super.getDao();
    }

    /**
     * Altera o status do pedido sem mesclagem com outro DAV.
     */
    public void alterarStatus(Sessao sessao, Long idPedido, StatusDAV status) throws UnicoMensagemUsuarioException
    {
        alterarStatus(sessao, idPedido, status, null);
    }

    @Override
    public void validarObjeto(int operacao, Pedido objeto, Sessao oSessao) throws UnicoMensagemUsuarioException
    {
        // Parent validation runs first, so its checks apply before the cargo-load check below.
        super.validarObjeto(operacao, objeto, oSessao);

        // For operation code 1, this check runs only when the expedition module is licensed and
        // the order is not being saved during invoice writing. It rejects an order that already
        // sits in a cargo load. Saves that set isGravandoNotaFiscal skip the lookup.
        if (operacao == 1 && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && !objeto.isGravandoNotaFiscal())
        {
            if (CargaDocumentoRN.getInstance().verificaPedidoEmCarga(objeto.getId()))
            {
                throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey("") + objeto.getCodigo() + decryptWithFixedKey(""));
            }
        }
    }

    /**
     * Undoes the invoiced state of every order linked to the given invoice id. Each order gets a
     * new status, loses its invoicing date and invoice id, is saved, and then has its
     * external-request write-down reversed. A null list from the DAO means nothing is done.
     */
    public void estornarPedidoNotaFiscalGerada(Sessao oSessao, Long IdNotaFiscal) throws UnicoMensagemUsuarioException
    {
        List<Pedido> lists;

        if ((lists = getDao().buscarListaPorIdNotaFiscal(IdNotaFiscal)) != null)
        {
            for (Pedido itemPedido : lists)
            {
                Pedido oPedido = itemPedido;
                if (oPedido != null)
                {

                    // Save-time validation is switched off on the pooled instance before alterar,
                    // and this method never switches it back on, so the flag stays false on that
                    // shared instance after the loop.
                    PedidoRN.getInstance().setValidarObjetoAoGravar(false);

                    // Util.longNullOuZero treats null and 0 alike. An order with transaction id 57
                    // goes back to AGUARDANDO_FATURAMENTO, while one with a null or 0 transaction
                    // id goes back to FECHADO.
                    if (!Util.longNullOuZero(oPedido.getIdTransacaoFinanceira()))
                    {
                        oPedido.setStatus(StatusDAV.AGUARDANDO_FATURAMENTO);
                    }
                    else
                    {
                        oPedido.setStatus(StatusDAV.FECHADO);
                    }

                    oPedido.setDataHoraFaturamento(null);
                    oPedido.setIdNotaFiscal(null);

                    // The order is passed to alterar before estornarBaixa runs. If the reversal
                    // throws, the later orders in the list are not processed.
                    alterar(oPedido, oSessao);

                    RequisicaoExternaRN.getInstance().estornarBaixa(oSessao, oPedido);
                }
            }
        }
    }

    public List<Pedido> buscarListaPorIdNotaFiscal(Long IdNotaFiscal)
    {
        return getDao().buscarListaPorIdNotaFiscal(IdNotaFiscal);
    }

    /**
     * Loads the order, keeps a clone as the "before" snapshot, runs the full cancellation and then
     * records an audit entry with action 1. A missing id makes clonar fail with a
     * NullPointerException before the overload's null check is reached.
     */
    public void cancelarPedidoFaturamento(Sessao oSessao, Long idPedido) throws UnicoMensagemUsuarioException
    {
        Pedido oPedido = buscarPorId(idPedido);

        // The clone must be taken before cancelarPedidoFaturamento mutates the order, otherwise
        // both audit snapshots would show the cancelled state.
        Pedido oPedidoAnterior = (Pedido) oPedido.clonar();

        cancelarPedidoFaturamento(oSessao, oPedido);

        gravaAuditoria(oSessao, decryptWithFixedKey(""), 1, oPedidoAnterior, oPedido);
    }

    /**
     * Cancels one order. It refuses if the order is in any cargo load, writes a cancellation
     * write-down for each item, sets cancelled status, date and user, and adjusts the e-commerce
     * status. It then saves the order and finally reverses or checks the linked financial
     * transaction. A null order is ignored without error.
     */
    public void cancelarPedidoFaturamento(Sessao oSessao, Pedido oPedido) throws UnicoMensagemUsuarioException
    {
        if (oPedido != null)
        {
            List<String> codigoCargas;

            // The order id is wrapped in a one-element list because the cargo lookup takes several
            // ids; any returned load codes are joined into the refusal message.
            if (!Util.listNullOrEmpty(codigoCargas = CargaDocumentoRN.getInstance().buscarListaCodigoCarga(Collections.singletonList(oPedido.getId()))))
            {
                throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey("") + String.join(decryptWithFixedKey(""), codigoCargas) + decryptWithFixedKey(""));
            }

            PedidoItem oItemPedido;

            // Items come from buscarListaPorIdFaturamento, and each one is passed to
            // DavItemBaixaRN so its open balance is written down as cancelled;
            // reAbrirPedidoCancelado later deletes these same write-downs.
            List<PedidoItem> itensPedido = PedidoItemRN.getInstance().buscarListaPorIdFaturamento(oPedido.getId());

            List<PedidoItem> itensPedidoTemp = itensPedido;

            // Turns off validation on save for this instance before the alterar call further down,
            // so validarObjeto's cargo check does not run again on this save.
            setValidarObjetoAoGravar(false);

            if (itensPedidoTemp != null)
            {
                for (Iterator<PedidoItem> it = itensPedidoTemp.iterator(); it.hasNext(); )
                {
                    oItemPedido = it.next();
                    DavItemBaixaRN.getInstance().gravaBaixaParaCancelamentoPedido(oSessao, oItemPedido);

                }
            }

            oPedido.setStatus(StatusDAV.CANCELADO);
            oPedido.setDataCancelamento(DataHoraFactory.getData());
            oPedido.setIdUsuarioCancelamento(oSessao.getIdUsuario());

            // The transaction id is kept in a local before it is cleared on the order, because the
            // reversal after the save still needs it.
            Long idTransacaoFinanceira = oPedido.getIdTransacaoFinanceira();

            oPedido.setIdTransacaoFinanceira(null);

            // Picks the e-commerce status. An order with a shopping-cart id goes straight to
            // CANCELADO, with its description set too. One already in CANCELAMENTO_PENDENTE
            // becomes CANCELADO. Any other order not already CANCELADO, including one with a null
            // status, becomes CANCELAMENTO_PENDENTE.
            if (!Util.longNullOuZero(oPedido.getIdCarrinhoCompras()))
            {
                oPedido.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.CANCELADO);
                oPedido.setStatusECommerce(StatusPedidoEcommerce.CANCELADO.getDescricao());
            }
            else if (StatusPedidoEcommerce.CANCELAMENTO_PENDENTE.equals(oPedido.getIdStatusPedidoEcommerce()))
            {
                oPedido.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.CANCELADO);
            }
            else
            {
                if (!StatusPedidoEcommerce.CANCELADO.equals(oPedido.getIdStatusPedidoEcommerce()))
                {
                    oPedido.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE);
                }
            }

            // The order is passed to alterar before the transaction checks below, so any refusal
            // raised further down happens after this call.
            alterar(oPedido, oSessao);

            if (!Util.longNullOuZero(idTransacaoFinanceira))
            {
                TransacaoFinanceira financeira;

                if ((financeira = TransacaoFinanceiraRN.getInstance().buscarPorId(idTransacaoFinanceira)) != null)
                {
                    // A transaction classed as intermediated by isIntermediadorShop must already
                    // be reversed, or cancellation is refused. When it is already reversed, this
                    // branch leaves the transaction record unchanged.
                    if (TransacaoFinanceiraRN.getInstance().isIntermediadorShop(financeira))
                    {
                        if (!TransacaoFinanceiraStatus.isEstornado(financeira.getStatus()))
                        {
                            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
                        }
                    }
                    else
                    {
                        // For transactions whose financial records are not the system's own, the
                        // financial record with origin type 32 is fetched. verificarSePodeExcluir
                        // is then asked whether it may be removed, and a non-empty message from
                        // that check blocks the cancellation.
                        if (!financeira.isFinanceiroProprio())
                        {
                            FinanceiroDado oFinanceiroDado = FinanceiroDadoRN.getInstance().buscarPorIdOrigemTipoOrirem(financeira.getId(), 32);
                            StatusExclusaoEventoFinanceiro statusFinanceiro;

                            if (!Util.stringNullOrEmpty((statusFinanceiro = FinanceiroDadoRN.getInstance().verificaSePodeExcluir(oSessao, oFinanceiroDado, true)).getMensagem()))
                            {
                                String codigoPedidoTemp = decryptWithFixedKey("") + oPedido.getCodigo();

                                // QUESTIONAMENTO and NENHUMA both raise the same fixed refusal,
                                // while NEGACAO appends the message returned by the check; any
                                // other message type falls through and the cancellation continues.
                                switch (statusFinanceiro.getTipoMensagem())
                                {
                                    case QUESTIONAMENTO:
                                    case NENHUMA:
                                        throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), codigoPedidoTemp + decryptWithFixedKey(""));
                                    case NEGACAO:
                                        throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), codigoPedidoTemp + decryptWithFixedKey("") + statusFinanceiro.getMensagem());

                                    default:
                                        break;
                                }
                            }

                            // The financial event linked to the record is reversed first. Next the
                            // transaction's financial entries are cancelled for the order's
                            // client, and last the e-commerce deleted-financial entries for the
                            // order's e-commerce code and configuration are marked as sent.
                            EventoFinanceiro eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(oFinanceiroDado.getEvento());

                            EventoFinanceiroRN.getInstance().estornaDocumento(eventoFinanceiro, oSessao);

                            FinanceiroDadoRN.getInstance().cancelaFinanceiroTransacaoFinanceira(oSessao, financeira, oPedido.getIdCliente());

                            FinanceiroExcluidoEcommerceRN.getInstance().marcarFinanceiroExcluidoEcommerceComoEnviado(oSessao, oPedido.getCodigoECommerce(), oPedido.getIdConfiguracaoEcommerce());
                        }

                        // Every non-intermediated transaction, whether its records are the
                        // system's own or not, ends as ESTORNADO with no registration event, and
                        // is then saved.
                        financeira.setStatus(TransacaoFinanceiraStatus.ESTORNADO);
                        financeira.setIdEventoFinanceiroCadastro(null);

                        TransacaoFinanceiraRN.getInstance().alterar(financeira, oSessao);
                    }
                }
            }
        }
    }

    public void reAbrirPedidoCancelado(Sessao oSessao, Long idPedido) throws UnicoMensagemUsuarioException
    {
        // Null and 0 are both refused as an id, and so is an id with no stored order, each with
        // its own message.
        if ((idPedido == null) || (idPedido.equals(0L)))
        {
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
        }

        Pedido oPedido = buscarPorId(idPedido);

        if (oPedido == null)
        {
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
        }

        List<PedidoItem> itensPedido;

        // A null item list leaves the order unchanged and raises no error.
        if ((itensPedido = PedidoItemRN.getInstance().buscarListaPorIdFaturamento(idPedido)) != null)
        {
            PedidoItem oItemPedido;
            BigDecimal totalFaturado = BigDecimal.ZERO;

            List<PedidoItem> itensPedidoTemp = itensPedido;

            for (Iterator<PedidoItem> it = itensPedidoTemp.iterator(); it.hasNext(); )
            {
                oItemPedido = it.next();
                // Sums what was already invoiced while removing each item's cancellation
                // write-downs. For example, items with invoiced totals 0 and 3 give 3, which sends
                // the order to PARCIAL. All items at 0 send it back to FECHADO.
                totalFaturado = totalFaturado.add(oItemPedido.getTotalFaturado());
                DavItemBaixaRN.getInstance().excluirBaixasDeCancelamentoPedidoPorItem(oSessao, oItemPedido.getId());
            }

            if (totalFaturado.compareTo(BigDecimal.ZERO) > 0)
            {
                oPedido.setStatus(StatusDAV.PARCIAL);
            }
            else
            {
                oPedido.setStatus(StatusDAV.FECHADO);
            }

            alterar(oPedido, oSessao);
        }
    }

    public List<HashMap<String, Object>> buscarPedidosPorNotaFiscal(Long idNotaFiscal)
    {
        return getDao().buscarPedidosPorNotaFiscal(idNotaFiscal);
    }

    /**
     * Builds the selectable, checkbox-enabled grid of orders that can be invoiced. Fixed
     * conditions keep only invoicing orders of the session's branch in FECHADO, PARCIAL or
     * AGUARDANDO_FATURAMENTO. Each optional argument adds a filter only when it is present, and
     * ids of 0 count as absent.
     */
    public GridControler getGridProcessarPedidos(Sessao oSessao, Long idPedido, LocalDate dataSaidaInicial, LocalDate dataSaidaFinal, LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, List<Long> idsCliente, Long idVendedor, Long idSupervisor, Long idGrupoCliente,
                                                 Integer tipoDeIntegracao)
    {
        List<ColunaSQL> listaColuna = new ArrayList<>();

        listaColuna.add(new ColunaSQL("", "", 0, false));
        listaColuna.add(new ColunaSQL("", decryptWithFixedKey(""), 40, true));
        listaColuna.add(new ColunaSQL("", decryptWithFixedKey(""), 40, true));
        listaColuna.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 0, false));
        listaColuna.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 200, true, new String[]{decryptWithFixedKey("")}));
        listaColuna.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), "", 200, true, new String[]{decryptWithFixedKey("")}));
        listaColuna.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 200, true, new String[]{decryptWithFixedKey("")}));
        listaColuna.add(new ColunaSQL("", decryptWithFixedKey(""), 100, true));

        // The grid reads from this rule's table with the suffix appended; the columns listed above
        // define what it shows, and columns with width 0 and false are carried but hidden.
        GridControler oGridPedido = new GridControler<>(oSessao, this, listaColuna, getTabela() + decryptWithFixedKey(""));

        // Whether the grid pages its rows is a per-branch setting read from property 183.
        oGridPedido.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(oSessao.getFilial(), 183));

        oGridPedido.setUsarCheckbox(true);

        oGridPedido.addReferenciaDefault(new Referencia(decryptWithFixedKey("")));
        oGridPedido.addReferenciaDefault(new Referencia(decryptWithFixedKey("")));
        oGridPedido.addReferenciaDefault(new Referencia(decryptWithFixedKey("")));
        oGridPedido.addReferenciaDefault(new Referencia(decryptWithFixedKey("")));
        oGridPedido.addReferenciaDefault(new Referencia(decryptWithFixedKey("")));

        // These three conditions are always added, whatever filters the caller passes.
        oGridPedido.addCodicaoDefault(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId().intValue()));//ped faturamento
        oGridPedido.addCodicaoDefault(new Condicao(decryptWithFixedKey(""), Operador.CONTIDO_EM, Arrays.asList(StatusDAV.FECHADO, StatusDAV.PARCIAL, StatusDAV.AGUARDANDO_FATURAMENTO)));
        oGridPedido.addCodicaoDefault(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, oSessao.getFilial().getId()));

        if (tipoDeIntegracao != null)
        {
            // A null integration type adds no condition; otherwise rows must match its int value
            // exactly.
            oGridPedido.addCodicaoDefault(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, tipoDeIntegracao.intValue()));
        }

        if (!Util.listNullOrEmpty(idsCliente))
        {
            // A null or empty client list adds no condition; otherwise the ids go to CONTIDO_EM as
            // a Long array.
            oGridPedido.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, idsCliente.toArray(new Long[0])));
        }

        if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE))
        {
            // With the e-commerce module active, an extra reference is joined and "AND (type
            // different from one specific integration type OR type IS NULL)" is appended. Orders
            // of that one type are dropped, while orders with no integration type stay.
            oGridPedido.addReferenciaDefault(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));

            oGridPedido.addCodicaoDefault(new Condicao(OperadorLogico.E));
            oGridPedido.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
            oGridPedido.addCodicaoDefault(new Condicao(decryptWithFixedKey(""), Operador.DIFERENTE, TipoIntegracaoEcommerce.MADEIRAMADEIRA.getId().intValue()));
            oGridPedido.addCodicaoDefault(new Condicao(OperadorLogico.OU));
            oGridPedido.addCodicaoDefault(new Condicao(decryptWithFixedKey(""), Operador.IS_NULL));
            oGridPedido.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
        }

        if (dataSaidaInicial != null)
        {
            // The exit-date bounds are inclusive and compared as plain dates.
            oGridPedido.addCodicaoDefault(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataSaidaInicial));
        }

        if (dataSaidaFinal != null)
        {
            oGridPedido.addCodicaoDefault(new Condicao("", Operador.MENOR_IGUAL_QUE, dataSaidaFinal));
        }

        if (!Util.longNullOuZero(idPedido))
        {
            oGridPedido.addCodicaoDefault(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, idPedido));
        }

        if (dataEmissaoInicial != null)
        {
            // Issue dates are compared as date-times, so the start date becomes midnight and the
            // end date becomes LocalTime.MAX on that day. That way orders issued late on the final
            // day still match.
            oGridPedido.addCodicaoDefault(new Condicao(decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataEmissaoInicial.atStartOfDay()));
        }

        if (dataEmissaoFinal != null)
        {
            oGridPedido.addCodicaoDefault(new Condicao(decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, DataHoraFactory.of(dataEmissaoFinal, LocalTime.MAX)));
        }

        if (!Util.longNullOuZero(idSupervisor))
        {
            // Filtering by supervisor adds two references and a computed column. Its Escolha has
            // one case, taken when the tested value is greater than 0, and a fallback otherwise;
            // the grid then keeps only rows equal to the given supervisor.
            oGridPedido.addReferenciaDefault(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey("")));
            oGridPedido.addReferenciaDefault(new Referencia("", decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));

            Escolha oEscolha = new Escolha(new Caso(new Condicao(decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), decryptWithFixedKey("")), decryptWithFixedKey(""));
            oGridPedido.addReferenciaDefault(new Referencia(oEscolha, decryptWithFixedKey("")));

            oGridPedido.addCodicaoDefault(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, idSupervisor));
        }

        if (!Util.longNullOuZero(idVendedor))
        {
            // Filtering by seller repeats the supervisor pattern: two references, a computed
            // column with a greater-than-zero case, and an equality condition on the seller id.
            oGridPedido.addReferenciaDefault(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey("")));
            oGridPedido.addReferenciaDefault(new Referencia("", decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));

            Escolha oEscolha = new Escolha(new Caso(new Condicao(decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), decryptWithFixedKey("")), decryptWithFixedKey(""));
            oGridPedido.addReferenciaDefault(new Referencia(oEscolha, decryptWithFixedKey("")));

            oGridPedido.addCodicaoDefault(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, idVendedor));
        }

        if (!Util.longNullOuZero(idGrupoCliente))
        {
            oGridPedido.addReferenciaDefault(new Referencia(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
            oGridPedido.addCodicaoDefault(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, idGrupoCliente));
        }

        // This reference and the two default orderings are added last, after all optional joins.
        oGridPedido.addReferenciaDefault(new Referencia("", decryptWithFixedKey("")));

        oGridPedido.addOrdemDefault(new Ordem(decryptWithFixedKey(""), true));
        oGridPedido.addOrdemDefault(new Ordem("", true));

        return oGridPedido;
    }

    /**
     * Checks that the selected orders may be invoiced together, throwing on the first breach.
     * Orders are handled in list order, and each is compared with the previous order that was
     * found, using the values carried across iterations. Ids that find no order are skipped
     * silently. tipoFaturamento LOTE relaxes the same-client and same-fiscal-operation rules but
     * adds per-order value checks.
     */
    public void verificarPedidos(TipoFaturamentoPedido tipoFaturamento, List<Long> idsPedidoSelecionados, boolean verificarCredito, Filial filial) throws UnicoMensagemUsuarioException
    {
        if (Util.listNullOrEmpty(idsPedidoSelecionados))
        {
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
        }

        // Runs before any order is loaded, so a seller mismatch is reported even if other rules
        // would also fail.
        if (bloquearVendedoresDiferentes(filial.getId(), idsPedidoSelecionados))
        {
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
        }

        // These switches are read once per call from the module manager and branch properties 372
        // and 1032, then reused for every order.
        final boolean ecommerceAtivo = ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE);
        final boolean considerarOperacaoFiscalIgual = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 372);
        final boolean permitirFaturarRegistroProducao = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 1032);
        Long idCliente = null;
        Long idOperacaoFiscal = null;
        Boolean pedidoEhIntegracaoEcommerce = null;
        Long idConfiguracaoEcommerceAnterior = null;
        Pedido pedido;
        RegistroProducao registroProducao;

        for (int i = 0; i < idsPedidoSelecionados.size(); i++)
        {
            if ((pedido = buscarPorId(idsPedidoSelecionados.get(i))) != null)
            {
                // Unless branch property 1032 allows it, an order from which a production record
                // was created cannot be invoiced while that record is still ABERTO.
                if (!permitirFaturarRegistroProducao)
                {
                    if (((registroProducao = RegistroProducaoRN.getInstance().buscarRegistroProducaoOriginadoPedidoDav(pedido.getId())) != null) && (StatusRegistroProducao.ABERTO.equals(registroProducao.getStatus())))
                    {
                        throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey("") + pedido.getCodigo() + decryptWithFixedKey("") + registroProducao.getCodigo() + decryptWithFixedKey(""));
                    }
                }

                if (ecommerceAtivo)
                {
                    // pedidoEhIntegracaoEcommerce starts as null and is fixed by the first order
                    // found, so later orders must match it. For example, if order A has an
                    // e-commerce code and order B has none, B hits the check below and the call
                    // fails.
                    if (Util.stringNullOrEmpty(pedido.getCodigoECommerce()))
                    {
                        if (pedidoEhIntegracaoEcommerce != null && pedidoEhIntegracaoEcommerce)
                        {
                            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
                        }

                        pedidoEhIntegracaoEcommerce = false;
                    }
                    else
                    {
                        // For an e-commerce order, the integration type is read from its
                        // configuration's stored values, and that integration's
                        // permiteGerarNotaEcommerce is called; its return value, if any, is not
                        // used here.
                        UnicoIntegracaoEcommerceRN.getInstance(EnumUtils.getPorId(TipoIntegracaoEcommerce.class, ConfiguracaoEcommerceCommonRN.getInstance().buscarValoresPorID(pedido.getIdConfiguracaoEcommerce(), decryptWithFixedKey("")).get(decryptWithFixedKey("")))).permiteGerarNotaEcommerce(pedido);

                        if (pedidoEhIntegracaoEcommerce != null && !pedidoEhIntegracaoEcommerce)
                        {
                            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
                        }

                        pedidoEhIntegracaoEcommerce = true;

                        // Every e-commerce order in the selection must share the configuration id
                        // of the first one.
                        if (idConfiguracaoEcommerceAnterior != null)
                        {
                            if (!pedido.getIdConfiguracaoEcommerce().equals(idConfiguracaoEcommerceAnterior))
                            {
                                throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
                            }
                        }

                        idConfiguracaoEcommerceAnterior = pedido.getIdConfiguracaoEcommerce();
                    }
                }

                final Long idClientePedido = pedido.getIdCliente();

                // Outside LOTE mode all orders must belong to the client of the previous order
                // found; LOTE allows mixed clients.
                if (!TipoFaturamentoPedido.LOTE.equals(tipoFaturamento))
                {
                    if (idCliente != null)
                    {
                        if (!idCliente.equals(idClientePedido))
                        {
                            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
                        }
                    }
                }

                // Throws for any order whose status is not one that may be invoiced; see
                // isStatusPermiteFaturar.
                isStatusPermiteFaturar(pedido);

                // An order whose linked financial transaction is already reversed cannot be
                // invoiced; a missing transaction record passes.
                if (!Util.longNullOuZero(pedido.getIdTransacaoFinanceira()))
                {
                    TransacaoFinanceira transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(pedido.getIdTransacaoFinanceira());

                    if (transacaoFinanceira != null)
                    {
                        if (TransacaoFinanceiraStatus.isEstornado(transacaoFinanceira.getStatus()))
                        {
                            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
                        }
                    }
                }

                // With property 372 on, outside LOTE and from the second index, the fiscal
                // operation must equal the previous one. Two nulls count as equal, while null
                // against 10, or 10 against 12, is refused.
                if (!TipoFaturamentoPedido.LOTE.equals(tipoFaturamento) && i > 0)
                {
                    if (considerarOperacaoFiscalIgual)
                    {
                        if (idOperacaoFiscal != null || pedido.getIdOperacaoFiscal() != null)
                        {
                            boolean errorOperacaoFiscal = idOperacaoFiscal == null || pedido.getIdOperacaoFiscal() == null || !idOperacaoFiscal.equals(pedido.getIdOperacaoFiscal());

                            if (errorOperacaoFiscal)
                            {
                                throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
                            }
                        }
                    }
                }

                // Kept for comparison with the next order in the loop.
                idCliente = idClientePedido;
                idOperacaoFiscal = pedido.getIdOperacaoFiscal();

                Entidade entidade;
                // The credit check runs only when requested and the payment condition is not cash.
                // A client whose creditoRestrito is 1 then blocks invoicing.
                if (verificarCredito)
                {
                    if (!CondicaoPagamentoRN.getInstance().isCondicaoPagamentoAVista(pedido.getIdcondicaopagamento()))
                    {
                        if ((entidade = EntidadeRN.getInstance().buscarPorId(idCliente)) != null)
                        {
                            if (entidade.getCreditoRestrito().intValue() == 1)
                            {
                                throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey("") + entidade.getCodigo() + decryptWithFixedKey(""));
                            }
                        }
                    }
                }

                // In LOTE mode an order needs a non-null, non-zero financial total. It also must
                // not be partly invoiced, so its items are loaded onto it first because
                // isFaturadoParcial reads them from the order.
                if (TipoFaturamentoPedido.LOTE.equals(tipoFaturamento))
                {
                    if (Util.bigDecimalNullOrZero(pedido.getValorTotalFinanceiro()))
                    {
                        throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey("") + pedido.getCodigo() + decryptWithFixedKey(""));
                    }

                    pedido.setItens(PedidoItemCommonRN.getInstance().buscarListaPorIdFaturamento(pedido.getId()));

                    if (isFaturadoParcial(Collections.singletonList(pedido)))
                    {
                        throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey("") + pedido.getCodigo() + decryptWithFixedKey(""));
                    }
                }
            }
        }
    }

    /**
     * Returns true when branch property 1088 is on and the selected orders do not all share the
     * same value in either of two fetched seller columns. When the property is off, this always
     * returns false.
     */
    private boolean bloquearVendedoresDiferentes(Long idFilial, List<Long> idsPedidoSelecionados)
    {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 1088))
        {
            List<Map<String, Object>> valores = buscarValoresPorIDs(idsPedidoSelecionados.toArray(new Long[0]), decryptWithFixedKey(""), decryptWithFixedKey(""));

            return isVendedoresDiferentes(valores, decryptWithFixedKey("")) || isVendedoresDiferentes(valores, decryptWithFixedKey(""));
        }
        else
        {
            return false;
        }
    }

    private boolean isVendedoresDiferentes(List<Map<String, Object>> valores, String id)
    {
        // Distinct values are counted with limit(2), so the stream stops once a second value
        // appears. For example, sellers [5, 5, 7] give distinct 5 and 7, count 2, which means
        // different sellers.
        return valores.stream().map(map -> getIdVendedorLongNaoNulo(map, id)).distinct().limit(2).count() > 1;
    }

    private Long getIdVendedorLongNaoNulo(Map<String, Object> map, String id)
    {
        Object idVendedor = map.get(id);
        // A missing value counts as 0L, so null and 0 match each other, but null against 5
        // differs. A non-null value that is not a Long would fail the cast.
        return idVendedor != null ? (Long) idVendedor : 0L;
    }

    /**
     * Builds a warning listing orders whose conference is still pending and orders conferenced
     * with divergence. Each list sits under its own heading, and the two sections are separated by
     * a line break. The result is an empty string when none apply or when the id list is empty.
     */
    public String verificarConferenciaPedidos(List<Long> idsPedido)
    {
        // The line break depends on the runtime: web sessions get the decoded separator, others
        // get Util.lineSeparator.
        String quebra = UnicoSistema.isWeb() ? decryptWithFixedKey("") : Util.lineSeparator;
        List<Long> pedidosPendenteConferencia = new ArrayList<>();
        List<Long> pedidosDivergenteConferencia = new ArrayList<>();

        idsPedido.forEach(idPedido ->
        {
            // Each id is fetched separately through the pooled instance, one query per order,
            // reading the conference status and the value that is listed in the message.
            Map<String, Object> stringObjectMap = PedidoRN.getInstance().buscarValoresPorID(idPedido, decryptWithFixedKey(""), "");

            StatusConferencia status = EnumUtils.getPorId(StatusConferencia.class, stringObjectMap.get(decryptWithFixedKey("")));

            if (StatusConferencia.CONFERIDO_COM_DIVERGENCIA.equals(status))
            {
                pedidosDivergenteConferencia.add((Long) stringObjectMap.get(""));
            }

            if (StatusConferencia.PENDENTE.equals(status))
            {
                pedidosPendenteConferencia.add((Long) stringObjectMap.get(""));
            }
        });

        StringBuilder mensagem = new StringBuilder();

        if (!pedidosPendenteConferencia.isEmpty())
        {
            mensagem.append(decryptWithFixedKey(""))
                    .append(quebra)
                    .append(pedidosPendenteConferencia.stream().map(String::valueOf).collect(Collectors.joining(decryptWithFixedKey(""))));
        }

        if (!pedidosDivergenteConferencia.isEmpty())
        {
            // The extra break is added only when the pending section exists, so a message with
            // just divergent orders does not start with a blank line.
            if (mensagem.length() > 0)
            {
                mensagem.append(quebra);
            }
            mensagem.append(decryptWithFixedKey(""))
                    .append(quebra)
                    .append(pedidosDivergenteConferencia.stream().map(String::valueOf).collect(Collectors.joining(decryptWithFixedKey(""))));
        }

        if (mensagem.length() == 0)
        {
            return "";
        }

        return mensagem.toString();
    }

    /**
     * Throws unless the order's status is FECHADO, PARCIAL or AGUARDANDO_FATURAMENTO. One message
     * is used when the shop module is inactive and the order has no transaction; every other case
     * gets the second message.
     */
    public void isStatusPermiteFaturar(Pedido oPedido) throws UnicoMensagemUsuarioException
    {
        boolean uniplusShopAtivo = ModuloManager.getInstance().isAtivo(Modulo.UNIPLUS_SHOP);
        boolean possuiTransacaoFinanceira = !Util.longNullOuZero(oPedido.getIdTransacaoFinanceira());

        if (!oPedido.getStatus().in(StatusDAV.FECHADO, StatusDAV.PARCIAL, StatusDAV.AGUARDANDO_FATURAMENTO))
        {
            String codigoPedidoTemp = decryptWithFixedKey("") + oPedido.getCodigo();
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), !uniplusShopAtivo
                    && !possuiTransacaoFinanceira
                    ? codigoPedidoTemp + decryptWithFixedKey("")
                    : codigoPedidoTemp + decryptWithFixedKey(""));
        }
    }

    public Pedido buscaPorCodigoECommerce(String codigo, Long idConfiguracaoECommerce)
    {
        return getDao().buscaPorCodigoECommerce(codigo, idConfiguracaoECommerce);
    }

    public Pedido buscaPorCodigoECommerceApi(String codigoECommerce)
    {
        return getDao().buscaPorCodigoECommerceApi(codigoECommerce);
    }

    public List<Pedido> buscaListaPedidoAtualizarEcommerce(Long idFilial, int idIntegracaoEcommerce, List<Long> status)
    {
        return getDao().buscaListaPedidoAtualizarEcommerce(idFilial, idIntegracaoEcommerce, status);
    }

    public List<Pedido> buscaListaTodosPedidosEcommerce()
    {
        return getDao().buscaListaTodosPedidosEcommerce();
    }

    /**
     * Ao cancelar o pedido, extorna a licença de faturamento dos itens
     *
     * @param oSessao
     * @param idPedidoTemp
     * @throws UnicoMensagemUsuarioException
     */
    public void extornarLicencaPedido(Sessao oSessao, Long idPedidoTemp) throws UnicoMensagemUsuarioException
    {
        // A missing order is ignored, and licences are returned only for clients flagged by
        // isClienteUtilizaWebServiceNovo.
        Pedido pedidoTemp = buscarPorId(idPedidoTemp);

        if (pedidoTemp == null)
        {
            return;
        }

        if (EntidadeRN.getInstance().isClienteUtilizaWebServiceNovo(pedidoTemp.getIdCliente()))
        {
            List<PedidoItem> itens = PedidoItemRN.getInstance().buscarListaPorIdFaturamento(idPedidoTemp);

            if (itens == null)
            {
                return;
            }

            for (PedidoItem item : itens)
            {
                // Products that ignore stock are skipped. Only service products whose licence use
                // is FATURAMENTO move a licence, and the movement goes to the linked billing
                // product.
                Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());

                if (produto.isIgnorarEstoque())
                {
                    continue;
                }

                if (TipoRegistroProduto.SERVICO.equals(produto.getTipo()) &&
                        produto.getTipoUsoLicenca() == TipoUsoLicenca.FATURAMENTO)
                {
                    Produto produtoFaturamento = ProdutoRN.getInstance().buscarProdutoFaturamento(item.getIdProduto());

                    SaldoLicenca saldoLicenca = SaldoLicencaRN.getInstance().buscarPorIdClienteIdProduto(pedidoTemp.getIdCliente(), produtoFaturamento.getId());

                    // If the client has no licence balance for that billing product, there is
                    // nothing to return and the item is skipped.
                    if (saldoLicenca == null)
                    {
                        continue;
                    }

                    // Records a PEDIDO_CANCELADO movement for the item's quantity at the current
                    // time, tagged with the order code, so the client's licence balance gets the
                    // quantity back.
                    MovimentoLicencaRN.getInstance().movimentarLicenca(oSessao,
                            pedidoTemp.getIdCliente(),
                            produtoFaturamento.getId(),
                            DataHoraFactory.getDataHora(),
                            TipoMovimentacaoLicenca.PEDIDO_CANCELADO,
                            item.getQuantidade(), null,
                            decryptWithFixedKey("") + pedidoTemp.getCodigo(), null,
                            null,
                            null,
                            null);
                }
            }
        }
    }

    /**
     * Valida quantidade de itens na licença para cancelar o pedido
     *
     * @param idPedidoTemp
     * @throws UnicoMensagemUsuarioException
     */
    public void verificarSePodeCancelar(Long idPedidoTemp) throws UnicoMensagemUsuarioException
    {
        // A missing order, or a client not on the new web service, passes without checks.
        Pedido pedidoTemp = buscarPorId(idPedidoTemp);

        if (pedidoTemp == null)
        {
            return;
        }

        if (EntidadeRN.getInstance().isClienteUtilizaWebServiceNovo(pedidoTemp.getIdCliente()))
        {
            List<PedidoItem> itens = PedidoItemRN.getInstance().buscarListaPorIdFaturamento(idPedidoTemp);

            // Drops items whose product is neither a service nor of FATURAMENTO licence use, so an
            // item stays if either holds. If nothing remains, the method returns.
            itens.removeIf(item ->
            {
                Produto pdoduto = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());

                return !TipoRegistroProduto.SERVICO.equals(pdoduto.getTipo()) &&
                        pdoduto.getTipoUsoLicenca() != TipoUsoLicenca.FATURAMENTO;
            });

            if (Util.listNullOrEmpty(itens))
            {
                return;
            }

            Map<Long, Produto> mapProdutoFaturamento = new HashMap<>();

            for (PedidoItem itemTemp : itens)
            {
                // The map keeps the first billing product found per product id. The lookup call
                // itself still runs for every item, because putIfAbsent's argument is evaluated
                // first.
                mapProdutoFaturamento.putIfAbsent(itemTemp.getIdproduto(), ProdutoRN.getInstance().buscarProdutoFaturamento(itemTemp.getIdproduto()));
            }

            // Sums item quantities per billing product. For example, items of products 4 and 9,
            // both billed as product 20, with quantities 2 and 3, give 20 → 5.
            Map<Long, BigDecimal> mapIdProdutoQuantidade = itens.stream().collect(Collectors.groupingBy(item -> mapProdutoFaturamento.get(item.getIdproduto()).getId(), Collectors.mapping(AbstractDavItem::getQuantidade, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));

            for (Map.Entry<Long, BigDecimal> item : mapIdProdutoQuantidade.entrySet())
            {
                // Billing products that ignore stock are not checked.
                if (ProdutoRN.getInstance().buscarPorId(item.getKey()).isIgnorarEstoque())
                {
                    continue;
                }

                SaldoLicenca slicenca = SaldoLicencaRN.getInstance().buscarPorIdClienteIdProduto(pedidoTemp.getIdCliente(), item.getKey());

                // Refuses when the client's licence balance is below the summed quantity; for
                // example, balance 4 against 5 needed fails. A missing balance passes.
                if (slicenca != null && slicenca.getQuantidade().compareTo(item.getValue()) < 0)
                {
                    Map<String, Object> mapProduto = ProdutoRN.getInstance().buscarValoresPorID(item.getKey(), decryptWithFixedKey(""));

                    throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey("") + pedidoTemp.getCodigo() + decryptWithFixedKey("") + mapProduto.get(decryptWithFixedKey("")) + decryptWithFixedKey(""));
                }
            }
        }
    }

    @Override
    public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long idDocumento)
    {
        // The traceability list is assembled in a fixed order. It starts with invoices generated
        // from this order and the cargo documents of those invoices, then adds the order's own
        // cargo documents, and ends with DAV-level entries.
        List<RastreabilidadeDocumento> rastreavilidade = NotaFiscalOrigemCommonRN.getInstance().buscarListaRastreabilidadeDestino(idDocumento, TipoRastreabilidadeDocumento.PEDIDO_FATURAMENTO);
        List<RastreabilidadeDocumento> rastreavilidadeDAV = DavRN.getInstance().buscarListaRastreabilidade(idDocumento);

        // The cargo lookup by invoice runs only when at least one invoice was found.
        if (!rastreavilidade.isEmpty())
        {
            ArrayList<Long> idsNota = new ArrayList<>();
            rastreavilidade.forEach((RastreabilidadeDocumento notaFiscal) -> idsNota.add(notaFiscal.getIdDocumento()));
            rastreavilidade.addAll(CargaDocumentoCommonRN.getInstance().buscarListaRastreabilidadeNota(idsNota));
        }

        rastreavilidade.addAll(CargaDocumentoCommonRN.getInstance().buscarListaRastreabilidadePedido(idDocumento));

        if (!Util.collectionNullOrEmpty(rastreavilidadeDAV))
        {
            rastreavilidade.addAll(rastreavilidadeDAV);
        }

        return rastreavilidade;
    }

    /**
     * Consultas do UniplusShop
     */
    public List<Pedido> buscarPedidosUniplusShop(Long idEntidade)
    {
        return getDao().buscarPedidosUniplusShop(idEntidade);
    }

    public Pedido buscarPedidoUniplusShop(Long idEntidade, Long idPedido)
    {
        return getDao().buscarPedidoUniplusShop(idEntidade, idPedido);
    }

    public Pedido buscarPorTransacaoFinanceira(Long idTransacaoFinanceira)
    {
        return getDao().buscarPorTransacaoFinanceira(idTransacaoFinanceira);
    }

    public List<MapResultSet> buscarListaIdTransacaoFinanceira(List<Long> idsPedido)
    {
        return getDao().buscarListaIdTransacaoFinanceira(idsPedido);
    }

    /**
     * Looks up the order through the same DAO query as buscarPorTransacaoFinanceira.
     */
    public Pedido buscarAtivoPorTransacaoFinanceira(Long idTransacaoFinaceira)
    {
        return getDao().buscarPorTransacaoFinanceira(idTransacaoFinaceira);
    }

    public void pedidoEntregue(Sessao oSessao, Long idPedido) throws UnicoMensagemUsuarioException
    {
        // Only an order in NOTAFISCAL_GERADA or PEDIDO_ENVIADO can be marked delivered; a missing
        // order gets the same refusal. The receipt time is set to the current date-time.
        Pedido oPedido = buscarPorId(idPedido);

        if ((oPedido == null) || (!StatusDAV.NOTAFISCAL_GERADA.equals(oPedido.getStatus()) && !StatusDAV.PEDIDO_ENVIADO.equals(oPedido.getStatus())))
        {
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
        }

        oPedido.setStatus(StatusDAV.PEDIDO_ENTREGUE);
        oPedido.setDataHoraRecebimento(DataHoraFactory.getDataHora());
        alterar(oPedido, oSessao);
    }

    /**
     * Lists each order's items that can still be invoiced, with each item's balance replaced by
     * the quantity loaded on the cargo. Items not on the cargo get zero. The result is keyed by
     * order id, and an order with no eligible items is absent from the map.
     */
    public Map<Long, List<PedidoItemProcessamento>> buscarListaItensParaFaturarPedido(List<Long> idsPedido, List<CargaItem> itensCarga)
    {
        // Cargo items without an order-item id, null or 0, are left out. Two cargo items with the
        // same order-item id would make toMap throw IllegalStateException.
        Map<Long, CargaItem> mapCargaItens = itensCarga.stream().filter(i -> !Util.longNullOuZero(i.getIdPedidoItem())).collect(Collectors.toMap(CargaItem::getIdPedidoItem, Function.identity()));

        return idsPedido.stream()
                .flatMap(idPedido ->
                {
                    List<PedidoItemProcessamento> itens = buscarListaItensParaFaturarPedido(idPedido);

                    itens.forEach(i ->
                    {
                        if (mapCargaItens.containsKey(i.getIdPedidoItem()))
                        {
                            i.setSaldo(mapCargaItens.get(i.getIdPedidoItem()).getQuantidade());
                        }
                        else
                        {
                            i.setSaldo(BigDecimal.ZERO);
                        }
                    });

                    return itens.stream();
                })
                .collect(Collectors.groupingBy(PedidoItemProcessamento::getIdPedido));
    }

    public List<PedidoItemProcessamento> buscarListaItensParaFaturarPedido(Long idPedido)
    {
        // Takes the order's non-cancelled items and keeps only those whose remaining balance is
        // above zero. Each one is paired with its product from CacheSistema instead of a database
        // read.
        List<PedidoItem> listaItensPedido = PedidoItemRN.getInstance().buscarListaPorIdPedidoSemCancelados(idPedido);

        return listaItensPedido.stream()
                .filter(item -> item.getSaldoItem().compareTo(BigDecimal.ZERO) > 0)
                .map(item -> new PedidoItemProcessamento(item, CacheSistema.getInstance().getProduto(item.getIdproduto())))
                .collect(Collectors.toList());
    }

    public void gravaAuditoria(Sessao oSessao, String operacao, int acao, Pedido oPedidoAnterior, Pedido oPedidoAtual) throws UnicoMensagemUsuarioException
    {
        // Audit entries are written only when record auditing is enabled; otherwise the call does
        // nothing.
        if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro())
        {
            GravarAuditoriaUsuario.getInstance().gravar(oSessao, operacao, acao, oPedidoAnterior, oPedidoAtual);
        }
    }

    /**
     * Ends the open balance of each listed order. A FECHADO order is fully cancelled, and a
     * PARCIAL order is closed as NOTAFISCAL_GERADA, each with an audit entry. Missing orders and
     * other statuses are skipped.
     */
    public void cancelarSaldos(Sessao oSessao, List<Long> idsPedido) throws UnicoMensagemUsuarioException
    {
        for (Long idPedido : idsPedido)
        {
            Pedido pedido = PedidoRN.getInstance().buscarPorId(idPedido);
            if (pedido != null)
            {
                if (StatusDAV.FECHADO.equals(pedido.getStatus()))
                {
                    Pedido pedidoAnterior = (Pedido) pedido.clonar();
                    cancelarPedidoFaturamento(oSessao, pedido);
                    gravaAuditoria(oSessao, decryptWithFixedKey(""), 1, pedidoAnterior, pedido);
                }
                else if (StatusDAV.PARCIAL.equals(pedido.getStatus()))
                {
                    Pedido pedidoAnterior = (Pedido) pedido.clonar();
                    // alterarStatus works from the id, so the new status is also set on the
                    // in-memory order so that the audit entry's "after" snapshot shows it.
                    pedido.setStatus(StatusDAV.NOTAFISCAL_GERADA);
                    alterarStatus(oSessao, pedido.getId(), StatusDAV.NOTAFISCAL_GERADA, null);
                    gravaAuditoria(oSessao, decryptWithFixedKey(""), 1, pedidoAnterior, pedido);
                }
            }
        }
    }

    /**
     * Returns true only when a transaction id is given and its order carries an e-commerce
     * configuration. That configuration must also exist and use the one integration type listed in
     * the in(...) call. Every other case returns false.
     */
    public boolean isMostraFlexEcommerce(Long idTransacaoFinanceira)
    {
        boolean mostraFlexEcommerce = false;

        if (!Util.longNullOuZero(idTransacaoFinanceira))
        {
            Pedido pedido = getDao().buscarPorTransacaoFinanceira(idTransacaoFinanceira);

            if (pedido != null && !Util.longNullOuZero(pedido.getIdConfiguracaoEcommerce()))
            {
                ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(pedido.getIdConfiguracaoEcommerce());

                mostraFlexEcommerce = configuracaoEcommerce != null && configuracaoEcommerce.getTipoIntegracao().in(TipoIntegracaoEcommerce.MERCOS);
            }
        }

        return mostraFlexEcommerce;
    }
}
