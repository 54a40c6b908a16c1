/*
 * Business rules for the items of a production record: it stores items with their lots and inputs,
 * loads them back with stock, adjustment and loss figures, syncs edited items against the
 * database, posts the stock movements that produce an item, and deletes items together with
 * everything that hangs off them. Saving goes through incluir, which writes the item first so its
 * new id can key the lot and input rows. atualizarItens decides per item whether to rewrite and
 * re-produce it, calling excluirItensPorRegistroProducao, incluir and produzirItem in that order.
 * Collaborating rule classes are reached through their getInstance singletons, and this class is
 * itself pooled by getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.RegistroProducaoItemDAO;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.MovimentoNumeroSerie;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoSituacaoLoteInsumoRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoAjuste;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItemLote;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.producao.regranegocio.RegistroProducaoItemLoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.MovimentoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.regranegocio.ContaClienteItemRN;

import unnamed.XorStringDecoderB;

/**
 * Classe de regras de negócio para registro produção item
 */
@SuppressWarnings("unused")
public class RegistroProducaoItemRN extends AbstractRegraNegocio<RegistroProducaoItem, RegistroProducaoItemDAO> {

    /**
     * Construtor
     */
    public RegistroProducaoItemRN() {
        super(new RegistroProducaoItemDAO());
    }

    /**
     * Construtor com argumentos
     * 
     * @param dao
     */
    public RegistroProducaoItemRN(final RegistroProducaoItemDAO dao) {
        super(dao);
    }

    /**
     * The item is written first because its returned id is the foreign key for the lot rows; the
     * inputs are saved afterwards from the entity itself. Lots are skipped when the list is null
     * or empty, but inputs are always handed on.
     */
    @Override
    public Long incluir(final RegistroProducaoItem entidade, final Sessao sessao) throws UnicoMensagemUsuarioException {
        final Long id = super.incluir(entidade, sessao);

        if (!Util.listNullOrEmpty(entidade.getLotes())) {
            RegistroProducaoItemLoteRN.getInstance().incluir(entidade.getLotes(), sessao, id);
        }

        RegistroProducaoInsumoRN.getInstance().incluirInsumos(sessao, entidade);

        return id;
    }

    /**
     * Returns the pre-built pizza combinations only when the item points to an original operation
     * item whose hash resolves to a customer account item; every other path, including an unknown
     * original item or a missing hash, returns null rather than an empty list.
     */
    public List<ContaClienteItemCombinacao> buscarCombinacoesPizza(final RegistroProducaoItem entidade) {
        if (!Util.longNullOuZero(entidade.getIdItemOperacaoOriginal())) {
            // Verifica se possui item original para pegar as combinacoes pré-montadas pelo fracionamento de Pizza
            final Item itemOriginal = ItemRN.getInstance().buscarPorId(entidade.getIdItemOperacaoOriginal());

            if (itemOriginal != null && itemOriginal.getHashContaClienteItem() != null) {
                final ContaClienteItem contaItem =
                        ContaClienteItemRN.getInstance().buscarPorHash(itemOriginal.getHashContaClienteItem());

                if (contaItem != null) {
                    return contaItem.getCombinados();
                }
            }
        }
        return null;
    }

    /**
     * Busca a lista de itens do registro produção
     * 
     * @param idRegistroProducao
     * @return
     * @throws UnicoMensagemUsuarioException
     */
    public List<RegistroProducaoItem> buscaListaItensPorRegistroProducao(final Long idRegistroProducao)
            throws UnicoMensagemUsuarioException {
        // Short form: no session, no product or input loading and no visualization, so each item
        // only gets its lots and its adjustment figures filled in.
        return buscaListaItensPorRegistroProducao(null, idRegistroProducao, false, null, false);
    }

