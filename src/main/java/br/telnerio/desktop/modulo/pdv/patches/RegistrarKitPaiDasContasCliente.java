/*
 * Repairs fiscal operations whose kit components were recorded without a kit-parent item by
 * rebuilding each operation's item list with a parent inserted before every completed kit group.
 * For each row returned by the query, actionPerformed calls incluirPais. That method loads the
 * operation's customer account, groups the account's kit-component items by kit hash, and walks
 * the operation's items in contador order to consume those groups. The maps and lists held in
 * fields are shared across these calls. Product and group lookups stay cached for the whole run,
 * while the parent, component and new-item collections are cleared after an operation's items are
 * saved.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import unnamed.XorStringDecoderA;

/**
 * Esta classe trata todas as contas a receber que estão sem o item kit pai nos
 * respectivos cupons fiscais.
 */
public class RegistrarKitPaiDasContasCliente implements ActionListener {

    /**
     * Product lookups cached by id for the whole run; getProduto also stores a null result, so a
     * missing product is not queried again.
     */
    private Map<Long, Produto> produtos = new HashMap<>();
    private Map<Long, Hierarquia> grupos = new HashMap<>();
    /**
     * One synthesized account item per kit hash, holding the kit-parent product id and, once
     * summed, the total net value of that kit's components.
     */
    private Map<UUID, ContaClienteItem> pais = new HashMap<>();
    /**
     * LinkedHashMap keeps the kit groups in the order their first component appeared in the
     * account item list, and that order is the order in which the groups are consumed later.
     */
    private Map<UUID, List<ContaClienteItem>> componentes = new LinkedHashMap<>();
    /**
     * Component items of the operation held back until their kit group is complete, so they can be
     * written right after the parent created for them.
     */
    private List<Item> itensComponentes = new ArrayList<>();
    /**
     * The rebuilt item sequence for the current operation; its size plus one gives the next
     * contador, so numbering starts at 1 and has no gaps.
     */
    private List<Item> novosItens = new ArrayList<>();

    @Override
    public void actionPerformed(ActionEvent event) {

        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        Janela sourceComponent = (Janela) event.getSource();
        // The wait cursor stays on while every row is processed synchronously on the calling
        // thread.
        sourceComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String sqlBuscaContas = XorStringDecoderA.decode("");
        Sql sql = new SqlNativo(sqlBuscaContas);

        sql.executaQuery();

        // Rows are independent: a failure in one operation is logged, and the loop moves on to the
        // next row.
        while (sql.next()) {
            try {
                incluirPais(sql);

            } catch (UnicoMensagemUsuarioException e) {

                LogSistema.escreveStackTrace(Log.ERRO, e);
            }

        }

        sql.close();

        sourceComponent.setCursor(Cursor.getDefaultCursor());
        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }

    /**
     * Handles one operation from the current row and throws UnicoMensagemUsuarioException whenever
     * the account, the component counts, a product or a group cannot be matched.
     */
    private void incluirPais(Sql sql) throws UnicoMensagemUsuarioException {

        Operacao operacao = OperacaoRN.getInstance().buscarPorId(sql.getLong(""));
        ContaCliente contaCliente = ContaClienteRN.getInstance().buscarPorHash(operacao.getHashContaCliente());

        if (contaCliente == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") + operacao.getHashContaCliente() + XorStringDecoderA.decode(""));
        }
        List<ContaClienteItem> itens = ContaClienteItemRN.getInstance().buscarListaPorConta(contaCliente.getId());

        for (ContaClienteItem item : itens) {

            // Only items with a non-null, non-zero kit-parent product id are treated as kit
            // components.
            if (Util.longNullOuZero(item.getIdProdutoKitPai())) {
                continue;
            }

            // The kit hash identifies one sold kit instance, so all components sharing a hash
            // share a single parent.
            ContaClienteItem itemPai = this.pais.get(item.getHashKit());

            if (itemPai == null) {
                itemPai = new ContaClienteItem();
                itemPai.setIdProduto(item.getIdProdutoKitPai());
                this.pais.put(item.getHashKit(), itemPai);
            }

            List<ContaClienteItem> listaComponentes = componentes.get(item.getHashKit());

            if (listaComponentes == null) {
                listaComponentes = new ArrayList<>();
                componentes.put(item.getHashKit(), listaComponentes);
            }

            listaComponentes.add(item);
        }

        // No kit components in the account means there is nothing to repair for this operation.
        if (pais.isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") + contaCliente.getId() + XorStringDecoderA.decode(""));
        }

        // The parent's value is the sum of its components' net values; for example, components
        // worth 3.50 and 6.50 give a parent total of 10.00.
        for (Map.Entry<UUID, ContaClienteItem> par : this.pais.entrySet()) {
            BigDecimal valorTotal = BigDecimal.ZERO;

            for (ContaClienteItem item : componentes.get(par.getKey())) {
                valorTotal = valorTotal.add(item.getValorLiquido());
            }

            par.getValue().setValorTotal(valorTotal);
        }

        // Both lists are consumed from the front: filaComponentes counts down the components of
        // the current kit, and fila supplies the next parent each time a group runs out.
        List<ContaClienteItem> fila = new ArrayList<>(pais.values());
        List<List<ContaClienteItem>> filaComponentes = new ArrayList<>(componentes.values());

        List<Item> itensOperacao = ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId());

        // Sorting by the existing contador keeps the items in their original printed sequence
        // before they are renumbered.
        itensOperacao.sort((t, u) -> t.getContador().compareTo(u.getContador()));

