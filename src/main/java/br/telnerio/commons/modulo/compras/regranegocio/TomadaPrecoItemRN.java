/*
 * Turns the products of a purchase quotation (CotacaoCompra) into TomadaPrecoItem rows for each
 * supplier's TomadaPreco, and keeps those rows in step with the quotation as it changes.
 * criaTomadaPrecoItem is the main path: it merges product lines into one template item per
 * product, copies that template into each TomadaPreco the supplier may quote, and then saves only
 * items not yet stored. Which products a supplier gets depends on whether its TomadaPreco has a
 * contact: contact tomadas are filtered by the contact's product groups, and tomadas without a
 * contact get the products their supplier's contact tomadas did not take. The remaining public
 * methods are lookups and bulk updates or deletes that delegate to TomadaPrecoItemDAO. Other rule
 * classes are always reached through their pooled getInstance() singletons.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItemPedidoCompra;
import br.telnerio.commons.domain.pojo.entidade.EntidadeContatoCotacaoGrupo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.compras.dao.TomadaPrecoItemDAO;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeContatoCotacaoGrupoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business rules for TomadaPrecoItem, bound to a TomadaPrecoItemDAO created in the constructor and
 * typed by the getDao override.
 */
public class TomadaPrecoItemRN extends AbstractRegraNegocio<TomadaPrecoItem, TomadaPrecoItemDAO> {

    public TomadaPrecoItemRN() {
        super(new TomadaPrecoItemDAO());
    }

    /**
     * Returns the pooled instance held by PoolRegraNegocio, which the other methods here also call
     * instead of using this.
     */
    public static TomadaPrecoItemRN getInstance() {
        return (TomadaPrecoItemRN) PoolRegraNegocio.getInstance().getRegraNegocio(TomadaPrecoItemRN.class);
    }

    /**
     * Entry point that only delegates to criaTomadaPrecoItem with the same mode.
     */
    public void gravaTomadaPrecoItem(Sessao sessao, CotacaoCompra cotacao, int modo) throws UnicoMensagemUsuarioException {

        criaTomadaPrecoItem(sessao, cotacao, modo);

    }

    /**
     * Returns true when the supplier contact has no product groups, so an unstratified contact is
     * taken to sell every product. Otherwise it looks up a value for the product through
     * ProdutoRN.buscarValorPorID and returns true only if some group's getIdHierarquia equals it.
     * A null or zero lookup result gives false.
     */
    public boolean validaGrupoProdutoVendedorDoFornecedor(List<EntidadeContatoCotacaoGrupo> gruposDaEntidade, Long idProdutoOriundoCotacao) {

        boolean naoPertenceAGrupoVendedor = Util.listNullOrEmpty(gruposDaEntidade);

        if (!naoPertenceAGrupoVendedor) {
            idProdutoOriundoCotacao = (Long) ProdutoRN.getInstance().buscarValorPorID(idProdutoOriundoCotacao, XorStringDecoderB.decryptWithFixedKey(""));
            // Copied into an effectively final local so the lambda below can capture it.
            if (!Util.longNullOuZero(idProdutoOriundoCotacao)) {
                Long idProdutoFinal = idProdutoOriundoCotacao;
                naoPertenceAGrupoVendedor = gruposDaEntidade.stream().anyMatch(grupo -> grupo.getIdHierarquia().equals(idProdutoFinal));
            }
        }

        return naoPertenceAGrupoVendedor;
    }