    /**
     * Loads the items of one production record and enriches each one in place through
     * carregarDadosItemRegistroProducao, so the flags and stock location apply to every item
     * alike.
     */
    public List<RegistroProducaoItem> buscaListaItensPorRegistroProducao(final Sessao sessao,
            final Long idRegistroProducao, final boolean carregarProduto, final Long idLocalEstoque,
            final boolean visualizar) throws UnicoMensagemUsuarioException {

        // A null record id is rejected up front with a user-facing exception instead of querying
        // with a null key.
        if (idRegistroProducao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        final List<RegistroProducaoItem> lista = getDao().buscaListaItensPorIdRegistroProducao(idRegistroProducao);

        for (final RegistroProducaoItem item : lista) {
            carregarDadosItemRegistroProducao(sessao, item, carregarProduto, idLocalEstoque, visualizar);
        }

        return lista;
    }

    /**
     * Fills display data on one item: product, unit, variation and inputs only when
     * carregarProduto is set, then lots and adjustment figures in every case. The input list
     * stored for the item is read before the product lookup, but it is only attached when the
     * product exists.
     */
    public void carregarDadosItemRegistroProducao(final Sessao sessao, final RegistroProducaoItem item,
            final boolean carregarProduto, final Long idLocalEstoque, final boolean visualizar)
            throws UnicoMensagemUsuarioException {
        Produto produto;
        Variacao variacao;
        if (carregarProduto) {
            final List<RegistroProducaoInsumo> insumos =
                    RegistroProducaoInsumoRN.getInstance().buscarInsumosPorItem(item.getId());

            produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
            if (produto != null) {
                item.setProduto(produto);
                item.setCodigoProduto(produto.getCodigo());
                item.setDescricaoProduto(produto.getNome());
                item.setIdUnidadeMedida(produto.getIdUnidadeMedida());
                item.setUnidadeMedida(produto.getUnidadeMedida());
                item.setListaInsumosProducao(buscarInsumosVisualizar(sessao, item, insumos, idLocalEstoque, visualizar));
            }

            // The variation is looked up by product, variation type and the item's variation
            // order, independently of whether the product was found.
            variacao =
                    VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(item.getIdProduto(),
                            TipoVariacao.TIPO_VARIACAO.getId(), Integer.valueOf(item.getOrdemVariacao()));

            if (variacao != null) {
                item.setVariacao(variacao);
                item.setDescricaoVariacao(variacao.getDescricao());
            }
        }

        final List<RegistroProducaoItemLote> lotes =
                RegistroProducaoItemLoteRN.getInstance().buscarListaRegistroProducaoItemLote(item.getId());

        // An empty lot result leaves the item's existing lot list untouched instead of replacing
        // it with an empty one.
        if (!Util.listNullOrEmpty(lotes)) {
            item.setLotes(lotes);
        }

        // Calcula valores de ajuste
        final RegistroProducaoAjuste ajuste =
                RegistroProducaoAjusteRN.getInstance().buscaRegistroProducaoPorIdItem(item.getId());

        if (ajuste != null) {
            final BigDecimal quantidadeAjustada = ajuste.getQuantidadeAjustada();
            final BigDecimal quantidade = item.getQuantidade();
            // A stored adjusted quantity of zero or less means no real adjustment, so the produced
            // quantity is shown as the adjusted one.
            item.setQuantidadeAjustada(
                    (quantidadeAjustada.compareTo(BigDecimal.ZERO) <= 0) ? quantidade : quantidadeAjustada);

            // Zero or null quantity skips the percentage to avoid dividing by zero.
            if (!Util.bigDecimalNullOrZero(quantidade)) {
                // Loss percentage is (quantity - adjusted) / quantity * 100 at scale 2. Example:
                // quantity 100, adjusted 90 gives 0.1 * 100 = 10.00, stored as loss; adjusted 110
                // gives -10.00, stored as surplus 10.00.
                final BigDecimal valorQuebraPercentual = quantidade
                        .subtract(quantidadeAjustada).divide(quantidade, 10, RoundingMode.HALF_EVEN)
                        .multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);

                // Only a strictly positive percentage is a loss; zero or negative goes to surplus
                // as its absolute value, so a zero difference sets surplus 0.00.
                if (valorQuebraPercentual.compareTo(BigDecimal.ZERO) > 0) {
                    item.setValorQuebra(valorQuebraPercentual);
                } else {
                    item.setValorSobra(valorQuebraPercentual.abs());
                }
            }
        } else {
            // Without an adjustment row the adjusted quantity equals the produced quantity and
            // both loss and surplus are reset to zero.
            item.setQuantidadeAjustada(item.getQuantidade());
            item.setValorQuebra(BigDecimal.ZERO);
            item.setValorSobra(BigDecimal.ZERO);
        }

    }

    /**
     * In visualization mode with stored inputs, those inputs are enriched in place; otherwise the
     * list is rebuilt by the input rules from the item, using a fresh cache map for this single
     * call.
     */
    private List<RegistroProducaoInsumo> buscarInsumosVisualizar(final Sessao sessao, final RegistroProducaoItem item,
            final List<RegistroProducaoInsumo> insumos, final Long idLocalEstoque,
            final boolean visualizar) throws UnicoMensagemUsuarioException {
        List<RegistroProducaoInsumo> retorno;
        if (visualizar && !Util.listNullOrEmpty(insumos)) {
            retorno = carregaDadosInsumosVisualizar(sessao, item, insumos, idLocalEstoque);
        } else {
            retorno = RegistroProducaoInsumoRN.getInstance().buscarInsumosItem(sessao, item, insumos,
                    new HashMap<>(), idLocalEstoque);
        }
        return retorno;
    }

