/*
 * Builds the inventory block of the SEF file from the valued inventory of the model's branch at
 * the stock date. processaMovimentoEstoque turns each inventory line into an H030 kept in
 * movimentos by product id, and adds the H030s, sorted by description, to the model. The total
 * H020 and the H050/H040/H060 subtotals by type, possession and NCM are then computed from that
 * same map. This makes the order in gerar required. An item not owned by the informant and in its
 * own possession aborts the run. A missing NCM is only recorded as a non-fatal exception.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.enuns.ModeloImpressaoInventario;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;
import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.commons.sped.sef.bloco0.Registro0150;
import br.telnerio.commons.sped.sef.bloco0.Registro0200;
import br.telnerio.commons.sped.sef.blocoh.RegistroH020;
import br.telnerio.commons.sped.sef.blocoh.RegistroH030;
import br.telnerio.commons.sped.sef.blocoh.RegistroH040;
import br.telnerio.commons.sped.sef.blocoh.RegistroH050;
import br.telnerio.commons.sped.sef.blocoh.RegistroH060;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class GeradorSefInventario extends AbstractRemota {

    /**
     * Keyed by product id as text and created lazily by getMovimentos. It is shared by all three
     * steps of gerar.
     */
    private Map<String, RegistroH030> movimentos;
    private final GeradorSef geradorSef;

    /**
     * Passed unchanged into the inventory query filter.
     */
    private List<TipoProduto> tiposProduto;

    public List<TipoProduto> getTiposProduto() {
        return tiposProduto;
    }

    public GeradorSefInventario(GeradorSef geradorSef, List<TipoProduto> tiposProduto) {
        this.geradorSef = geradorSef;
        this.tiposProduto = tiposProduto;
    }

    /**
     * The later two steps only read movimentos. Run without the first step, they give a zero total
     * and no subtotals.
     */
    public void gerar() throws UnicoMensagemUsuarioException {
        processaMovimentoEstoque();
        geraRegistroTotalInventario();
        geraResumosInventario();
    }

    /**
     * Processa os produtos validando regras de preenchimento,
     * 1- Agrupa os produtos
     * 2- Valida o campo ncm
     */
    public void processaMovimentoEstoque() throws UnicoMensagemUsuarioException {
        String codigoParticipante = "";
        // The participant code comes from the 0150 record keyed by the branch's entity id. It
        // stays empty when no such record exists, and is the same for every item.
        Registro0150 registro0150 = getModel().getRegistros0150().get(getModel().getFilial().getIdEntidade().toString());
        if (registro0150 != null) {
            codigoParticipante = registro0150.getCodigo();
        }

        List<InventarioValorizado> inventario = InventarioValorizadoRN.getInstance()
                .buscaListaDados(new FiltroInventarioValorizado(getModel().getFilial(), Collections.singletonList(getModel().getFilial()),
                        getModel().getDataEstoque(), ModeloImpressaoInventario.SIMPLIFICADOS.getId().intValue(), getModel().getTipoCalculo().getIdInt(),
                        null, getModel().isEnviarProdutosInativos(), false, getTiposProduto(),
                        false, false, false));

        for (InventarioValorizado item : inventario) {
            // The first item in any other possession throws. Items already processed remain in
            // movimentos, but nothing reaches the model's product list.
            if (!PosseItem.PROPRIEDADE_INFORMANTE_EM_SEU_PODER.equals(item.getPosse())) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            Long produtoId = item.getProdutoValorizado().getId();

            RegistroH030 registroH = new RegistroH030();
            registroH.setIdProduto(produtoId);
            registroH.setPosseItem(PosseItem.PROPRIEDADE_INFORMANTE_EM_SEU_PODER);
            registroH.setQuantidade(item.getQuantidade());
            registroH.setValorUnitario(item.getCustoUnitario());
            registroH.setCasasDecimaisPreco(item.getProdutoValorizado().getCasasDecimaisPreco());
            registroH.setCasasDecimaisQuantidade(item.getProdutoValorizado().getCasasDecimaisUnidadeMedida());

            registroH.setUnidadeMedida(item.getProdutoValorizado().getUnidade());
            registroH.setCodigoProduto(item.getProdutoValorizado().getCodigo());
            registroH.setDescricaoProduto(item.getProdutoValorizado().getDescricao());
            registroH.setCodigoParticipante(codigoParticipante);

            Registro0200 produtoSef;
            //complemento do produto
            if ((produtoSef = getGeradorSef().processarProduto(registroH.getIdProduto())) != null) {
                registroH.setNcm(produtoSef.getNcm());
                registroH.setTipoProduto(produtoSef.getTipoProdutoSef());
                // NCM is checked only when the branch is subject to IPI and the product type uses
                // NCM.
                if (getModel().getFilial().getParametroSef().isOperacaoSujeitaIpi() && registroH.getTipoProduto() != null
                        && registroH.getTipoProduto().isUtilizaNcm()) {
                    if (Util.stringNullOrEmpty(produtoSef.getNcm())) {
                        getModel().getExcecoesArquivo()
                                .add(new SefException(
                                        XorStringDecoderB.decode(""),
                                        RegistroH030.class,
                                        XorStringDecoderB.decode("")
                                                + registroH.getCodigoProduto()
                                                + XorStringDecoderB.decode("")
                                ));
                    }
                }
            }

            // A repeated product id replaces the earlier H030, so each product appears once.
            getMovimentos().put(produtoId.toString(), registroH);
        }

        // Ordenando pela descrição do produto
        ArrayList<RegistroH030> lista = new ArrayList<>(getMovimentos().values());
        // The HashMap has no stable order, so the list is sorted by description before it is
        // handed to the model.
        lista.sort((o1, o2) -> Util.compararObjetos(o1.getDescricaoProduto(), o2.getDescricaoProduto()));
        getModel().getProdutosInventario().addAll(lista);
    }

    private void geraRegistroTotalInventario() {
        RegistroH020 registroH020 = new RegistroH020();
        registroH020.setData(getModel().getDataEstoque());
        registroH020.setIndicadorInventario(getModel().getIndicadorInventario());
        // Each item's total is rounded half-even to cents before summing. For example, 10.005 +
        // 10.015 becomes 10.00 + 10.02 = 20.02.
        registroH020.setValorEstoque(
                getMovimentos().values()
                        .stream().reduce(BigDecimal.ZERO,
                           (subTotal, item) -> subTotal.add(item.getValorTotal().setScale(2, RoundingMode.HALF_EVEN)),
                                BigDecimal::add
                        )
        );
        getModel().setInventario(registroH020);
    }

    /**
     * Gera os resumos do inventario
     */
    private void geraResumosInventario() {
        RegistroH050 subTipo;
        RegistroH040 subPosse;
        RegistroH060 subNcm;
        // Subtotals add unrounded item totals, so they can differ from the H020 value by the
        // rounding applied there.
        for (RegistroH030 item : getMovimentos().values()) {
            RegistroH030 registroH = item;

            if (registroH.getTipoProduto() != null) {
                // Subtotal maps live in the model and are keyed by type id, possession id or NCM
                // text. Each entry is created on first use and then accumulates.
                subTipo = getModel().getSubtotalPorTipo().get(registroH.getTipoProduto().getId());
                if (subTipo == null) {
                    subTipo = new RegistroH050();
                    subTipo.setTipoProduto(registroH.getTipoProduto());
                    getModel().getSubtotalPorTipo().put(registroH.getTipoProduto().getId(), subTipo);
                }
                subTipo.somaValorTotal(registroH.getValorTotal());
            }

            if (registroH.getPosseItem() != null) {
                subPosse = getModel().getSubtotalPorPosse().get(registroH.getPosseItem().getId());
                if (subPosse == null) {
                    subPosse = new RegistroH040();
                    subPosse.setPosseItem(registroH.getPosseItem());
                    getModel().getSubtotalPorPosse().put(registroH.getPosseItem().getId(), subPosse);
                }
                subPosse.somaValorTotal(registroH.getValorTotal());
            }

            // NCM subtotals exist only for branches subject to IPI, and items with an empty NCM
            // are skipped.
            if (getModel().getFilial().getParametroSef().isOperacaoSujeitaIpi()) {
                if (!Util.stringNullOrEmpty(registroH.getNcm())) {
                    subNcm = getModel().getSubtotalPorNcm().get(registroH.getNcm());
                    if (subNcm == null) {
                        subNcm = new RegistroH060();
                        subNcm.setNcm(registroH.getNcm());
                        getModel().getSubtotalPorNcm().put(registroH.getNcm(), subNcm);
                    }
                    subNcm.somaValorTotal(registroH.getValorTotal());
                }
            }
        }

    }

    private GeradorSefModel getModel() {
        return getGeradorSef().getModel();
    }

    private GeradorSef getGeradorSef() {
        return geradorSef;
    }

    public Map<String, RegistroH030> getMovimentos() {
        // Creates the map lazily, so callers never see null unless setMovimentos stores one.
        if (movimentos == null) {
            movimentos = new HashMap<>();
        }
        return movimentos;
    }

    public void setMovimentos(Map<String, RegistroH030> movimentos) {
        this.movimentos = movimentos;
    }
}
