/*
 * Window that shows task-queue and server-resource figures from a single BatchDashBoardResponse
 * fetched through ClientBatchYoda. The constructor only sets up layout and shared grid
 * constraints, so the window stays empty until carregarValores runs. Each refresh replaces the
 * response and rebuilds two panels from scratch. One panel holds big-number counters plus the
 * refresh button. The other holds three ring charts for CPU, disk and memory, each with a label
 * grid below it. Every builder method reads the shared response field, so they must run after it
 * is assigned.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.client.batch.BatchDashBoardResponse;
import br.telnerio.commons.core.client.batch.ClientBatchYoda;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.StringUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.RingPlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.UnitType;

import unnamed.XorStringDecoderA;

/**
 * Dashboard Gerenciador de Tarefas
 */
public class DashBoardGerenciadorTarefas extends Janela{

    /**
     * Starts as an empty response object. If a fetch fails, the previous response stays here and
     * is what gets rendered.
     */
    private BatchDashBoardResponse response = new BatchDashBoardResponse();

    /**
     * Applied to the title cell of each label-grid row. GridBagLayout copies the constraints on
     * add, so both shared objects can be reused for every row.
     */
    private GridBagConstraints constraintTitulo = new GridBagConstraints();
    /**
     * REMAINDER ends the row after the value cell, so each labelGrid call yields exactly one
     * title/value row, with the value aligned to the line end.
     */
    private GridBagConstraints constraintValor 	= new GridBagConstraints();

    private UnicoButton botaoAtualizar;

    public DashBoardGerenciadorTarefas(){
        super(null, XorStringDecoderA.decode(""));
        init();
    }

    /**
     * Only prepares the layout and constraints; no content is added here.
     */
    private void init() {
        setLayout(new BorderLayout());

        constraintTitulo.anchor 	= GridBagConstraints.PAGE_START;
        constraintTitulo.fill 		= GridBagConstraints.HORIZONTAL;
        // weightx 1.0 gives the title column all extra width, which pushes the values to the right
        // edge.
        constraintTitulo.weightx 	= 1.0;

        constraintValor.gridwidth = GridBagConstraints.REMAINDER;
        constraintValor.anchor = GridBagConstraints.LINE_END;
    }

