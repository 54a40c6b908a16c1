/*
 * Works out a product's price figures in markdown mode and writes each result back into the
 * PrecoProdutoInterface it is given. calcular picks a starting step from the markdown calculation
 * type and falls through the remaining steps in a fixed order, so each later step reads the price
 * and percentages that earlier steps stored on the same object. The minimum, maximum and current
 * prices are computed on serialized copies, so the trial percentages never reach the caller's
 * object. The last step fills the markup fields from the price and cost settled by the steps
 * before it.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PrecoProdutoInterface;
import br.telnerio.commons.domain.pojo.enuns.AvisoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkdown;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang3.SerializationUtils;

public class CalculoPrecoMarkdown extends AbstractCalculoPreco {

    /**
     * Only the markdown type is passed to the base, in the third argument, and the first two
     * arguments are null.
     */
    public CalculoPrecoMarkdown(PrecoProdutoInterface precoProduto, TipoCalculoPrecoMarkdown tipoCalculoMarkdown, boolean ativo){
        super(null, null, tipoCalculoMarkdown, precoProduto, ativo);
    }

    @Override
    protected void calcular(PrecoProdutoInterface precoProduto) {
        // Each case runs its own step and then falls through to the later steps
        switch (getTipoCalculoMarkdown()) {
            // PRECO_AUTOMATICO runs all six steps, and MARKDOWN skips only the price computation.
            // calcularPrecoManual checks the type itself, so it does nothing unless the type is
            // PRECO_MANUAL, even when reached by fall-through.
            case PRECO_AUTOMATICO:
                calcularPrecoAutomatico(precoProduto);
            case MARKDOWN:
                calcularMarkdown(precoProduto);
            case PRECO_MANUAL:
                calcularPrecoManual(getTipoCalculoMarkdown(), precoProduto);
            case MARKDOWN_MINIMO_MAXIMO_ATUAL:
                calcularMarkdownMinimoMaximoAtual(precoProduto);
            case AVISO:
                calcularAviso(precoProduto);
            case MARKUP:
                calcularMarkup(precoProduto);
                break;
            // Any other type leaves the object unchanged.
            default:
                break;
        }

    }

    /**
     * Sets the price to custo divided by (Util.CEM minus percentualMarkdown) / Util.CEM. Both
     * divisions work at scale 10, and only the final result is rounded to casasDecimaisPreco. It
     * needs a non-zero cost and a non-zero percentage below Util.CEM, which also keeps the divisor
     * from reaching zero; otherwise the price is set to zero.
     */
    private void calcularPrecoAutomatico(PrecoProdutoInterface precoProduto) {
        BigDecimal preco = BigDecimal.ZERO;
        if(!Util.bigDecimalNullOrZero(precoProduto.getCusto()) && !Util.bigDecimalNullOrZero(precoProduto.getPercentualMarkdown()) && precoProduto.getPercentualMarkdown().compareTo(Util.CEM) < 0){
            preco = precoProduto.getCusto().divide((Util.CEM.subtract(precoProduto.getPercentualMarkdown())).divide(Util.CEM, 10, RoundingMode.HALF_EVEN), 10, RoundingMode.HALF_EVEN).setScale(precoProduto.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);
        }
        precoProduto.setPreco(preco);
    }

    /**
     * Sets valorMarkdown to preco minus custo, so preco 100 and custo 80 give 20. It reads the
     * price already on the object, so it only reflects a new price if it runs after that price is
     * set. When the percentage is null or zero, or the cost is null, the value is zero.
     */
    private void calcularMarkdown(PrecoProdutoInterface precoProduto) {
        BigDecimal markdown = BigDecimal.ZERO;

        if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualMarkdown()) && precoProduto.getCusto() != null){
            markdown = precoProduto.getPreco().subtract(precoProduto.getCusto());
        }

        precoProduto.setValorMarkdown(markdown);
    }

    /**
     * Acts only for PRECO_MANUAL. The typed price is kept, and the amount and percentage are
     * derived back from it and the cost. For example, preco 50 and custo 40 give valorMarkdown 10
     * and a percentage of 10/50 = 0.2 times Util.CEM, rounded to casasDecimaisPreco. A null or
     * zero price leaves both at zero.
     */
    private void calcularPrecoManual(TipoCalculoPrecoMarkdown tipoCalculoMarkdown, PrecoProdutoInterface preco) {
        if(tipoCalculoMarkdown.equals(TipoCalculoPrecoMarkdown.PRECO_MANUAL)){

            BigDecimal percentualMarkdown = BigDecimal.ZERO;
            BigDecimal markdown = BigDecimal.ZERO;

            if(!Util.bigDecimalNullOrZero(preco.getPreco())){
                markdown = preco.getPreco().subtract(preco.getCusto());
                percentualMarkdown = markdown.divide(preco.getPreco(), 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(preco.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);
            }

            preco.setPercentualMarkdown(percentualMarkdown);
            preco.setValorMarkdown(markdown);
        }
    }

    /**
     * For each non-zero minimum, maximum and current percentage, clones the object, puts that
     * percentage in place, reruns calcularMarkdown and then calcularPrecoAutomatico, and keeps the
     * clone's resulting price. The three stored "valor" fields are therefore prices, and any
     * percentage that is null or zero leaves its field at zero.
     */
    private void calcularMarkdownMinimoMaximoAtual(PrecoProdutoInterface precoProduto) {
        BigDecimal markdownMinimo = BigDecimal.ZERO;
        BigDecimal markdownMaximo = BigDecimal.ZERO;
        BigDecimal markdownAtual = BigDecimal.ZERO;

        PrecoProdutoInterface ppi;

        if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualMinimoMarkdown())){
            ppi = SerializationUtils.clone(precoProduto);
            ppi.setPercentualMarkdown(precoProduto.getPercentualMinimoMarkdown());
            calcularMarkdown(ppi);
            calcularPrecoAutomatico(ppi);
            markdownMinimo = ppi.getPreco();
        }
        if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualMaximoMarkdown())){
            ppi = SerializationUtils.clone(precoProduto);
            ppi.setPercentualMarkdown(precoProduto.getPercentualMaximoMarkdown());
            calcularMarkdown(ppi);
            calcularPrecoAutomatico(ppi);
            markdownMaximo = ppi.getPreco();
        }
        if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualAtualMarkdown())){
            ppi = SerializationUtils.clone(precoProduto);
            ppi.setPercentualMarkdown(precoProduto.getPercentualAtualMarkdown());
            calcularMarkdown(ppi);
            calcularPrecoAutomatico(ppi);
            markdownAtual = ppi.getPreco();
        }

        // Only these three setters write to the caller's object; the clones are discarded.
        precoProduto.setValorMinimoMarkdown(markdownMinimo);
        precoProduto.setValorMaximoMarkdown(markdownMaximo);
        precoProduto.setValorAtualMarkdown(markdownAtual);
    }

    /**
     * Picks one notice by testing in this order: no percentage, above the maximum, below the
     * minimum, below the current percentage, above the current percentage. The first match wins,
     * and MARKDOWN_MANTEVE stays when none applies, including when the percentage equals the
     * current one. For example, maximum 30, minimum 40 and percentage 35 give MARKDOWN_MAXIMO
     * because that test comes first. Limits that are null or zero are skipped.
     */
    private void calcularAviso(PrecoProdutoInterface precoProduto) {
        AvisoCalculoPreco aviso = AvisoCalculoPreco.MARKDOWN_MANTEVE;
        PrecoProdutoInterface ppi;
        if(Util.bigDecimalNullOrZero(precoProduto.getPercentualMarkdown())){
            ppi = precoProduto;
            aviso = AvisoCalculoPreco.SEM_MARKDOWN;
        }
        else if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualMaximoMarkdown()) && precoProduto.getPercentualMaximoMarkdown().compareTo(precoProduto.getPercentualMarkdown()) < 0){
            ppi = precoProduto;
            aviso = AvisoCalculoPreco.MARKDOWN_MAXIMO;
        }
        else if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualMinimoMarkdown()) && precoProduto.getPercentualMinimoMarkdown().compareTo(precoProduto.getPercentualMarkdown()) > 0){
            ppi = precoProduto;
            aviso = AvisoCalculoPreco.MARKDOWN_MINIMO;
        }
        else if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualAtualMarkdown()) && precoProduto.getPercentualAtualMarkdown().compareTo(precoProduto.getPercentualMarkdown()) > 0){
            ppi = precoProduto;
            aviso = AvisoCalculoPreco.MARKDOWN_BAIXOU;
        }
        else{
            if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualAtualMarkdown()) && precoProduto.getPercentualAtualMarkdown().compareTo(precoProduto.getPercentualMarkdown()) < 0)
                aviso = AvisoCalculoPreco.MARKDOWN_AUMENTOU;
            ppi = precoProduto;
        }

        ppi.setAvisoCalculoPreco(aviso);
    }

    /**
     * Fills the markup side from the price and cost already settled by this run. With a null cost
     * it returns and leaves every markup field as it was.
     */
    private void calcularMarkup(PrecoProdutoInterface precoProduto) {
        if (precoProduto.getCusto() == null) {
            return;
        }
        precoProduto.setPercentualMarkup(Util.percentual(precoProduto.getPreco(), precoProduto.getCusto()).subtract(Util.CEM));

        BigDecimal lucroBruto = BigDecimal.ZERO;

        // Gross profit is computed only when the markup percentage is non-zero; otherwise zero is
        // stored.
        if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualMarkup())){
            lucroBruto = Util.valorDesconto(precoProduto.getCusto(), precoProduto.getPercentualMarkup(), 10);
        }

        precoProduto.setLucroBrutoMargem(lucroBruto);
    }

    @Override
    protected ModoCalculoPreco getModoCalculo() {
        return ModoCalculoPreco.MARKDOWN;
    }

    /**
     * Switches the type so that the next calcular run enters the switch at PRECO_MANUAL and skips
     * the automatic price step.
     */
    @Override
    protected void setTipoCalculoPrecoManual() {
        this.setTipoCalculoMarkdown(TipoCalculoPrecoMarkdown.PRECO_MANUAL);
    }

}
