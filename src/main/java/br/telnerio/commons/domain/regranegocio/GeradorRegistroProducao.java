/*
 * Assembles a production record: the constructor fills its header from the session and the origin
 * ids, and each addItem call builds one item and appends it to that same record. The record is
 * created once per builder and never replaced, so items accumulate across calls in the order they
 * are added, and the caller reads the finished record through getRegistroProducao.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeRegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItemLote;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public class GeradorRegistroProducao extends AbstractRegraNegocioSimplificada {

    /**
     * Single record owned by this builder; getRegistroProducao returns this same instance, so
     * later addItem calls also change a record already handed out.
     */
    private final RegistroProducao registroProducao = new RegistroProducao();

    /**
     * Branch and user come from the session instead of parameters, so sessao must be non-null.
     */
    public GeradorRegistroProducao(Sessao sessao, String codigo, String descricao, LocalDateTime dataHora,
                                   LocalDateTime dataHoraProducao, Long idLocalEstoque, Long idLocalEstoqueInsumo, Long idNotaFiscalOrigem,
                                   Long idOperacaoOrigem, Long idCupomFicalPdvOrigem, Long idPedidoDavOrigem, StatusRegistroProducao statusRegistroProducaoExcluido) {
        registroProducao.setCodigo(codigo);
        registroProducao.setDescricao(descricao);
        registroProducao.setDataHora(dataHora);
        registroProducao.setDataHoraProducao(dataHoraProducao);
        registroProducao.setIdFilial(sessao.getIdFilial());
        registroProducao.setIdLocalEstoque(idLocalEstoque);
        registroProducao.setIdLocalEstoqueInsumo(idLocalEstoqueInsumo);
        registroProducao.setIdUsuario(sessao.getIdUsuario());
        registroProducao.setIdNotaFiscalOrigem(idNotaFiscalOrigem);
        registroProducao.setIdOperacaoOrigem(idOperacaoOrigem);
        registroProducao.setIdCupomFicalPdvOrigem(idCupomFicalPdvOrigem);
        registroProducao.setIdPedidoDavOrigem(idPedidoDavOrigem);
        registroProducao.setStatusRegistroProducaoExcluido(statusRegistroProducaoExcluido);
    }

    /**
     * Short form for items without lots, inputs or serial numbers, passing null for those three
     * lists.
     */
    public RegistroProducaoItem addItem(Long idProduto, TipoQuantidadeRegistroProducao tipoQuantidade, BigDecimal quantidadeSolicitada, BigDecimal quantidade, BigDecimal quantidadePadrao, String variacoes, Long idItemOperacaoOriginal, Long idNotaFiscalItemOrigem, Long idPedidoDavItemOrigem) throws UnicoMensagemUsuarioException {
        return addItem(idProduto, tipoQuantidade, quantidadeSolicitada, quantidade, quantidadePadrao, variacoes, null, null, idItemOperacaoOriginal, idNotaFiscalItemOrigem, idPedidoDavItemOrigem, null);
    }

    /**
     * The lists are set on the item as the same references given, not copied, so later changes to
     * them by the caller show up in the item.
     */
    public RegistroProducaoItem addItem(Long idProduto, TipoQuantidadeRegistroProducao tipoQuantidade, BigDecimal quantidadeSolicitada, BigDecimal quantidade, BigDecimal quantidadePadrao, String variacoes, List<RegistroProducaoItemLote> lotes, List<RegistroProducaoInsumo> listaInsumosProducao, Long idItemOperacaoOriginal, Long idNotaFiscalItemOrigem, Long idPedidoDavItemOrigem, List<ProdutoNumeroSerie> listaNumerosSerie) throws UnicoMensagemUsuarioException {
        RegistroProducaoItem registroProducaoItem = new RegistroProducaoItem();
        registroProducaoItem.setIdProduto(idProduto);
        registroProducaoItem.setTipoQuantidade(tipoQuantidade);
        registroProducaoItem.setQuantidadeSolicitada(quantidadeSolicitada);
        registroProducaoItem.setQuantidade(quantidade);
        registroProducaoItem.setQuantidadePadrao(quantidadePadrao);
        registroProducaoItem.setVariacoes(variacoes);
        registroProducaoItem.setLotes(lotes);
        registroProducaoItem.setListaInsumosProducao(listaInsumosProducao);
        registroProducaoItem.setIdItemOperacaoOriginal(idItemOperacaoOriginal);
        registroProducaoItem.setIdNotaFiscalItemOrigem(idNotaFiscalItemOrigem);
        registroProducaoItem.setIdPedidoDavItemOrigem(idPedidoDavItemOrigem);
        registroProducaoItem.setListaNumerosSerie(listaNumerosSerie);
        // The item is attached only after all its fields are set, and it is returned so the caller
        // can still adjust it afterwards.
        registroProducao.addItem(registroProducaoItem);
        return registroProducaoItem;
    }

    public RegistroProducao getRegistroProducao() {
        return registroProducao;
    }
}
