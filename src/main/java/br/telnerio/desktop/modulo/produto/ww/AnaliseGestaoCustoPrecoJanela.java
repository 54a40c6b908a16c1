/*
 * Shows cost and price analysis rows in a filterable table and lets the user open quick or full
 * pricing, or the cost record, for the selected row. The filter widgets are built lazily by their
 * getters. atualizarDados reads them all and passes them together to
 * AnaliseGestaoCustoPrecoRN.buscarAnalise, and popularTable shows the result. When a pricing
 * document opened from this window closes, atualizarProdutoPrecificado fetches that product's rows
 * again, or its family's rows, and copies the new values into the rows already in the table
 * instead of running the full query again. Renderer overrides set the decimal places and the cell
 * colors.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AnaliseGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.AnotacaoColunaPojoSimplificado;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.AvisoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoFiltroDadosAnaliseGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoFiltroDataAnaliseGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.AnaliseGestaoCustoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaTrabalharComSimplificada;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Typed on AnaliseGestaoCustoPreco rows and AnaliseGestaoCustoPrecoRN, so the table panel's
 * getFonteDados yields rows that atualizarItem can update in place.
 */
public class AnaliseGestaoCustoPrecoJanela extends JanelaTrabalharComSimplificada<AnaliseGestaoCustoPreco, AnaliseGestaoCustoPrecoRN> {

    private UnicoPeriodoComponente editPeriodoFiltro;

    private UnicoEnumComboBox<TipoFiltroDataAnaliseGestaoCustoPreco> comboFiltroData;

    private UnicoEnumComboBox<TipoFiltroDadosAnaliseGestaoCustoPreco> comboFiltroDados;

    private UnicoPromptTextFieldProduto editProdutoFiltro;

    private UnicoHierarquiaComponente comboGrupoProduto;

    private UnicoHierarquiaComponente comboFamilia;

    private UnicoFilialComboBox comboFilialFiltro;

    /**
     * Boolean rather than boolean so that null can mean the branch count has not been checked yet;
     * isPossuiFiliais fills it on first use and keeps that answer for the life of the window.
     */
    private Boolean possuiFiliais;

    private UnicoButton botaoPrecificacaoRapidaGestao;

    private UnicoButton botaoPrecificacaoCompletaGestao;

    private UnicoButton botaoCusto;

    /**
     * Each button getter builds its button on first call and also registers its keyboard shortcut,
     * so the buttons and their shortcuts exist as soon as the window is constructed; the second
     * argument of addBotaoAcao gives the position 0, 1 or 2.
     */
    public AnaliseGestaoCustoPrecoJanela() {
        super(null, XorStringDecoderA.decode(""));
        getPanelBotoes().addBotaoAcao(getBotaoPrecificacaoRapidaGestao(), 0);
        getPanelBotoes().addBotaoAcao(getBotaoPrecificacaoCompletaGestao(), 1);
        getPanelBotoes().addBotaoAcao(getBotaoCusto(), 2);
    }

