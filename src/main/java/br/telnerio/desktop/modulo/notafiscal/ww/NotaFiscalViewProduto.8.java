package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemLoteCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class NotaFiscalViewProduto extends UnicoFormPanel {
    private int idxProduto;
    private UnicoPromptTextFieldProduto txtProduto;

    // Opens the lot selection window for the product and applies the chosen lots to the item;
    // returns true when the selection was confirmed.
    private boolean chamaJanelaLote(Produto produto, NotaFiscalItem notaFiscalItem) {
        boolean incluido = false;
        // Automatic lots apply only to outgoing, non-transfer invoices; in that case the lot
        // window is skipped and false is returned.
        boolean lLote = LoteCommonRN.getInstance().isLoteAutomatico(
                Contexto.getInstance().getFilial(), produto)
                && getNotaFiscalView().isNotaSaida()
                && !getNotaFiscalView().isTransferencia();

        if (LoteRN.getInstance().isSistemaControlaLote()
                && produto.isPossuiLote()
                && !lLote) {
            ParametrosNotaFiscalInterface parametrosNotaFiscal;
            boolean permitirBaixarLoteVencido = false;
            // Without invoice parameters the expired-lot permission stays false, even if the
            // branch allows it.
            if ((parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal()) != null) {
                // A branch setting of true wins; otherwise the invoice parameters decide.
                if (!Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido()) {
                    permitirBaixarLoteVencido = parametrosNotaFiscal.isPermitirBaixarLoteVencido();
                } else {
                    permitirBaixarLoteVencido = Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido();
                }
            }

            // Collects the lot codes already used by every row of the same product, including the
            // row being edited.
            List<String> codigoLotes = getTableProduto().getFonteDados().stream().filter(
                            (itemTabela) -> itemTabela.getIdProduto().equals(produto.getId()))
                    .flatMap(itemTabela -> itemTabela.getLotes().stream().map(AbstractItemLote::getCodigoLote))
                    .collect(Collectors.toList());

            Long idEmbalagemSaida = null;
            // The chosen unit is passed only when the unit combo is shown; otherwise the window
            // gets null.
            if (getComboUnidadeMedidaProduto().isVisible()) {
                idEmbalagemSaida = getComboUnidadeMedidaProduto().getValorLong();
            }

            Long idLocalEmpresa = getNotaFiscalView().getPanelInformacoesComplementares().getComboLocalEstoque().getValorLong();
            JanelaLote janelaLote = new JanelaLote<>(NotaFiscalItemLote.class, produto, idLocalEmpresa,
                    (getNotaFiscalView().isNotaSaida()) ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA,
                    getNotaFiscalView().isTransferencia(),
                    notaFiscalItem.getLotes(), permitirBaixarLoteVencido,
                    codigoLotes, idEmbalagemSaida, true, getNotaFiscalView().isNotaEntrada() && getTransacao().getModo() == 1);
            // With branch property 718 set, the window also receives lots held by other rows of
            // this product and, outside mode 0, lots already stored for this invoice, to check
            // stock across them.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 718)) {
                List<NotaFiscalItemLote> outrosLotes = null;
                List<NotaFiscalItem> itens = getTableProduto().getFonteDados().stream()
                        .filter(item -> item.getIdProduto().equals(produto.getId()))
                        .collect(Collectors.toList());
                // The item being edited is taken out so its own lots are not counted again as lots
                // of other rows.
                if (idxProduto > -1) {
                    itens.remove(getTableProduto().getFonteDados().get(idxProduto));
                }
                // outrosLotes stays null when no other row has this product.
                for (NotaFiscalItem iItem : itens) {
                    if (outrosLotes == null) {
                        outrosLotes = new ArrayList<>();
                    }
                    outrosLotes.addAll(iItem.getLotes());
                }
                List<NotaFiscalItemLote> lotesJaExistentes = null;
                if (getTransacao().getModo() != 0) {
                    lotesJaExistentes = NotaFiscalItemLoteCommonRN.getInstance().buscarListaPorNotaFiscal(getNotaFiscalView().getObjetoOriginal().getId(), produto.getId());
                }
                janelaLote.setDadosValidacaoEstoque(lotesJaExistentes, outrosLotes);

            }
            // The window is shown before isOk is read, so the result is only read after it closes.
            janelaLote.setVisible(true);

            if (janelaLote.isOk()) {
                notaFiscalItem.setLotes(janelaLote.getLotes());
                Long idEmbalagem = null;
                // The unit is switched only when the window returns a non-zero unit and the combo
                // is visible, and before the quantity is set, so the total quantity lands in the
                // new unit.
                if (!Util.longNullOuZero(idEmbalagem = janelaLote.getIdEmbalagem())
                        && getComboUnidadeMedidaProduto().isVisible()) {
                    getComboUnidadeMedidaProduto().setValor(idEmbalagem);
                    executaTrocaDeUnidadeMedida();
                }
                notaFiscalItem.setQuantidade(janelaLote.getQuantidadeTotal());
                getTxtQtdeProduto().setValor(janelaLote.getQuantidadeTotal());
                incluido = true;
            }
        }
        return incluido;
    }

    // On an outgoing invoice, adds the product read by the reader straight away when enabled.
    private void incluirItemViaLeitor(Produto produto) throws UnicoMensagemUsuarioException {
        // Reader items are only added automatically on outgoing invoices.
        if (!getNotaFiscalView().isNotaSaida()) return;

        boolean informarDimensao = produto.isInformarDimensao();
        boolean propriedade = PropriedadeRN.getInstance().getPropriedadeBoolean(
                Contexto.getInstance().getFilial(), 113);
        boolean propriedadeVerificaVariacao = VariacaoRN.getInstance().isVariacaoAtiva(produto.getId());
        boolean possuiVariacao = !getTxtProduto().getVariacoes().isEmpty();
        // With property 113 set, adds only products without dimensions, and, when variation is
        // active for the product, only if variations were read.
        if (propriedade && !informarDimensao && ((propriedadeVerificaVariacao && possuiVariacao) || !propriedadeVerificaVariacao)) {
            // Only when no existing row is being edited (index -1); otherwise nothing is added.
            if (idxProduto == -1) {
                if (produto.isPesavel()) {
                    // For weighable products, property 331 picks the field to fill: "1" puts the
                    // read weight in quantity, "2" puts the read price in the total; any other
                    // value or null fills neither.
                    String propriedadeString = PropriedadeRN.getInstance().getPropriedadeString(
                            Contexto.getInstance().getFilial(), 331);
                    if (propriedadeString != null) {
                        if (propriedadeString.equals("1")) {
                            getTxtQtdeProduto().setValor(txtProduto.getPeso());
                        } else if (propriedadeString.equals("2")) {
                            getTxtTotalProduto().setValor(txtProduto.getPrecoUnitario());
                        }
                    }
                } else if (getTxtQtdeProduto().getValor().compareTo(BigDecimal.ZERO) == 0) {
                    getTxtQtdeProduto().setValor(BigDecimal.ONE);
                }

                // Price and taxes are recalculated before addItem so the new row carries the
                // values just set.
                calculaPrecoProduto(null);
                calcularImpostos();
                addItem(true);
            }
        }
    }
}
