/*
 * Holds the calculation types for margin, markup and markdown pricing and runs the subclass's
 * calculation during construction. The constructor stores the three types, stamps the price with
 * the subclass's mode, and then calls calcular. Because this happens inside the super constructor,
 * calcular runs before the subclass's own field initializers and constructor body, so it can rely
 * only on these three fields. The setters are protected, so only subclasses change the types
 * afterwards.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.PrecoProdutoInterface;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkdown;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkup;

/**
 * Base dos cálculos de preço (margem, markup e markdown). Cada modo usa o seu tipo de cálculo, que diz qual
 * valor o usuário informou e, portanto, de onde o cálculo parte; os outros dois ficam nulos.
 */
public abstract class AbstractCalculoPreco {

    private TipoCalculoPrecoMargem tipoCalculoMargem;
    private TipoCalculoPrecoMarkup tipoCalculoMarkup;
    private TipoCalculoPrecoMarkdown tipoCalculoMarkdown;

    /**
     * Calcula o preço já na construção, no modo da implementação (os chamadores contam com o preço e os percentuais
     * calculados em seguida, qualquer que seja o indicador).
     *
     * @param calcularAutomatico indicador informado pelos chamadores (cálculo automático / precificação por fornecedor)
     */
    protected AbstractCalculoPreco(TipoCalculoPrecoMargem tipoCalculoMargem, TipoCalculoPrecoMarkup tipoCalculoMarkup, TipoCalculoPrecoMarkdown tipoCalculoMarkdown,
            PrecoProdutoInterface precoProduto, boolean calcularAutomatico) {
        this.tipoCalculoMargem = tipoCalculoMargem;
        this.tipoCalculoMarkup = tipoCalculoMarkup;
        this.tipoCalculoMarkdown = tipoCalculoMarkdown;
        // With a null price the types are stored and nothing is calculated, so the object only
        // carries the types.
        if (precoProduto != null) {
            // The mode is set before calcular, so the calculation already sees the price marked
            // with this implementation's mode.
            precoProduto.setModoCalculo(getModoCalculo());
            calcular(precoProduto);
        }
    }

    /**
     * Modo de cálculo de preço atendido pela implementação.
     */
    protected abstract ModoCalculoPreco getModoCalculo();

    /**
     * Passa a tratar o preço como digitado pelo usuário (os percentuais são derivados dele).
     */
    protected abstract void setTipoCalculoPrecoManual();

    /**
     * Called from the constructor only when a price is given. It returns nothing, so it works on
     * the price object in place.
     */
    protected abstract void calcular(PrecoProdutoInterface precoProduto);

    public TipoCalculoPrecoMargem getTipoCalculoMargem() {
        return tipoCalculoMargem;
    }

    protected void setTipoCalculoMargem(TipoCalculoPrecoMargem tipoCalculoMargem) {
        this.tipoCalculoMargem = tipoCalculoMargem;
    }

    public TipoCalculoPrecoMarkup getTipoCalculoMarkup() {
        return tipoCalculoMarkup;
    }

    protected void setTipoCalculoMarkup(TipoCalculoPrecoMarkup tipoCalculoMarkup) {
        this.tipoCalculoMarkup = tipoCalculoMarkup;
    }

    public TipoCalculoPrecoMarkdown getTipoCalculoMarkdown() {
        return tipoCalculoMarkdown;
    }

    protected void setTipoCalculoMarkdown(TipoCalculoPrecoMarkdown tipoCalculoMarkdown) {
        this.tipoCalculoMarkdown = tipoCalculoMarkdown;
    }
}