    @Override
    protected void montarFormFiltros(UnicoForm form) {
        // Components appear in the order they are added. The branch combo is added only when there
        // is more than one branch, and the family combo only when the FAMILIA_PRODUTO feature is
        // active.
        form.addFormComponente(XorStringDecoderA.decode(""), "", getComboFiltroData(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoFiltro(), 15, false, true);
        if (isPossuiFiliais()){
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilialFiltro(), 74, false, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProdutoFiltro(), 20, false, false);
        // The product prompt and its text display are added as two separate components, so the
        // chosen product's description shows next to its code field.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getEditProdutoFiltro().getTextDisplay(), 53, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboGrupoProduto(), 74, true);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFamilia(), 74, false, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFiltroDados(), 35, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoAplicarFiltro(), 18, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoLimparFiltro(), 18, false, false);
    }

    @Override
    protected void atualizarDados() throws UnicoMensagemUsuarioException {
        // Gathers every filter value first, then makes a single buscarAnalise call whose list
        // replaces the table contents.
        AnaliseGestaoCustoPrecoRN rn = new AnaliseGestaoCustoPrecoRN();
        Sessao sessao = Contexto.getInstance().getSessao();
        TipoFiltroDadosAnaliseGestaoCustoPreco filtroDados = (TipoFiltroDadosAnaliseGestaoCustoPreco) getComboFiltroDados().getSelectedItem();
        TipoFiltroDataAnaliseGestaoCustoPreco filtroData = (TipoFiltroDataAnaliseGestaoCustoPreco) getComboFiltroData().getSelectedItem();
        LocalDateTime dataHoraInicial = getEditPeriodoFiltro().getDataHoraInicial();
        LocalDateTime dataHoraFinal = getEditPeriodoFiltro().getDataHoraFinal();
        // Stays null when no product is chosen, so the query is not narrowed to a product.
        Long idProduto = null;
        if (getEditProdutoFiltro().getValor() != null) {
            idProduto = getEditProdutoFiltro().getValor().getId();
        }
        // With only one branch the combo is never placed on the form, so the current context's
        // branch id is sent as a one-element list instead of the combo's selection.
        List<Long> filiais = isPossuiFiliais() ? getComboFilialFiltro().getListaIdSelecionado()
                : Collections.singletonList(Contexto.getInstance().getFilial().getId());
        popularTable(rn.buscarAnalise(sessao, filtroDados, filtroData, dataHoraInicial,
                dataHoraFinal, idProduto, getComboGrupoProduto().getValor(),
                getComboFamilia().getValor(), filiais));
    }

    @Override
    protected void limparFiltro() {
        getEditPeriodoFiltro().limparFormComponents();
        getComboFiltroData().setValor(TipoFiltroDataAnaliseGestaoCustoPreco.PRECO_ALTERADO);
        getComboFiltroDados().setValor(TipoFiltroDadosAnaliseGestaoCustoPreco.TODOS);
        getEditProdutoFiltro().setValor((Long) null);
        getComboGrupoProduto().setValor(null);
        getComboFamilia().setValor(null);
        getComboFilialFiltro().selecionarTodos();
    }

    public UnicoPeriodoComponente getEditPeriodoFiltro() {
        if (editPeriodoFiltro == null) {
            // The true flag is passed to the period component's constructor as is.
            editPeriodoFiltro = new UnicoPeriodoComponente(true);
        }
        return editPeriodoFiltro;
    }

    public UnicoEnumComboBox<TipoFiltroDadosAnaliseGestaoCustoPreco> getComboFiltroDados() {
        if (comboFiltroDados == null) {
            comboFiltroDados = new UnicoEnumComboBox<>(TipoFiltroDadosAnaliseGestaoCustoPreco.class, "");
        }
        return comboFiltroDados;
    }

    public UnicoEnumComboBox<TipoFiltroDataAnaliseGestaoCustoPreco> getComboFiltroData() {
        if (comboFiltroData == null) {
            comboFiltroData = new UnicoEnumComboBox<>(TipoFiltroDataAnaliseGestaoCustoPreco.class, "");
        }
        return comboFiltroData;
    }

    public UnicoPromptTextFieldProduto getEditProdutoFiltro() {
        if (editProdutoFiltro == null) {
            editProdutoFiltro = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true,
                    false, true, false, TipoEmbalagem.COMPRA);
        }
        return editProdutoFiltro;
    }

