/*
 * Posts the stock effects of a sale. processaEstoque first checks the operation: it must have
 * items, the stock-closing period must allow it, and the working stock location must belong to the
 * branch. It then hands the items that need production to ProcessaProducao. Next it walks the
 * non-cancelled items. For each, it updates product and packaging data and records stock outflow
 * movements, split by lot and by variation. It also records a serial-number outflow where the item
 * has one. The stock location is stored on the operation before production runs.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ItemLoteSimplificado;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.FechamentoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.MovimentoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProcessaEstoque {
    private ProcessaProducao processaProducao = new ProcessaProducao();

    public void processaEstoque(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A null or empty item list throws before any validation or write.
        if (Util.collectionNullOrEmpty(operacao.getItens())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        Long idFilial = sessao.getIdFilial();
        LocalDateTime dataHora = operacao.getHoraInicial();
        // The closing check uses the date part of the operation's start time.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMENTO_ESTOQUE)) {
            FechamentoEstoqueRN.getInstance().validarFechamento(idFilial, dataHora.toLocalDate());
        }

        // The location is null when the location feature is off. It is still set on the operation,
        // and validation then returns at once.
        Long idLocal = this.getIdLocalEstoque(sessao);
        operacao.setIdLocalEstoque(idLocal);
        this.validarLocalDoEstoque(sessao, idFilial, idLocal);

        // Production is handled for the whole sale before any per-item movement is recorded.
        List<Item> listaProducao = processaProducao.produtosProducao(operacao);
        if (!Util.collectionNullOrEmpty(listaProducao)) {
            processaProducao.processar(sessao, operacao, listaProducao);
        }

        for (Item item : operacao.getItens()) {
            if (item.isCancelado()) continue;
            Produto produto = ProdutoRN.getInstance().buscarPorCodigoLazy(item.getProduto());
            // Cancelled items and products that cannot be found are skipped without error.
            if (produto == null) continue;

            this.atualizarProduto(item, operacao, produto);
            this.atualizarEmbalagem(item, operacao, produto);

            // The movement quantity is the item quantity times the conversion factor, unless the
            // factor is zero. For example, 2 units with factor 12 move 24, and with factor 0 they
            // move 2.
            BigDecimal quantidade = item.getQuantidade();
            if (item.getFatorConversao().compareTo(BigDecimal.ZERO) != 0) {
                quantidade = item.getQuantidade().multiply(item.getFatorConversao());
            }

            // Only physical products that are not kit parents move stock or serial numbers.
            if (produto.getTipo() == TipoRegistroProduto.PRODUTO && item.getKit() != TipoKit.KIT_PAI) {
                if (Util.stringNullOrEmpty(item.getVariacoes())) {
                    Long idLote = item.getIdLote();
                    List<ItemLoteSimplificado> lotes = null;
                    // A lot list is built only for a non-zero lot id, otherwise null is passed.
                    // The lot entry receives the unconverted item quantity, while the factor is
                    // passed separately.
                    if (!Util.longNullOuZero(idLote)) {
                        ItemLoteSimplificado loteItem = new ItemLoteSimplificado();
                        loteItem.setQuantidade(item.getQuantidade());
                        loteItem.setIdLote(idLote);
                        lotes = Arrays.asList(loteItem);
                    }
                    // Items without variations move under variation 0 in a single movement.
                    MovimentoEstoqueRN.getInstance().movimenta(sessao, true, idFilial,
                            idLocal, dataHora, produto.getId(), 0, 1, quantidade, item.getPrecoLiquido(),
                            operacao.getId(), item.getId(), "", null, lotes, item.getFatorConversao());
                } else {
                    // Each variation entry gets its own movement. Position 0 of the split entry is
                    // the variation code, and position 1 is an integer quantity that is used as
                    // is, without the conversion factor.
                    for (String variacao : item.getVariacoes().split("")) {
                        String[] variacaoItem = variacao.split(XorStringDecoderB.decryptWithFixedKey(""));
                        BigDecimal quantidadeItem = new BigDecimal(Util.string2int(variacaoItem[1]));
                        Long idLote = item.getIdLote();

                        List<ItemLoteSimplificado> lotes = null;
                        if (!Util.longNullOuZero(idLote)) {
                            ItemLoteSimplificado loteItem = new ItemLoteSimplificado();
                            loteItem.setQuantidade(quantidadeItem);
                            loteItem.setIdLote(idLote);
                            lotes = Arrays.asList(loteItem);
                        }

                        MovimentoEstoqueRN.getInstance().movimenta(sessao, true, idFilial, idLocal,
                                dataHora, produto.getId(), Util.string2int(variacaoItem[0]), 1, quantidadeItem,
                                item.getPrecoLiquido(), operacao.getId(), item.getId(), "",
                                null, lotes, item.getFatorConversao());
                    }
                }

                // Número(s) de Série
                if (!Util.stringNullOrEmpty(item.getNumeroSerie())) {
                    // A serial number missing from the register is first created as in stock, so
                    // that it can then be moved out as SAIDA.
                    ProdutoNumeroSerie serie = ProdutoNumeroSerieRN.getInstance()
                            .buscarPorIdProdutoNumeroSerie(produto.getId(), item.getNumeroSerie());
                    if (serie == null) {
                        serie = new ProdutoNumeroSerie();
                        serie.setIdproduto(produto.getId());
                        serie.setNumeroserie(item.getNumeroSerie());
                        serie.setStatus(StatusProdutoNumeroSerie.EM_ESTOQUE);
                        serie.setId(ProdutoNumeroSerieRN.getInstance().incluir(serie, sessao));
                    }

                    MovimentoNumeroSerieRN.getInstance().movimentarListaNumeroSerie(sessao,
                            item.getId(), 1, dataHora, TipoMovimento.SAIDA, Arrays.asList(serie));
                }
            }
        }
    }

    /**
     * Returns the user's working location only when the location feature is active.
     */
    private Long getIdLocalEstoque(Sessao sessao) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            return sessao.getUsuario().getIdLocalEstoqueTrabalho();
        }

        return null;
    }

    /**
     * Passes when the feature is off, when the location is not found, or when the location has no
     * branch. It throws only when the location belongs to another branch, and the message carries
     * the user code and the branch code.
     */
    private void validarLocalDoEstoque(Sessao sessao, final Long idFilial, final Long idLocal) throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) == false) {
            return;
        }

        LocalEstoque localEstoque = LocalEstoqueRN.getInstance().buscarPorId(idLocal);
        if (localEstoque == null) {
            return;
        }

        if (Util.longNullOuZero(localEstoque.getIdFilial())) {
            return;
        }

        if (localEstoque.getIdFilial().equals(idFilial) == false) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().insert(0,
                            XorStringDecoderB.decryptWithFixedKey("")).
                            append(sessao.getUsuario().getCodigo()).
                            append(XorStringDecoderB.decryptWithFixedKey("")).
                            append(sessao.getCodigoFilial()).toString());
        }
    }

    /**
     * Gathers every column to change and issues a single UPDATE, or no SQL when the list stays
     * empty. The last-sale date only moves forward: it is set when it is empty or earlier than the
     * operation date.
     */
    private void atualizarProduto(Item item, Operacao operacao, Produto produto) {
        List<ColunaUPD> listaCampos = new ArrayList<>();
        if (produto.getDataUltimaVenda() == null || (produto.getDataUltimaVenda().compareTo(operacao.getData()) < 0)) {
            listaCampos.add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), operacao.getData()));
        }
        // The product weight is learned from the checked weight only under four conditions. The
        // product must be non-weighable or sold with zero quantity decimals. It must have no
        // weight yet. The checked weight must be positive. The item must not be sold in a
        // packaging, because atualizarEmbalagem covers that case.
        if ((!produto.isPesavel() || item.getDecimaisQuantidade() == 0)
                && Util.bigDecimalNullOrZero(produto.getPeso())
                && item.getPesoConferencia().compareTo(BigDecimal.ZERO) > 0
                && Util.longNullOuZero(item.getIdEmbalagem())) {
            listaCampos.add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), item.getPesoConferencia()));
        }

        if (!listaCampos.isEmpty()) {
            Sql sql = new Sql(new UUpdate(XorStringDecoderB.decryptWithFixedKey(""),
                    Produto.class, produto.getId(), listaCampos.toArray(new ColunaUPD[0])));
            sql.executaUpdate();
            sql.close();
        }
    }

    /**
     * The packaging weight is filled from the checked weight only when all of these hold: the item
     * has a packaging, the product is not weighable, the checked weight is non-zero, and the
     * packaging exists and has no weight yet. An existing weight is never overwritten.
     */
    private void atualizarEmbalagem(Item item, Operacao operacao, Produto produto) {
        if (Util.longNullOuZero(item.getIdEmbalagem())) {
            return;
        }

        if (produto.isPesavel()) {
            return;
        }

        if (Util.bigDecimalNullOrZero(item.getPesoConferencia())) {
            return;
        }

        Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(item.getIdEmbalagem());
        if (embalagem == null) {
            return;
        }

        if (!Util.bigDecimalNullOrZero(embalagem.getPeso())) {
            return;
        }

        ColunaUPD coluna = new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),
                item.getPesoConferencia());
        UUpdate update = new UUpdate(XorStringDecoderB.decryptWithFixedKey(""),
                Embalagem.class, embalagem.getId(), coluna);

        // The try-with-resources closes the Sql even when the update throws.
        try (Sql sql = new Sql(update)) {
            sql.executaUpdate();
        }
    }

}