    /**
     * Collapses the quotation's product lines into one template item per idProduto, keeping the
     * first occurrence's descriptive fields. The lookup is a linear scan over the result, so the
     * cost grows with the square of the line count.
     */
    private List<TomadaPrecoItem> geraItensParaTomadaPrecoPorProdutoCotacao(List<ProdutoCotacao> produtosCotacao, Long idCotacaoCompra) {
        List<TomadaPrecoItem> result = new ArrayList<>();

        TomadaPrecoItem tomadaPrecoItem;
        for (ProdutoCotacao produtoCotacao : produtosCotacao) {
            if ((tomadaPrecoItem = result.stream().filter(item -> item.getIdProduto().equals(produtoCotacao.getIdProduto())).findFirst().orElse(null)) == null) {
                tomadaPrecoItem = new TomadaPrecoItem();
                tomadaPrecoItem.setIdProduto(produtoCotacao.getIdProduto());
                tomadaPrecoItem.setIdCotacaoCompra(idCotacaoCompra);
                tomadaPrecoItem.setVariacao(produtoCotacao.getVariacao());

                tomadaPrecoItem.setCodigoProduto(produtoCotacao.getCodigo());
                tomadaPrecoItem.setNomeProduto(produtoCotacao.getNomeProduto());
                tomadaPrecoItem.setUnidadeMedida(produtoCotacao.getUnidadeMedida());
                tomadaPrecoItem.setEan(produtoCotacao.getEan());
                tomadaPrecoItem.setIdUnidadeMedida(produtoCotacao.getIdUnidadeMedida());

                tomadaPrecoItem.setQuantidadeSolicitada(produtoCotacao.getQuantidade());
                // No supplier quantity exists yet, so every new template starts at zero.
                tomadaPrecoItem.setQuantidadeFornecedor(BigDecimal.ZERO);
                result.add(tomadaPrecoItem);
            } else {
                // A repeated product adds its quantity and merges its variation. For example,
                // lines for product 10 with quantities 3 and 5 yield one item asking for 8.
                tomadaPrecoItem.setQuantidadeSolicitada(tomadaPrecoItem.getQuantidadeSolicitada().add(produtoCotacao.getQuantidade()));
                tomadaPrecoItem.setVariacao(VariacaoRN.getInstance().agruparVariacoes(tomadaPrecoItem.getVariacao(), produtoCotacao.getVariacao()));
            }
        }
        return result;
    }

    /**
     * For each stored TomadaPreco, finds its items for the same product whose unit or quantity no
     * longer match the given ProdutoCotacao. It then rebuilds the item from that product, reuses
     * the old row's id, and updates both the item and the tomada. Tomadas with a null or zero id
     * are skipped. Returns the changed items that were found.
     */
    public List<TomadaPrecoItem> atualizaProdutoNaTomadaPrecoSeNecessario(Sessao sessao, List<TomadaPreco> tomadaPrecos, ProdutoCotacao produtoCotacao) throws UnicoMensagemUsuarioException {

        List<TomadaPrecoItem> itensTomadaPreco = new ArrayList<>();

        for (TomadaPreco tomada : tomadaPrecos) {
            if (!Util.longNullOuZero(tomada.getId())) {
                //Recupera itens tomadaPreco
                itensTomadaPreco.addAll(TomadaPrecoItemRN.getInstance().buscaPorIdTomadaPreco(tomada.getId()).stream().filter(itemTomada ->
                        this.isItemTomadaAlterado(itemTomada, produtoCotacao)).collect(Collectors.toList()));

                //Verifica se houve alteracoes
                if (!Util.listNullOrEmpty(itensTomadaPreco)) {
                    List<ProdutoCotacao> produtos = Arrays.asList(produtoCotacao);
                    List<TomadaPrecoItem> itens = TomadaPrecoItemRN.getInstance().geraItensParaTomadaPrecoPorProdutoCotacao(produtos, produtoCotacao.getIdCotacaoCompra());

                    for (TomadaPrecoItem item : itens) {
                        item.setIdTomadaPreco(tomada.getId());
                        item.setIdFornecedor(tomada.getIdFornecedor());
                        // Takes the id of the earlier row so alterar updates it instead of leaving
                        // the old row behind.
                        item.setId(this.getIdItemAntigo(item, itensTomadaPreco));
                        TomadaPrecoItemRN.getInstance().alterar(item, sessao);
                    }

                    // Clears the uuid before the tomada is updated through TomadaPrecoRN.
                    tomada.setUuid(null);
                    TomadaPrecoRN.getInstance().alterar(tomada, sessao);
                }
            }
        }
        return itensTomadaPreco;
    }