    /**
     * Lazily creates the single refresh button, which is reused across every rebuild. Adding it to
     * each new values panel moves that same instance.
     */
    private UnicoButton getBotaoAtualizar(){
        if ( botaoAtualizar == null ){
            botaoAtualizar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.REFRESH);
            botaoAtualizar.addActionListener(e -> carregarValores(DashBoardGerenciadorTarefas.this));
            botaoAtualizar.setPreferredSize(new Dimension(100, 40));
            botaoAtualizar.setFocusable(false);
            // The nested getBotaoAtualizar() call returns the field assigned above instead of
            // recursing again, so F5 is bound to the button's own action.
            configuraTeclaAtalho(KeyEvent.VK_F5, getBotaoAtualizar().getActionPerformed());
        }
        return botaoAtualizar;
    }

    /**
     * Shows a wait cursor on pai during the blocking fetch. The finally block restores the default
     * cursor even when the call throws. Errors are handed to UnicoTratamentoExcecao, and the
     * panels are still rebuilt from whatever response is held.
     */
    public void carregarValores(JComponent pai) {
        try {
            pai.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            response = new ClientBatchYoda().gerarDashBoard();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        } finally {
            pai.setCursor(Cursor.getDefaultCursor());
        }

        JPanel panelValores = getPanelValores();
        JPanel panelGraficos = getPanelGraficos();

        // Clears the previous panels so repeated refreshes replace the content instead of stacking
        // it.
        if (this.getComponentCount() > 0) {
            this.removeAll();
        }

        this.add(panelValores, XorStringDecoderA.decode(""));
        this.add(panelGraficos, XorStringDecoderA.decode(""));

        // revalidate re-lays out the freshly added children and repaint redraws them. Without
        // these calls the new panels would not appear until some other event forced a layout.
        this.revalidate();
        this.repaint();
    }

    private JPanel getPanelGraficos() {
        JPanel panelGraficos = new JPanel();
        panelGraficos.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelGraficos.add(getPanelCpu());
        panelGraficos.add(Box.createHorizontalStrut(30));
        panelGraficos.add(getPanelDisco());
        panelGraficos.add(Box.createHorizontalStrut(30));
        panelGraficos.add(getPanelMemoria());

        return panelGraficos;
    }

    /**
     * Four counter boxes, then a small gap and the refresh button. The three task counters are
     * colored by the getCor methods below.
     */
    private JPanel getPanelValores() {
        JPanel panelValores = new JPanel();
        panelValores.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelValores.add(getPanelValor(XorStringDecoderA.decode(""), response.getTarefasFila(), getCorTarefasFila()));
        panelValores.add(getPanelValor(XorStringDecoderA.decode(""), response.getTarefasPausadas(), getCorTarefasPausada()));
        panelValores.add(getPanelValor(XorStringDecoderA.decode(""), response.getTarefasComFalha(), getCorTarefasComFalha()));
        String valor = Util.formataDataHora(response.getProximaExecucao(), XorStringDecoderA.decode(""));
        panelValores.add(getPanelValor(XorStringDecoderA.decode(""), valor, Color.BLACK));
        panelValores.add(Box.createHorizontalStrut(10));
        panelValores.add(getBotaoAtualizar());

        return panelValores;
    }

    /**
     * The ring gets used and free CPU percentages, which sum to 100. For example, a cpu value of
     * 35.0 gives 35 used and 65 free. Both values are autoboxed to Double, as getRingChart
     * requires.
     */
    private JPanel getPanelCpu() {
        double cpuFree = 100 - response.getCpu();

        String valor = response.getThreadsDisponiveis() + XorStringDecoderA.decode("") + response.getThreads();

        JPanel panelGrid = new JPanel(new GridBagLayout());

        labelGrid(panelGrid, XorStringDecoderA.decode(""), response.getProcessadores());
        labelGrid(panelGrid, XorStringDecoderA.decode(""), valor);
        labelGrid(panelGrid, XorStringDecoderA.decode(""), StringUtil.embelezarTempo(response.getTempoExecucao()));
        // The OS string is placed in the title column of its row.
        labelGrid(panelGrid, response.getOs(), "");

        return getPanelGrid(panelGrid, XorStringDecoderA.decode(""), new Object[][]{
            {XorStringDecoderA.decode(""), response.getCpu()}
            , {XorStringDecoderA.decode(""), cpuFree}
        });
    }

    /**
     * Free share = free bytes / total bytes × 100, computed in double to avoid integer truncation.
     * For example, 50 of 200 gives 25.0 free and 75.0 used. The exact size formatted by
     * NumberFormat becomes the tooltip on the GB value.
     */
    private JPanel getPanelDisco() {

        String format = NumberFormat.getInstance().format(response.getTamanhoDisco()) + XorStringDecoderA.decode("");
        double freeSpace = (((double) response.getEspacoLivreDisco()) / response.getTamanhoDisco()) * 100;
        double usedSpace = 100 - freeSpace;

        JPanel panelGrid = new JPanel(new GridBagLayout());
        labelGrid(panelGrid, XorStringDecoderA.decode(""), toGB(response.getTamanhoDisco()), format);

        return getPanelGrid(panelGrid, XorStringDecoderA.decode(""), new Object[][]{
            {XorStringDecoderA.decode(""), usedSpace}
            , {XorStringDecoderA.decode(""), freeSpace}
        });
    }

    /**
     * Same percentage split as the disk, using free and total memory. The grid lists total memory
     * plus max heap, used heap and used non-heap, all in MB.
     */
    private JPanel getPanelMemoria() {
        double freeMemory = (((double) response.getMemoriaLivre()) / response.getMemoriaTotal()) * 100;
        double usedMemory = 100 - freeMemory;

        JPanel panelGrid = new JPanel(new GridBagLayout());
        labelGrid(panelGrid, XorStringDecoderA.decode(""), toMB(response.getMemoriaTotal()));
        labelGrid(panelGrid, XorStringDecoderA.decode(""), toMB(response.getMaxHeap()));
        labelGrid(panelGrid, XorStringDecoderA.decode(""), toMB(response.getUsedHeap()));
        labelGrid(panelGrid, XorStringDecoderA.decode(""), toMB(response.getUsedNonHeap()));

        return getPanelGrid(panelGrid, XorStringDecoderA.decode(""), new Object[][]{
            {XorStringDecoderA.decode(""), usedMemory}
            , {XorStringDecoderA.decode(""), freeMemory}
        });
    }

    /**
     * Stacks the chart above its label grid vertically (axis 1 is BoxLayout.Y_AXIS). The
     * preferred, maximum and minimum sizes are all 330×340, so the three cards in the FlowLayout
     * keep an identical size.
     */
    private JPanel getPanelGrid(JPanel panelGrid, String titulo, Object[][] valor) {
        JPanel ringChart = getRingChart(titulo, valor);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, 1));
        panel.add(ringChart);
        panel.add(panelGrid);
        Dimension size = new Dimension(330, 340);
        panel.setPreferredSize(size);
        panel.setMaximumSize(size);
        panel.setMinimumSize(size);

        return panel;
    }

    /**
     * Each row of valor must be {String key, Double value}. Any other type fails the casts with
     * ClassCastException. The chart is created with a legend, no tooltips and URL generation on.
     */
    private JPanel getRingChart(String titulo, Object[][] valor) {
        DefaultPieDataset data = new DefaultPieDataset();

        for (int i = 0, len = valor.length; i < len; i++) {
            String chave = (String) valor[i][0];
            Object value = valor[i][1];

            data.setValue(chave, ((Double) value).doubleValue());
        }
        JFreeChart chart = ChartFactory.createRingChart(titulo, data, true, false, true);
        RingPlot ringPlot = (RingPlot) chart.getPlot();
        ringPlot.setBackgroundPaint(Color.WHITE);
        ringPlot.setOutlineVisible(false);
        // Simple labels are drawn inside the ring, inset by 9% of the plot on each side. The null
        // paints below remove the label box, outline and shadow. A section depth of 0.34 sets the
        // ring thickness as a fraction of the radius.
        ringPlot.setSimpleLabels(true);
        ringPlot.setLabelGenerator(new StandardPieSectionLabelGenerator(XorStringDecoderA.decode("")));
        ringPlot.setSimpleLabelOffset(new RectangleInsets(UnitType.RELATIVE, 0.09, 0.09, 0.09, 0.09));
        ringPlot.setLabelBackgroundPaint(null);
        ringPlot.setLabelOutlinePaint(null);
        ringPlot.setLabelShadowPaint(null);
        ringPlot.setSectionDepth(0.34);

        Dimension size = new Dimension(320, 260);
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(size);
        chartPanel.setMaximumSize(size);
        chartPanel.setMinimumSize(size);

        return chartPanel;
    }

    /**
     * Builds one counter box: data.toString() in bold 38-point text on a 200×80 label, inside a
     * titled border with a bold title. data must not be null.
     */
    private JPanel getPanelValor(String borda, Object data, Color color) {
        Dimension size = new Dimension(200, 80);
        JLabel label = new JLabel(data.toString());
        label.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 38));
        label.setVerticalTextPosition(SwingConstants.CENTER);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setPreferredSize(size);
        label.setForeground(color);

        TitledBorder titledBorder = new TitledBorder(borda);
        titledBorder.setTitleFont(titledBorder.getTitleFont().deriveFont(Font.BOLD));

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.setBorder(titledBorder);
        panel.add(label);

        return panel;
    }

    private void labelGrid(JPanel panelGrid, String titulo, Object valor){
        labelGrid(panelGrid, titulo, valor, null);
    }

    /**
     * Adds one grid row using the shared constraints. valor must be non-null because of
     * toString(). The tooltip is set only when one is given, which the three-argument overload
     * never does.
     */
    private void labelGrid(JPanel panelGrid, String titulo, Object valor, String toolTip){
        Font font = new Font(XorStringDecoderA.decode(""), Font.BOLD, 12);

        JLabel lblTitulo = new JLabel(titulo);
        lblTitulo.setFont(font);

        JLabel lblValor = new JLabel(valor.toString());
        lblValor.setFont(font);

        if (toolTip != null) {
            lblValor.setToolTipText(toolTip);
        }
        panelGrid.add(lblTitulo, constraintTitulo);
        panelGrid.add(lblValor, constraintValor);
    }

    /**
     * Divides bytes by 1024³ in floating point, so 2147483648 becomes 2.0 before formatting.
     */
    private String toGB(long valor){
        return String.format(XorStringDecoderA.decode(""), valor / 1024.0 / 1024 / 1024);
    }

    /**
     * Divides bytes by 1024² in floating point, so 536870912 becomes 512.0 before formatting.
     */
    private String toMB(long valor){
        return String.format(XorStringDecoderA.decode(""), valor / 1024.0 / 1024 );
    }

    /**
     * Red flags any non-zero count, and zero stays black. The two methods below apply the same
     * rule to paused and failed tasks.
     */
    private Color getCorTarefasFila(){
        if (response.getTarefasFila() > 0 ){
            return Color.RED;
        }

        return Color.BLACK;
    }

    private Color getCorTarefasPausada(){
        if ( response.getTarefasPausadas() > 0 ){
            return Color.RED;
        }

        return Color.BLACK;
    }

    private Color getCorTarefasComFalha(){
        if ( response.getTarefasComFalha() > 0 ){
            return Color.RED;
        }

        return Color.BLACK;
    }
}
