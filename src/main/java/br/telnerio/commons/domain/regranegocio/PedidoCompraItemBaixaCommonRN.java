/*
 * Business rules for purchase order item write-offs ("baixas"), layered over
 * PedidoCompraItemBaixaCommonDAO. Listing queries fill gaps in each write-off from its linked
 * invoice and then add the user's name. Inserts build the entity from the arguments plus the
 * session user. Quantity and per-variation queries delegate to the DAO, and single-item overloads
 * wrap the id in a one-element list. Callers normally obtain the shared instance through
 * getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PedidoCompraItemBaixaCommonDAO;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItemBaixa;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Generic over the entity and its DAO; getDao and incluir come from AbstractRegraNegocio.
 */
public class PedidoCompraItemBaixaCommonRN extends AbstractRegraNegocio<PedidoCompraItemBaixa, PedidoCompraItemBaixaCommonDAO> {

    public PedidoCompraItemBaixaCommonRN() {
        super(new PedidoCompraItemBaixaCommonDAO());
    }

    /**
     * Lets the caller supply the DAO that getDao will return instead of creating a new one.
     */
    public PedidoCompraItemBaixaCommonRN(PedidoCompraItemBaixaCommonDAO dao) {
        super(dao);
    }

    /**
     * Busca todas as baixas relacionadas a um item de pedido.
     *
     * @param tipoBaixa        = Filtro para baixas de {@code PedidoCompraItemBaixa.tipoMovimento} indicado.
     * @param idPedidoCompraItem = Filtro para baixas de {@code PedidoCompraItemBaixa.idPedidoCompraItem} indicado.
     */
    public List<PedidoCompraItemBaixa> buscaMovimentacoesPorItemPedido(TipoMovimento tipoBaixa, Long idPedidoCompraItem) {
        // The DAO result may be null or empty, and is then returned unchanged.
        List<PedidoCompraItemBaixa> list = getDao().buscaMovimentacoesPorItemPedido(tipoBaixa, idPedidoCompraItem);
        if (!Util.listNullOrEmpty(list)) {
            for (PedidoCompraItemBaixa item : list) {
                // Baixas sem data herdam os dados da nota fiscal vinculada
                if (item.getDataBaixa() == null && !Util.longNullOuZero(item.getIdNotaFiscalItem())) {
                    NotaFiscalItem itemNf = NotaFiscalItemRN.getInstance().buscarPorId(item.getIdNotaFiscalItem());
                    if (itemNf != null && !Util.longNullOuZero(itemNf.getIdnotafiscal())) {
                        NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(itemNf.getIdnotafiscal());
                        if (nf != null) {
                            // The date always comes from the invoice's entry/exit date, but
                            // observation and user are only filled when missing, so stored values
                            // win.
                            item.setDataBaixa(nf.getEntradaSaida());
                            if (Util.stringNullOrEmpty(item.getObservacao())) {
                                // Observation becomes a decoded fixed prefix concatenated with the
                                // invoice number.
                                item.setObservacao(XorStringDecoderB.decryptWithFixedKey("")+nf.getNumeroNotaFiscal());
                            }
                            if (Util.longNullOuZero(item.getIdUsuario())) {
                                item.setIdUsuario(nf.getIdUsuarioInclusao());
                            }
                        }
                    }
                }

                // Runs after the invoice step so a user copied from the invoice also gets a name;
                // one user lookup per item with a user id.
                if (!Util.longNullOuZero(item.getIdUsuario())) {
                    Usuario usuario = UsuarioRN.getInstance().buscarPorId(item.getIdUsuario());
                    if (usuario != null) {
                        item.setNomeUsuario(usuario.getNome());
                    }
                }

            }
        }
        return list;
    }

    /**
     * The user always comes from the session, so sessao must not be null; no checks on quantity or
     * ids happen here before the inherited incluir.
     */
    public void incluirBaixa(Sessao sessao, LocalDate data, Long idPedidoCompraItem, TipoMovimento tipoMovimento, Long idNotaFiscalItem, BigDecimal quantidade, String variacoes, String observacao) throws UnicoMensagemUsuarioException {
        PedidoCompraItemBaixa pedidoCompraItemBaixa = new PedidoCompraItemBaixa();
        pedidoCompraItemBaixa.setDataBaixa(data);
        pedidoCompraItemBaixa.setIdPedidoCompraItem(idPedidoCompraItem);
        pedidoCompraItemBaixa.setTipoMovimento(tipoMovimento);
        pedidoCompraItemBaixa.setIdNotaFiscalItem(idNotaFiscalItem);
        pedidoCompraItemBaixa.setQuantidade(quantidade);
        pedidoCompraItemBaixa.setVariacoes(variacoes);
        pedidoCompraItemBaixa.setIdUsuario(sessao.getIdUsuario());
        pedidoCompraItemBaixa.setObservacao(observacao);
        this.incluir(pedidoCompraItemBaixa, sessao);
    }

    public BigDecimal buscaQuantidadePorItemPedido(TipoMovimento tipoBaixa, Long idPedidoCompraItem) {
        // Delegates with a one-element list, so both overloads share the DAO query.
        return buscaQuantidadePorItemPedido(tipoBaixa, Arrays.asList(idPedidoCompraItem));
    }

    /**
     * Retorna a quantidade total movimentada de baixa em {@code tipoBaixa} para os itens de pedido informados.
     */
    public BigDecimal buscaQuantidadePorItemPedido(TipoMovimento tipoBaixa, List<Long> idsPedidoCompraItem) {
        return getDao().buscaQuantidadePorItemPedido(tipoBaixa, idsPedidoCompraItem);
    }

    /**
     * Busca a quantidade por variação já utilizada nas baixas, agrupada por item de pedido.
     */
    public Map<Long, Map<Integer, BigDecimal>> buscarVariacoesPorItemPedido(TipoMovimento tipoBaixa, List<Long> idsPedidoCompraItem) {
        return getDao().buscarVariacoesPorItemPedido(tipoBaixa, idsPedidoCompraItem);
    }

    /**
     * Retorna a quantidade de baixas por variação do item; sem baixas, retorna a variação 0 com quantidade zero.
     */
    public Map<Integer, BigDecimal> buscarVariacoesPorItemPedido(TipoMovimento tipoBaixa, Long idPedidoCompraItem) {
        // Example: item 7 with no write-offs is absent from the DAO map, so the result is {0=0};
        // that default map is immutable, unlike whatever the DAO returns.
        return buscarVariacoesPorItemPedido(tipoBaixa, Arrays.asList(idPedidoCompraItem)).getOrDefault(idPedidoCompraItem, Collections.singletonMap(0, BigDecimal.ZERO));
    }

    /**
     * Deletion of every write-off linked to the invoice item is left entirely to the DAO, which
     * also receives the session.
     */
    public void excluiBaixaPorIdNotaFiscalItem(Sessao sessao, Long idNotaFiscalItem) {
        this.getDao().excluiBaixaPorIdNotaFiscalItem(sessao, idNotaFiscalItem);
    }

    /**
     * Returns the instance managed by PoolRegraNegocio rather than constructing one, so callers
     * share its DAO.
     */
    public static PedidoCompraItemBaixaCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoCompraItemBaixaCommonRN.class);
    }
}
