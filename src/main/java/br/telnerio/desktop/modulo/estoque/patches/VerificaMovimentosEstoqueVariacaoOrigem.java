/*
 * Realigns stock movement quantities with the documents they came from. aplicar pages through
 * movement rows for the selected products and groups consecutive rows that share branch,
 * variation, document type, product, document and document item. Each group goes to
 * processarBloco, which totals the group on its entry or exit side and compares that total with
 * the matching original movement. When they disagree, verificaDocumentoOriginal reloads the source
 * document item by type, and verificaVariacoes resets each movement to its per-variation quantity.
 * Changed movements are saved with one gravarLista call per group, using the session stored by
 * aplicar.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.DevolucaoItem;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.regranegocio.DevolucaoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.FichaTecnicaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ItemCommonRN;
import br.telnerio.commons.domain.regranegocio.MovimentoEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoItemRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

/**
 * Run through aplicar, or reached as a shared instance through getInstance.
 */
public class VerificaMovimentosEstoqueVariacaoOrigem extends AbstractPatch {

    /**
     * Session of the current aplicar run. processarBloco saves with it and the type 16 branch
     * reads its branch id, so aplicar must run before either of them.
     */
    private Sessao sessao;

    @Override
    public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException {
        this.sessao = sessao;

        // Products to scan come from the patch selection list. A null or empty list falls back to
        // the ids returned by getIdsProdutos(0L).
        List<Long> idProdutos = Util.carregaListaIdProdutosParaPatch();

        if (Util.listNullOrEmpty(idProdutos)) {
            idProdutos = ProdutoCommonRN.getInstance().getIdsProdutos(0L);
        }

        // The query's rows carry a movement id plus the grouping fields read in the loop below.
        final USelect select = new USelect(XorStringDecoderA.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));

        select.add(new Referencia(XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode("")));