    /**
     * Mutates and returns the same list it receives: each input gets the current stock balance for
     * the filial, location and the item's variation order, used both as balance and as available
     * quantity, plus a link back to the item. Null or empty input yields null.
     */
    private List<RegistroProducaoInsumo> carregaDadosInsumosVisualizar(final Sessao sessao,
            final RegistroProducaoItem item, final List<RegistroProducaoInsumo> insumos, final Long idLocalEstoque) {
        List<RegistroProducaoInsumo> retorno = null;
        if (!Util.listNullOrEmpty(insumos)) {
            retorno = insumos;
            retorno.forEach(insumo -> {
                final BigDecimal quantidade = FichaTecnicaProdutoRN.getInstance().buscarSaldoEstqueFichaTecnicaProduto(
                        sessao.getIdFilial(), idLocalEstoque, insumo.getIdProduto(), item.getOrdemVariacao());
                insumo.setSaldoEstoque(quantidade);
                insumo.setQuantidadeDisponivel(quantidade);
                insumo.addItemRelacionado(item);

                final Produto produto = ProdutoRN.getInstance().buscarPorId(insumo.getIdProduto());
                // Lot situation is only set when the product is found; it starts as no-lot and
                // becomes informed or not informed only for products that track lots, depending on
                // whether the input already carries lot rows.
                if (produto != null) {
                    insumo.setPossuiLote(produto.isPossuiLote());
                    insumo.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.SEM_LOTE);

                    if (insumo.isPossuiLote()) {
                        if (!Util.listNullOrEmpty(insumo.getLotes())) {
                            insumo.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.LOTE_INFORMADO);
                        } else {
                            insumo.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.LOTE_NAO_INFORMADO);
                        }
                    }
                }

            });
        }
        return retorno;
    }

    /**
     * Deletes items of a record and all dependent data. When no items are passed they are loaded
     * from the database by record id. Serial numbers are checked for the whole list before
     * anything else, so a written-off serial number aborts the call before any item row is
     * touched.
     */
    public void excluirItensPorRegistroProducao(final Sessao sessao, final Long idRegistroProducao,
            List<RegistroProducaoItem> itens, final boolean excluirLotes) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(itens)) {
            itens = buscaListaItensPorRegistroProducao(idRegistroProducao);
        }

        // Items that carry a lot code are remembered so their lot registrations can be examined
        // after every item has been removed.
        final List<RegistroProducaoItem> itensComLotes = new ArrayList<>();

        if (itens != null) {
            // Exclui números de série associados a produto número de série
            excluirMovimentosNumeroSerie(sessao, itens);

            for (final RegistroProducaoItem item : itens) {
                // Per item, dependents go first: adjustment, inputs, item lots and stock
                // movements, and only then the item row itself.
                RegistroProducaoAjusteRN.getInstance().excluirPorIdRegistroProducaoItem(sessao, idRegistroProducao,
                        item.getId());

                RegistroProducaoInsumoRN.getInstance().excluirInsumosPorRegistroProducaoItem(sessao, item.getId());

                // Exclui lotes do item
                RegistroProducaoItemLoteRN.getInstance().excluirPorIdRegistroProducaoItem(sessao, item.getId());

                // Stock movements are searched by record id and item id with the four origin codes
                // this class uses when producing an item (13, 14, 15, 16), so both entry and exit
                // movements are cancelled.
                final List movimentos =
                        MovimentoEstoqueRN.getInstance().buscarListaPorIdOrigemIdItemOrigem(idRegistroProducao,
                                item.getId(), 15, 16, 13, 14);

                MovimentoEstoqueRN.getInstance().cancela(sessao, movimentos, true);

                excluir(item, sessao);

                // Salva itens com lote para depois apagar os lotes se necessário
                if (!Util.stringNullOrEmpty(item.getLote())) {
                    itensComLotes.add(item);
                }
            }
        }

        // Ao final, apaga lotes se for necessário
        if (excluirLotes) {
            for (final RegistroProducaoItem item : itensComLotes) {
                final Lote lote =
                        LoteCommonRN.getInstance().buscarLotePorCodigoIdProduto(sessao, item.getLote(),
                                item.getIdProduto());

                // A lot code that no longer resolves to a lot is silently skipped.
                if (lote != null) {
                    // Verifica se tem movimento e se a previsão está zerada para poder excluir
                    final Map<String, Object> valores = ProdutoCommonRN.getInstance().buscarValoresPorID(
                            item.getIdProduto(), XorStringDecoderB.decode(""));

                    // Se não possui movimentos, pode excluir
                    if (Util.listNullOrEmpty(MovimentoEstoqueRN.getInstance().buscarListaPorProdutoLote(
                            item.getIdProduto(), lote.getId()))) {
                        // A lot is deleted only when no stock movement references product and lot
                        // and its projected balance is exactly zero; either condition failing
                        // throws a user exception built from product values, stopping the
                        // remaining lots.
                        if (LoteCommonRN.getInstance().getSaldoPrevisto(sessao.getIdFilial(), item.getIdProduto(),
                                Collections.singletonList(lote.getId()), null, null, null)
                                .compareTo(BigDecimal.ZERO) == 0) {
                            LoteCommonRN.getInstance().excluir(lote, sessao);
                        } else {
                            throw new UnicoMensagemUsuarioException(
                                    XorStringDecoderB.decode(""),
                                    valores.get(XorStringDecoderB.decode("")) + XorStringDecoderB
                                            .decode(""));
                        }
                    } else {
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderB.decode(""),
                                valores.get(XorStringDecoderB.decode("")) + XorStringDecoderB
                                        .decode(""));
                    }
                }
            }
        }
    }

    /**
     * For each item, finds serial number movements with origin code 15 keyed by the item id. A
     * serial whose product serial status is written off aborts with a message naming the serial
     * and the product code and name; any other serial has its product serial record deleted before
     * its movement. Serials processed before the abort were already deleted.
     */
    private void excluirMovimentosNumeroSerie(final Sessao sessao,
            final List<RegistroProducaoItem> itens) throws UnicoMensagemUsuarioException {
        for (final RegistroProducaoItem item : itens) {
            final List<MovimentoNumeroSerie> movimentos =
                    MovimentoNumeroSerieRN.getInstance().buscaMovimentoPorIdOrigemOrigem(item.getId(), 15);

            // Exclui números de série associados a produto número de série
            if (!Util.listNullOrEmpty(movimentos)) {
                for (final MovimentoNumeroSerie movimento : movimentos) {
                    if (ProdutoNumeroSerieRN.getInstance().buscarPorIdProdutoNumeroSerie(item.getIdProduto(),
                            movimento.getNumeroserie()).getStatus().equals(StatusProdutoNumeroSerie.BAIXADO)) {
                        final Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderB.decode(""),
                                new StringBuilder(XorStringDecoderB.decode(""))
                                        .append(movimento.getNumeroserie())
                                        .append(XorStringDecoderB.decode(""))
                                        .append(Util.newLine()).append(produto.getCodigo())
                                        .append(XorStringDecoderB.decode(""))
                                        .append(produto.getNome()).append(XorStringDecoderB
                                                .decode(""))
                                        .toString());
                    } else {
                        ProdutoNumeroSerieRN.getInstance().excluirPorIdProdutoNumeroSerie(sessao,
                                movimento.getIdProduto(), movimento.getNumeroserie());

                        MovimentoNumeroSerieRN.getInstance().excluir(movimento, sessao);
                    }
                }
            }
        }
    }

    /**
     * Syncs the record's item list with the database. New items are inserted; existing ones are
     * deleted and reinserted only when forced or when quantity, lots, inputs or the technical
     * sheet changed. Items flagged as removed are deleted last, including their lot registrations.
     */
    public void atualizarItens(final Sessao sessao, final RegistroProducao registroProducao,
            final boolean forcarAtualizacao) throws UnicoMensagemUsuarioException {

        final List<RegistroProducaoItem> itens = registroProducao.getItens();
        final List<RegistroProducaoItem> itensExcluidos = registroProducao.getItensExcluidos();

        // Input validity is computed once for the whole record and feeds the produce decision of
        // every item.
        final boolean registroProducaoInsumosValidos = RegistroProducaoRN.getInstance().
            isInsumosValidos(sessao, registroProducao);

        if (!Util.listNullOrEmpty(itens)) {
            for (RegistroProducaoItem item: itens) {
                // itemBanco is only another reference to the same object, so everything set on it
                // changes the item inside the record's list.
                final RegistroProducaoItem itemBanco = item;
                item.setIdRegistroProducao(registroProducao.getId());

                // Verifica se possui insumos
                if (Util.listNullOrEmpty(item.getListaInsumosProducao())) {
                    // Busca insumos do item de acordo com os dados do item
                    List<ContaClienteItemCombinacao> combinados;
                    List<RegistroProducaoInsumo> insumos;

                    // Pizza combinations from the original sale take precedence; the quantity to
                    // consume is taken from the pizza technical sheet rule and the fractions are
                    // spread over the combinations. Without combinations the inputs come from the
                    // ordinary per-item rule with a new cache.
                    if (!Util.listNullOrEmpty(combinados = buscarCombinacoesPizza(itemBanco))) {
                        final BigDecimal qtdeBaixarProducao =
                                FichaTecnicaProdutoCommonRN.getInstance().getQuantidadeBaixarProducaoPizza(itemBanco);
                        insumos =
                                RegistroProducaoInsumoRN.getInstance().buscaInsumosPizzaFracionados(sessao, itemBanco,
                                        qtdeBaixarProducao, combinados);
                    } else {
                        insumos =
                                RegistroProducaoInsumoRN.getInstance().buscarInsumosItem(sessao, itemBanco, null,
                                        new HashMap<>(), null);

                    }
                    itemBanco.setListaInsumosProducao(insumos);
                }

                // Atualiza código, data e status
                itemBanco.setCodigoRegistroProducao(registroProducao.getCodigo());
                itemBanco.setDataProducao(registroProducao.getDataHoraProducao());
                itemBanco.setStatusProducao(registroProducao.getStatus());

                // Pega item do banco
                RegistroProducaoItem itemBd = null;
                // Null or zero id marks a new item, so no database copy is fetched and the insert
                // branch is taken.
                if (!Util.longNullOuZero(itemBanco.getId())) {
                    itemBd = buscarPorId(itemBanco.getId());
                }

                final boolean dataProducaoVazia = registroProducao.getDataHoraProducao() == null;

                // Stock is moved only when inputs are valid and either the record is already
                // PRODUZIDO or it has no production date while filial property 780 is on.
                final boolean atualizarRegistroProducao =
                        registroProducaoInsumosValidos
                                && ((dataProducaoVazia && PropriedadeRN.getInstance().getPropriedadeBoolean(
                                        sessao.getFilial(), 780)) ||
                                StatusRegistroProducao.PRODUZIDO.equals(registroProducao.getStatus()));

                // For items counted in recipes, each lot quantity is turned into units. Example:
                // lot quantity 2 with standard quantity 5 becomes 10. The multiplication is
                // applied to the lot objects in place.
                if (TipoQuantidadeRegistroProducao.NUMERO_RECEITAS.equals(itemBanco.getTipoQuantidade())) {
                    itemBanco.getLotes().forEach(
                            lote -> lote.setQuantidade(lote.getQuantidade().multiply(itemBanco.getQuantidadePadrao())));
                }

                if (!Util.longNullOuZero(itemBanco.getId()) && itemBd != null) {
                    // Checks are short-circuited, so the database reads done by the lot, input and
                    // technical sheet comparisons only happen when the quantity is unchanged and
                    // no forced update was requested.
                    if (forcarAtualizacao ||
                            itemBanco.getQuantidade().compareTo(itemBd.getQuantidade()) != 0
                            || isAlterouItemLote(itemBanco)
                            || isAlterouInsumos(itemBanco)
                            || isAlterouFichaTecnica(sessao, itemBanco)) {
                        // Removal runs through the pooled instance and keeps lot registrations
                        // (false) because the same item is reinserted right after and may reuse
                        // them.
                        getInstance().excluirItensPorRegistroProducao(sessao, registroProducao.getId(),
                                Collections.singletonList(itemBanco), false);
                        incluir(itemBanco, sessao);

                        if (atualizarRegistroProducao) {
                            // Production date falls back to the record's own date-time when no
                            // production date is set, and that value dates the stock movements.
                            final LocalDateTime dataMovimento = registroProducao.getDataHoraProducao() != null
                                    ? registroProducao.getDataHoraProducao() : registroProducao.getDataHora();
                            produzirItem(sessao, registroProducao, itemBanco, dataMovimento, false);
                        }
                    }
                } else {
                    incluir(itemBanco, sessao);

                    if (atualizarRegistroProducao) {
                        final LocalDateTime dataMovimento = registroProducao.getDataHoraProducao() != null
                                ? registroProducao.getDataHoraProducao() : registroProducao.getDataHora();
                        produzirItem(sessao, registroProducao, itemBanco, dataMovimento, false);
                    }
                }
            }
        }

        // Exclui os itens removidos
        if (!Util.listNullOrEmpty(itensExcluidos)) {
            // Removed items also have their lot registrations deleted, which can throw if a lot
            // still has movements or a non-zero projected balance.
            excluirItensPorRegistroProducao(sessao, registroProducao.getId(), itensExcluidos, true);
        }
    }
    
    /**
     * Compares the item's stored lot rows with the ones in memory through a canonical string built
     * by montaStringLotes; any difference in id, code, quantity, issue or expiry date counts as a
     * change.
     */
    private boolean isAlterouItemLote(final RegistroProducaoItem item) {
        // Verifica se houve mudanças no lote do item que requeiram atualização
        final String lotesBanco =
                montaStringLotes(RegistroProducaoItemLoteRN.getInstance()
                        .buscarListaRegistroProducaoItemLote(item.getId()));

        final String lotesTela = montaStringLotes(item.getLotes());

        // Caso houve alterações, atualiza o item
        if (!lotesBanco.equals(lotesTela)) {
            return true;
        }
        return false;
    }

    /**
     * Same comparison for inputs: the stored inputs of the item versus the list currently attached
     * to it, both rendered by montaStringInsumos.
     */
    private boolean isAlterouInsumos(final RegistroProducaoItem item) {
        // Verifica se houve mudanças nos insumos do item que requeiram atualização
        final String insumosBanco =
                montaStringInsumos(RegistroProducaoInsumoRN.getInstance().buscarInsumosPorItem(item.getId()));

        final String insumosTela = montaStringInsumos(item.getListaInsumosProducao());

        // Caso houve alterações, atualiza o item
        if (!insumosBanco.equals(insumosTela)) {
            return true;
        }
        return false;
    }

    /**
     * Copies the list before sorting by product id so the caller's order is untouched, then
     * appends product, substitute, replaced product, variation, required quantity at scale 6 and
     * stock location, followed by the input's lots. Scaling makes 2.5 and 2.500000 compare equal.
     * A null list would fail at the copy.
     */
    private String montaStringInsumos(List<RegistroProducaoInsumo> listaInsumos) {
        // Monta String baseada nos dados relevantes para poder comparar cada campo de cada insumo
        final StringBuilder insumos = new StringBuilder();
        if (!Util.listNullOrEmpty(listaInsumos = new ArrayList<>(listaInsumos))) {
            listaInsumos.sort(Comparator.comparing(RegistroProducaoInsumo::getIdProduto));
            for (final RegistroProducaoInsumo i : listaInsumos) {
                insumos.append(i.getIdProduto()).append("");
                insumos.append(i.getIdNovoProdutoSubstituto()).append("");
                insumos.append(i.getIdProdutoSubstituido()).append("");
                insumos.append(i.getVariacao()).append("");
                insumos.append(i.getQuantidadeNecessaria().setScale(6, RoundingMode.HALF_EVEN)).append(
                        "");
                insumos.append(i.getIdLocalEstoque()).append("");
                if (!Util.listNullOrEmpty(i.getLotes())) {
                    insumos.append(montaStringLotes(i.getLotes()));
                }
            }
        }
        return insumos.toString();
    }

    /**
     * Sorts the given list in place: by row id when every entry has one, else by lot id when every
     * entry has one, else in arrival order. Stored rows and edited rows therefore line up before
     * their fields are appended, and the caller sees the new order.
     */
    private String montaStringLotes(final List<? extends AbstractItemLote> listaLoteItens) {
        // Monta String baseada nos dados relevantes para poder comparar cada campo de cada lote
        final StringBuilder loteItens = new StringBuilder();
        if (!Util.listNullOrEmpty(listaLoteItens)) {
            List<? extends AbstractItemLote> listaInsumos;
            if (listaLoteItens.stream().noneMatch(i -> i.getId() == null)) {
                listaLoteItens.sort(Comparator.comparing(AbstractItemLote::getId));
                listaInsumos = listaLoteItens;
            } else if (listaLoteItens.stream().noneMatch(i -> i.getIdLote() == null)) {
                listaLoteItens.sort(Comparator.comparing(AbstractItemLote::getIdLote));
                listaInsumos = listaLoteItens;
            } else {
                listaInsumos = listaLoteItens;
            }
            for (final AbstractItemLote l : listaInsumos) {
                loteItens.append(l.getIdLote()).append("");
                loteItens.append(l.getCodigoLote()).append("");
                loteItens.append(l.getQuantidade()).append("");
                loteItens.append(l.getEmissao()).append("");
                loteItens.append(l.getVencimento()).append("");
            }
        }
        return loteItens.toString();
    }

    /**
     * Verifica se a ficha técnica foi editada depois da data/hora do item
     * 
     * @param sessao
     * @param item
     * @return
     */
    private boolean isAlterouFichaTecnica(final Sessao sessao, final RegistroProducaoItem item) {
        List<FichaTecnicaProduto> listaFichaTecnica;

        // Returns false for a null item or when the product has no technical sheet for variation 0
        // in the session's filial, so an item without a sheet never counts as changed.
        if (item == null
                || Util.listNullOrEmpty(listaFichaTecnica = FichaTecnicaProdutoRN.getInstance()
                        .buscarListaPorIdProduto(item.getIdProduto(),
                                Integer.valueOf(0), sessao.getIdFilial(), false))) {
            return false;
        }

        // Ordena para deixar a ficha técnica mais atualizada no topo
        listaFichaTecnica
                .sort((ficha1, ficha2) -> Util.compararObjetos(ficha2.getCurrentTimeMillis(), ficha1
                        .getCurrentTimeMillis()));

        // Compara a data de edição da ficha técnica com a data do item
        return listaFichaTecnica.get(0).getCurrentTimeMillis().compareTo(item.getCurrentTimeMillis()) > 0;
    }

    /**
     * Inclui todos os itens enviados e os respectivos insumos
     * 
     * @param sessao
     * @param idRegistroProducao
     * @param codigo
     * @param itens
     * @throws UnicoMensagemUsuarioException
     */
    public void incluirItens(final Sessao sessao, final Long idRegistroProducao, final String codigo,
            final List<RegistroProducaoItem> itens, final LocalDateTime dataHoraProducao,
            final StatusRegistroProducao status) throws UnicoMensagemUsuarioException {

        // A single cache map is shared across all items of this call, so the input lookup can
        // reuse results between items; a null list does nothing.
        if (itens != null) {
            final HashMap cache = new HashMap<>();
            for (final RegistroProducaoItem item : itens) {
                // Busca os insumos caso o item não os possua
                if (Util.listNullOrEmpty(item.getListaInsumosProducao())) {
                    final List<RegistroProducaoInsumo> insumos =
                            RegistroProducaoInsumoRN.getInstance().buscarInsumosItem(sessao, item, null, cache, null);
                    item.setListaInsumosProducao(insumos);
                }

                // Record id, code, production date and status are copied onto each item before
                // incluir so the stored rows carry the record's data.
                item.setIdRegistroProducao(idRegistroProducao);
                item.setCodigoRegistroProducao(codigo);
                item.setDataProducao(dataHoraProducao);
                item.setStatusProducao(status);

                incluir(item, sessao);
            }
        }
    }

    /**
     * Posts stock movements for one produced item: one entry for the product, or one per variation
     * entry, then one exit per input. Missing product and inputs are loaded from the database
     * first. The pizza flag adds a check that blocks production while any input with manual lot
     * control has no lots.
     */
    public void produzirItem(final Sessao sessao, final RegistroProducao producao, final RegistroProducaoItem item,
            final LocalDateTime dataHoraProducao, boolean produzirFichaTecnicaPizzaFracionada)
            throws UnicoMensagemUsuarioException {
        if (item.getProduto() == null) {
            item.setProduto(ProdutoRN.getInstance().buscarPorId(item.getIdProduto()));
        }
        List<RegistroProducaoInsumo> insumos = item.getListaInsumosProducao();

        if (Util.listNullOrEmpty(insumos)) {
            insumos = RegistroProducaoInsumoRN.getInstance().buscarInsumosPorItem(item.getId());
        }

        if (produzirFichaTecnicaPizzaFracionada) {
            // Insumos com lote manual sem lotes informados
            final List<RegistroProducaoInsumo> insumosManuais =
                    insumos.stream().filter(insumo ->
                            LoteCommonRN.getInstance().isLoteManual(sessao.getFilial(), insumo.getIdProduto()) &&
                            Util.listNullOrEmpty(insumo.getLotes()))
                            .collect(Collectors.toList());

            // A record already PRODUZIDO bypasses the manual-lot check.
            boolean produzir = StatusRegistroProducao.PRODUZIDO.equals(producao.getStatus())
                    || Util.listNullOrEmpty(insumosManuais);

            if (!produzir) {
                // Impede a produção enquanto houver insumos com lote manual sem lotes informados
                final String msgInsumosCombinacaoPizza = Util.list2String(insumosManuais.stream().map(
                        insumo -> insumo.getCodigoProduto() + XorStringDecoderB.decode("")
                    + insumo.getDescricaoProduto())
                        .distinct()
                        .collect(Collectors.toList()), Util.lineSeparator);

                throw new UnicoMensagemUsuarioException(XorStringDecoderB
                        .decode(""), XorStringDecoderB.decode("")
                    + item.getProduto() + XorStringDecoderB.decode(""), msgInsumosCombinacaoPizza);
            }            
        }

        // Lot rows get their lot ids resolved, or their lots created, before movements are posted,
        // because the movements receive these same lot objects.
        if (!Util.listNullOrEmpty(item.getLotes())) {
            atualizaIdsLotes(sessao, item.getProduto(), item.getLotes());
        }

        final boolean registroProducaoSubitens = item.getProduto().isRegistraProducaoSubItens();
        // Cache de custos por produto
        final HashMap<Long, BigDecimal> custos = new HashMap<>();
        Long idOrigem = null;

        // With stock locations enabled, the record's location wins and the user's working location
        // is the fallback; when the feature is off the origin location stays null.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            idOrigem =
                    !Util.longNullOuZero(producao.getIdLocalEstoque())
                            ? producao.getIdLocalEstoque() : sessao.getUsuario().getIdLocalEstoqueTrabalho();
        }

        // Cria movimento de entrada
        final BigDecimal custoItem =
                FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) ? BigDecimal.ZERO
                        : CustoFactory.getValorCustoProducao(item.getIdProduto(), sessao.getFilial());
        // When the variation string yields entries, each key is a variation order and each value
        // the quantity for it. Example: {2=3} moves 3 units of variation 2 at 3 * unit cost.
        // Otherwise the whole item quantity is moved with the item's variation order.
        final Map<Integer, Integer> variacoes = VariacaoRN.getInstance().stringToMap(item.getVariacoes());
        if (!Util.mapNullOrEmpty(variacoes)) {
            for (final Map.Entry<Integer, Integer> entry : variacoes.entrySet()) {
                final BigDecimal custoTotal =
                        new BigDecimal(entry.getValue().intValue()).multiply(custoItem);

                MovimentoEstoqueCommonRN.getInstance().movimenta(sessao, false, sessao.getFilial().getId(), idOrigem,
                        dataHoraProducao, item.getIdProduto(), entry.getKey(),
                        !Util.longNullOuZero(producao.getIdOperacaoOrigem()) ? 13 : 15,
                        new BigDecimal(entry.getValue().intValue()),
                        custoTotal, producao.getId(), item.getId(), null, item.getListaNumerosSerie(),
                        item.getLotes(), BigDecimal.ONE);
            }
        } else {
            final BigDecimal custoTotal = item.getQuantidade().multiply(custoItem);
            MovimentoEstoqueCommonRN.getInstance().movimenta(sessao, false, sessao.getFilial().getId(), idOrigem,
                    dataHoraProducao,
                    item.getIdProduto(), item.getOrdemVariacao(),
                    !Util.longNullOuZero(producao.getIdOperacaoOrigem()) ? 13 : 15,
                    item.getQuantidade(),
                    custoTotal, producao.getId(), item.getId(), null, item.getListaNumerosSerie(),
                    item.getLotes(), BigDecimal.ONE);
        }

        if (!Util.listNullOrEmpty(insumos)) {
            // Cria movimento de saida
            for (final RegistroProducaoInsumo insumo : insumos) {
                // The cost map caches each input product's cost so repeated inputs of the same
                // product look it up once; with cost management active the cost is zero and the
                // map is not used.
                BigDecimal custoInsumo =
                        FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) ? BigDecimal.ZERO
                                : custos.get(insumo.getIdProduto());

                if (custoInsumo == null) {
                    custoInsumo = CustoFactory.getValorCustoProducao(insumo.getIdProduto(), sessao.getFilial());
                    custos.put(insumo.getIdProduto(), custoInsumo);
                }

                Long idOrigemInsumo = null;
                // Input location priority is the input's own location, then the record's input
                // location, then the user's working location.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                    idOrigemInsumo = insumo.getIdLocalEstoque();

                    if (Util.longNullOuZero(idOrigemInsumo)) {
                        idOrigemInsumo =
                                !Util.longNullOuZero(producao.getIdLocalEstoqueInsumo()) ? producao
                                        .getIdLocalEstoqueInsumo() : sessao.getUsuario().getIdLocalEstoqueTrabalho();
                    }
                }

                final BigDecimal custoTotal = insumo.getQuantidadeNecessaria().multiply(custoInsumo);

                // When the product registers production of sub-items and the input has its own
                // technical sheet, the input is first posted as produced, an entry with the same
                // codes and cost, before the exit below consumes it.
                if (registroProducaoSubitens
                        && FichaTecnicaProdutoRN.getInstance().produtoPossuiFichaTecnica(insumo.getIdProduto())) {

                    MovimentoEstoqueCommonRN.getInstance().movimenta(sessao, false, sessao.getFilial().getId(),
                            idOrigemInsumo, dataHoraProducao, insumo.getIdProduto(), insumo.getVariacao(),
                            !Util.longNullOuZero(producao.getIdOperacaoOrigem()) ? 13 : 15,
                            insumo.getQuantidadeNecessaria(),
                            custoTotal, producao.getId(), item.getId(), null, null, insumo.getLotes(), BigDecimal.ONE);
                }
                // The exit always happens, with code 14 when the record has an origin operation
                // and 16 otherwise, mirroring 13 and 15 used for entries.
                MovimentoEstoqueCommonRN.getInstance().movimenta(sessao, true, sessao.getFilial().getId(), idOrigemInsumo,
                        dataHoraProducao,
                        insumo.getIdProduto(), insumo.getVariacao(),
                        !Util.longNullOuZero(producao.getIdOperacaoOrigem()) ? 14 : 16,
                        insumo.getQuantidadeNecessaria(),
                        custoTotal, producao.getId(), item.getId(), null, null, insumo.getLotes(), BigDecimal.ONE);
            }
        }
    }

    /**
     * For each lot row, resolves the lot by code and product: an existing lot gets its dates
     * checked and updated, a missing one is registered with the row's dates and quantity. A null
     * or zero id leaves the row unchanged; otherwise the id is written back and the row saved.
     */
    public void atualizaIdsLotes(final Sessao sessao, final Produto produto,
            final List<RegistroProducaoItemLote> lotes) throws UnicoMensagemUsuarioException {


        for (final RegistroProducaoItemLote loteProducao : lotes) {
            final Lote lote =
                    LoteCommonRN.getInstance().buscarLotePorCodigoIdProduto(sessao,
                            loteProducao.getCodigoLote(),
                            produto.getId());

            Long idLote;
            if (lote != null) {
                idLote = lote.getId();
                LoteCommonRN.getInstance().verificarAtualizarData(sessao, lote, loteProducao.getEmissao(), loteProducao.getVencimento());
            } else {
                idLote =
                        LoteCommonRN.getInstance().cadastrarLote(sessao, produto,
                                loteProducao.getCodigoLote(),
                                loteProducao.getEmissao(), loteProducao.getVencimento(), loteProducao.getQuantidade());
            }

            if (!Util.longNullOuZero(idLote)) {
                loteProducao.setIdLote(idLote);
                RegistroProducaoItemLoteRN.getInstance().alterar(loteProducao, sessao);
            }
        }
    }

    /**
     * @return a instância de RegistroProducaoItemRN
     */
    public static RegistroProducaoItemRN getInstance() {
        // Instances come from PoolRegraNegocio instead of direct construction, which is how the
        // other rule classes here are reached as well.
        return PoolRegraNegocio.getInstance().getRegraNegocio(RegistroProducaoItemRN.class);
    }
}
