/*
 * Works out a product's price figures in markup mode, storing every result on the
 * PrecoProdutoInterface passed in. calcular enters a chain of steps at the case matching the
 * markup calculation type and falls through the rest: markup amount, price, manual
 * back-calculation, minimum/maximum/current prices, notice, and finally the markdown fields. Each
 * step reads values the earlier ones stored on the same object. Trial percentages for the minimum,
 * maximum and current prices are applied to serialized copies, so only their resulting prices
 * reach the original.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PrecoProdutoInterface;
import br.telnerio.commons.domain.pojo.enuns.AvisoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkup;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang3.SerializationUtils;

public class CalculoPrecoMarkup extends AbstractCalculoPreco {

    public CalculoPrecoMarkup(PrecoProdutoInterface precoProduto, TipoCalculoPrecoMarkup tipoCalculoMarkup, boolean ativo){
        super(null, tipoCalculoMarkup, null, precoProduto, ativo);
    }

    @Override
    protected void calcular(PrecoProdutoInterface precoProduto) {
        // Each case runs its own step and then falls through to the later steps
        switch (getTipoCalculoMarkup()) {
            // MARKUP runs all six steps, and the other types start further down.
            // calcularPrecoAutomatico and calcularPrecoManual each check the type themselves, so
            // only the one matching the current type does any work, even when reached by
            // fall-through.
            case MARKUP:
                calcularMarkup(precoProduto);
            case PRECO_AUTOMATICO:
                calcularPrecoAutomatico(getTipoCalculoMarkup(), precoProduto);
            case PRECO_MANUAL:
                calcularPrecoManual(getTipoCalculoMarkup(), precoProduto);
            case MARKUP_MINIMO_MAXIMO_ATUAL:
                calcularMarkupMinimoMaximoAtual(precoProduto);
            case AVISO:
                calcularAviso(precoProduto);
            case MARKDOWN:
                calcularMarkdown(precoProduto);
                break;
            default:
                break;
        }

    }

    /**
     * Stores the value Util.valorDesconto returns for the cost and percentualMarkup at scale 10. A
     * null or zero percentage stores zero.
     */
    private void calcularMarkup(PrecoProdutoInterface precoProduto) {
        BigDecimal markup = BigDecimal.ZERO;
        if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualMarkup())){
            markup = Util.valorDesconto(precoProduto.getCusto(), precoProduto.getPercentualMarkup(), 10);
        }

        precoProduto.setValorMarkup(markup);
    }

    /**
     * Acts only when the given type is MARKUP. It adds valorMarkup to the cost and rounds
     * half-even to casasDecimaisPreco, so custo 10.00 and valorMarkup 2.555 with two places give
     * 12.56. It reads valorMarkup, so calcularMarkup must run first.
     */
    private void calcularPrecoAutomatico(TipoCalculoPrecoMarkup tipoCalculoMarkup, PrecoProdutoInterface precoProduto) {
        if(tipoCalculoMarkup.equals(TipoCalculoPrecoMarkup.MARKUP)){
            BigDecimal preco = precoProduto.getCusto().add(precoProduto.getValorMarkup());
            precoProduto.setPreco(preco.setScale(precoProduto.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
        }
    }

    /**
     * Acts only for PRECO_MANUAL. It keeps the typed price and derives the markup percentage and
     * amount back from it and the cost; for example, preco 50 and custo 40 give valorMarkup 10.
     */
    private void calcularPrecoManual(TipoCalculoPrecoMarkup tipoCalculoMarkup, PrecoProdutoInterface precoProduto) {
        if(tipoCalculoMarkup.equals(TipoCalculoPrecoMarkup.PRECO_MANUAL)){
            precoProduto.setPercentualMarkup(Util.percentual(precoProduto.getPreco(), precoProduto.getCusto()).subtract(Util.CEM));
            precoProduto.setValorMarkup(precoProduto.getPreco().subtract(precoProduto.getCusto()));
        }
    }

    /**
     * For each non-zero minimum, maximum and current percentage, a clone gets that percentage,
     * runs calcularMarkup and then the price step, and yields its price. The stored "valor" fields
     * are therefore prices, and a null or zero percentage leaves its field at zero.
     */
    private void calcularMarkupMinimoMaximoAtual(PrecoProdutoInterface precoProduto) {
        BigDecimal markupMinimo = BigDecimal.ZERO;
        BigDecimal markupMaximo = BigDecimal.ZERO;
        BigDecimal markupAtual = BigDecimal.ZERO;

        PrecoProdutoInterface ppi;

        if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualMinimoMarkup())){
            ppi = SerializationUtils.clone(precoProduto);
            ppi.setPercentualMarkup(precoProduto.getPercentualMinimoMarkup());
            calcularMarkup(ppi);
            // MARKUP is passed explicitly so the type check inside calcularPrecoAutomatico lets
            // the price be computed whatever the current type is.
            calcularPrecoAutomatico(TipoCalculoPrecoMarkup.MARKUP, ppi);
            markupMinimo = ppi.getPreco();
        }
        if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualMaximoMarkup())){
            ppi = SerializationUtils.clone(precoProduto);
            ppi.setPercentualMarkup(precoProduto.getPercentualMaximoMarkup());
            calcularMarkup(ppi);
            calcularPrecoAutomatico(TipoCalculoPrecoMarkup.MARKUP, ppi);
            markupMaximo = ppi.getPreco();
        }
        if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualAtualMarkup())){
            ppi = SerializationUtils.clone(precoProduto);
            ppi.setPercentualMarkup(precoProduto.getPercentualAtualMarkup());
            calcularMarkup(ppi);
            calcularPrecoAutomatico(TipoCalculoPrecoMarkup.MARKUP, ppi);
            markupAtual = ppi.getPreco();
        }

        precoProduto.setValorMinimoMarkup(markupMinimo);
        precoProduto.setValorMaximoMarkup(markupMaximo);
        precoProduto.setValorAtualMarkup(markupAtual);
    }

    /**
     * Tests in this order: no percentage, above the maximum, below the minimum, below the current
     * percentage, above the current percentage. The first match sets the notice, and
     * MARKUP_MANTEVE remains otherwise, including when the percentage equals the current one.
     * Limits that are null or zero are skipped.
     */
    private void calcularAviso(PrecoProdutoInterface precoProduto) {
        AvisoCalculoPreco aviso = AvisoCalculoPreco.MARKUP_MANTEVE;
        PrecoProdutoInterface ppi;
        if(Util.bigDecimalNullOrZero(precoProduto.getPercentualMarkup())){
            ppi = precoProduto;
            aviso = AvisoCalculoPreco.SEM_MARKUP;
        }
        else if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualMaximoMarkup()) && precoProduto.getPercentualMaximoMarkup().compareTo(precoProduto.getPercentualMarkup()) < 0){
            ppi = precoProduto;
            aviso = AvisoCalculoPreco.MARKUP_MAXIMO;
        }
        else if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualMinimoMarkup()) && precoProduto.getPercentualMinimoMarkup().compareTo(precoProduto.getPercentualMarkup()) > 0){
            ppi = precoProduto;
            aviso = AvisoCalculoPreco.MARKUP_MINIMO;
        }
        else if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualAtualMarkup()) && precoProduto.getPercentualAtualMarkup().compareTo(precoProduto.getPercentualMarkup()) > 0){
            ppi = precoProduto;
            aviso = AvisoCalculoPreco.MARKUP_BAIXOU;
        }
        else{
            if(!Util.bigDecimalNullOrZero(precoProduto.getPercentualAtualMarkup()) && precoProduto.getPercentualAtualMarkup().compareTo(precoProduto.getPercentualMarkup()) < 0)
                aviso = AvisoCalculoPreco.MARKUP_AUMENTOU;
            ppi = precoProduto;
        }

        ppi.setAvisoCalculoPreco(aviso);
    }

    /**
     * Needs both cost and price non-zero; otherwise both fields become zero. For example, preco
     * 100 and custo 75 give valorMarkdown 25 and a percentage of 25/100 = 0.25 times Util.CEM,
     * rounded to casasDecimaisPreco.
     */
    private void calcularMarkdown(PrecoProdutoInterface precoProduto){
        BigDecimal percentualMarkdown = BigDecimal.ZERO;
        BigDecimal markdown = BigDecimal.ZERO;

        if(!Util.bigDecimalNullOrZero(precoProduto.getCusto()) && !Util.bigDecimalNullOrZero(precoProduto.getPreco())){

            markdown = precoProduto.getPreco().subtract(precoProduto.getCusto());
            percentualMarkdown = markdown.divide(precoProduto.getPreco(), 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(precoProduto.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);
        }

        precoProduto.setPercentualMarkdown(percentualMarkdown);
        precoProduto.setValorMarkdown(markdown);
    }

    @Override
    protected ModoCalculoPreco getModoCalculo() {
        return ModoCalculoPreco.MARKUP;
    }

    /**
     * Makes the next calcular run enter the switch at PRECO_MANUAL, so the typed price is kept and
     * the markup is derived from it.
     */
    @Override
    protected void setTipoCalculoPrecoManual() {
        this.setTipoCalculoMarkup(TipoCalculoPrecoMarkup.PRECO_MANUAL);
    }
}
