/*
 * Business rules for the items of a billing document (faturamento) are shared here, for concrete
 * item types and their DAOs to reuse: queries by document or product, saving and deleting,
 * apportioning a note total and a subtotal discount across items, and building printable rows.
 * gravarItens is the central write path: it numbers and fills each item from its Produto, saves it
 * through gravar, and for licensed orders records licence movements through MovimentoLicencaRN and
 * SaldoLicencaRN before deleting the items the document lists as excluded. calculaRateioValor and
 * ratearDescontoSubTotal use the same scheme: a proportional share per item at two decimals, with
 * the rounding remainder added to the item with the largest base. The discount path also
 * recomputes each item's total and, when allowed, its gross margin.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractFaturamentoItemDAO;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.PedidoItemSerie;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.SaldoLicenca;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoDataCustoMargemBruta;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoExibicaoLoteVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentacaoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.MovimentoLicencaRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.SaldoLicencaRN;
import br.telnerio.commons.modulo.preco.regranegocio.MargemBrutaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Generic over the item entity and its DAO; subclasses supply the DAO through the constructor and
 * decide, through isPodeAlterarExcluir, which items may be changed or deleted.
 */
public abstract class AbstractFaturamentoItemRN<E extends AbstractFaturamentoItem, DAO extends AbstractFaturamentoItemDAO<E>> extends AbstractRegraNegocio<E, DAO> {

    /** Grava o item: altera quando alteracao, senao inclui (operacoes 1 e 0 de gravar). */
    protected Long gravar(boolean alteracao, E objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        return gravar(alteracao ? 1 : 0, objeto, sessao);
    }

    public AbstractFaturamentoItemRN(DAO _dao) {
        super(_dao);
    }

    /**
     * Passes the session and document id straight to the DAO query of the same name, with no null
     * check here.
     */
    public List<E> buscarItensComTransferencia(Sessao sessao, Long idDav) {
        return getDao().buscarItensComTransferencia(sessao,idDav);
    }

