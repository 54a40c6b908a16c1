package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemUsuarioCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.EInventarioProcessado;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagem;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.XorStringDecoderB;

/** Lancamentos de contagem feitos por cada usuario (produto, lote e quantidade), antes de consolidados no item da contagem. */
public class InventarioMovimentacaoItemContagemUsuarioDAO extends InventarioMovimentacaoItemContagemUsuarioCommonDAO {

    private List<InventarioMovimentacaoItemContagemUsuario> porContagem(Long idContagem) {
        if (idContagem == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContagem)));
    }

    /** Lancamentos da contagem ainda nao processados (consolidados). */
    public List<InventarioMovimentacaoItemContagemUsuario> getListaNaoProcessados(Long idContagem) {
        List<InventarioMovimentacaoItemContagemUsuario> lista = porContagem(idContagem);
        lista.removeIf(item -> item.getProcessado() == EInventarioProcessado.SIM);
        return lista;
    }

    /** Id do lancamento do usuario para o produto na contagem; null quando ele ainda nao lancou o produto. */
    public Long getIdItemContagemUsuario(Long idContagem, Long idProduto, Long idUsuario) {
        InventarioMovimentacaoItemContagemUsuario item = buscarPor(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContagem),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
        return item == null ? null : item.getId();
    }

    /**
     * Lancamentos (nao gravados) da contagem para os itens a contar do inventario (os da contagem zero), com quantidade zero.
     */
    public List<InventarioMovimentacaoItemContagemUsuario> criaItens(Sessao sessao, InventarioMovimentacao inventario, Long idContagem) {
        List<InventarioMovimentacaoItemContagemUsuario> itens = new ArrayList<>();
        Long idContagemZero = inventario == null ? null : new InventarioMovimentacaoContagemDAO().getIdContagemZero(inventario.getId());
        if (idContagemZero == null) {
            return itens;
        }
        for (InventarioMovimentacaoItemContagem itemZero : new InventarioMovimentacaoItemContagemDAO().getItensContagens(idContagemZero)) {
            InventarioMovimentacaoItemContagemUsuario item = new InventarioMovimentacaoItemContagemUsuario();
            item.setIdContagem(idContagem);
            item.setIdProduto(itemZero.getIdproduto());
            item.setIdLote(itemZero.getIdLote());
            item.setVariacao((int) itemZero.getVariacao());
            item.setQuantidade(BigDecimal.ZERO);
            itens.add(item);
        }
        return itens;
    }

    /** Lancamentos do produto na contagem, de todos os usuarios. */
    public List<InventarioMovimentacaoItemContagemUsuario> getContagemUsuarioByIdContagemIdProduto(Long idContagem, Long idProduto) {
        List<InventarioMovimentacaoItemContagemUsuario> lista = porContagem(idContagem);
        lista.removeIf(item -> !Objects.equals(item.getIdProduto(), idProduto));
        return lista;
    }

    /** Quantidade total lancada do produto e lote (lote nulo: todos) na contagem. */
    public BigDecimal getQuantidadeProduto(Long idContagem, Long idProduto, Long idLote) {
        BigDecimal total = BigDecimal.ZERO;
        for (InventarioMovimentacaoItemContagemUsuario item : getContagemUsuarioByIdContagemIdProduto(idContagem, idProduto)) {
            if ((idLote == null || idLote.equals(item.getIdLote())) && item.getQuantidade() != null) {
                total = total.add(item.getQuantidade());
            }
        }
        return total;
    }

    /** Primeiro lancamento do produto e lote (lote nulo: sem lote) na contagem; null quando nao ha. */
    public InventarioMovimentacaoItemContagemUsuario getItemPorIdContagemProduto(Long idContagem, Long idProduto, Long idLote) {
        for (InventarioMovimentacaoItemContagemUsuario item : getContagemUsuarioByIdContagemIdProduto(idContagem, idProduto)) {
            if (Objects.equals(item.getIdLote(), idLote)) {
                return item;
            }
        }
        return null;
    }

    /** Lancamentos da contagem; com idProduto, so os do produto. */
    public List<InventarioMovimentacaoItemContagemUsuario> getLista(Long idContagem, Long idProduto) {
        return idProduto == null ? porContagem(idContagem) : getContagemUsuarioByIdContagemIdProduto(idContagem, idProduto);
    }
}