    public UnicoHierarquiaComponente getComboGrupoProduto() {
        if (comboGrupoProduto == null) {
            comboGrupoProduto = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""),
                    9, HierarquiaGrupoProdutoRN.getInstance());
            // Built with setSelecionaApenasUltimoNivel(false); other callers of the same component
            // may leave that setting at its default.
            comboGrupoProduto.setSelecionaApenasUltimoNivel(false);
        }
        return comboGrupoProduto;
    }

    public UnicoHierarquiaComponente getComboFamilia() {
        if (comboFamilia == null) {
            comboFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 1336, FamiliaProdutoRN.getInstance());
        }
        return comboFamilia;
    }

    public UnicoFilialComboBox getComboFilialFiltro() {
        if (comboFilialFiltro == null) {
            comboFilialFiltro = new UnicoFilialComboBox(null, "",
                    null, false);
            // Selects every branch when the combo is created, so the first search covers all
            // branches until the user narrows it.
            comboFilialFiltro.selecionarTodos();
        }
        return comboFilialFiltro;
    }

    public Boolean isPossuiFiliais() {
        if (possuiFiliais == null) {
            // Asks FilialCommonRN for the branch list once; more than one branch makes this true,
            // and one or none makes it false.
            possuiFiliais = FilialCommonRN.getInstance().getFiliais().size() > 1;
        }
        return possuiFiliais;
    }

    @Override
    protected TableCellRenderer getCellRenderer(int row, int column) {
        // Returns null for every column not listed below; only the listed numeric columns get a
        // custom renderer.
        BigDecimalCellRenderer renderer = null;
        if (column == getTablePanel().getTablePojo().getIndexColuna(XorStringDecoderA.decode(""))
                || column == getTablePanel().getTablePojo().getIndexColuna(XorStringDecoderA.decode(""))
                || column == getTablePanel().getTablePojo().getIndexColuna(XorStringDecoderA.decode(""))
                || column == getTablePanel().getTablePojo().getIndexColuna(XorStringDecoderA.decode(""))
                || column == getTablePanel().getTablePojo().getIndexColuna(XorStringDecoderA.decode(""))
                || column == getTablePanel().getTablePojo().getIndexColuna(XorStringDecoderA.decode(""))) {
            // The renderer is built with 2, but getEscalaFixa is overridden to return
            // Util.getCasasDecimais of each value, so each cell's scale comes from the value
            // itself rather than from that fixed number.
            renderer = new BigDecimalCellRenderer(2) {
                @Override
                protected int getEscalaFixa(BigDecimal valor) {
                    return Util.getCasasDecimais(valor);
                }
            };
        }
        return renderer;
    }

    @Override
    protected Component prepareRenderer(Component component, int row, int column) {
        // The first branch paints the cell from the AvisoCalculoPreco stored in the row: the
        // warning's palette color when present, white when absent.
        if (column == getTablePanel().getTablePojo().getIndexColuna(XorStringDecoderA.decode(""))) {
            AvisoCalculoPreco aviso = (AvisoCalculoPreco) getTablePanel().getTablePojo().getValueAt(row, getTablePanel().getTablePojo().getIndexColuna(XorStringDecoderA.decode("")));
            if (aviso != null) {
                component.setBackground(aviso.getPaleta().getCor());
            } else {
                component.setBackground(Color.WHITE);
            }
        } else if (column == getTablePanel().getTablePojo().getIndexColuna(XorStringDecoderA.decode(""))) {
            // The second branch paints by the value's sign. A value that Util.bigDecimalNullOrZero
            // accepts is yellow, a negative value such as -0.50 is red, and a positive value such
            // as 3.20 is green.
            BigDecimal valor = (BigDecimal) getTablePanel().getTablePojo().getValueAt(row, getTablePanel().getTablePojo().getIndexColuna(XorStringDecoderA.decode("")));
            if (Util.bigDecimalNullOrZero(valor)) {
                component.setBackground(UnicoPaletaCor.YELLOW.getCor());
            } else if (valor.compareTo(BigDecimal.ZERO) < 0) {
                component.setBackground(UnicoPaletaCor.RED.getCor());
            } else if (valor.compareTo(BigDecimal.ZERO) > 0) {
                component.setBackground(UnicoPaletaCor.GREEN.getCor());
            } else {
                component.setBackground(Color.WHITE);
            }
        }
        return component;
    }

    public UnicoButton getBotaoPrecificacaoRapidaGestao() {
        if (botaoPrecificacaoRapidaGestao == null) {
            botaoPrecificacaoRapidaGestao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FATURAR);
            botaoPrecificacaoRapidaGestao.setNomeAcao(XorStringDecoderA.decode(""));
            // F11 with no modifier triggers quick pricing; full pricing uses ALT+F11, so the two
            // shortcuts do not collide.
            configuraTeclaAtalho(KeyEvent.VK_F11, botaoPrecificacaoRapidaGestao.getActionPerformed());
            botaoPrecificacaoRapidaGestao.addActionListener(event -> {
                // Nothing happens without a selected row. The product is read again by the row's
                // id, and if none is found no document opens.
                if (isLinhaSelecionada()) {
                    Produto produto = ProdutoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode("")));
                    if (produto != null) {
                        try {
                            // Opens the pricing document with false. The listener attached to the
                            // returned document runs when that document closes, so the table is
                            // refreshed only after the user finishes pricing.
                            TrabalharComFrame.addDocument(PrecoProdutoViewFactory.getPrecoProdutoTransacaoPrecificacaoRapida(produto.getId(), false))
                                    .addDocumentComponentListener(new DocumentComponentAdapter() {
                                        @Override
                                        public void documentComponentClosed(DocumentComponentEvent event) {
                                            try {
                                                // The wait cursor is reset in finally, so it returns
                                                // to default even when atualizarProdutoPrecificado
                                                // throws; the error is then shown through
                                                // UnicoTratamentoExcecao.
                                                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                                atualizarProdutoPrecificado(produto);
                                            } catch (UnicoMensagemUsuarioException e) {
                                                UnicoTratamentoExcecao.tratarErro(e);
                                            } finally {
                                                setCursor(Cursor.getDefaultCursor());
                                            }
                                        }
                                    });
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
        }
        return botaoPrecificacaoRapidaGestao;
    }

    public UnicoButton getBotaoPrecificacaoCompletaGestao() {
        if (botaoPrecificacaoCompletaGestao == null) {
            botaoPrecificacaoCompletaGestao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FATURAR);
            botaoPrecificacaoCompletaGestao.setNomeAcao(XorStringDecoderA.decode(""));
            // Same flow as the quick pricing button, but it passes true to the factory and is
            // bound to ALT+F11.
            configuraTeclaAtalho(KeyEvent.VK_F11, KeyEvent.ALT_DOWN_MASK, botaoPrecificacaoCompletaGestao.getActionPerformed());
            botaoPrecificacaoCompletaGestao.addActionListener(event -> {
                if (isLinhaSelecionada()) {
                    Produto produto = ProdutoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode("")));
                    if (produto != null) {
                        try {
                            TrabalharComFrame.addDocument(PrecoProdutoViewFactory.getPrecoProdutoTransacaoPrecificacaoRapida(produto.getId(), true))
                                    .addDocumentComponentListener(new DocumentComponentAdapter() {
                                        @Override
                                        public void documentComponentClosed(DocumentComponentEvent event) {
                                            try {
                                                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                                atualizarProdutoPrecificado(produto);
                                            } catch (UnicoMensagemUsuarioException e) {
                                                UnicoTratamentoExcecao.tratarErro(e);
                                            } finally {
                                                setCursor(Cursor.getDefaultCursor());
                                            }
                                        }
                                    });
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
        }
        return botaoPrecificacaoCompletaGestao;
    }

    private void atualizarProdutoPrecificado(Produto produto) throws UnicoMensagemUsuarioException {
        // The family id is used only when the family feature is active. Otherwise it stays null,
        // and the search below is narrowed to the product.
        Long idFamilia = null;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            idFamilia = produto.getIdFamilia();
        }

        AnaliseGestaoCustoPrecoRN rn = new AnaliseGestaoCustoPrecoRN();
        Sessao sessao = Contexto.getInstance().getSessao();
        // Without a family, only the priced product itself is searched
        Long idProduto = null;
        // Example: a product with family 7 leaves idProduto null and fetches every product of
        // family 7; a product with no family or family 0 fetches only its own id.
        if (Util.longNullOuZero(idFamilia)) {
            idProduto = produto.getId();
        }
        List<AnaliseGestaoCustoPreco> copiasProdutoDepois = rn.buscarAnaliseProdutoFamilia(sessao, idProduto, idFamilia);
        // Groups the fresh rows by product id and then indexes each group by branch.
        // Collectors.groupingBy throws on a null product id. Collectors.toMap throws
        // IllegalStateException if a product returns two rows for the same branch.
        for (Map.Entry<Long, List<AnaliseGestaoCustoPreco>> copiasPorProduto : copiasProdutoDepois.stream().collect(Collectors.groupingBy(AnaliseGestaoCustoPreco::getIdProduto)).entrySet()) {
            Map<Long, AnaliseGestaoCustoPreco> copiasPorFilial = copiasPorProduto.getValue().stream().collect(Collectors.toMap(AnaliseGestaoCustoPreco::getIdFilial, Function.identity()));
            // Only rows already shown are updated; fresh rows for a product and branch pair not in
            // the table are not added. For example, fresh rows for product 10 in branches 1 and 2
            // overwrite the table rows for product 10 in branches 1 and 2 only.
            for (AnaliseGestaoCustoPreco copia : getTablePanel().getTablePojo().getFonteDados()) {
                if (copia.getIdProduto().equals(copiasPorProduto.getKey()) && copiasPorFilial.containsKey(copia.getIdFilial())) {
                    atualizarItem(copia, copiasPorFilial.get(copia.getIdFilial()));
                }
            }
        }

        // The rows were changed in place, so the table model must be told before it can repaint
        // the new values.
        getTablePanel().getTablePojo().fireTableDataChanged();
    }

    // Copies every non-static field annotated as a column from origem to destino
    private void atualizarItem(AnaliseGestaoCustoPreco destino, AnaliseGestaoCustoPreco origem) {
        // getDeclaredFields returns only the fields declared in AnaliseGestaoCustoPreco itself.
        // Annotated fields inherited from a superclass are not copied.
        Field[] declaredFields = AnaliseGestaoCustoPreco.class.getDeclaredFields();
        IntStream.range(0, declaredFields.length).forEach(i -> {
            Field field = declaredFields[i];
            AnotacaoColunaPojoSimplificado atributo = field.getAnnotation(AnotacaoColunaPojoSimplificado.class);
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && atributo != null) {
                // Copies by field name through BeanUtil, so the row object stays the same instance
                // while its column values are replaced.
                BeanUtil.set(destino, field.getName(), BeanUtil.get(origem, field.getName()));
            }
        });
    }

    public UnicoButton getBotaoCusto() {
        if (botaoCusto == null) {
            // Not focusable, so clicking it does not move focus away from the table's selected
            // row. F12 with no modifier also triggers it.
            botaoCusto = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.VISUALIZAR);
            botaoCusto.setName(XorStringDecoderA.decode(""));
            botaoCusto.setFocusable(false);
            configuraTeclaAtalho(KeyEvent.VK_F12, 0, botaoCusto.getActionPerformed());
            botaoCusto.addActionListener(event -> {
                // Loads the cost record by an id read from the selected row; if no record is
                // found, nothing opens.
                CustoProduto custo = CustoProdutoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode("")));
                if (custo != null) {
                    CustoProdutoTransacao transacaoCusto;
                    // The caption is a decoded prefix followed by the cost id, and the cost's
                    // origin is passed along with mode 4.
                    transacaoCusto = new CustoProdutoTransacao(null,
                            XorStringDecoderA.decode("") + custo.getId(),
                            custo.getOrigem(), 4);
                    // Program id and mode are set, the transaction is shown and its form panel
                    // displayed, then the cost id is bound and the transaction is added as a
                    // document. Failures from binding or adding are shown through
                    // UnicoTratamentoExcecao.
                    transacaoCusto.setIdPrograma(1100001);
                    transacaoCusto.setModo(4);
                    transacaoCusto.eventoExibirTransacao();
                    transacaoCusto.getFormPanel().eventoMostraFormPanel(transacaoCusto);
                    try {
                        transacaoCusto.setIdBinding(custo.getId());
                        TrabalharComFrame.addDocument(transacaoCusto);
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return botaoCusto;
    }
}