    /**
     * Calls verificaInicioTransacao before the inherited insert, so inserting an item goes through
     * that check first.
     */
    @Override
    public Long incluir(E _item, Sessao _sessao) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        return super.incluir(_item, _sessao);
    }


    /**
     * Unlike incluir and excluir, this override makes no transaction check and only delegates to
     * the inherited update.
     */
    @Override
    public void alterar(E _item, Sessao _sessao) throws UnicoMensagemUsuarioException {
        super.alterar(_item, _sessao);
    }

    /**
     * Like incluir, runs verificaInicioTransacao before the inherited delete.
     */
    @Override
    public void excluir(E _item, Sessao _sessao) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        super.excluir(_item, _sessao);
    }

    /**
     * A null document id returns null instead of an empty list, so callers must check for null.
     */
    public List<E> buscarListaPorIdFaturamento(Long _idDav) {
        if (_idDav == null) {
            return null;
        }
        return ((AbstractFaturamentoItemDAO<E>) getDao()).buscarListaPorIdDav(_idDav);
    }

    public List<E> buscarListaPorIdProduto(Long _idProduto) {
        return ((AbstractFaturamentoItemDAO<E>) getDao()).buscarListaPorIdProduto(_idProduto);
    }

    /**
     * Null or zero document id gives null; a null or zero product id widens the query to every
     * item of the document, otherwise only that product's items in it are returned.
     */
    public List<E> buscarListaPorIdFaturamentoProduto(Long _idDav, Long _idProduto) {
        if (Util.longNullOuZero(_idDav)) {
            return null;
        }
        if (Util.longNullOuZero(_idProduto)) {
            return ((AbstractFaturamentoItemDAO<E>) getDao()).buscarListaPorIdDav(_idDav);
        } else {
            return ((AbstractFaturamentoItemDAO<E>) getDao()).buscarListaPorFaturamentoProduto(_idDav, _idProduto);
        }
    }

    /**
     * Returns null for a null or empty id list; otherwise asks the DAO's reduced order query,
     * which yields PedidoItem rows whatever E is.
     */
    public List<PedidoItem> buscarListaPorIdFaturamentos(List<Long> _idDav, Long _idPedido) {
        if (Util.listNullOrEmpty(_idDav)) {
            return null;
        }

        return ((AbstractFaturamentoItemDAO<E>) getDao()).buscarListaPorIdPedidoReduzido(_idDav, _idPedido);
    }

    /**
     * Loads all items of the document and deletes only those the subclass's isPodeAlterarExcluir
     * accepts; the rest stay stored, and a null list from the DAO deletes nothing.
     */
    @SuppressWarnings("unchecked")
    public void excluirPorIdDav(Sessao sessao, Long idDav) throws UnicoMensagemUsuarioException {

        List itens;
        if ((itens = ((AbstractFaturamentoItemDAO<E>) getDao()).buscarListaPorIdDav(idDav)) != null) {
            for (AbstractFaturamentoItem item : (List<AbstractFaturamentoItem>) itens) {
                if (isPodeAlterarExcluir((E) item)) {
                    excluir((E) item, sessao);
                }
            }
        }
    }

    /**
     * Subclass rule that decides whether an item may still be changed or deleted; excluirPorIdDav
     * relies on it to skip protected items.
     */
    public abstract boolean isPodeAlterarExcluir(E _item);

    /**
     * Writes each item's share of _valorTotalNota into the BigDecimal property named by
     * _propriedadeValorItem, read and set by reflection through BeanUtil. Kit parents are filtered
     * out first, so their property is never touched.
     */
    public void calculaRateioValor(List<E> _itens, String _propriedadeValorItem, BigDecimal _valorTotalNota)
            throws UnicoMensagemUsuarioException {
        // Reassigns only the local list; the caller's list keeps its kit parents, and the items
        // inside are the same objects, so values set below reach the caller.
        _itens = _itens.stream().filter(item -> {
            if (item.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());
        // Sums the apportion base of every remaining item, including those skipped later by
        // isNaoConsiderarValorTotalNota, so the shares of the others add up to less than the note
        // total and that remainder goes to the largest item.
        BigDecimal totalGeral = _itens.stream().reduce(BigDecimal.ZERO, (total, item) -> total.add(item.getTotalTributavelRateio()), BigDecimal::add);

        BigDecimal acumulado = BigDecimal.ZERO;
        AbstractFaturamentoItem maiorItem = null;

        // With a zero note total every share is set to zero, no largest item is picked, and the
        // difference below is zero, so nothing is adjusted.
        if (_valorTotalNota.compareTo(BigDecimal.ZERO) == 0) {
            acumulado = _valorTotalNota;
            // caso o TOTALNOTA seja zerado força todos os rateios zerados
            Util.zeraValorListaPojo(_itens, _propriedadeValorItem);
        } else {

            for (AbstractFaturamentoItem it : _itens) {
                AbstractFaturamentoItem itemAux = it;
                // itens que não consideram o valor total da nota ficam fora do rateio
                if (itemAux.isNaoConsiderarValorTotalNota()) {
                    continue;
                }
                // totalGeral must be nonzero here, since BigDecimal.divide throws
                // ArithmeticException on a zero divisor; the ratio keeps 30 decimals so the only
                // rounding is the two-decimal value on the next line.
                BigDecimal proporcao = itemAux.getTotalTributavelRateio().divide(totalGeral, 30, BigDecimal.ROUND_HALF_EVEN);
                BigDecimal valorAjustado = proporcao.multiply(_valorTotalNota).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                acumulado = acumulado.add(valorAjustado);
                BeanUtil.set(itemAux, _propriedadeValorItem, valorAjustado);

                // Strict greater-than keeps the first item among equal bases as the one that
                // receives the rounding difference.
                if ((maiorItem == null)
                        || (itemAux.getTotalTributavelRateio().compareTo(maiorItem.getTotalTributavelRateio()) > 0)) {
                    maiorItem = itemAux;
                }
            }
        }

        // corrige o diferencial de rateio caso haja diferença
        BigDecimal diferencial = _valorTotalNota.subtract(acumulado);
        // Example: three items of base 100 and a note total of 100 get 33.33 each, acumulado is
        // 99.99, and the first item is raised to 33.34 so the shares add up to exactly 100.
        if (maiorItem != null) {
            BeanUtil.set(maiorItem, _propriedadeValorItem, ((BigDecimal) BeanUtil.get(maiorItem, _propriedadeValorItem)).add(diferencial));
        }
    }

    /**
     * _tipoOperacao controls dates and ids: 1 stamps new items with the document date, any other
     * value with the current date, and 7 clears ids so every item is inserted anew. Excluded items
     * are removed only when the operation is neither 0 nor 7, and the list used comes from the
     * document.
     */
    public void gravarItens(Sessao _sessao, List<E> _itens, int _tipoOperacao,
                            AbstractFaturamento _fatura, List<E> _itensExluidos) throws UnicoMensagemUsuarioException {
        AbstractFaturamentoItem itemDb;
        // Licence handling applies only to billing orders, with the TELNERIO module active and a
        // client that uses the new web service; every licence step below depends on this flag.
        boolean isPedidoComLicenca = _fatura.getTipodocumento().equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)
                && ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)
                && EntidadeRN.getInstance().isClienteUtilizaWebServiceNovo(_fatura.getIdCliente());
        List<E> itensGravados = new ArrayList<>();
        // The stored items are read before the loop, so for an update the comparison below uses
        // the quantities fetched before this call saved anything; for operation 7 the list stays
        // empty, and every item is then an insert.
        if (isPedidoComLicenca && (_tipoOperacao == 0
                || _tipoOperacao == 1)) {
            itensGravados = buscarListaPorIdFaturamento(_fatura.getId());
        }
        // Only items that pass isPodeAlterarExcluir are numbered, so they receive consecutive
        // values 1, 2, 3 in list order.
        int contadorItem=0;
        for (AbstractFaturamentoItem item : _itens) {
            if (item.isPodeAlterarExcluir()) {
                AbstractFaturamentoItem itemAux = item;
                // An item with no inclusion date is treated as new: operation 1 uses the document
                // date, other operations the current date, and an item that already has a date
                // keeps it.
                if (itemAux.getDataInclusao() == null) {
                    if (_tipoOperacao ==1) {
                        itemDb = itemAux;
                        itemDb.setDataInclusao(_fatura.getData());
                    } else {
                        itemAux.setDataInclusao(DataHoraFactory.getData());
                        itemDb = itemAux;
                    }
                } else {
                    itemDb = itemAux;
                }

                itemDb.setIddav(_fatura.getId());
                contadorItem++;
                itemAux.setCodigoDav(_fatura.getCodigo());
                itemAux.setContador(contadorItem);
                // Copies code, name, price decimals and type from the product, and unit code and
                // quantity decimals from its unit of measure, onto the item before it is saved.
                Produto produto = ProdutoCommonRN.getInstance().buscarPorId(itemAux.getIdproduto());
                if (produto != null) {
                    // In a licensed order, a product whose licence use is CONTRATO_PORTAL ends the
                    // whole call with a user message, so items after it are not processed.
                    if (isPedidoComLicenca && produto.getTipoUsoLicenca() == TipoUsoLicenca.CONTRATO_PORTAL) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")
                                    + produto.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    itemAux.setCodigoProduto(produto.getCodigo());
                    itemAux.setNomeProduto(produto.getNome());
                    itemAux.setDecimaisPreco(produto.getCasasDecimais());
                    itemAux.setTipo(produto.getTipo().getId());

                    Unidademedida unidadeMedida = UnidademedidaCommonRN.getInstance()
                            .buscarPorId(produto.getIdUnidadeMedida());
                    if (unidadeMedida != null) {
                        itemAux.setUnidadeMedida(unidadeMedida.getCodigo());
                        itemAux.setDecimaisQuantidade((unidadeMedida.getCasasdecimais()));
                    }
                }

                // na operação 7 os itens são gravados como novos
                if (_tipoOperacao == 7) {
                    itemAux.setId(null);
                }
                // A null, zero or negative id means the item is inserted; a positive id means
                // update, passed to gravar as alteracao.
                boolean isInsercao = Util.longNullOuZero(itemAux.getId()) || itemAux.getId() < 0;
                gravar(!isInsercao, (E) itemAux, _sessao);

                // Só movimenta as licenças quando o item é um serviço com código de licença de faturamento
                boolean isItemServicoComCodigoLicencaFaturamento = produto != null
                        && TipoRegistroProduto.SERVICO.equals(produto.getTipo())
                        && !Util.stringNullOrEmpty(produto.getCodigoLicencaFaturamento());

                // Pedido com licença e serviço que não ignora estoque: movimenta a licença do produto
                if (isPedidoComLicenca && isItemServicoComCodigoLicencaFaturamento && !produto.isIgnorarEstoque()) {
                    // Licence movements happen only for service products that carry a billing
                    // licence code and do not ignore stock; updates and inserts are handled
                    // differently below.
                    if (!isInsercao) {
                        AbstractFaturamentoItem itemSalvo;
                        // Ao alterar um item de pedido temos que comparar a quantidade para saber se temos que
                        // acrescentar
                        // a diferença ou descontar para evitar a movimentação duplicada de licenças
                        if ((isInsercao == false && (itemSalvo = (AbstractFaturamentoItem) itensGravados
                                .stream().filter(itemGrv -> itemGrv.getId().equals(itemAux.getId())).findFirst()
                                .orElse(null)) != null)) {
                            Produto produtoFaturamento = ProdutoRN.getInstance()
                                    .buscarProdutoFaturamento(itemAux.getIdProduto());
                            // A movement is made only when a billing product exists, the product
                            // is the same as stored, and the quantity changed; a product swap or
                            // equal quantity moves nothing.
                            if (produtoFaturamento != null && itemAux.getIdproduto().equals(itemSalvo.getIdproduto())
                                    && (itemAux.getQuantidade().compareTo(itemSalvo.getQuantidade()) != 0)) {

                                // Revalida o saldo em licença do cliente antes de alterar o item
                                SaldoLicenca saldo = SaldoLicencaRN.getInstance().buscarPorIdClienteIdProduto(
                                        _fatura.getIdCliente(), produtoFaturamento.getId());
                                BigDecimal saldoAtual = saldo != null ? saldo.getQuantidade() : BigDecimal.ZERO;
                                // The client's current licence balance, or zero when there is no
                                // balance row, must cover the new quantity; otherwise the update
                                // is refused with a user message.
                                if (saldoAtual.compareTo(itemAux.getQuantidade()) >= 0) {
                                    // The old quantity is recorded as an outgoing change and the
                                    // new quantity as an incoming one, both tied to the document
                                    // and item ids; e.g. 5 changed to 8 records a 5 out and an 8
                                    // in.
                                    MovimentoLicencaRN.getInstance().movimentarLicenca(_sessao, _fatura.getIdCliente(),
                                            produtoFaturamento.getId(), DataHoraFactory.getDataHora(),
                                            TipoMovimentacaoLicenca.ALTERACAO_ITEM_PEDIDO_SAIDA,
                                            itemSalvo.getQuantidade(), null, XorStringDecoderB.decryptWithFixedKey("") + _fatura.getCodigo(), null, null,
                                            _fatura.getId(), itemAux.getId());

                                    MovimentoLicencaRN.getInstance().movimentarLicenca(_sessao, _fatura.getIdCliente(),
                                            produtoFaturamento.getId(), DataHoraFactory.getDataHora(),
                                            TipoMovimentacaoLicenca.ALTERACAO_ITEM_PEDIDO_ENTRADA,
                                            itemAux.getQuantidade(), null, XorStringDecoderB.decryptWithFixedKey("") + _fatura.getCodigo(), null, null,
                                            _fatura.getId(), itemAux.getId());
                                } else {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                            XorStringDecoderB.decryptWithFixedKey("")
                                                    + _fatura.getCodigo() + XorStringDecoderB.decryptWithFixedKey("")
                                                    + itemAux.getNomeProduto() + XorStringDecoderB.decryptWithFixedKey(""));
                                }
                            }
                        }
                    } else {
                        // A newly inserted licensed item records a COMPRA movement for its full
                        // quantity when the product maps to a billing product.
                        Produto produtoFaturamento = ProdutoRN.getInstance().buscarProdutoFaturamento(itemAux.getIdProduto());
                        if (produtoFaturamento != null) {
                            // Movimenta a licenca do produto
                            MovimentoLicencaRN.getInstance().movimentarLicenca(_sessao, _fatura.getIdCliente(),
                                    produtoFaturamento.getId(), DataHoraFactory.getDataHora(),
                                    TipoMovimentacaoLicenca.COMPRA, itemAux.getQuantidade(), null,
                                    XorStringDecoderB.decryptWithFixedKey("")+ _fatura.getCodigo(), null, null, _fatura.getId(), itemAux.getId());
                        }
                    }
                }
            }
        }

        // Exclui itens marcados para exclusão
        _itensExluidos = _fatura.getItensExcluidos();
        // Only items with an id are deleted; in a licensed order the licence is reversed first, so
        // a refused reversal stops the deletion.
        if (_tipoOperacao != 0 && _tipoOperacao != 7 && _itensExluidos != null) {
            for (AbstractFaturamentoItem item : _itensExluidos) {
                AbstractFaturamentoItem itemAux = item;
                if (!Util.longNullOuZero(itemAux.getId())) {
                    if (isPedidoComLicenca) {
                        estornarLicenca(_sessao, _fatura, (E) itemAux);
                    }
                    excluir((E) itemAux, _sessao);
                }
            }
        }
    }

    /**
     * Reverses the licence of a deleted order item: when the item maps to a billing product and
     * its product does not ignore stock, it removes the item's movements and updates the client's
     * balance with the exclusion type.
     */
    private void estornarLicenca(Sessao sessao, AbstractFaturamento _fatura, E itemAux)
            throws UnicoMensagemUsuarioException {
        // Estorna a licença apenas para produtos de faturamento que não ignoram estoque
        Produto produtoFaturamento = ProdutoRN.getInstance().buscarProdutoFaturamento(itemAux.getIdProduto());
        if (produtoFaturamento != null
                && !ProdutoRN.getInstance().buscarPorId(itemAux.getIdProduto()).isIgnorarEstoque()) {

            // Revalida o saldo em licença do cliente antes de estornar o item
            SaldoLicenca saldo = SaldoLicencaRN.getInstance()
                    .buscarPorIdClienteIdProduto(_fatura.getIdCliente(), produtoFaturamento.getId());
            BigDecimal saldoAtual = saldo != null ? saldo.getQuantidade() : BigDecimal.ZERO;
            // The balance, zero when missing, must be at least the item quantity; otherwise a user
            // message stops the deletion.
            if (saldoAtual.compareTo(itemAux.getQuantidade()) >= 0) {
                // The movements linked to this document and item are removed before the balance is
                // updated for the same quantity.
                MovimentoLicencaRN.getInstance().excluirPorIdPedidoIdPedidoItem(sessao, _fatura.getId(), itemAux.getId());

                SaldoLicencaRN.getInstance().atualizarSaldo(sessao, _fatura.getIdCliente(), produtoFaturamento.getId(),
                        TipoMovimentacaoLicenca.EXCLUSAO_ITEM_PEDIDO_SAIDA.getTipoMovimentoLicenca(),
                        itemAux.getQuantidade());
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("") + _fatura.getCodigo()
                                + XorStringDecoderB.decryptWithFixedKey("")
                                + itemAux.getNomeProduto() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
    }

    /**
     * Example: total bruto 150.00 with a subtotal discount of 12.35 gives a total of 137.65,
     * rounded half-even to two decimals.
     */
    public void calculaTotalItem(E _item) {
        // total do item = total bruto menos o desconto do subtotal, com duas casas decimais
        BigDecimal valorMercadoria = _item.getTotalBruto();
        _item.setTotal(valorMercadoria.subtract(_item.getDescontoSubTotal()).setScale(2, BigDecimal.ROUND_HALF_EVEN));
    }

    /**
     * Spreads a document-level discount over the items as descontoSubTotal, then recomputes each
     * changed item's total and gross margin; a zero or negative discount clears it instead.
     */
    public void ratearDescontoSubTotal(Sessao sessao, List<E> itens, BigDecimal valorDesconto, Long idUsuario)
            throws UnicoMensagemUsuarioException {
        AbstractFaturamentoItem itemMaior = null;
        BigDecimal acumula = BigDecimal.ZERO;
        // caso o valor de desconto total seja zero ou negativo limpa o desconto de todos os itens
        if (valorDesconto.compareTo(BigDecimal.ZERO) <= 0) {
            // Only items that still carry a subtotal discount are reset, together with the user
            // recorded for the discount.
            for (AbstractFaturamentoItem item : itens) {
                AbstractFaturamentoItem itemAux = item;
                if (itemAux.getDescontoSubtotal().compareTo(BigDecimal.ZERO) != 0) {
                    itemAux.setDescontoSubTotal(BigDecimal.ZERO);
                    itemAux.setIdUsuarioDesconto(null);
                    itemAux.setNomeUsuarioDesconto(null);
                    calculaTotalItem((E) itemAux);
                    calculaMargemBrutaParaItem(sessao, (E) itemAux);
                }
            }
        } else {
            // The base is read once, before any item changes, and holds the same set of items that
            // receive shares below.
            BigDecimal totalVendaProduto = buscarBaseDescontoDosItens(itens, sessao.getFilial());
            for (AbstractFaturamentoItem item : itens) {
                AbstractFaturamentoItem itemAux = item;
                // Items with their own discount, gifts (brinde 1) and kit parents get no share;
                // their subtotal discount is zeroed and their total and margin recomputed.
                if (itemAux.getDesconto().compareTo(BigDecimal.ZERO) != 0 || itemAux.getBrinde() == 1 || itemAux.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                    itemAux.setDescontoSubTotal(BigDecimal.ZERO);
                    calculaTotalItem((E) itemAux);
                    calculaMargemBrutaParaItem(sessao, (E) itemAux);
                    continue;
                }
                // Items the filial's discount rules refuse keep whatever subtotal discount they
                // had and are left out of the sum.
                if (!DescontoRN.getInstance().isItemPermiteDesconto(sessao.getFilial(), itemAux, null)) {
                    continue;
                }

                // Example: a discount of 10 over three items of bruto 30 each and a base of 90
                // gives a ratio of 0.3333333333 and 3.33 per item, a sum of 9.99.
                BigDecimal proporcao = itemAux.getTotalBruto().divide(totalVendaProduto, 10, RoundingMode.HALF_EVEN);
                BigDecimal descontoRateado = valorDesconto.multiply(proporcao).setScale(2, RoundingMode.HALF_EVEN);

                itemAux.setDescontoSubTotal(descontoRateado);
                // The discounting user's id and name are stored only when a nonzero user id is
                // given.
                if (!Util.longNullOuZero(idUsuario)) {
                    itemAux.setIdUsuarioDesconto(idUsuario);
                    itemAux.setNomeUsuarioDesconto((String) UsuarioCommonRN.getInstance()
                            .buscarValorPorID(idUsuario, XorStringDecoderB.decryptWithFixedKey("")));
                }
                calculaTotalItem((E) itemAux);
                calculaMargemBrutaParaItem(sessao, (E) itemAux);
                // acumula rateio para validar se esta fechando o valor
                acumula = acumula.add(descontoRateado);
                // verificando item com maior valor para aplicar ajuste caso nao feche o valor de desconto rateado.
                if ((itemMaior == null) || (itemAux.getTotalBruto().compareTo(itemMaior.getTotalBruto()) > 0)) {
                    itemMaior = itemAux;
                }
            }

            // verificacao de ajuste
            if (itemMaior != null && (valorDesconto.compareTo(acumula) != 0)) {
                BigDecimal diferencial = valorDesconto.subtract(acumula);
                itemMaior.setDescontoSubTotal(itemMaior.getDescontoSubTotal().add(diferencial));
                calculaTotalItem((E) itemMaior);
                // A negative difference can push the adjusted item's discount below zero; that
                // case is refused with a user message.
                if (itemMaior.getDescontoSubTotal().compareTo(BigDecimal.ZERO) < 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));
                }
            }
        }
    }

    /**
     * Sums total bruto of items that are not cancelled, not gifts, not kit parents, allowed a
     * discount by the filial, and carry no discount of their own; e.g. items of 40 and 60 plus a
     * gift give 100.
     */
    public BigDecimal buscarBaseDescontoDosItens(List<E> _itens, Filial _filial) {
        // captura o total de venda dos produtos para calculo de proporcao
        BigDecimal baseCalculo = BigDecimal.ZERO;
        for (AbstractFaturamentoItem itemAux : _itens) {
            if (itemAux.isCancelado()) {
                continue;
            }
            if ((itemAux.getBrinde() == 0)) {
                if (!TipoKit.KIT_PAI.getId().equals(itemAux.getTipoKit())) {
                    if (DescontoRN.getInstance().isItemPermiteDesconto(_filial, itemAux, null)) {
                        // considera como base apenas itens sem desconto especifico
                        if (itemAux.getDesconto().compareTo(BigDecimal.ZERO) == 0) {
                            baseCalculo = baseCalculo.add(itemAux.getTotalBruto());
                        }
                    }
                }
            }
        }
        return baseCalculo;
    }

    public List<Map<String, ?>> getItensFaturamentoParaImpressao(Sessao _sessao, AbstractFaturamento _fatura,
                                                                 List<E> _itens) {

        // Builds one map per printed item, with keys that the report side reads.
        List<Map<String, ?>> lista = new ArrayList<>(_itens.size());
        AbstractFaturamentoItem item;
        Produto produto;
        // Filial boolean property 387 decides whether kit parents are printed; when it is on, kit
        // components are also marked in code and description and printed with a zero total.
        boolean exibirKitPai = PropriedadeRN.getInstance().getPropriedadeBoolean(_sessao.getFilial(),
                387);

        for (Iterator iterator = _itens.iterator(); iterator.hasNext(); ) {
            item = (AbstractFaturamentoItem) iterator.next();
            // realiza filtro para não exibir kit pai
            if (!exibirKitPai && TipoKit.KIT_PAI.getId().equals(item.getTipoKit())) {
                continue;
            }
            Map<String, Object> linha = new HashMap<>();
            // The row is added before the product lookup, so an item whose product is not found
            // still yields an empty map.
            lista.add(linha);
            produto = ProdutoCommonRN.getInstance().buscarPorId(item.getIdproduto());

            if (produto != null) {
                linha.put(XorStringDecoderB.decryptWithFixedKey(""), (Object) item.getContador());
                String codigo = produto.getCodigo();
                if (exibirKitPai && TipoKit.KIT_COMPONENTE.getId().equals(item.getTipoKit())) {
                    codigo = XorStringDecoderB.decryptWithFixedKey("") + codigo;
                }
                linha.put(XorStringDecoderB.decryptWithFixedKey(""), (Object) codigo);
                String numeroSerie = "";

                // Only order items carry serial numbers; they are joined in order, with a prefix
                // before the first and a separator before each later one.
                if (item instanceof PedidoItem) {
                    PedidoItem pedidoItem = (PedidoItem) item;
                    for (PedidoItemSerie serie : pedidoItem.getItensNumeroSerie()) {
                        if (numeroSerie.isEmpty()) {
                            numeroSerie = XorStringDecoderB.decryptWithFixedKey("") + serie.getNumeroSerie();
                        } else {
                            numeroSerie = numeroSerie + XorStringDecoderB.decryptWithFixedKey("") + serie.getNumeroSerie();
                        }
                    }
                    // A trailing space is added only when serial numbers were found, so the lot
                    // text that follows is not glued to them.
                    numeroSerie = numeroSerie + (numeroSerie.isEmpty() == true ? "" : " ");
                }

                // Lot details depend on the display type from filial enum property 1010; lot text
                // follows the serial numbers, separated by a space.
                String descricaoLote = DavItemLoteCommonRN.getInstance().buscarDadosParaImpressao(item.getId(),
                        (TipoExibicaoLoteVendas) PropriedadeRN.getInstance().getPropriedadeEnum(_sessao.getFilial(),
                                1010));

                if (!Util.stringNullOrEmpty(descricaoLote)) {
                    numeroSerie = Util.stringNullOrEmpty(numeroSerie) ? descricaoLote
                            : numeroSerie + " " + descricaoLote;
                }
                // separa a informação adicional em nova linha quando já houver texto
                if (!Util.stringNullOrEmpty(item.getInformacaoAdicional()) && !(numeroSerie.isEmpty())) {
                    numeroSerie = numeroSerie + Util.lineSeparator;
                }
                // The additional information is always appended, after a line break only when
                // serial or lot text is already present.
                numeroSerie = numeroSerie + item.getInformacaoAdicional();
                BigDecimal quantidadepeca;
                // When filial boolean property 318 is on and the item has a positive piece count,
                // the count, the length (only when positive), the width and the height are added
                // to the same text.
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(_sessao.getFilial(),
                        318)
                        && (quantidadepeca = item.getQuantidadepeca()).compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal largura = item.getLargura();
                    BigDecimal altura = item.getAltura();
                    BigDecimal comprimento = item.getComprimento();
                    String qtdPeca = numeroSerie + XorStringDecoderB.decryptWithFixedKey("") + quantidadepeca;
                    if (comprimento.compareTo(BigDecimal.ZERO) > 0) {
                        qtdPeca = qtdPeca + XorStringDecoderB.decryptWithFixedKey("") + comprimento;
                    }
                    numeroSerie = qtdPeca + XorStringDecoderB.decryptWithFixedKey("") + largura + XorStringDecoderB.decryptWithFixedKey("") + altura;
                }
                linha.put(XorStringDecoderB.decryptWithFixedKey(""), (Object) numeroSerie);

                linha.put(XorStringDecoderB.decryptWithFixedKey(""), (Object) (item.isCancelado() ? 1 : 0));

                linha.put(XorStringDecoderB.decryptWithFixedKey(""),
                        (Object) (!Util.bigDecimalNullOrZero(item.getQuantidadepeca()) ? item.getQuantidadepeca()
                                : null));

                linha.put("", (Object) item.getQuantidade());

                linha.put(XorStringDecoderB.decryptWithFixedKey(""), (Object) item.getDesconto());

                linha.put(XorStringDecoderB.decryptWithFixedKey(""), (Object) item.getPreco());

                linha.put(XorStringDecoderB.decryptWithFixedKey(""), (Object) item.getBrinde());

                linha.put(XorStringDecoderB.decryptWithFixedKey(""), (Object) item.getIdPromocao());

                // Adds the subtotal discount back, since total is bruto minus that discount: bruto
                // 100 with 10 of discount gives a total of 90 and prints 100.
                BigDecimal valorTotal = item.getTotal().add(item.getDescontoSubTotal());
                if (exibirKitPai && TipoKit.KIT_COMPONENTE.getId().equals(item.getTipoKit())) {
                    valorTotal = BigDecimal.ZERO;
                }
                linha.put(XorStringDecoderB.decryptWithFixedKey(""), (Object) valorTotal);

                StringBuilder descricaoItem = new StringBuilder();
                if (exibirKitPai && TipoKit.KIT_COMPONENTE.getId().equals(item.getTipoKit())) {
                    descricaoItem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                descricaoItem.append(produto.getNome());
                // Gift and promotion markers are added to the description only for order and
                // billing-order documents.
                if (_fatura.getTipodocumento().equals(TipoDocumentoDAV.PEDIDO)
                        || _fatura.getTipodocumento().equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {
                    if (item.getBrinde() == 1) {
                        descricaoItem.append(XorStringDecoderB.decryptWithFixedKey(""));
                    }

                    if (!Util.longNullOuZero(item.getIdPromocao())) {
                        descricaoItem.append(XorStringDecoderB.decryptWithFixedKey(""));
                    }
                }

                // Each variation position is looked up on the product, and its description and
                // value are written on a new line of the item description.
                if (!Util.stringNullOrEmpty(item.getVariacoes())) {
                    Map<Integer, ?> varArr = VariacaoRN.getInstance().stringToMap(item.getVariacoes());
                    for (Map.Entry<Integer, ?> v : varArr.entrySet()) {
                        Integer posicao = (Integer) v.getKey();
                        Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(
                                item.getIdproduto(), TipoVariacao.TIPO_VARIACAO.getId(), posicao, null, true);

                        if (variacao != null) {
                            if (descricaoItem.length() > 0) {
                                descricaoItem.append(Util.lineSeparator);
                            }

                            descricaoItem.append(variacao.getDescricao()).append(XorStringDecoderB.decryptWithFixedKey("")).append(v.getValue())
                                    .append(" ");
                        }
                    }
                }

                linha.put(XorStringDecoderB.decryptWithFixedKey(""), (Object) descricaoItem.toString());
                String um;
                Unidademedida unidadeMedida = CacheSistema.getInstance()
                        .getUnidadeMedida(item.getIdUnidadeMedida());
                if (unidadeMedida != null) {
                    um = unidadeMedida.getCodigo();

                    // A conversion factor above one is shown next to the unit code, scaled to the
                    // unit's decimals with rounding mode 6, ROUND_HALF_EVEN; no unit found means
                    // no unit key in the row.
                    if (item.getFatorConversao().compareTo(BigDecimal.ONE) > 0) {
                        um = um + XorStringDecoderB.decryptWithFixedKey("") + item.getFatorConversao()
                                .setScale(unidadeMedida.getCasasdecimais(), 6) + XorStringDecoderB.decryptWithFixedKey("");
                    }

                    linha.put(XorStringDecoderB.decryptWithFixedKey(""), (Object) um);
                }
            }
        }
        return lista;
    }

    /**
     * Recomputes the item's gross margin at document-date cost only when the LUCRO_BRUTO_PEDIDOS
     * feature is active and the user has either of two actions under permission 126; otherwise the
     * margin is left unchanged.
     */
    private void calculaMargemBrutaParaItem(Sessao sessao, E itemAux) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS) && (PermissaoAcaoRN.getInstance().possuiPermissao(sessao.getUsuario(),
                126,
                XorStringDecoderB.decryptWithFixedKey(""))
                || PermissaoAcaoRN.getInstance().possuiPermissao(sessao.getUsuario(), 126,
                XorStringDecoderB.decryptWithFixedKey("")))) {
            itemAux.setMargemBruta(MargemBrutaRN.getInstance().calcular(sessao, Collections.singletonList(itemAux), TipoDataCustoMargemBruta.DATA_DOCUMENTO));
        }
    }
}
