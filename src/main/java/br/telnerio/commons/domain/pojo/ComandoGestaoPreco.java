/*
 * Groups three parallel price settings, one each for produto, pauta and embalagem: a BigDecimal
 * value, a TipoComandoGestaoPreco and a FormatacaoPreco. It holds no logic; each triple is set and
 * read through plain accessors. Nothing ties one group to another, so code applying a command must
 * read the matching value, command and formatting together.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.enuns.TipoComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.enuns.FormatacaoPreco;

public class ComandoGestaoPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The three values are BigDecimal objects that stay null until set and are stored exactly as
     * given, with no rounding or scale.
     */
    private BigDecimal valorProduto;
    private BigDecimal valorPauta;
    private BigDecimal valorEmbalagem;
    /**
     * Each command and formatting field is an enum reference that stays null until its setter is
     * called; no default is chosen here.
     */
    private TipoComandoGestaoPreco comandoEmbalagem;
    private TipoComandoGestaoPreco comandoPauta;
    private TipoComandoGestaoPreco comandoProduto;
    private FormatacaoPreco formatacaoEmbalagem;
    private FormatacaoPreco formatacaoPauta;
    private FormatacaoPreco formatacaoProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorProduto() {
        return valorProduto;
    }

    public void setValorProduto(BigDecimal valor) {
        valorProduto = valor;
    }

    public BigDecimal getValorPauta() {
        return valorPauta;
    }

    public void setValorPauta(BigDecimal valor) {
        valorPauta = valor;
    }

    public BigDecimal getValorEmbalagem() {
        return valorEmbalagem;
    }

    public void setValorEmbalagem(BigDecimal valor) {
        valorEmbalagem = valor;
    }

    public TipoComandoGestaoPreco getComandoEmbalagem() {
        return comandoEmbalagem;
    }

    public TipoComandoGestaoPreco getComandoPauta() {
        return comandoPauta;
    }

    public TipoComandoGestaoPreco getComandoProduto() {
        return comandoProduto;
    }

    public FormatacaoPreco getFormatacaoEmbalagem() {
        return formatacaoEmbalagem;
    }

    public FormatacaoPreco getFormatacaoPauta() {
        return formatacaoPauta;
    }

    public FormatacaoPreco getFormatacaoProduto() {
        return formatacaoProduto;
    }

    /**
     * The setters for commands and formattings are listed in a different order from the fields,
     * but each one writes only its own field.
     */
    public void setComandoProduto(TipoComandoGestaoPreco valor) {
        comandoProduto = valor;
    }

    public void setComandoPauta(TipoComandoGestaoPreco valor) {
        comandoPauta = valor;
    }

    public void setComandoEmbalagem(TipoComandoGestaoPreco valor) {
        comandoEmbalagem = valor;
    }

    public void setFormatacaoPauta(FormatacaoPreco valor) {
        formatacaoPauta = valor;
    }

    public void setFormatacaoProduto(FormatacaoPreco valor) {
        formatacaoProduto = valor;
    }

    public void setFormatacaoEmbalagem(FormatacaoPreco valor) {
        formatacaoEmbalagem = valor;
    }
}