    /**
     * Finds the first earlier item with the same idTomadaPreco and idFornecedor and returns its
     * id, or 0L when none matches.
     */
    private Long getIdItemAntigo(TomadaPrecoItem item, List<TomadaPrecoItem> itensTomadaPreco) {
        Long result = 0L;

        for (TomadaPrecoItem itemTomada : itensTomadaPreco) {
            if (itemTomada.getIdTomadaPreco().equals(item.getIdTomadaPreco()) &&
                    itemTomada.getIdFornecedor().equals(item.getIdFornecedor())) {
                result = itemTomada.getId();
                break;
            }
        }
        return result;
    }

    /**
     * An item counts as changed only for the same product, and only when its unit id or requested
     * quantity differs. BigDecimal.equals also compares scale, so 5.0 and 5.00 count as different.
     */
    private boolean isItemTomadaAlterado(TomadaPrecoItem itemTomada, ProdutoCotacao produtoCotacao) {
        if (itemTomada.getIdProduto().equals(produtoCotacao.getIdProduto()) &&
                (!itemTomada.getIdUnidadeMedida().equals(produtoCotacao.getIdUnidadeMedida()) ||
                        !itemTomada.getQuantidadeSolicitada().equals(produtoCotacao.getQuantidade()))) {
            return true;
        }

        return false;
    }

    /**
     * Clones the template before setting supplier, contact, tomada and ICMS percent. Each template
     * is shared by every tomada it is copied into, so writing to it directly would leak one
     * supplier's values into another's item.
     */
    private TomadaPrecoItem ajustaTomadaPrecoItemParaFornecedor(TomadaPrecoItem item, TomadaPreco tomadaPreco) throws UnicoMensagemUsuarioException {
        item = (TomadaPrecoItem) item.clonar();
        item.setIdEntidadeContato(tomadaPreco.getIdEntidadeContato());
        item.setIdFornecedor(tomadaPreco.getIdFornecedor());
        item.setIdTomadaPreco(tomadaPreco.getId());
        item.setPercentualICMS(tomadaPreco.getIcmsCadastradoFornecedor());

        return item;
    }

