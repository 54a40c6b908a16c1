/*
 * Handles the item grid of the NFC-e sale screen, specialising AbstractFaturamentoViewItens with
 * VendaNfceItem objects and VendaNfceItemRN. Adding an item, adding a kit and updating a row in
 * place also record the item in a temporary sale through VendaNfceTemporarioRN, and removing a row
 * deletes the matching temporary item, but both happen only when the screen's transaction mode is
 * 0. A kit parent is updated by removing its row and adding it again. removeRow deletes a plain
 * item, or a kit parent together with the rows after it for the same product, and gathers the
 * removed items in itensExcluidos.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.vendas.VendaNfceTemporarioItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceTemporarioItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceTemporarioRN;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.List;

import unnamed.XorStringDecoder;

public class VendaNfceViewItens extends AbstractFaturamentoViewItens<VendaNfceItem, VendaNfceView, VendaNfceItemRN> {

    /**
     * Construtor da classe.
     *
     * @param notaFiscalView
     *            A tela de nota fiscal.
     * @param tipoRegistroProduto
     *            O tipo de registro de produto.
     */
    public VendaNfceViewItens(VendaNfceView notaFiscalView, TipoRegistroProduto tipoRegistroProduto) {
        super(notaFiscalView, tipoRegistroProduto);
    }

    @Override
    public int getOrigemDocumento() {
        return -22 ;
    }

    @Override
    protected VendaNfceItemRN getRegraNegocioItem() {
        return VendaNfceItemRN.getInstance();
    }

    @Override
    public VendaNfceItem getNovoObjeto() {
        return new VendaNfceItem();
    }

    @Override
    public List<VendaNfceItem> getListaColetor(JanelaImportaDadosColetor janelaImportaDadosColetor) {
        return janelaImportaDadosColetor.getListaItensVendaNfce();
    }

    @Override
    public VendaNfceItem addItemKit(VendaNfceItem item, Kit kit) throws UnicoMensagemUsuarioException {
        // The base adds the kit first, and the item it returns, not the argument, is the one saved
        // to the temporary sale and returned.
        item = super.addItemKit(item, kit);
        salvarVendaNfceTemporarioItem(item);
        return item;
    }

    @Override
    public void addItem(VendaNfceItem vendaItem) throws UnicoMensagemUsuarioException {
        // The temporary save runs after the base add, so it is skipped if the base throws.
        super.addItem(vendaItem);

        salvarVendaNfceTemporarioItem(vendaItem);
    }

    @Override
    public void updateItem(VendaNfceItem vendaItem, int linha) throws UnicoMensagemUsuarioException {
        // A negative row index makes the whole update a no-op.
        if ((linha > -1)) {
            // Regra para incluir kit na alteração
            boolean incluindoKit = false;

            // When the row marked for exclusion holds a kit parent, the edited row is removed and
            // the item is added again as new, with idItem reset to -1 before the removal.
            if ((idItemAlteradoParaExclusao > -1) && (((VendaNfceItem) getTableItens().getFonteDados().get(idItemAlteradoParaExclusao)).getTipoKit() == TipoKit.KIT_PAI.getId().intValue())) {
                idItem = -1;

                removeRow(linha);

                incluindoKit = true;
            }

            // Caso incluindo kit, não é necessário realizar as regras especificas
            if (incluindoKit) {
                addItem(vendaItem);
                return;
            }

            // The same remove-and-add path is used when the incoming item is itself a kit parent,
            // so its kit rows are built by addItem rather than replaced in place.
            if (vendaItem.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                idItem = -1;
                removeRow(linha);
                addItem(vendaItem);
                return;
            }

            // Any other item replaces the row in place, is saved to the temporary sale, and the
            // table is then told its data changed.
            getTableItens().getFonteDados().set(linha, vendaItem);

            salvarVendaNfceTemporarioItem(vendaItem);

            getTableItens().fireTableDataChanged();
        }
    }

    @Override
    public JanelaImportaDadosColetor getJanelaColetor(Long idEntidade, Long idEmpresa, TipoValorPreco tipoValorPreco) {
        return new JanelaImportaDadosColetor<>(VendaNfceItem.class, idEntidade, idEmpresa, tipoValorPreco);
    }

    private void salvarVendaNfceTemporarioItem(VendaNfceItem vendaItem) throws UnicoMensagemUsuarioException {
        // Only in transaction mode 0; the temporary sale returned by the rule replaces the view's
        // copy, so the next item is written to that same temporary sale.
        if (getFaturamentoView().getTransacao().getModo() == 0) {
            VendaNfce venda = getFaturamentoView().getObjeto();
            getFaturamentoView().setVendaNfceTemporario(VendaNfceTemporarioRN.getInstance().gravaVendaNfceTemporario(Contexto.getInstance().getSessao(),
                    getFaturamentoView().getVendaNfceTemporario(), venda, vendaItem));
        }
    }

    /**
     * Deletion follows the same mode 0 rule as saving, so in other modes temporary items are left
     * untouched.
     */
    private void excluirVendaNfceTemporarioItem(VendaNfceTemporarioItem temporarioItem) throws UnicoMensagemUsuarioException {
        if (getFaturamentoView().getTransacao().getModo() == 0) {
            VendaNfceTemporarioItemRN.getInstance().excluir(temporarioItem, Contexto.getInstance().getSessao());
        }
    }

    @Override
    public boolean removeRow(int linha) throws UnicoMensagemUsuarioException {
        boolean retorno = false;

        VendaNfceItem vendaItem;

        // A null row returns false without showing any message.
        if ((vendaItem = (VendaNfceItem) getTableItens().getFonteDados().get(linha)) != null) {
            // Items that may not be changed or deleted only show a warning, and the method returns
            // false.
            if (vendaItem.isPodeAlterarExcluir()) {
                if (vendaItem.getTipoKit() == TipoKit.SEM_KIT.getId().intValue()) {
                    getTableItens().getFonteDados().remove(linha);

                    itensExcluidos.add(vendaItem);
                } else if (vendaItem.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                    // For a kit parent, rows before linha are skipped; from linha on, each row
                    // whose idProdutoKit or idproduto equals the parent's product is removed, and
                    // i and j step back so the next row is checked at the same index, until the
                    // first row that does not match. With rows A, K, k1, k2, B, linha 1 and k1, k2
                    // pointing to K's product, K, k1 and k2 are removed and the loop stops at B.
                    int j = 0;
                    List<VendaNfceItem> listaSaidaItem = (List<VendaNfceItem>) getTableItens().getFonteDados();
                    for (int i = 0; i < listaSaidaItem.size(); i++) {
                        if (listaSaidaItem.isEmpty()) {
                            break;
                        }
                        if (j >= listaSaidaItem.size()) {
                            break;
                        }

                        if (j >= linha) {
                            VendaNfceItem saidaItem = listaSaidaItem.get(j);

                            if (((saidaItem.getIdProdutoKit() != null) && (saidaItem.getIdProdutoKit().equals(vendaItem.getIdproduto())))
                                    || (saidaItem.getIdproduto().equals(vendaItem.getIdproduto()))) {
                                listaSaidaItem.remove(saidaItem);
                                i--;
                                j--;

                                itensExcluidos.add(saidaItem);
                            } else {
                                break;
                            }
                        }
                        j++;
                    }
                }

                // The table is refreshed once after either branch has edited the list.
                getTableItens().fireTableDataChanged();

                // Caso exista venda temporário remove a mesma
                VendaNfceTemporarioItem vendaTemporarioItem;

                // Only the clicked row's temporary item id is looked up, so for a kit only the
                // parent's temporary item is deleted here.
                if ((vendaTemporarioItem = VendaNfceTemporarioItemRN.getInstance().buscarPorId(vendaItem.getIdItemTemporario())) != null) {
                    excluirVendaNfceTemporarioItem(vendaTemporarioItem);
                }

                retorno = true;

                // If taxes are calculated through a fiscal operation whose combo is no longer
                // valid, the tax data is recalculated after the removal.
                if (getFaturamentoView().isCalcularImpostos() && getFaturamentoView().utilizaOperacaoFiscal()
                        && !getFaturamentoView().getComboOperacaoFiscal().isValido()) {
                    getFaturamentoView().atualizarTributacoesOperacaoFiscal();
                }
            } else {
                MensagemSistema.showMensagemAtencao(XorStringDecoder.decryptWithFixedKey(""),
                        XorStringDecoder.decryptWithFixedKey(""));
            }
        }

        return retorno;
    }

}
