/*
 * Shows a modal list of purchase-order criticisms (ItemCriticaPedidoCompra) in a table, with a
 * button column that lets the user resolve each row. Resolving a CFOP-type row opens
 * JanelaEscolhaCFOPParaAssociar, writes the chosen CFOP id into the row's original object, and
 * marks unresolved rows with the same key as resolved too. A bold label shows the total and
 * unresolved counts and is refreshed after every button action. When built with exibirCabecalho
 * true, a header form also collects buyer, payment condition, expected delivery and billing dates,
 * read back through the public getters. gravarObjeto refuses to confirm while any row remains
 * unresolved.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ItemCriticaPedidoCompra;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaCFOPParaAssociar;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import unnamed.XorStringDecoderA;

/**
 * Dialog whose components are created lazily by their getters, so each getter builds its component
 * once and later calls return the same instance.
 */
public class JanelaCriticasPedidoCompra extends UnicoDialog {

    //Campos
    private UnicoAutoCompletionComboBox comboComprador, comboCondPagto;
    /**
     * The billing date field is validated against the expected delivery field, so the two are read
     * together in validarData.
     */
    private UnicoDateField editDataPrevisaoEntrega, editDataFaturamento;

    private UnicoLabel labelCriticas;
    private UnicoForm formCabecalho;
    private UnicoTable<ItemCriticaPedidoCompra> table;

    //Atributos
    private final boolean exibirCabecalho;
    /**
     * The same list is handed to the table as its data source, so flags set on its items are seen
     * both by the table and by the unresolved count.
     */
    private final List<ItemCriticaPedidoCompra> criticas;

    /**
     * Delegates with exibirCabecalho false, so this form shows only the criticisms and the
     * buttons.
     */
    public JanelaCriticasPedidoCompra(List<ItemCriticaPedidoCompra> listaCriticas) {
        this(false, listaCriticas);
    }

    public JanelaCriticasPedidoCompra(boolean exibirCabecalho, List<ItemCriticaPedidoCompra> listaCriticas) {
        super(XorStringDecoderA.decode(""));
        this.exibirCabecalho = exibirCabecalho;
        this.criticas = listaCriticas;
        // The rows are loaded before the content panel is built and before atualizarLabelCriticas
        // runs, because the label counts the table's rows.
        getTable().setFonteDados(listaCriticas);
        getTable().fireTableDataChanged();
        setContentPane(criarContentPanel());
        // Packing first gives the dialog its final size, so setLocationRelativeTo can centre it
        // correctly over the parent frame.
        pack();
        setLocationRelativeTo(getFramePai());
        atualizarLabelCriticas();
    }

    /**
     * The layout is built in the constructor through criarContentPanel, so both
     * montaComponentesNaTela overloads do nothing.
     */
    @Override
    public void montaComponentesNaTela(JFrame parent) {
        //Vazio
    }