    /**
     * Mode 0 or 7 takes every product of the quotation. Mode 1 reconciles items already stored: it
     * removes or re-saves them and collects only the products that have no item yet. Any other
     * mode leaves the product list empty, so only items whose id is null are saved. Items are
     * added to each TomadaPreco's in-memory list before anything is saved.
     */
    public void criaTomadaPrecoItem(Sessao sessao, CotacaoCompra cotacao, int modo) throws UnicoMensagemUsuarioException {

        List<ProdutoCotacao> produtosCotacao = new ArrayList<>();

        if (0 == modo || 7 == modo) {
            produtosCotacao = cotacao.getProdutosCotacao();
        }

        if (1 == modo) {
            // Stored items are attached to their tomadas first, because the filters below read
            // each tomada's in-memory item list.
            List<TomadaPrecoItem> itensExistentes = TomadaPrecoItemRN.getInstance().buscaPorIdCotacao(cotacao.getId());
            associaItensComTomadas(cotacao, itensExistentes);

            List<Long> idsFornecedores = new ArrayList<>();

            // A new tomada with no items gets the full product set. This is done once per
            // supplier, across all of that supplier's tomadas, so the contact and no-contact split
            // in associaItensParaTomadaPreco sees them together.
            for (TomadaPreco tomada : cotacao.getTomadaPrecos().stream().filter(tomada -> Util.listNullOrEmpty(tomada.getTomadaPrecoItens()) && tomada.isTomadaPrecoNova()).collect(Collectors.toList())) {
                if (!idsFornecedores.contains(tomada.getIdFornecedor())) {
                    idsFornecedores.add(tomada.getIdFornecedor());
                    List<TomadaPreco> tomadasFornecedor = cotacao.getTomadaPrecos().stream().filter(t -> t.getIdFornecedor().equals(tomada.getIdFornecedor())).collect(Collectors.toList());
                    associaItensParaTomadaPreco(cotacao.getProdutosCotacao(), cotacao, tomadasFornecedor);
                }
            }

            for (TomadaPrecoItem itemExistente : itensExistentes) {
                ProdutoCotacao produtoCotacao = cotacao.getProdutosCotacao().stream().filter(pc -> pc.getIdProduto().equals(itemExistente.getIdProduto())).findFirst().orElse(null);
                // The product is gone from the quotation, so the item is dropped from every
                // tomada's list in memory and deleted. The later save loops then cannot write it
                // back.
                if (produtoCotacao == null) {
                    //EXCLUI ITENS QUE D??O EXCLUIDO DO PRODUTO COTACAO   (mudou o fornecedor do ter o produto para n??o ter)
                    cotacao.getTomadaPrecos().forEach(tomadaPreco -> {
                        tomadaPreco.getTomadaPrecoItens().removeIf(ip -> ip.getIdProduto().equals(itemExistente.getIdProduto()));
                    });
                    excluir(itemExistente, sessao);
                } else {
                    // The requested quantity becomes the product's total across branches
                    // (filiais), and the item is saved again with mode 1.
                    itemExistente.setQuantidadeSolicitada(getQuantidadeTotalProduto(produtoCotacao, cotacao.getProdutosCotacao()));
                    itemExistente.setIdUnidadeMedida(produtoCotacao.getIdUnidadeMedida());
                    gravar(1, itemExistente, sessao);
                }
            }

            //ITENS NOVOS
            for (ProdutoCotacao produtoCotacao : cotacao.getProdutosCotacao()) {
                // Products with no stored item go into the list built for mode 1, which starts as
                // a fresh ArrayList, so the add never touches the quotation's own list.
                if (itensExistentes.stream().noneMatch(ie -> ie.getIdProduto().equals(produtoCotacao.getIdProduto()))) {
                    produtosCotacao.add(produtoCotacao);
                }
            }
        }

        if (!Util.listNullOrEmpty(produtosCotacao)) {
            associaItensParaTomadaPreco(produtosCotacao, cotacao, null);
            // Maps each supplier to the product ids it already has stored, so items already
            // persisted are not inserted twice.
            Map<Long, List<Long>> mapProdutosPorFornecedor = TomadaPrecoItemRN.getInstance().buscarIdsProdutosPorFornecedor(cotacao.getId());


            for (TomadaPreco tomadaPreco : cotacao.getTomadaPrecos()) {
                List<Long> idsProdutosDoFornecedor = mapProdutosPorFornecedor.getOrDefault(tomadaPreco.getIdFornecedor(), new ArrayList<>());

                // Only items for products the supplier lacks are saved with mode 0. Existing ones
                // were handled above.
                for (TomadaPrecoItem item : tomadaPreco.getTomadaPrecoItens().stream().filter(ip -> !idsProdutosDoFornecedor.contains(ip.getIdProduto())).collect(Collectors.toList())) {
                    gravar(0, item, sessao);
                }
            }

        } else {
            for (TomadaPreco tomadaPreco : cotacao.getTomadaPrecos().stream().filter(tp -> !Util.listNullOrEmpty(tp.getTomadaPrecoItens())).collect(Collectors.toList())) {
                // With no products to add, any item still without an id is saved with mode 0.
                for (TomadaPrecoItem item : tomadaPreco.getTomadaPrecoItens().stream().filter(ip -> ip.getId() == null).collect(Collectors.toList())) {
                    gravar(0, item, sessao);
                }
            }
        }
    }