        for (Item item : itensOperacao) {

            // Non-component items keep their place but get the next sequential contador.
            if (item.getKit() != TipoKit.KIT_COMPONENTE) {
                item.setContador(novosItens.size() + 1);
                novosItens.add(item);
                continue;
            }

            // More component items in the operation than in the account cannot be matched, so the
            // operation is rejected.
            if (filaComponentes.isEmpty()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }

            // Only the count matters here, so whichever account item is at the head is removed;
            // with three components in a group, the third KIT_COMPONENTE item empties it.
            filaComponentes.get(0).remove(0);
            itensComponentes.add(item);

            if (filaComponentes.get(0).isEmpty()) {
                filaComponentes.remove(0);

                ContaClienteItem filaItem = fila.remove(0);

                Produto produto = getProduto(filaItem.getIdProduto());

                if (produto == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") + filaItem.getIdProduto() + XorStringDecoderA.decode(""));
                }

                Hierarquia grupo = getGrupo(produto.getIdHierarquia());

                if (grupo == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") + produto.getIdHierarquia() + XorStringDecoderA.decode(""));
                }

                // The parent is a single unit priced at the kit total and copies the fiscal
                // document fields from the operation.
                Item itemPai = new Item();
                itemPai.setContador(novosItens.size() + 1);
                itemPai.setIdOperacao(operacao.getId());
                itemPai.setProduto(produto.getCodigo());
                itemPai.setSinonimo(produto.getCodigo());
                itemPai.setNomeProduto(produto.getDescricao());
                itemPai.setImpressaoCupom(produto.getDescricao());
                itemPai.setUnidadeMedida(produto.getUnidadeMedida());
                itemPai.setTipo(TipoRegistroProduto.PRODUTO);
                itemPai.setPrecoUnitario(filaItem.getValorTotal());
                itemPai.setPrecoBruto(filaItem.getValorTotal());
                itemPai.setPrecoLiquido(filaItem.getValorTotal());
                itemPai.setQuantidade(BigDecimal.ONE);
                itemPai.setDecimaisPreco(produto.getCasasDecimais());
                itemPai.setFatorConversao(BigDecimal.ONE);
                itemPai.setIat(produto.getIat());
                itemPai.setIppt(produto.getIppt());
                itemPai.setHierarquia(grupo.getCodigo());
                itemPai.setKit(TipoKit.KIT_PAI);
                itemPai.setEcfSerie(operacao.getEcfSerie());
                itemPai.setEcfModelo(operacao.getEcfModelo());
                itemPai.setCoo(operacao.getCoo());
                itemPai.setCcf(operacao.getCcfgnf());

                // When the product's tributacao equals a fixed code, the internal ICMS rate is
                // moved two decimal places right (7.00 becomes 700) and passed to
                // Util.zeroEsquerda with width 4; otherwise a fixed suffix is appended to the
                // product's tributacao.
                if (produto.getTributacao().equals(XorStringDecoderA.decode(""))) {
                    itemPai.setTributacao(XorStringDecoderA.decode("")
                            + Util.zeroEsquerda(produto.getAliquotaIcmsInterna().movePointRight(2), 4));
                } else {
                    itemPai.setTributacao(produto.getTributacao() + XorStringDecoderA.decode(""));
                }

                // The parent is added before its held-back components, so it gets the lower
                // contador.
                novosItens.add(itemPai);

                for (Item itemComponente : itensComponentes) {
                    // Components point to their parent through its product code.
                    itemComponente.setKitPai(itemPai.getProduto());
                    itemComponente.setContador(novosItens.size() + 1);
                    novosItens.add(itemComponente);
                }

                // This empties the buffer so that the next kit starts fresh.
                itensComponentes.clear();

            }
        }

        // Parents left over mean the operation had fewer component items than the account.
        if (!fila.isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") + operacao.getId());
        }

        // Groups left over mean the last kit's components were not all found in the operation.
        if (!filaComponentes.isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") + operacao.getId());
        }

        // Each item is saved in its own transaction. A new parent has no id and is inserted, while
        // an existing item is updated with its new contador.
        for (Item item : novosItens) {
            ConnectionSql.inicioTransacao();

            if (item.getId() == null) {
                ItemRN.getInstance().incluir(item, Contexto.getInstance().getSessao());
            } else {
                ItemRN.getInstance().alterar(item, Contexto.getInstance().getSessao());
            }

            ConnectionSql.commit();
        }

        // Limpando as filas;
        pais.clear();
        // The per-operation collections are reset for the next row, while the product and group
        // caches are kept.
        componentes.clear();
        filaComponentes.clear();
        novosItens.clear();
    }

    private Produto getProduto(Long idProduto) {

        if (!produtos.containsKey(idProduto)) {
            Produto novoProduto = ProdutoRN.getInstance().buscarPorId(idProduto);
            produtos.put(idProduto, novoProduto);

            return novoProduto;
        }

        return produtos.get(idProduto);
    }

    /**
     * The same caching as getProduto, applied to product hierarchy groups, including the caching
     * of null results.
     */
    private Hierarquia getGrupo(Long idHierarquia) {

        if (!grupos.containsKey(idHierarquia)) {
            Hierarquia novoGrupo = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idHierarquia);
            grupos.put(idHierarquia, novoGrupo);

            return novoGrupo;
        }

        return grupos.get(idHierarquia);
    }
}
