/*
 * Pauta panel for price-formation rows, each binding a pauta to a price and, when the ATACAREJO
 * feature is active, a quantity. The ATACAREJO flag shapes both the form and the table, and it
 * shifts the column index that getColunasPreco reports as the price column. Before the table
 * refreshes, each row's adjusted percentage is recomputed through FormacaoPrecoRN from the
 * formation held by the PanelFormacaoPreco given to setPanelFormacaoPreco, so that panel must be
 * set before rows are shown. Rows are sorted by quantity, and a pauta is rejected when its price
 * is null or zero.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.preco.ww.PanelFormacaoPreco;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderA;

public class PanelPautaFormacaoPreco extends AbstractPanelPautas<FormacaoPrecoPautaPreco> {

    /**
     * Lazily created; placed on the form only under ATACAREJO, but always read and written by the
     * edit methods.
     */
    private UnicoNumberField txtQuantidade;
    private UnicoNumberField txtPreco;
    /**
     * Supplies the formation passed to FormacaoPrecoRN in eventoAntesDeAtualizarTabela; it stays
     * null until setPanelFormacaoPreco is called.
     */
    private PanelFormacaoPreco panelFormacaoPreco;

    @Override
    public UnicoForm addComponents(final UnicoForm form) {
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPauta(), 30, false, false);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidade(), 15, false, false);
        }
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPreco(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getBotaoOkPauta(), 10, true);
        return form;
    }

    public UnicoNumberField getTxtPreco() {
        if (txtPreco == null) {
            txtPreco = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPreco;
    }

    public UnicoNumberField getTxtQuantidade() {
        if (txtQuantidade == null) {
            txtQuantidade = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtQuantidade;
    }

    public void setPanelFormacaoPreco(final PanelFormacaoPreco panelFormacaoPreco) {
        this.panelFormacaoPreco = panelFormacaoPreco;
    }

    @Override
    public Dimension getTamanhoTable() {
        // 550 matches the summed column widths in both layouts: 280+110+80+80 with ATACAREJO,
        // 390+80+80 without it.
        return new Dimension(550, 150);
    }

    @Override
    public List<UnicoTableModelTwoColuna> getColunasTable() {
        // Chooses the heading of the percentage column: integer property 203 of the current filial
        // is compared with the id of ModoCalculoPreco.MARGEM_CONTRIBUICAO.
        final boolean tipoCalculoMargemContribuicao = ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 203));
        final boolean atacarejo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        // The name column takes the 110 pixels that the quantity column would use when ATACAREJO
        // is off.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), atacarejo ? 280 : 390));
        if (atacarejo) {
            colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 110));
        }
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), tipoCalculoMargemContribuicao ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer(2)));
        // Last column, the price, whose index getColunasPreco reports.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
        return colunas;
    }

    @Override
    public List<Integer> getColunasQuantidade() {
        // With ATACAREJO the quantity sits at index 1; without it there is no quantity column, so
        // an empty list is returned.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
            return Collections.singletonList(1);
        }
        return new ArrayList<>();
    }

    @Override
    public List<Integer> getColunasPreco() {
        // Price is always the last column: index 3 with ATACAREJO (name, quantity, percentage,
        // price) or index 2 without it.
        return Collections.singletonList(
                FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO) ? 3 : 2
        );
    }

    @Override
    protected void populaFormAlteracao(final FormacaoPrecoPautaPreco pauta) {
        this.getComboPauta().setValor(pauta.getIdPauta());
        this.getTxtQuantidade().setValor(pauta.getQuantidade());
        this.getTxtPreco().setValor(pauta.getPreco());
        this.getComboPauta().requestFocus();
    }

    @Override
    protected FormacaoPrecoPautaPreco getObjetoPautaEditado(FormacaoPrecoPautaPreco pauta) {
        if (pauta == null) {
            pauta = new FormacaoPrecoPautaPreco();
        }
        pauta.setNomePauta(this.getNomePautaEscolhida());
        pauta.setIdPauta(this.getComboPauta().getValorLong());
        // The quantity is read even when its field is hidden, so a row keeps whatever
        // populaFormAlteracao loaded into it.
        pauta.setQuantidade(this.getTxtQuantidade().getValor());
        pauta.setPreco(this.getTxtPreco().getValor());
        return pauta;
    }

    @Override
    public void eventoAntesDeAtualizarTabela() {
        final List<FormacaoPrecoPautaPreco> dadosTabela = getDadosTabela();
        if (!Util.listNullOrEmpty(dadosTabela)) {
            dadosTabela.forEach(item -> {
                // panelFormacaoPreco is dereferenced for every row, so it must be set before any
                // row exists.
                FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(panelFormacaoPreco.getFormacaoPreco(), item.getPreco(), item.getIdPauta());
                item.setPercentualAjustado(FormacaoPrecoRN.getInstance().getPercentualAjustadoPorPauta(panelFormacaoPreco.getFormacaoPreco(), item.getIdPauta()));
            });
        }
    }


    @Override
    protected void setCasasDecimaisCampoPreco(final int casasDecimais) {
        // Updates both the price input and, through setCasasDecimaisPreco, the inherited price
        // precision.
        getTxtPreco().setCasasDecimais(casasDecimais);
        setCasasDecimaisPreco(casasDecimais);
    }

    @Override
    public void setCasasDecimaisCampoQuantidade(final int casasDecimais) {
        // Updates both the quantity input and, through setCasasDecimaisQuantidade, the inherited
        // quantity precision.
        getTxtQuantidade().setCasasDecimais(casasDecimais);
        setCasasDecimaisQuantidade(casasDecimais);
    }

    @Override
    protected boolean isUtilizaFiltroFilial() {
        return false;
    }

    @Override
    protected void limpaCampos() {
        getTxtQuantidade().setValor(BigDecimal.ZERO);
        getTxtPreco().setValor(BigDecimal.ZERO);
        super.limpaCampos();
    }

    @Override
    public List<FormacaoPrecoPautaPreco> getListaOrdenada(final List<FormacaoPrecoPautaPreco> fmacoesPreco) {
        // Sorts the given list in place by ascending quantity and returns the same list; null or
        // empty input comes back unchanged. Comparator.comparing needs a non-null quantity on
        // every row.
        if (!Util.listNullOrEmpty(fmacoesPreco)) {
            Collections.sort(fmacoesPreco, Comparator.comparing(FormacaoPrecoPautaPreco::getQuantidade));
        }
        return fmacoesPreco;
    }

    @Override
    public void validaPautaInformada(final FormacaoPrecoPautaPreco formacaoPrecoPautaPreco) throws UnicoMensagemUsuarioException {
        super.validaPautaInformada(formacaoPrecoPautaPreco);
        if (Util.bigDecimalNullOrZero(getTxtPreco().getValor())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }
}