    /**
     * Sums the product's quantity with the quantities of lines for the same product in other
     * branches. Lines from the same branch are left out. For example, branch A with 4, B with 6
     * and C with 2 gives 12 when called for A's line.
     */
    private BigDecimal getQuantidadeTotalProduto(ProdutoCotacao produtoCotacao, List<ProdutoCotacao> produtosCotacao) {
        //SE EXISTE UM PRODUTO EM OUTRA FILIAL COM O ID DO PRODUTO IGUAL AO ID DO PRODUTO ENVIADO
        //SOMA A QUANTIDADE DE TODOS OS PRODUTOS QUE POSSUEM ESTE ID
        produtosCotacao = produtosCotacao.stream().filter(pc -> !pc.getIdFilial().equals(produtoCotacao.getIdFilial()) && pc.getIdProduto().equals(produtoCotacao.getIdProduto())).collect(Collectors.toList());

        if (!Util.listNullOrEmpty(produtosCotacao)) {
            BigDecimal quantidadeOutraFilial = produtosCotacao.stream().map(ProdutoCotacao::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal quantidadeTotal = produtoCotacao.getQuantidade().add(quantidadeOutraFilial);
            return quantidadeTotal;
        }

        return produtoCotacao.getQuantidade();
    }

    /**
     * Replaces each tomada's item list with the stored items carrying its id. When both the tomada
     * and the item have a contact, the contacts must also match; a null or zero contact on either
     * side matches any contact.
     */
    private void associaItensComTomadas(CotacaoCompra cotacao, List<TomadaPrecoItem> itensExistentes) {
        for (TomadaPreco tomada : cotacao.getTomadaPrecos()) {
            tomada.setTomadaPrecoItens(itensExistentes.stream().filter(itemTomada ->
                    itemTomada.getIdTomadaPreco().equals(tomada.getId()) &&
                            (Util.longNullOuZero(tomada.getIdEntidadeContato()) || Util.longNullOuZero(itemTomada.getIdEntidadeContato()) || itemTomada.getIdEntidadeContato().equals(tomada.getIdEntidadeContato()))
            ).collect(Collectors.toList()));
        }
    }

    /**
     * Builds templates from the given products and copies them into the selected tomadas, or into
     * all of the quotation's tomadas when none are given. Contact tomadas are processed first,
     * because the no-contact pass depends on the products they recorded.
     */
    private void associaItensParaTomadaPreco(List<ProdutoCotacao> produtos, CotacaoCompra cotacao, List<TomadaPreco> tomadasSelecionadas) throws UnicoMensagemUsuarioException {
        List<TomadaPrecoItem> tomadaPrecoItems = geraItensParaTomadaPrecoPorProdutoCotacao(produtos, cotacao.getId());

        List<TomadaPreco> tomadas = new ArrayList<>();
        if (tomadasSelecionadas != null)
            tomadas.addAll(tomadasSelecionadas);
        else
            tomadas.addAll(cotacao.getTomadaPrecos());

        List<Long> idsProdutos = tomadaPrecoItems.stream().map(TomadaPrecoItem::getIdProduto).collect(Collectors.toList());
        // Records, per supplier, the products already given to one of its tomadas. Several tomadas
        // of one supplier share and extend the same list.
        Map<Long, List<Long>> mapProdutosNoFornecedor = new HashMap<>();

        //FORNECEDORES COM CONTATO
        for (TomadaPreco tomadaPreco : tomadas.stream().filter(t -> !Util.longNullOuZero(t.getIdEntidadeContato())).collect(Collectors.toList())) {
            List<Long> idsProdutosNoFornecedor = mapProdutosNoFornecedor.getOrDefault(tomadaPreco.getIdFornecedor(), new ArrayList<>());

            for (Long idProduto : idsProdutos) {

                List<EntidadeContatoCotacaoGrupo> gruposDaEntidade = null;
                if (!Util.longNullOuZero(tomadaPreco.getIdEntidadeContato())) {
                    // The contact's product groups are fetched again for each product.
                    gruposDaEntidade = EntidadeContatoCotacaoGrupoRN.getInstance().buscaGruposDeProdutosDaEntidadeContato(tomadaPreco.getIdEntidadeContato(), tomadaPreco.getIdFornecedor());
                }
                /*
                    Se o fornecedor n??o for um vendedor existente, considera que ele vende todos os produtos
                    Ou se o grupo contato n??o est?? vinculado a nenhuma hierarquia, ent??o n??o foi feito nenhum processo de extratificacao
                    Por isso tambem, consideramos que est?? vinculado a todos os produtos
                 */
                if (this.validaGrupoProdutoVendedorDoFornecedor(gruposDaEntidade, idProduto)) {
                    TomadaPrecoItem itemProduto = tomadaPrecoItems.stream().filter(ip -> ip.getIdProduto().equals(idProduto)).findFirst().orElse(null);

                    if (itemProduto != null) {
                        // A product already in the tomada is not added twice, but it is still
                        // recorded for the supplier below.
                        if (tomadaPreco.getTomadaPrecoItens().stream().noneMatch(ip -> ip.getIdProduto().equals(itemProduto.getIdProduto()))) {
                            TomadaPrecoItem item = ajustaTomadaPrecoItemParaFornecedor(itemProduto, tomadaPreco);
                            tomadaPreco.getTomadaPrecoItens().add(item);
                        }
                        idsProdutosNoFornecedor.add(idProduto);
                    }
                }
            }
            mapProdutosNoFornecedor.put(tomadaPreco.getIdFornecedor(), idsProdutosNoFornecedor);
        }

        //FORNECEDORES SEM CONTATO
        for (TomadaPreco tomadaPreco : tomadas.stream().filter(t -> Util.longNullOuZero(t.getIdEntidadeContato())).collect(Collectors.toList())) {
            // A no-contact tomada gets only what its supplier's contact tomadas did not take. For
            // example, with products {1,2,3} and a contact tomada covering 1 and 2, this tomada
            // gets 3. A second no-contact tomada of the same supplier then gets nothing, because 3
            // has been recorded.
            List<Long> idsProdutosCadastrados = mapProdutosNoFornecedor.getOrDefault(tomadaPreco.getIdFornecedor(), new ArrayList<>());

            List<Long> idsProdutosQueFaltaAAdicionar = idsProdutos.stream().filter(ip -> !idsProdutosCadastrados.contains(ip)).collect(Collectors.toList());
            for (Long idProduto : idsProdutosQueFaltaAAdicionar) {
                TomadaPrecoItem itemProduto = tomadaPrecoItems.stream().filter(ip -> ip.getIdProduto().equals(idProduto)).findFirst().orElse(null);
                if (itemProduto != null && tomadaPreco.getTomadaPrecoItens().stream().noneMatch(ip -> ip.getIdProduto().equals(idProduto))) {
                    TomadaPrecoItem item = ajustaTomadaPrecoItemParaFornecedor(itemProduto, tomadaPreco);
                    tomadaPreco.getTomadaPrecoItens().add(item);
                    idsProdutosCadastrados.add(idProduto);
                }
            }
            mapProdutosNoFornecedor.put(tomadaPreco.getIdFornecedor(), idsProdutosCadastrados);
        }
    }

    /**
     * For each tomada whose in-memory item list is empty, deletes its stored items, then removes
     * the tomada from the quotation and deletes it. The items are removed before their tomada.
     */
    public void verificaExcluiTomadaPrecoSemItens(Sessao sessao, CotacaoCompra cotacaoCompra) throws UnicoMensagemUsuarioException {
        List<TomadaPreco> tPsNull = cotacaoCompra.getTomadaPrecos().stream().filter(tomada -> Util.listNullOrEmpty(tomada.getTomadaPrecoItens())).collect(Collectors.toList());

        if (!Util.listNullOrEmpty(tPsNull)) {
            for (TomadaPreco tomada : tPsNull) {
                List<TomadaPrecoItem> itens = TomadaPrecoItemRN.getInstance().buscarItensPorCotacaoTomadaPreco(cotacaoCompra.getId(), tomada.getId());

                for (TomadaPrecoItem item : itens) {
                    // The loaded item is removed from every tomada's list by equals, so in-memory
                    // lists match what is deleted.
                    cotacaoCompra.getTomadaPrecos().forEach(tomadaItem -> tomadaItem.getTomadaPrecoItens().remove(item));
                    TomadaPrecoItemRN.getInstance().excluir(item, sessao);
                }
                cotacaoCompra.getTomadaPrecos().removeIf(tp -> tomada.getId().equals(tp.getId()));
                TomadaPrecoRN.getInstance().excluir(tomada, sessao);
            }
        }
    }

    /**
     * Stamps each item with the quotation id, then inserts it when its id is null or zero and
     * updates it otherwise. A null list does nothing.
     */
    public void atualizaTomadasPreco(Sessao sessao, Long idCotacao, List<TomadaPrecoItem> listaTomadaPrecoItem) throws UnicoMensagemUsuarioException {

        if (listaTomadaPrecoItem != null) {
            for (TomadaPrecoItem _item : listaTomadaPrecoItem) {
                TomadaPrecoItem newItem = _item;
                newItem.setIdCotacaoCompra(idCotacao);
                if (Util.longNullOuZero(_item.getId())) {
                    this.incluir(newItem, sessao);
                } else {
                    this.alterar(newItem, sessao);
                }
            }
        }
    }

    public List<TomadaPrecoItem> buscaPorIdCotacao(Long idCotacao) {
        return buscaPorIdCotacao(idCotacao, false);
    }

    /**
     * When zerarCampoId is true, every returned item has a null id, which id checks such as the
     * one in atualizaTomadasPreco treat as not yet stored.
     */
    public List<TomadaPrecoItem> buscaPorIdCotacao(Long idCotacao, boolean zerarCampoId) {
        List<TomadaPrecoItem> lista = getDao().buscaPorIdCotacao(idCotacao);
        if (zerarCampoId) {
            lista.forEach((item) -> item.setId(null));
        }
        return lista;
    }

    public List<TomadaPrecoItem> buscaPorEntidadeContato(Long idEntidadeContato, Long idCotacao) {
        return getDao().buscaPorEntidadeContato(idEntidadeContato, idCotacao);
    }

    public void excluiPorIdProdutoCotacao(Sessao sessao, Long idCotacao, Long idProdutoCotacao) {
        getDao().excluiPorIdProdutoCotacao(sessao, idCotacao, idProdutoCotacao);
    }

    /**
     * Sets the same buyer on every item in the list and saves the whole list with mode 1.
     */
    public void atualizaComprador(Sessao sessao, List<TomadaPrecoItem> listaTomadaPrecoItens, Long idComprador) throws UnicoMensagemUsuarioException {
        listaTomadaPrecoItens.forEach((i) -> i.setIdComprador(idComprador));
        this.gravarLista(1, listaTomadaPrecoItens, sessao);
    }

    @Override
    public TomadaPrecoItemDAO getDao() {
        return (TomadaPrecoItemDAO) super.getDao();
    }

    /**
     * Resolves items through the link rows for the purchase order item. With no link rows, it
     * returns an empty list and skips the DAO query.
     */
    public List<TomadaPrecoItem> buscarPorPedidoCompraItem(Long idPedidoCompraItem) {
        List<TomadaPrecoItem> itens = new ArrayList<>();
        List<TomadaPrecoItemPedidoCompra> tomadaPrecoItemPedido = TomadaPrecoItemPedidoCompraRN.getInstance().buscarPorIdPedidoCompraItem(idPedidoCompraItem);
        if (!Util.listNullOrEmpty(tomadaPrecoItemPedido)) {
            itens = getDao().buscarPorListaIdsTomadasPrecosItens(tomadaPrecoItemPedido.stream().map(TomadaPrecoItemPedidoCompra::getIdTomadaPrecoItem).collect(Collectors.toList()));
        }

        return itens;
    }

    /**
     * Deletes the quotation's items one at a time through excluir. A null result from the DAO
     * deletes nothing.
     */
    public void excluirPorIdCotacao(Sessao sessao, Long idCotacao) throws UnicoMensagemUsuarioException {
        List<TomadaPrecoItem> itens = getDao().buscaPorIdCotacao(idCotacao);
        if (itens != null) {
            for (TomadaPrecoItem item : itens) {
                excluir(item, sessao);
            }
        }
    }

    public List<TomadaPrecoItem> buscaPorIdTomadaPreco(Long idTomadaPreco) {
        return getDao().buscaPorIdTomadaPreco(idTomadaPreco);
    }

    public List<Long> buscaListaIdsProdutosNaoCotados(Long idCotacao) {
        return this.getDao().buscaListaIdsProdutosNaoCotados(idCotacao);
    }

    public List<TomadaPrecoItem> buscarItensPorCotacaoTomadaPreco(Long idCotacao, Long idTomadaPreco) {
        return this.getDao().buscarItensPorCotacaoTomadaPreco(idCotacao, idTomadaPreco);
    }

    /**
     * The map is keyed by supplier id, as read in criaTomadaPrecoItem.
     */
    public Map<Long, List<Long>> buscarIdsProdutosPorFornecedor(Long idCotacao) {
        return this.getDao().buscarIdsProdutosPorFornecedor(idCotacao);
    }
}
