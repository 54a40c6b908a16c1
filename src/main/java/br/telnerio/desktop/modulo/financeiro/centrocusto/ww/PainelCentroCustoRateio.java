/*
 * Swing panel that splits a base amount across cost centers, either by fixed value or by
 * percentage. The caller sets the base with initComponentes or setValorBase, and may preload rows
 * with setRateiosCentrosCustos. The user picks a cost center and an amount, and addItem builds a
 * CentroCustoRateio, derives the other figure (value or percentage) from valorBase and appends the
 * row to the table's data list. Every table data change recomputes the total field and locks the
 * mode radio buttons while rows exist. getRateios returns that list, first checking with
 * validaRateio that the value total equals the base.
 */
package br.telnerio.desktop.modulo.financeiro.centrocusto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoCentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

import unnamed.XorStringDecoderA;

public class PainelCentroCustoRateio extends UnicoForm {

    /**
     * Amount being split; starts at zero so totals and comparisons work before initComponentes or
     * setValorBase runs, and addItem refuses new rows while it is null or zero.
     */
    private BigDecimal valorBase = BigDecimal.ZERO;
    private UnicoButton btnExcluir;
    private UnicoButton btnOk;
    private UnicoButtonGroup buttonGroup;
    private UnicoLabel labelValor;
    private UnicoNumberField txtValor;
    private UnicoNumberField txtValorTotalRateado;
    private UnicoNumberField txtValorRateio;
    private UnicoRadioButton rbrPercentual;
    private UnicoRadioButton rbrValor;
    private UnicoTable<CentroCustoRateio> tabela;
    private UnicoTreeCombobox comboCentroCusto;
    private UnicoForm formBase;

    /**
     * Drops the margin and replaces the titled border with an empty one; the cast assumes that
     * after setTitulo the form's border is a TitledBorder, otherwise a ClassCastException is
     * thrown here.
     */
    public PainelCentroCustoRateio() {
        setMargem(0, 0, 0, 0);
        setTitulo("");
        ((TitledBorder) getBorder()).setBorder(BorderFactory.createEmptyBorder());
    }

    public void initComponentes(String titulo, BigDecimal valor, TipoRateioCentroCusto tipoRateio) {
        initComponentes(titulo, valor, tipoRateio, true);
    }

    /**
     * valorBase is stored before the optional clear, so limparComponentes keeps it; the clear
     * removes every child, which is why formBase is added again and repack runs afterwards.
     */
    public void initComponentes(String titulo, BigDecimal valor, TipoRateioCentroCusto tipoRateio, Boolean limparComponentes) {
        valorBase = valor;
        getTxtValor().setValor(valor);
        if (limparComponentes) {
            limparComponentes();
        }

        getFormBase().setTitulo(XorStringDecoderA.decode("")
                + (titulo != null ? XorStringDecoderA.decode("") + titulo : ""));
        addFormComponente(XorStringDecoderA.decode(""), getFormBase(), true);
        repack();

        // A null tipoRateio falls to value mode; the label text is set here directly alongside the
        // selection.
        if (tipoRateio != null && tipoRateio.equals(TipoRateioCentroCusto.PERCENTUAL)) {
            getRadioPercentual().setSelected(true);
            getLabelValor().setText(XorStringDecoderA.decode(""));
        } else {
            getRadioValor().setSelected(true);
            getLabelValor().setText(XorStringDecoderA.decode(""));
        }
    }

    /**
     * Built once and cached; getFormModoCalculo and getPainelRateio create new components on every
     * call, so they are reached only through this lazy block.
     */
    public UnicoForm getFormBase() {
        if (formBase == null) {
            formBase = new UnicoForm(XorStringDecoderA.decode(""));
            formBase.addFormComponente(XorStringDecoderA.decode(""), getFormModoCalculo(), true);
            formBase.addFormComponente(XorStringDecoderA.decode(""), null, getPainelRateio(), 0, true);
        }

        return formBase;
    }

