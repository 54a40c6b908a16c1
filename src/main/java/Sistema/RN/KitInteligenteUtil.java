/*
 * Builds the component list for a kit product. It loads the product's kit entries through
 * KitInteligenteRN with the current PdvControl session and resolves each entry's product code to a
 * ProdutoPdv. An entry that fails a check is left out of the result, and the parent product is
 * marked criticado with a message instead. Each entry that passes becomes a ComponenteKit carrying
 * the registered quantity, percentage and kit price.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.ComponenteKit;
import Sistema.Model.ProdutoPdv;
import Sistema.Tef.auttar.ArquivoControleAuttar;
import Sistema.Tef.auttar.AuttarUtil;

import br.telnerio.commons.domain.pojo.KitInteligente;
import br.telnerio.commons.modulo.produto.regranegocio.KitInteligenteRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class KitInteligenteUtil {

    /**
     * Taken once per instance; its session drives the lookup, and its ECF flag and fiscal printer
     * drive the tax check.
     */
    private final PdvControl pc = PdvControl.getPdvControl();

    /**
     * Returns one ComponenteKit per accepted entry, so the list can be shorter than the entry
     * list, or empty; produto must not be null, since its id is read first.
     */
    public List<ComponenteKit> getItens(ProdutoPdv produto) {

        List<KitInteligente> listaKitInteligente = KitInteligenteRN.getInstance().buscarListaCadastro(pc.getSessao(), produto.getId());

        // The entry count is an upper bound on the result size.
        List<ComponenteKit> componentes = new ArrayList<ComponenteKit>(listaKitInteligente.size());

        for (KitInteligente kitInteligente : listaKitInteligente) {

            ProdutoPdv produtoKit = ProdutoPdv.getProdutoPeloCodigo(kitInteligente.getCodigoProduto());

            // Three rejection checks run in order and the first match wins: an unknown product
            // code, a component already criticised, then a component with no fiscal printer tax
            // totalizer.
            if (produtoKit == null) {

                produto.setCriticado(true);
                produto.critica(AuttarUtil.decodeString("") + kitInteligente.getCodigoProduto() + ArquivoControleAuttar.decodeString(""));
            } else if (produtoKit.isCriticado()) {

                produto.setCriticado(true);
                // A component's own criticism text is carried into the parent's message after its
                // code.
                produto.critica(AuttarUtil.decodeString("") + kitInteligente.getCodigoProduto() + ArquivoControleAuttar.decodeString("") + produtoKit.getCritica());
            } else if (pc.isPdvEcf() && pc.getImpressoraFiscal().getCodigoTotalizadorImposto(produtoKit) == null) {

                // Only reached on an ECF PDV; the message names the component's ICMS tributação
                // and its code.
                produto.setCriticado(true);
                produto.setCritica(AuttarUtil.decodeString("") + produtoKit.getTributacao().getTributacaoIcms() + ArquivoControleAuttar.decodeString("") + produtoKit.getCodigo() + AuttarUtil.decodeString(""));
            } else {
                ComponenteKit item = new ComponenteKit(produtoKit, kitInteligente.getQuantidade());
                item.setPercentual(kitInteligente.getPercentual());
                // Replaces the price on the item's product with the price registered for this kit.
                item.getProduto().setPreco(kitInteligente.getPrecoKit());
                // Promotional discount and surcharge start at zero, so a component begins with no
                // promotion adjustment.
                item.setDescontoPromocao(BigDecimal.ZERO);
                item.setAcrescimoPromocao(BigDecimal.ZERO);
                // Links the component product back to the parent kit's code.
                produtoKit.setKitPai(produto.getCodigo());
                componentes.add(item);
            }
        }

        return componentes;
    }
}
