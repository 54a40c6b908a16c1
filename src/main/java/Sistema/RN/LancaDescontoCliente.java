/*
 * Applies per-product customer discounts to sale items in place once a customer is identified in
 * the operation context. The constructor reads filial property 194 into
 * permiteDescontoSobreDesconto. lancar skips items that already carry a discount, then looks up an
 * EntidadeDesconto for the customer and product and writes the computed discount to the item.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class LancaDescontoCliente {

    private PdvControl pc = PdvControl.getPdvControl();
    private OperacaoContexto contexto = pc.getOperacaoContexto();
    private List<ItemDescontoAplicada> itens;
    /**
     * When false, an item with a positive pauta gets no customer discount.
     */
    private boolean permiteDescontoSobreDesconto;

    public LancaDescontoCliente(List<ItemDescontoAplicada> itens) {
        this.itens = itens;
        // Read once per instance, so a later change to the property is not seen by an existing
        // instance.
        this.permiteDescontoSobreDesconto = PropriedadeRN.getInstance().getPropriedadeBoolean(contexto.getPc().getSessao().getFilial(), 194);
    }

    public void lancar() {
        // With no identified customer, no item is changed.
        if(!contexto.isClienteIdentificado()) {
            return;
        }
        
        for (ItemDescontoAplicada item : itens) {
            // A null or zero pauta never blocks the discount.
            boolean aplicandoDescontoSobreDesconto = !permiteDescontoSobreDesconto && item.getPauta() != null && item.getPauta().compareTo(0l) > 0;
            // An existing item or promotional discount blocks the customer discount whatever the
            // property says; both values must be non-null for compareTo.
            boolean temOutrosDescontos = item.getDescontoItem().compareTo(BigDecimal.ZERO) > 0 || item.getDescontoPromocao().compareTo(BigDecimal.ZERO) > 0;
            if (aplicandoDescontoSobreDesconto || temOutrosDescontos) {
                continue;
            }
            ProdutoPdv produto = contexto.getProduto(item.getProduto());

            EntidadeDesconto ent = EntidadeDescontoRN.getInstance().buscaDescontoProduto(contexto.getClienteIdentificado().getId(), produto.getId());
            // Null means no discount is registered for this customer and product, so the item is
            // left as it is.
            if (ent != null) {
                BigDecimal desconto;
                // The percentage wins; the fixed value is used only when the percentage is null or
                // zero.
                if (!Util.bigDecimalNullOrZero(ent.getPercentualDesconto())) {
                    desconto = Util.valorDesconto(item.getPrecoUnitario().multiply(item.getQuantidade()), ent.getPercentualDesconto(), 2);
                } else {
                    // Fixed value per unit times quantity, rounded half-even: 0.125 × 1 = 0.125
                    // becomes 0.12.
                    desconto = ent.getValorDesconto().multiply(item.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
                }
                // Overwrites descontoItem, which the earlier check showed was not positive.
                item.setDescontoItem(desconto);
                item.setTipoDesconto(TipoDescontoPdv.DESCONTO_PRODUTO_CLIENTE);
            }
        }
    }
}