    private UnicoForm getFormModoCalculo() {
        UnicoForm formModoCalculo = new UnicoForm();
        formModoCalculo.addFormComponente(XorStringDecoderA.decode(""), getButtonGroup(), true);
        return formModoCalculo;
    }

    private UnicoPanel getPainelRateio() {
        UnicoPanel painelRateio = new UnicoPanel(new BorderLayout());

        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCentroCusto(), 60, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getLabelValor(), 0, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorRateio(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnOk(), 12, false, true);
        form.pack();
        painelRateio.add(form, XorStringDecoderA.decode(""));

        UnicoTableBotoesPanel painelTabela = new UnicoTableBotoesPanel();
        painelTabela.setTitulo(XorStringDecoderA.decode(""));
        painelTabela.setTable(getTabelaRateio());
        painelTabela.addBotao(getBtnExcluir());
        painelRateio.add(painelTabela, XorStringDecoderA.decode(""));

        UnicoForm formTotal = new UnicoForm();
        formTotal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorTotalRateado(), 20, false, true);
        formTotal.pack();

        UnicoPanel painelTotal = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT, 50, 0));
        painelTotal.add(formTotal, XorStringDecoderA.decode(""));

        painelRateio.add(painelTotal, XorStringDecoderA.decode(""));
        return painelRateio;
    }

    /**
     * compareTo ignores scale, so a total of 100.000 matches a base of 100.00; the total is
     * rounded to 2 decimals only for the message text.
     */
    public void validaRateio() throws UnicoMensagemUsuarioException {
        // O rateio só é válido quando o total rateado é igual ao valor base
        BigDecimal totalRateado = getTotalRateado(true);
        if (valorBase.compareTo(totalRateado) != 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
                    + totalRateado.setScale(2, RoundingMode.HALF_EVEN)
                    + XorStringDecoderA.decode("") + valorBase + XorStringDecoderA.decode(""));
        }
    }

    /**
     * The subclass hooks fireTableDataChanged so that every caller that changes the list (addItem,
     * excluirItem, setRateiosCentrosCustos, atualizaValores) also gets the total refreshed and the
     * radio buttons re-evaluated, without calling those methods itself.
     */
    public UnicoTable<CentroCustoRateio> getTabelaRateio() {
        if (tabela == null) {
            tabela = new UnicoTable<CentroCustoRateio>(getColunas()) {
                @Override
                public void fireTableDataChanged() {
                    super.fireTableDataChanged();
                    atualizaTotal();
                    verificaRadioButtons();
                }
            };
            tabela.setPreferredScrollableViewportSize(new Dimension(100, 100));
            tabela.getTableHeader().setReorderingAllowed(false);
        }
        return tabela;
    }

    /**
     * Second column shows percentages at 6 decimals, third shows values at 2, matching the scales
     * getPercentualRateio and getValorRateio produce.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = Arrays.asList(
                new UnicoTableModelTwoColuna(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), 120),
                new UnicoTableModelTwoColuna(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), 10,
                        new BigDecimalCellRenderer(6)),
                new UnicoTableModelTwoColuna(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), 10,
                        new BigDecimalCellRenderer(2)));

        return colunas;
    }

    private UnicoTreeCombobox getComboCentroCusto() {
        if (comboCentroCusto == null) {
            comboCentroCusto = new UnicoTreeCombobox(
                    XorStringDecoderA.decode(""), 1339,
                    CentroCustoRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getFilial().getIdEmpresa()));
            comboCentroCusto.setObrigatorio(true);
            comboCentroCusto.setValidaComponenteAoGravar(false);
            // The validator runs valida, so a cost center found to be SINTETICO is rejected when
            // addItem calls validar on the combo.
            comboCentroCusto.addValidador((campo, valorCampo) -> {
                valida();
            });
        }
        return comboCentroCusto;
    }

    /**
     * A null selection passes here; the required flag set on the combo reports that case.
     */
    private void valida() throws UnicoMensagemUsuarioException {
        Long idCentroCusto = getComboCentroCusto().getValorLong();
        if (idCentroCusto != null) {
            CentroCusto centroCusto = CentroCustoRN.getInstance().buscarPorId(idCentroCusto);
            if (centroCusto != null && centroCusto.getTipoCentroCusto().equals(TipoCentroCusto.SINTETICO)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
    }

    private UnicoButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnOk.addActionListener(evento -> addItem());
        }
        return btnOk;
    }

    private UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluir.addActionListener(evento -> excluirItem());
        }
        return btnExcluir;
    }

    private UnicoNumberField getTxtValor() {
        if (txtValor == null) {
            txtValor = new UnicoNumberField(XorStringDecoderA.decode(""));
            txtValor.setEnabled(false);
        }
        return txtValor;
    }

    private UnicoLabel getLabelValor() {
        if (labelValor == null) {
            labelValor = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return labelValor;
    }

    /**
     * Starts in value format (12 digits, 2 decimals); the radio listeners switch between this and
     * the percentage format of 10 digits with 6 decimals.
     */
    private UnicoNumberField getTxtValorRateio() {
        if (txtValorRateio == null) {
            txtValorRateio = new UnicoNumberField(12, 2, XorStringDecoderA.decode(""));
            txtValorRateio.setObrigatorio(true);
            txtValorRateio.setValor(BigDecimal.ZERO);
            txtValorRateio.setValidaComponenteAoGravar(false);
            txtValorRateio.setComportamentoAtual(1);
        }
        return txtValorRateio;
    }

    /**
     * Read-only display, written only by atualizaTotal.
     */
    public UnicoNumberField getTxtValorTotalRateado() {
        if (txtValorTotalRateado == null) {
            txtValorTotalRateado = new UnicoNumberField(12, 2, XorStringDecoderA.decode(""));
            txtValorTotalRateado.setMascara("");
            txtValorTotalRateado.setTamanho(12);
            txtValorTotalRateado.setCasasDecimais(2);
            txtValorTotalRateado.setValor(BigDecimal.ZERO);
            txtValorTotalRateado.setEnabled(false);
        }
        return txtValorTotalRateado;
    }

    private UnicoButtonGroup getButtonGroup() {
        if (buttonGroup == null) {
            buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decode(""));

            buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioValor(), 15, false, false);
            buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioPercentual(), 60, false, false);
        }
        return buttonGroup;
    }

    /**
     * Changing to percentage reshapes the entry field to 6 decimals so fractions like 33.333333
     * can be typed; the group is disabled while rows exist, so existing rows never mix modes.
     */
    public UnicoRadioButton getRadioPercentual() {
        if (rbrPercentual == null) {
            rbrPercentual = new UnicoRadioButton(XorStringDecoderA.decode(""));
            rbrPercentual.setText(XorStringDecoderA.decode(""));
            rbrPercentual.addActionListener(evento -> {
                getTxtValorRateio().setMascara("");
                getTxtValorRateio().setTamanho(10);
                getTxtValorRateio().setCasasDecimais(6);
                getLabelValor().setText(XorStringDecoderA.decode(""));
            });
        }
        return rbrPercentual;
    }

    public UnicoRadioButton getRadioValor() {
        if (rbrValor == null) {
            rbrValor = new UnicoRadioButton(XorStringDecoderA.decode(""));
            rbrValor.setText(XorStringDecoderA.decode(""));
            rbrValor.addActionListener(evento -> {
                getTxtValorRateio().setMascara("");
                getTxtValorRateio().setTamanho(12);
                getTxtValorRateio().setCasasDecimais(2);
                getLabelValor().setText(XorStringDecoderA.decode(""));
            });
        }
        return rbrValor;
    }

    /**
     * validar runs first so the fields' validators, including the SINTETICO check, set their state
     * before isValido is read below.
     */
    private void addItem() {
        getComboCentroCusto().validar();
        getTxtValorRateio().validar();

        // Without a base amount no percentage or value can be derived, so entry stops here before
        // field validity is checked.
        if (Util.bigDecimalNullOrZero(valorBase)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        if (!getComboCentroCusto().isValido()) {
            getComboCentroCusto().requestFocus();
            return;
        } else if (!getTxtValorRateio().isValido()) {
            getTxtValorRateio().requestFocus();
            return;
        }

        CentroCustoRateio item = new CentroCustoRateio();
        item.setIdEmpresa(Contexto.getInstance().getFilial().getIdEmpresa());
        item.setIdCentroCusto(getComboCentroCusto().getValorLong());
        item.setCentroCusto(getComboCentroCusto().getTextoSelecionado());

        BigDecimal valor = BigDecimal.ZERO;
        BigDecimal percentual = BigDecimal.ZERO;

        // Value mode: the new value plus values already in the table, rounded to 2 decimals, may
        // not exceed valorBase. Example: base 100.00, rows totalling 70.00, new 40.00 gives
        // 110.00, so a warning is shown and nothing is added.
        if (getRadioValor().isSelected()) {
            valor = getTxtValorRateio().getValor();
            BigDecimal totalRateado = valor.add(getTotalRateado(true)).setScale(2, RoundingMode.HALF_EVEN);
            if (totalRateado.compareTo(valorBase) > 0) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("") + totalRateado + XorStringDecoderA.decode("")
                                + valorBase + XorStringDecoderA.decode(""));
                getTxtValorRateio().requestFocus();
                return;
            }
            percentual = getPercentualRateio(valor);
        } else {
            percentual = getTxtValorRateio().getValor();
            BigDecimal totalRateado = percentual.add(getTotalRateado(false)).setScale(2, RoundingMode.HALF_EVEN);
            if (totalRateado.compareTo(Util.CEM) > 0) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("") + totalRateado + XorStringDecoderA.decode(""));
                getTxtValorRateio().requestFocus();
                return;
            }
            valor = getValorRateio(percentual);
        }

        item.setValor(valor);
        item.setPercentual(percentual);
        // The row goes straight into the table's own data list; the fire call then updates total
        // and button state through the overridden method.
        getTabelaRateio().getFonteDados().add(item);

        getTabelaRateio().fireTableDataChanged();
        limpaCampos();
    }

    private void limpaCampos() {
        getComboCentroCusto().setValor(null);
        getTxtValorRateio().setValor(BigDecimal.ZERO);
        UtilDesktop.setFocoNoComponente(getComboCentroCusto());
    }

    /**
     * Derives a row value from its percentage of valorBase via Util.valorDesconto at 2 decimals.
     */
    private BigDecimal getValorRateio(BigDecimal percentual) {
        return Util.valorDesconto(valorBase, percentual, 2);
    }

    /**
     * Divides at 10 decimals before scaling to 6 to keep precision. Example: 50 of a 200 base
     * gives 0.2500000000, times Util.CEM gives 25.000000. A base of zero or below returns zero
     * instead of dividing.
     */
    private BigDecimal getPercentualRateio(BigDecimal valorRateio) {
        if (valorBase.compareTo(BigDecimal.ZERO) > 0) {
            return valorRateio.divide(valorBase, 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(6, RoundingMode.HALF_EVEN);
        }
        return BigDecimal.ZERO;
    }

    /**
     * porValor true sums the value column, false sums percentages; an empty list sums to zero.
     */
    private BigDecimal getTotalRateado(boolean porValor) {
        return getTabelaRateio().getFonteDados().stream()
                .map(rateio -> porValor ? rateio.getValor() : rateio.getPercentual())
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Quando o percentual total rateado é 100%, acomoda na maior parcela a diferença
     * entre o valor base e a soma dos valores rateados.
     */
    private BigDecimal verificarRateioPercentual() {
        if (getTotalRateado(false).compareTo(Util.CEM) == 0) {
            BigDecimal valorTotal = BigDecimal.ZERO;
            CentroCustoRateio rateioValorMaior = null;

            for (CentroCustoRateio rateio : getTabelaRateio().getFonteDados()) {
                valorTotal = valorTotal.add(rateio.getValor());
                if (rateioValorMaior == null || rateio.getValor().compareTo(rateioValorMaior.getValor()) > 0) {
                    rateioValorMaior = rateio;
                }
            }

            BigDecimal diferenca = valorBase.subtract(valorTotal);
            if (!Util.bigDecimalNullOrZero(diferenca)) {
                if (rateioValorMaior != null) {
                    rateioValorMaior.setValor(rateioValorMaior.getValor().add(diferenca));
                }
            }
        }

        return getTotalRateado(true);
    }

    /**
     * Value mode only sums; percentage mode may first adjust the largest row so the displayed
     * total matches the base.
     */
    private void atualizaTotal() {
        BigDecimal total = BigDecimal.ZERO;
        if (getRadioValor().isSelected()) {
            total = getTotalRateado(true);
        } else {
            total = verificarRateioPercentual();
        }

        getTxtValorTotalRateado().setValor(total);
    }

    /**
     * The selected view row is converted to a model index so that deleting from a sorted table
     * removes the row actually shown; with no selection nothing happens.
     */
    private void excluirItem() {
        int rowVisible = getTabelaRateio().getSelectedRow();

        if (rowVisible > -1) {
            int row = getTabelaRateio().getSortedRowAt(rowVisible);
            getTabelaRateio().getFonteDados().remove(row);
            getTabelaRateio().fireTableDataChanged();
        }
    }

    /**
     * Mode can be changed only while the list is null or empty, because existing rows were
     * computed under the current mode.
     */
    public void verificaRadioButtons() {
        getButtonGroup().setEnabled(Util.listNullOrEmpty(getTabelaRateio().getFonteDados()));
    }

    public void setRateiosCentrosCustos(List<CentroCustoRateio> rateios) {
        getTabelaRateio().setFonteDados(rateios);
        getTabelaRateio().fireTableDataChanged();
    }

    /**
     * Rows are recalculated only when the percentages add up to Util.CEM; otherwise stored values
     * stay as they are even though the base changed.
     */
    public void setValorBase(BigDecimal valorBase) {
        this.valorBase = valorBase;
        atualizaValores();
    }

    /**
     * Each value is recomputed from its percentage; the fire call then runs atualizaTotal, which
     * in percentage mode places any rounding leftover on the largest row.
     */
    private void atualizaValores() {
        if (getTotalRateado(false).compareTo(Util.CEM) == 0) {
            for (CentroCustoRateio rateio : getTabelaRateio().getFonteDados()) {
                rateio.setValor(getValorRateio(rateio.getPercentual()));
            }
            getTabelaRateio().fireTableDataChanged();
        }
    }

    public List<CentroCustoRateio> getRateios() throws UnicoMensagemUsuarioException {
        return getRateios(true);
    }

    /**
     * Passing false skips the total check, so a partial split can be read back.
     */
    public List<CentroCustoRateio> getRateios(boolean validar) throws UnicoMensagemUsuarioException {
        if (validar) {
            validaRateio();
        }
        return getTabelaRateio().getFonteDados();
    }

    /**
     * Wipes all child components and the table data; callers must add the form again, as
     * initComponentes does, before the panel is usable. With the list cleared,
     * verificaRadioButtons enables the mode choice again.
     */
    public void limparComponentes() {
        getMapItens().clear();
        removeAll();
        repaint();
        repack();
        getTabelaRateio().setFonteDados(null);
        verificaRadioButtons();
    }

    public boolean isRateioPorValor() {
        return getRadioValor().isSelected();
    }
}
