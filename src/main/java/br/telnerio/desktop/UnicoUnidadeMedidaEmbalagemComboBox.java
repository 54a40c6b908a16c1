/*
 * Lists, for one product, its base unit of measure followed by its active packagings whose type is
 * in tipos (COMPRAVENDA by default). The base unit item has a null id and each packaging item
 * carries the packaging id, so getIdUnidadeMedida can map the selection back to a unit.
 * setIdProduto stores the product, can replace the type filter, refills the items and then selects
 * a packaging or the first item. Items are filled only through setIdProduto, not when the combo
 * gains focus.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class UnicoUnidadeMedidaEmbalagemComboBox extends UnicoAutoCompletionComboBox {

    public static final long serialVersionUID = 3019506997935220017L;
    /**
     * When this is null, populaComboPorProduto does nothing, so any earlier items stay.
     */
    private Long idProduto;
    /**
     * While true, populaComboPorProduto enables the combo only when it has more than one item and
     * the product has no variations.
     */
    private boolean disabilitarComboSeApenasUmItem = true;
    private List<TipoEmbalagem> tipos = new ArrayList<>();

    public UnicoUnidadeMedidaEmbalagemComboBox() {
        super(XorStringDecoderA.decode(""), null);

        tipos.add(TipoEmbalagem.COMPRAVENDA);

        setLoadDataOnFocus(false);
    }

    /**
     * The enabled state is set after the combo is filled and overrides what populaComboPorProduto
     * chose: true disables the combo and false enables it.
     */
    public void setIdProduto(Long idProduto, Long idVolume, boolean isDesabilitarComboSeApenasItem, TipoEmbalagem... tipos) {
        setIdProduto(idProduto, idVolume, tipos);

        setEnabled(isDesabilitarComboSeApenasItem ? false : true);
    }

    /**
     * A null or empty tipos keeps the current filter. A null or zero idVolume selects index 0, the
     * base unit.
     */
    public void setIdProduto(Long idProduto, Long idVolume, TipoEmbalagem... tipos) {
        this.idProduto = idProduto;

        if (tipos != null && tipos.length > 0) {
            this.tipos = Util.array2List(tipos);
        }

        populaComboPorProduto();

        if (Util.longNullOuZero(idVolume)) {
            setSelectedIndex(0);
        } else {
            setValor(idVolume);
        }
    }

    /**
     * A selected packaging gives its own unit. The base unit item has a null id, so it falls
     * through to the product's unit, and the result is null when no product is set.
     */
    public Long getIdUnidadeMedida() {
        Long idVolume = getValorLong();

        if (EmbalagemCommonRN.getInstance().isEmbalagemAtivaSistema() && !Util.longNullOuZero(idVolume)) {
            return EmbalagemCommonRN.getInstance().buscarPorId(idVolume).getIdUnidadeMedida();
        } else if (idProduto != null) {
            return ProdutoCommonRN.getInstance().buscarPorId(idProduto).getIdUnidadeMedida();
        }

        return null;
    }

    /**
     * adiciona um tipo de embalagem no combo
     *
     * @param tipo
     */
    public void setTipoEmbalagem(TipoEmbalagem tipo) {
        // Adds the type without duplicates; it takes effect at the next fill.
        if (tipos.contains(tipo) == false) {
            tipos.add(tipo);
        }
    }

    public void setTiposEmbalagem(TipoEmbalagem... tipos) {
        if (tipos != null && tipos.length > 0) {
            this.tipos = Util.array2List(tipos);
        }
    }

    /**
     * The base unit is added first, so when it exists, index 0 always means the product's own
     * unit.
     */
    private void populaComboPorProduto() {
        if (idProduto != null) {
            removeAllItems();

            Produto produto = ProdutoCommonRN.getInstance().buscarPorId(idProduto);
            Long idUnidadeMedida = produto.getIdUnidadeMedida();

            Unidademedida uni = UnidademedidaCommonRN.getInstance().buscarPorId(idUnidadeMedida);

            if (uni != null) {
                adicionaItem(null, uni.getCodigo(), false);
            }

            if (EmbalagemCommonRN.getInstance().isEmbalagemAtivaSistema()) {
                List<Embalagem> volumes = EmbalagemCommonRN.getInstance().buscarPorIdProduto(idProduto);

                for (Embalagem volume : volumes) {
                    if (tipos.contains(volume.getTipoEmbalagem()) == false) {
                        //se o tipo da embalagem não estiver na lista não adiciona
                        continue;
                    }

                    // Only packagings whose inactive flag equals NAO's id are listed.
                    if (volume.getInativo().equals(EnumSimNao.NAO.getId())) {
                        Unidademedida medida = UnidademedidaCommonRN.getInstance().buscarPorId(volume.getIdUnidadeMedida());

                        if (medida != null) {
                            // The label joins the unit code with the conversion factor, formatted
                            // to the unit's number of decimal places.
                            adicionaItem(volume.getId(), new StringBuilder().insert(0, medida.getCodigo()).append(XorStringDecoderA.decode("")).append(Util.bigDecimal2String(volume.getFatorConversao(), Util.getMascaraQuantidade(medida.getCasasdecimais().intValue()))).append(XorStringDecoderA.decode("")).toString(), false);
                        }
                    }
                }
            }

            comboCarregado = true;

            if (disabilitarComboSeApenasUmItem) {
                // For example, 3 items on a product without variations gives enabled; 1 item
                // always gives disabled.
                setEnabled(getItemCount() > 1 ? !produto.isPossuiVariacao() : false);
            }
        }
    }

    @Override
    public void setValor(Object obj) {
        // Null or 0L selects the first item when there is one; any other value goes to the
        // inherited lookup.
        if ((obj == null || ((Long) obj).equals(0L)) && getItemCount() > 0) {
            setSelectedIndex(0);
        } else {
            super.setValor(obj);
        }
    }

    @Override
    protected Object getValorSelecionado() {

        // The base unit item yields null here, which getIdUnidadeMedida treats as no packaging.
        if (getSelectedItem() != null && getSelectedItem() instanceof ItemComboBox) {
            return ((ItemComboBox) getSelectedItem()).getId();
        }

        return null;
    }
}