    @Override
    public void montaComponentesNaTela(JFrame parent, boolean somenteLeitura) {
        //Vazio
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel painel = new UnicoFormPanel();
        painel.setLayout(new BorderLayout());

        final UnicoPanel panelCritica = new UnicoPanel(new BorderLayout());
        // The panel gets a title only when the header form is shown; otherwise the title is left
        // empty.
        panelCritica.setTitulo(exibirCabecalho ? XorStringDecoderA.decode("") : "");

        if (exibirCabecalho) {
            painel.add(getFormCabecalho(), XorStringDecoderA.decode(""));
        }
        // With a null or empty list, neither the table nor the label is added, and the dialog
        // shows only the header (if enabled) and the buttons.
        if (criticas != null && !criticas.isEmpty()) {
            panelCritica.add(new JScrollPane(getTable()), XorStringDecoderA.decode(""));
            panelCritica.add(getLabelCritica(), XorStringDecoderA.decode(""));

            painel.add(panelCritica, XorStringDecoderA.decode(""));
        }
        painel.add(getPanelBotoes(), XorStringDecoderA.decode(""));

        // F10 fires the OK action and Escape fires the Cancel action, both bound on the criticisms
        // panel.
        Janela.configuraTeclaAtalho(panelCritica, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
        Janela.configuraTeclaAtalho(panelCritica, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());

        painel.packAllForms();

        return painel;
    }

    /**
     * Adds buyer, payment condition, expected delivery and billing date to the header in this
     * order, each with its width figure and a flag passed to addFormComponente.
     */
    private UnicoForm getFormCabecalho() {
        if (formCabecalho == null) {
            formCabecalho = new UnicoForm(XorStringDecoderA.decode(""));
            formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboComprador(), 70, true);
            formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCondPagto(), 30, false);
            formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataPrevisaoEntrega(), 15, false);
            formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataFaturamento(), 15, true);
        }
        return formCabecalho;
    }

    private UnicoAutoCompletionComboBox getComboCondPagto() {
        if (comboCondPagto == null) {
            comboCondPagto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 12);
            comboCondPagto.setCarregarComboboxListener(() -> {
                // Options are loaded only when the combo asks for them, restricted to payment
                // conditions in the COMPRA scope for the current session.
                return CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(),EscopoCondicaoPagamento.COMPRA);
            });
        }
        return comboCondPagto;
    }

    private UnicoAutoCompletionComboBox getComboComprador() {
        if (comboComprador == null) {
            comboComprador = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 60);
            comboComprador.setCarregarComboboxListener(() -> {
                return EntidadeRN.getInstance().getSelectCombo(TipoEntidade.COMPRADOR);
            });
            // The buyer defaults to the entity of the logged-in user, so getIdComprador returns a
            // value even if the user never touches the combo.
            comboComprador.setValor(Contexto.getInstance().getUsuario().getIdEntidade());
        }
        return comboComprador;
    }

    private UnicoDateField getEditDataFaturamento() {
        if (editDataFaturamento == null) {
            editDataFaturamento = new UnicoDateField(XorStringDecoderA.decode(""));
            // Runs validarData whenever the billing date field is validated.
            editDataFaturamento.addValidador((campo, obj) -> validarData());
        }
        return editDataFaturamento;
    }

    /**
     * An empty billing date passes. A billing date on or before today is rejected, because the
     * check requires it to be strictly after today. A date later than the expected delivery is
     * also rejected. Example: with delivery at today+3, billing at today+3 is accepted, but
     * today+4 is rejected.
     */
    private void validarData() throws UnicoMensagemUsuarioException {
        LocalDate data = getEditDataFaturamento().getLocalDate();
        if (data != null) {
            if (!data.isAfter(DataHoraFactory.getData())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            } else if (getEditDataPrevisaoEntrega().getLocalDate() != null
                    && data.isAfter(getEditDataPrevisaoEntrega().getLocalDate())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
    }

    /**
     * This field has no validator of its own; it only limits the billing date in validarData.
     */
    public UnicoDateField getEditDataPrevisaoEntrega() {
        if (editDataPrevisaoEntrega == null) {
            editDataPrevisaoEntrega = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editDataPrevisaoEntrega;
    }

    private UnicoTable<ItemCriticaPedidoCompra> getTable() {
        if (table == null) {
            // The table's columns come from getColunas, and the viewport is sized to 1000 by 400
            // pixels before the table is placed in a scroll pane.
            table = new UnicoTable<>(getColunas());
            table.setPreferredScrollableViewportSize(new Dimension(1000, 400));
        }
        return table;
    }

    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList();
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 280));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
        // Supplies both a renderer and an editor for this column, so the cell both paints as a
        // button and responds to clicks that resolve the selected row.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 20, new BotaoRenderer(), new BotaoEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 250));

        return colunas;
    }

    private UnicoLabel getLabelCritica() {
        if (labelCriticas == null) {
            labelCriticas = new UnicoLabel("");
            // Keeps the label's current font family and sets it to bold, size 12.
            labelCriticas.setFont(new Font(labelCriticas.getFont().getName(), Font.BOLD, 12));
            labelCriticas.setUtilizarSufixoLabel(false);
        }
        return labelCriticas;
    }

    private void atualizarLabelCriticas() {
        // The total comes from the table's row count, while the unresolved figure comes from its
        // data source.
        int totalCriticas = getTable().getRowCount();
        int totalCriticasNaoResolvidas = getTotalCriticasNaoResolvidas();
        getLabelCritica().setText(XorStringDecoderA.decode("") + totalCriticas + XorStringDecoderA.decode("") + totalCriticasNaoResolvidas);

    }

    private int getTotalCriticasNaoResolvidas() {
        // The stream count is a long; it is converted to int through its text form.
        return Integer.parseInt(getTable().getFonteDados()
                .stream()
                .filter(item -> !item.isSolucionada())
                .count() + "");
    }

    private void solucionarCritica(ItemCriticaPedidoCompra item) throws UnicoMensagemUsuarioException {
        // Only the CFOP type has a handler; any other type leaves the item unchanged.
        switch (item.getTipoCritica()) {
            case CFOP -> {
                solucionarCriticaCFOP(item);
            }
        }
    }

    private void solucionarCriticaCFOP(ItemCriticaPedidoCompra critica) throws UnicoMensagemUsuarioException {
        // Dispatches on the runtime type of the original object. Anything that is neither a
        // quotation item nor a requisition item is treated as a ResumoReposicaoProdutoEmpresa by
        // the resumo handler's cast.
        if (critica.getObjetoOriginal() instanceof TomadaPrecoItem) {
            solucionarCriticaCFOPCotacao(critica);
        } else if (critica.getObjetoOriginal() instanceof RequisicaoCompraItem) {
            solucionarCriticaCFOPRequisicao(critica);
        } else {
            solucionarCriticaCFOPResumo(critica);
        }
        // After the row objects change, the table is refreshed and the same row is selected again.
        // If a handler throws, this refresh is skipped.
        int indiceSelecionado = getTable().getSelectedRow();
        getTable().fireTableDataChanged();
        getTable().setRowSelectionInterval(indiceSelecionado, indiceSelecionado);
    }

    private void solucionarCriticaCFOPResumo(ItemCriticaPedidoCompra critica) throws UnicoMensagemUsuarioException {
        ResumoReposicaoProdutoEmpresa original = (ResumoReposicaoProdutoEmpresa) critica.getObjetoOriginal();
        // The chooser receives the original's getEstadoFornecedor value. isOk is read only after
        // setVisible returns, once the user has closed the chooser.
        JanelaEscolhaCFOPParaAssociar janela = new JanelaEscolhaCFOPParaAssociar(original.getEstadoFornecedor());
        janela.setVisible(true);
        if (janela.isOk()) {
            // The chosen id is written before validation. If validaNaturezaOperacao throws, the
            // critica keeps its previous flags, but the original keeps the new id.
            original.setIdCfop(janela.getIdCfop());
            NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(original.getIdCfop());
            validaNaturezaOperacao(operacao);
            critica.setSolucao(XorStringDecoderA.decode("") + operacao.getCodigo());
            critica.setSolucionada(true);
            solucionaCriticasSemelhantesCFOP(critica);
        } else {
            original.setIdCfop(null);
            critica.setSolucao("");
            critica.setSolucionada(false);
        }
    }

    /**
     * Same flow as the resumo handler, applied to a quotation item.
     */
    private void solucionarCriticaCFOPCotacao(ItemCriticaPedidoCompra critica) throws UnicoMensagemUsuarioException {
        TomadaPrecoItem original = (TomadaPrecoItem) critica.getObjetoOriginal();
        JanelaEscolhaCFOPParaAssociar janela = new JanelaEscolhaCFOPParaAssociar(original.getEstadoFornecedor());
        janela.setVisible(true);
        if (janela.isOk()) {
            original.setIdCfop(janela.getIdCfop());
            NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(original.getIdCfop());
            validaNaturezaOperacao(operacao);
            critica.setSolucao(XorStringDecoderA.decode("") + operacao.getCodigo());
            critica.setSolucionada(true);
            solucionaCriticasSemelhantesCFOP(critica);
        } else {
            original.setIdCfop(null);
            critica.setSolucao("");
            critica.setSolucionada(false);
        }
    }

    /**
     * Same flow as the resumo handler, applied to a requisition item.
     */
    private void solucionarCriticaCFOPRequisicao(ItemCriticaPedidoCompra critica) throws UnicoMensagemUsuarioException {
        RequisicaoCompraItem original = (RequisicaoCompraItem) critica.getObjetoOriginal();
        JanelaEscolhaCFOPParaAssociar janela = new JanelaEscolhaCFOPParaAssociar(original.getEstadoFornecedor());
        janela.setVisible(true);
        if (janela.isOk()) {
            original.setIdCfop(janela.getIdCfop());
            NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(original.getIdCfop());
            validaNaturezaOperacao(operacao);
            critica.setSolucao(XorStringDecoderA.decode("") + operacao.getCodigo());
            critica.setSolucionada(true);
            solucionaCriticasSemelhantesCFOP(critica);
        } else {
            original.setIdCfop(null);
            critica.setSolucao("");
            critica.setSolucionada(false);
        }
    }

    /**
     * Selects rows with an equal key that are still unresolved. The critica just resolved is
     * already flagged, so it is excluded.
     */
    private void solucionaCriticasSemelhantesCFOP(ItemCriticaPedidoCompra critica) {
        List<ItemCriticaPedidoCompra> semelhantes = getTable().getFonteDados()
                .stream()
                .filter(item -> item.getChave().equals(critica.getChave()) && !item.isSolucionada())
                .collect(Collectors.toList());
        // Requisition and quotation originals receive the CFOP id read from the resolved critica's
        // original. Items whose original is neither type receive only the solution text and the
        // resolved flag.
        semelhantes.forEach(item -> {
            if (item.getObjetoOriginal() instanceof RequisicaoCompraItem) {
                ((RequisicaoCompraItem) item.getObjetoOriginal()).setIdCfop(((RequisicaoCompraItem) critica.getObjetoOriginal()).getIdCfop());
            } else if (item.getObjetoOriginal() instanceof TomadaPrecoItem) {
                ((TomadaPrecoItem) item.getObjetoOriginal()).setIdCfop(((TomadaPrecoItem) critica.getObjetoOriginal()).getIdCfop());
            }
            item.setSolucao(critica.getSolucao());
            item.setSolucionada(true);
        });
    }

    /**
     * A null nature passes. A nature that requires totals to be entered manually is rejected, so
     * the chooser's result is refused.
     */
    private void validaNaturezaOperacao(NaturezaOperacao operacao) throws UnicoMensagemUsuarioException {
        if (operacao != null && operacao.isInformarTotaisManualmente()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // Confirmation is blocked while any row is unresolved, and the message includes how many
        // remain.
        int totalCriticas = getTotalCriticasNaoResolvidas();
        if (totalCriticas > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + totalCriticas + XorStringDecoderA.decode(""));
        }
    }

    /**
     * These getters read the header fields even when the header was not shown; in that case only
     * the buyer has a default value.
     */
    public Long getIdComprador() {
        return getComboComprador().getValorLong();
    }

    public Long getIdCondicaoPgmto() {
        return getComboCondPagto().getValorLong();
    }

    public LocalDate getDataEntregaPrevista() {
        return getEditDataPrevisaoEntrega().getLocalDate();
    }

    public LocalDate getDataFaturamento() {
        return getEditDataFaturamento().getLocalDate();
    }
    /**
     * Returns the same button for every cell of the button column.
     */
    private class BotaoRenderer extends DefaultTableCellRenderer {

        private final JButton botao = new JButton(XorStringDecoderA.decode(""), null);

        public BotaoRenderer() {
            this.botao.addActionListener((ActionEvent evt) -> {
                // Acts on the table's selected object rather than a row index. Errors are shown
                // through tratarErro, and the label is refreshed whether or not resolution
                // succeeded.
                ItemCriticaPedidoCompra objeto = (ItemCriticaPedidoCompra) getTable().getObjetoSelecionado();
                if (objeto != null) {
                    try {
                        solucionarCritica(objeto);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                    atualizarLabelCriticas();
                }
            });
        }

        @Override
        public Component getTableCellRendererComponent(JTable jtable, Object o, boolean bln, boolean bln1, int i, int i1) {
            return this.botao;
        }
    }

    /**
     * Cell editor for the button column that returns the same button for every edited cell.
     */
    private class BotaoEditor extends AbstractCellEditor implements TableCellEditor {

        private final JButton botao = new JButton(XorStringDecoderA.decode(""), null);

        public BotaoEditor() {
            this.botao.addActionListener((ActionEvent evt) -> {
                // Same action as the renderer's button: resolve the selected row, report errors
                // and refresh the label.
                ItemCriticaPedidoCompra objeto = (ItemCriticaPedidoCompra) getTable().getObjetoSelecionado();
                if (objeto != null) {
                    try {
                        solucionarCritica(objeto);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                    atualizarLabelCriticas();
                }
            });
        }

        @Override
        public Object getCellEditorValue() {
            // Reports the button's text as the edited cell's value.
            return this.botao.getText();
        }

        @Override
        public Component getTableCellEditorComponent(JTable jtable, Object o, boolean bln, int i, int i1) {
            return this.botao;
        }
    }
}
