/*
 * Manages the item grid of an order screen, specializing AbstractFaturamentoViewItens for
 * PedidoItem with PedidoItemRN. Each add, kit add and in-place update is mirrored into a temporary
 * order through PedidoTemporarioCommonRN when the view's transaction mode is 0. Each removal
 * deletes the matching temporary item by its stored id. Kit parents are handled as blocks:
 * removing one also removes the rows that belong to it. An update involving a kit parent is done
 * as a removal followed by addItem rather than a single-row replacement. After a removal, tax data
 * is refreshed through the view when the fiscal operation combo is no longer valid.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.vendas.PedidoTemporarioItem;
import br.telnerio.commons.domain.regranegocio.PedidoTemporarioCommonRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoTemporarioItemRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.List;

import unnamed.XorStringDecoderA;

public class PedidoViewItens extends
        AbstractFaturamentoViewItens<PedidoItem, PedidoView, PedidoItemRN>
{

    public PedidoViewItens(final PedidoView janela,
                           final TipoRegistroProduto origem)
    {
        super(janela, origem);
    }

    @Override
    public int getOrigemDocumento()
    {
        // Fixed origin code reported to the superclass for every order item.
        return 18;
    }

    @Override
    protected PedidoItemRN getRegraNegocioItem()
    {
        return PedidoItemRN.getInstance();
    }

    @Override
    public PedidoItem getNovoObjeto()
    {
        return new PedidoItem();
    }

    @Override
    public List<PedidoItem> getListaColetor(JanelaImportaDadosColetor janela)
    {
        return janela.getListaItensPedido();
    }

    @Override
    public PedidoItem addItemKit(PedidoItem kitPai, Kit kitProduto) throws UnicoMensagemUsuarioException {
        // The superclass builds the kit first, and the parent it returns, not the argument, is
        // saved to the temporary order and returned.
        kitPai = super.addItemKit(kitPai, kitProduto);
        salvarPedidoTemporarioItem(kitPai);
        return kitPai;
    }

    @Override
    public void addItem(PedidoItem item) throws UnicoMensagemUsuarioException {
        // The save runs only after super.addItem completes. If adding throws, nothing is written
        // to the temporary order.
        super.addItem(item);
        salvarPedidoTemporarioItem(item);
    }

    @Override
    public void updateItem(PedidoItem item, int linha) throws UnicoMensagemUsuarioException
    {
        // A negative row index makes the update a no-op.
        if (linha > -1) {
            boolean removeuKit = false;
            // If the row at idItemAlteradoParaExclusao is a kit parent, idItem is reset to -1 and
            // the row at linha is removed together with its kit rows. The new item is then added
            // fresh through addItem, which also saves it.
            if (idItemAlteradoParaExclusao > -1) {
                PedidoItem old = (PedidoItem) getTableItens().getFonteDados().get(idItemAlteradoParaExclusao);
                if (old.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                    idItem = -1;
                    removeRow(linha);
                    removeuKit = true;
                }
            }
            if (removeuKit) {
                addItem(item);
                return;
            }

            // The same remove-then-add path is used when the incoming item is itself a kit parent,
            // so a kit never goes through the single-row set below.
            if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                idItem = -1;
                removeRow(linha);
                addItem(item);
                return;
            }
            // For a plain update, the row is replaced in place, saved to the temporary order and
            // then redrawn.
            getTableItens().getFonteDados().set(linha, item);
            salvarPedidoTemporarioItem(item);
            getTableItens().fireTableDataChanged();
        }
    }

    @Override
    public JanelaImportaDadosColetor getJanelaColetor(Long idEntidade, Long idTabelaPreco, TipoValorPreco tipoValorPreco)
    {
        return new JanelaImportaDadosColetor<PedidoItem>(PedidoItem.class, idEntidade, idTabelaPreco, tipoValorPreco);
    }

    private void salvarPedidoTemporarioItem(PedidoItem item) throws UnicoMensagemUsuarioException {
        // Temporary persistence happens only in transaction mode 0. The returned temporary order
        // is stored back on the view, so it is passed to the next save.
        if (getFaturamentoView().getTransacao().getModo() == 0) {
            Pedido pedido = getFaturamentoView().getObjeto();
            getFaturamentoView().setPedidoTemporario(PedidoTemporarioCommonRN.getInstance()
                    .gravaPedidoTemporario(Contexto.getInstance().getSessao(),
                            getFaturamentoView().getPedidoTemporario(), pedido, item));
        }
    }

    private void excluirPedidoTemporarioItem(PedidoTemporarioItem pedidoTemporarioItem) throws UnicoMensagemUsuarioException {
        if (getFaturamentoView().getTransacao().getModo() == 0) {
            PedidoTemporarioItemRN.getInstance().excluir(pedidoTemporarioItem, Contexto.getInstance().getSessao());
        }
    }

    @Override
    public boolean removeRow(int idLinha) throws UnicoMensagemUsuarioException {
        boolean removeu = false;
        // The row is read before any checks, so an out-of-range idLinha throws from the list
        // rather than returning false.
        PedidoItem item = (PedidoItem) getTableItens().getFonteDados().get(idLinha);

        if (item != null) {
            if (item.isPodeAlterarExcluir()) {
                // A plain item removes just its own row and is recorded in itensExcluidos.
                if (item.getTipoKit() == TipoKit.SEM_KIT.getId()) {
                    getTableItens().getFonteDados().remove(idLinha);
                    itensExcluidos.add(item);
                } else if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                    // Rows before idLinha are skipped. From idLinha onward, each row is removed
                    // when its kit product id or its own product id equals the parent's product
                    // id, and the scan stops at the first row matching neither. After each remove,
                    // x-- offsets the ++x so the shifted row is checked next. Example: rows A, K,
                    // K1, K2, B with idLinha 1 and K1 and K2 belonging to K remove K, K1 and K2
                    // and stop at B.
                    List<PedidoItem> itens = getTableItens().getFonteDados();
                    int x = 0;
                    while (x < itens.size() && !itens.isEmpty()) {
                        if (x >= itens.size()) {
                            break;
                        }
                        if (x >= idLinha) {
                            PedidoItem filho = itens.get(x);
                            if ((filho.getIdProdutoKit() != null &&
                                    filho.getIdProdutoKit().equals(item.getIdproduto())) ||
                                    filho.getIdproduto().equals(item.getIdproduto())) {
                                itens.remove(filho);
                                x--;
                                itensExcluidos.add(filho);
                            } else {
                                break;
                            }
                        }
                        ++x;
                    }
                }

                // The table is refreshed once, after all rows have been removed.
                getTableItens().fireTableDataChanged();

                PedidoTemporarioItemRN rn = PedidoTemporarioItemRN.getInstance();
                // The temporary item is found through the removed item's getIdItemTemporario. For
                // a kit, only the parent's id is used here.
                PedidoTemporarioItem pedidoTemporarioItem = rn.buscarPorId(item.getIdItemTemporario());
                if (pedidoTemporarioItem != null) {
                    excluirPedidoTemporarioItem(pedidoTemporarioItem);
                }

                removeu = true;

                // Tributations are recalculated only when taxes and the fiscal operation are both
                // in use and the fiscal operation combo is no longer valid.
                if (getFaturamentoView().isCalcularImpostos() && getFaturamentoView().utilizaOperacaoFiscal()) {
                    if (!getFaturamentoView().getComboOperacaoFiscal().isValido()) {
                        getFaturamentoView().atualizarTributacoesOperacaoFiscal();
                    }
                }
            } else {
                // An item that may not be changed or removed shows a warning and leaves removeu
                // false.
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")
                );
            }
        }

        return removeu;
    }

    @Override
    public List<UnicoTableModelTwoColuna> getColunas(TipoRegistroProduto origem) {
        // One renderer instance is shared by the three numeric columns added for products.
        BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer();
        List<UnicoTableModelTwoColuna> colunas = super.getColunas(origem);
        // The three extra columns are added only for PRODUTO origin, with widths 80, 80 and 60.
        if (TipoRegistroProduto.PRODUTO.equals(origem)) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), 80, bigDecimalCellRenderer));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), 80, bigDecimalCellRenderer));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), 60, bigDecimalCellRenderer));
        }
        // When the filial's boolean property 37 is true, one more column without a renderer is
        // appended, whatever the origin.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
                37)) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), 80));
        }
        return colunas;
    }

}