        // Two flags are compared against the NAO id, the scan is limited to the chosen products,
        // and an amount must be above zero.
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, idProdutos.toArray(new Long[idProdutos.size()])));
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));

        // The grouping below relies on rows with the same key arriving next to each other. A key
        // that reappears after a different key starts a second, separate block.
        select.add(new Ordem(XorStringDecoderA.decode("")));
        select.add(new Ordem(""));
        select.add(new Ordem(XorStringDecoderA.decode("")));
        select.add(new Ordem(XorStringDecoderA.decode("")));
        select.add(new Ordem(XorStringDecoderA.decode("")));
        select.add(new Ordem(XorStringDecoderA.decode("")));

        // Fetches 30000 rows per page.
        Sql varreduraProd = new SqlPaginado(select, 30000);

        varreduraProd.executaQuery();

        List<Long> idMovimentosEstoque = new ArrayList<Long>();
        // Key of the block being collected. It is null until the first row, so the first row never
        // triggers processing.
        String idComparacao = null;

        while (varreduraProd.next()) {
            Long idMovimento = varreduraProd.getLong("");
            Long idProduto = varreduraProd.getLong(XorStringDecoderA.decode(""));
            Long idFilial = varreduraProd.getLong(XorStringDecoderA.decode(""));
            int tipoDocumento = varreduraProd.getInt(XorStringDecoderA.decode(""));
            Long idDocumento = varreduraProd.getLong(XorStringDecoderA.decode(""));
            Long idDocumentoItem = varreduraProd.getLong(XorStringDecoderA.decode(""));
            Long idVariacao = varreduraProd.getLong(XorStringDecoderA.decode(""));

            // Joins the six fields into one text key. For example, two rows differing only in
            // variation produce different keys and land in different blocks.
            String comparacao = idFilial + XorStringDecoderA.decode("") + idVariacao + XorStringDecoderA.decode("") + tipoDocumento
                    + XorStringDecoderA.decode("") + idProduto + XorStringDecoderA.decode("") + idDocumento
                    + XorStringDecoderA.decode("") + idDocumentoItem;

            // a new combination closes the block collected so far
            if ((idComparacao != null) && (!idComparacao.equalsIgnoreCase(comparacao))) {

                processarBloco(idMovimentosEstoque);

                // The list is cleared only after processarBloco returns, because processarBloco
                // loads movements from these ids, and the list is then reused for the next block.
                idMovimentosEstoque.clear();
            }

            idComparacao = comparacao;

            idMovimentosEstoque.add(idMovimento);
        }

        varreduraProd.close();

        // Flushes the last block, which no key change closes. It is skipped when no row matched.
        if (!idMovimentosEstoque.isEmpty()) {
            processarBloco(idMovimentosEstoque);
        }
    }

    /**
     * Checks one group of movements. It decides entry or exit, totals that side, and compares the
     * total with the original movement found by branch, product, document type and the original
     * document and item ids, with 0 as the third argument. Example: entries 2, 3 and 5 total 10.
     * An original showing 8 triggers the document check, while one showing 10 leaves the group
     * untouched and nothing is saved.
     */
    private void processarBloco(List<Long> idMovimentosEstoque) throws UnicoMensagemUsuarioException {
        MovimentoEstoque movimentoOri;
        boolean tipoMOv;
        MovimentoEstoque movimentoOriginal;
        BigDecimal totalQtdeMovimentos = BigDecimal.ZERO;
        List<MovimentoEstoque> movimentosFilhos = new ArrayList<MovimentoEstoque>();

        List<MovimentoEstoque> movimentosEstoque = MovimentoEstoqueCommonRN.getInstance().buscaListaPorIds(idMovimentosEstoque);

        movimentoOri = movimentosEstoque.get(0);

        // Direction comes from the first movement: a positive entry means entry and anything else
        // means exit, unless both of its sides are zero.
        tipoMOv = movimentoOri.getQuantidadeEntrada().compareTo(BigDecimal.ZERO) > 0;

        if ((movimentoOri.getQuantidadeEntrada().compareTo(BigDecimal.ZERO) == 0) && (movimentoOri.getQuantidadeSaida().compareTo(BigDecimal.ZERO) == 0)) {
            // When the first movement is zero on both sides, the direction is taken from the first
            // movement that has a positive side.
            tipoMOv = getTipoMovimento(movimentosEstoque);
        }

        for (MovimentoEstoque movimentoEstoque: movimentosEstoque) {
            // Only the chosen side is summed, so exit quantities on an entry group are ignored.
            totalQtdeMovimentos = totalQtdeMovimentos.add(tipoMOv ? movimentoEstoque.getQuantidadeEntrada() : movimentoEstoque.getQuantidadeSaida());
        }

        movimentoOriginal = MovimentoEstoqueCommonRN.getInstance().buscarMovimento(movimentoOri.getIdFilial(),
                                                                                      movimentoOri.getIdProduto(),
                                                                                      0,
                                                                                      movimentoOri.getTipoDocumento(),
                                                                                      movimentoOri.getIdOriginal(),
                                                                                      movimentoOri.getIdItemOriginal());

        if (movimentoOriginal != null) {

            // The original's quantity is read from the same side as the group total.
            BigDecimal qtdeOriginal = tipoMOv ? movimentoOriginal.getQuantidadeEntrada() : movimentoOriginal.getQuantidadeSaida();

            boolean movimentoValido = true;

            // Because of the short-circuit, verificaDocumentoOriginal runs only when the totals
            // differ. It returns true only when no source item was found or no type branch
            // matched, and only then is the original overwritten with the group total.
            if (qtdeOriginal.compareTo(totalQtdeMovimentos) != 0 &&
            		(movimentoValido = verificaDocumentoOriginal(movimentosEstoque, movimentosFilhos, movimentoOriginal, tipoMOv))) {
                // For example, an exit group totalling 7 leaves the original with entry 0 and exit
                // 7.
                movimentoOriginal.setQuantidadeEntrada(tipoMOv ? totalQtdeMovimentos : BigDecimal.ZERO);
                movimentoOriginal.setQuantidadeSaida(tipoMOv ? BigDecimal.ZERO : totalQtdeMovimentos);
                movimentosFilhos.add(movimentoOriginal);
            }
        }

        if (!Util.listNullOrEmpty(movimentosFilhos)) {
            // All corrections for the group are written in one call with the session from aplicar.
            MovimentoEstoqueCommonRN.getInstance().gravarLista(1, movimentosFilhos, sessao);
        }
    }

    /**
     * Picks the source record by the original's document type: 1 Item, 2 NotaFiscalItem, 3
     * DevolucaoItem, 13 or 15 RegistroProducaoItem, 16 RegistroProducaoItem with its
     * FichaTecnicaProduto, and above 50 AjusteEstoqueItem. When the record is found, the original
     * takes its quantity and is queued, and the group's movements are realigned per variation.
     */
    private boolean verificaDocumentoOriginal(List<MovimentoEstoque> idMovimentosEstoque, List<MovimentoEstoque> movimentosFilhos,
                                              MovimentoEstoque movimentoOriginal, boolean tipoMOv) {
        // Stays true when no source record is found or no type matches, which tells processarBloco
        // to fall back to the group total.
        boolean movimentoVazio = true;

        if (movimentoOriginal.getTipoDocumento().intValue() == 1) {
            Item item = ItemCommonRN.getInstance().buscarPorId(movimentoOriginal.getIdItemOriginal());

            if (item != null) {
                movimentoOriginal.setQuantidadeEntrada(tipoMOv ? item.getQuantidade() : BigDecimal.ZERO);
                movimentoOriginal.setQuantidadeSaida(tipoMOv ? BigDecimal.ZERO : item.getQuantidade());
                movimentosFilhos.add(movimentoOriginal);

                // Item stores variations as text, so the text is converted to a map from variation
                // id to quantity first.
                verificaVariacoes(idMovimentosEstoque, movimentosFilhos, VariacaoCommonRN.getInstance().stringToMap(item.getVariacoes()), tipoMOv);
                movimentoVazio = false;
            }
        } else if (movimentoOriginal.getTipoDocumento().intValue() == 2) {
            NotaFiscalItem item = NotaFiscalItemCommonRN.getInstance().buscarPorId(movimentoOriginal.getIdItemOriginal());

            if (item != null) {
                movimentoOriginal.setQuantidadeEntrada(tipoMOv ? item.getQuantidade() : BigDecimal.ZERO);
                movimentoOriginal.setQuantidadeSaida(tipoMOv ? BigDecimal.ZERO : item.getQuantidade());
                movimentosFilhos.add(movimentoOriginal);

                // NotaFiscalItem already returns the map, so no conversion is needed.
                verificaVariacoes(idMovimentosEstoque, movimentosFilhos, item.getVariacoes(), tipoMOv);
                movimentoVazio = false;
            }
        } else if (movimentoOriginal.getTipoDocumento().intValue() == 3) {
            DevolucaoItem item = DevolucaoItemCommonRN.getInstance().buscarPorId(movimentoOriginal.getIdItemOriginal());

            if (item != null) {
                movimentoOriginal.setQuantidadeEntrada(tipoMOv ? item.getQuantidade() : BigDecimal.ZERO);
                movimentoOriginal.setQuantidadeSaida(tipoMOv ? BigDecimal.ZERO : item.getQuantidade());
                movimentosFilhos.add(movimentoOriginal);

                verificaVariacoes(idMovimentosEstoque, movimentosFilhos, VariacaoCommonRN.getInstance().stringToMap(item.getVariacoes()), tipoMOv);
                movimentoVazio = false;
            }
        } else if ((movimentoOriginal.getTipoDocumento().intValue() == 15) ||
                (movimentoOriginal.getTipoDocumento().intValue() == 13)) {
            RegistroProducaoItem item = RegistroProducaoItemRN.getInstance().buscarPorId(movimentoOriginal.getIdItemOriginal());

            if (item != null) {
                // Production is always treated as entry: only the entry side is set and
                // verificaVariacoes is forced to true, whatever tipoMOv says.
                movimentoOriginal.setQuantidadeEntrada(item.getQuantidade());
                movimentosFilhos.add(movimentoOriginal);

                // Builds a variation text from the production item's variation order and quantity,
                // then parses it the same way as stored variation texts.
                String variacoesFinal = item.getOrdemVariacao() + XorStringDecoderA.decode("") + item.getQuantidade();

                verificaVariacoes(idMovimentosEstoque, movimentosFilhos, VariacaoCommonRN.getInstance().stringToMap(variacoesFinal), true);
                movimentoVazio = false;
            }

        } else if ((movimentoOriginal.getTipoDocumento().intValue() == 16) ||
                (movimentoOriginal.getTipoDocumento().intValue() == 16)) {

            RegistroProducaoItem item = RegistroProducaoItemRN.getInstance().buscarPorId(movimentoOriginal.getIdItemOriginal());
            if (item != null) {
                // Looks up the FichaTecnicaProduto that links the produced product to this
                // movement's product for the session branch. Without it nothing changes and true
                // is returned.
                FichaTecnicaProduto registroOriginal = FichaTecnicaProdutoCommonRN.getInstance().buscaFichaProdutoPai(item.getIdProduto(), movimentoOriginal.getIdProduto(), sessao.getIdFilial());

                if (registroOriginal != null) {
                    String variacoesFinal = item.getOrdemVariacao() + XorStringDecoderA.decode("") + item.getQuantidade();
                    // The consumed amount is the production quantity times the sheet quantity. For
                    // example, 4 produced × 2.5 per unit gives 10 on the exit side.
                    BigDecimal qtdeFinalSaida = item.getQuantidade().multiply(registroOriginal.getQuantidade());

                    movimentoOriginal.setQuantidadeSaida(qtdeFinalSaida);

                    for (MovimentoEstoque movimentoEstoque: idMovimentosEstoque) {
                        MovimentoEstoque movimento = movimentoEstoque;

                        // Each group movement whose exit differs from that amount is set to it.
                        if (movimento.getQuantidadeSaida().compareTo(qtdeFinalSaida) != 0) {
                            movimento.setQuantidadeSaida(qtdeFinalSaida);
                            movimentosFilhos.add(movimentoOriginal);
                        }
                    }

                    movimentosFilhos.add(movimentoOriginal);

                    // Realignment here uses the exit side.
                    verificaVariacoes(idMovimentosEstoque, movimentosFilhos, VariacaoCommonRN.getInstance().stringToMap(variacoesFinal), false);
                    movimentoVazio = false;
                }
            }
        } else if (movimentoOriginal.getTipoDocumento().intValue() > 50){
			// Stock adjustments cover every type above 50 and follow the same pattern as types 1
			// and 3.
			AjusteEstoqueItem item = AjusteEstoqueItemRN.getInstance().buscarPorId(movimentoOriginal.getIdItemOriginal());

			if (item != null) {
				movimentoOriginal.setQuantidadeEntrada(tipoMOv ? item.getQuantidade() : BigDecimal.ZERO);
				movimentoOriginal.setQuantidadeSaida(tipoMOv ? BigDecimal.ZERO : item.getQuantidade());
				movimentosFilhos.add(movimentoOriginal);

				verificaVariacoes(idMovimentosEstoque, movimentosFilhos, VariacaoCommonRN.getInstance().stringToMap(item.getVariacoes()), tipoMOv);
				movimentoVazio = false;
			}
		}

        return movimentoVazio;
    }

    /**
     * Precondition: every movement's variation id must be a key of variacoesItem. A missing key
     * yields null, which fails when unboxed for the BigDecimal constructor. Example: with the map
     * {3→5, 7→2}, an entry movement on variation 7 holding 4 is reset to 2 and queued.
     */
    private BigDecimal verificaVariacoes(List<MovimentoEstoque> idMovimentosEstoque, List<MovimentoEstoque> movimentosFilhos, Map<Integer, Integer> variacoesItem, boolean tipoMOv) {
        BigDecimal totalQtdeMovimentos = BigDecimal.ZERO;

        for (MovimentoEstoque movimentoEstoque: idMovimentosEstoque) {
            MovimentoEstoque movimento = movimentoEstoque;

            BigDecimal qtdeItem = new BigDecimal(variacoesItem.get(movimento.getVariacao().intValue()));
            BigDecimal qtdeMovimento = tipoMOv ? movimento.getQuantidadeEntrada() : movimento.getQuantidadeSaida();

            if (qtdeMovimento.compareTo(qtdeItem) != 0) {
                if (tipoMOv) {
                    movimento.setQuantidadeEntrada(qtdeItem);
                    movimentosFilhos.add(movimento);
                } else {
                    movimento.setQuantidadeSaida(qtdeItem);
                    movimentosFilhos.add(movimento);
                }
            }

            // The total adds the mapped quantity, not the movement's previous quantity.
            totalQtdeMovimentos = totalQtdeMovimentos.add(qtdeItem);
        }

        return totalQtdeMovimentos;
    }

    /**
     * Returns the direction of the first movement with a positive side, true for entry and false
     * for exit. It returns true when every movement is zero on both sides.
     */
    private boolean getTipoMovimento(List<MovimentoEstoque> movimentosEncontrados) {
        boolean tipoMovimento = true;

         for (MovimentoEstoque movimento: movimentosEncontrados) {
            MovimentoEstoque movimentoEstoque = movimento;

            if ((movimentoEstoque.getQuantidadeEntrada().compareTo(BigDecimal.ZERO) > 0) || (movimentoEstoque.getQuantidadeSaida().compareTo(BigDecimal.ZERO) > 0)) {
                tipoMovimento = movimentoEstoque.getQuantidadeEntrada().compareTo(BigDecimal.ZERO) > 0;

                break;
            }
        }

        return tipoMovimento;
    }

    private static VerificaMovimentosEstoqueVariacaoOrigem instance;

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static VerificaMovimentosEstoqueVariacaoOrigem getInstance(){
        if (instance == null){
            instance = new VerificaMovimentosEstoqueVariacaoOrigem();
        }
        return instance;
    }

}
