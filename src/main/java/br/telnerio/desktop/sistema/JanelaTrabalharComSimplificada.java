/*
 * A generic Swing window that lists POJO rows in a table, with a filter form above it, a button
 * bar, and a print button that turns the visible columns into a report. Subclasses fill in
 * behaviour through empty protected hooks: filter fields, data loading, filter clearing, cell
 * renderers and renderer preparation. The filter button and the table panel's own reload both go
 * through atualizarDados. Components are built lazily by their getters and cached in fields, so
 * each getter returns the same instance on later calls. The POJO and rule classes are read from
 * the subclass's generic superclass, and the rule object is created on first use.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.AbstractPojoSimplificado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.desktop.AbstractUnicoTablePanelSimplificado;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import unnamed.StringDecoder;

public class JanelaTrabalharComSimplificada<POJO extends AbstractPojoSimplificado, RN extends AbstractRegraNegocioSimplificada> extends Janela {

    private AbstractUnicoTablePanelSimplificado<POJO> tablePanel;
    private JPanel panelCentro;
    private UnicoFormPanel<?> panelSuperior;
    private UnicoForm formSuperior;
    private UnicoButton botaoAplicarFiltro;
    private UnicoButton botaoLimparFiltro;
    private UnicoButton botaoImprimir;
    private RN rn;

    /**
     * Because initComponents runs inside this constructor, the lazy getters and the overridable
     * montarFormFiltros run before any subclass constructor body or field initializer, so
     * overrides must not depend on subclass state set there.
     */
    public JanelaTrabalharComSimplificada(String titulo, String subtitulo) {
        super(titulo, subtitulo);
        initComponents();
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());
        this.add(getPanelSuperior(), StringDecoder.decryptWithFixedKey(""));
        this.add(getPanelCentro(), StringDecoder.decryptWithFixedKey(""));
        this.add(getPanelBotoes(), StringDecoder.decryptWithFixedKey(""));
        // Placing the print button in the button bar here is what lets removerBotaoImpressao later
        // take it out of that bar's main panel.
        this.getPanelBotoes().addBotaoAcao(getBotaoImprimir());

    }

    public UnicoFormPanel<?> getPanelSuperior() {
        if (panelSuperior == null) {
            this.panelSuperior = new UnicoFormPanel<>();
            // Getting the form first runs montarFormFiltros, so the fields already exist when the
            // panel packs its forms on the next line.
            this.panelSuperior.add(StringDecoder.decryptWithFixedKey(""), getFormSuperior(), true);
            panelSuperior.packAllForms();
        }
        return this.panelSuperior;
    }

    public UnicoForm getFormSuperior() {
        if (formSuperior == null) {
            this.formSuperior = new UnicoForm();
            montarFormFiltros(formSuperior);
        }
        return this.formSuperior;
    }

    /**
     * Empty hook for subclasses to add filter fields; it is called once, when the form is first
     * created.
     */
    protected void montarFormFiltros(UnicoForm formSuperior) {

    }

    private JPanel getPanelCentro() {
        if (panelCentro == null) {
            this.panelCentro = new JPanel(new BorderLayout());
            panelCentro.add(getTablePanel(), StringDecoder.decryptWithFixedKey(""));
        }
        return this.panelCentro;
    }

    public UnicoButton getBotaoAplicarFiltro() {
        if (botaoAplicarFiltro == null) {
            this.botaoAplicarFiltro = new UnicoButton(StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
            // Reloads through the atualizarDados hook under a wait cursor; a user-message
            // exception goes to the shared error handler rather than escaping the listener.
            botaoAplicarFiltro.addActionListener(evento -> {
                try {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    atualizarDados();
                    setCursor(Cursor.getDefaultCursor());
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return this.botaoAplicarFiltro;
    }

    public UnicoButton getBotaoLimparFiltro() {
        if (botaoLimparFiltro == null) {
            this.botaoLimparFiltro = new UnicoButton(StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
            botaoLimparFiltro.addActionListener(evento -> limparFiltro());
        }
        return this.botaoLimparFiltro;
    }

    protected void limparFiltro() {

    }

    /**
     * The anonymous panel sends each of its hooks back to this window: reloading, the POJO class,
     * per-cell renderers and renderer preparation.
     */
    protected AbstractUnicoTablePanelSimplificado<POJO> getTablePanel() {
        if (tablePanel == null) {
            this.tablePanel = new AbstractUnicoTablePanelSimplificado<POJO>() {
                @Override
                public void atualizarDadosTable() {
                    try {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        JanelaTrabalharComSimplificada.this.atualizarDados();
                        setCursor(Cursor.getDefaultCursor());
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }

                @Override
                public Class<? extends AbstractPojoSimplificado> getClasseSimplificada() {
                    return JanelaTrabalharComSimplificada.this.getClasse();
                }

                @Override
                public TableCellRenderer getCellRenderer(int linha, int coluna) {
                    return JanelaTrabalharComSimplificada.this.getCellRenderer(linha, coluna);
                }

                @Override
                public Component prepareRenderer(Component renderer, int row, int column) {
                    int linhaSelecionado = JanelaTrabalharComSimplificada.this.tablePanel.getTablePojo().getSelectedRow();
                    // Only rows other than the selected one reach the window's prepareRenderer
                    // hook; the selected row keeps the renderer it was given, so subclass styling
                    // never applies to it.
                    if (linhaSelecionado != row) {
                        return JanelaTrabalharComSimplificada.this.prepareRenderer(renderer, row, column);
                    }
                    return renderer;
                }
            };
        }
        return this.tablePanel;
    }

    /**
     * Reads type argument 0 of the runtime class's direct generic superclass; a window declared as
     * extending JanelaTrabalharComSimplificada<ClientePojo, ClienteRN> yields ClientePojo. The
     * cast needs the concrete window to extend this class directly with concrete type arguments.
     */
    private Class<? extends AbstractPojoSimplificado> getClasse() {
        Type genericSuperclass = getClass().getGenericSuperclass();
        ParameterizedType parametrizedType = (ParameterizedType) genericSuperclass;
        return (Class<POJO>) parametrizedType.getActualTypeArguments()[0];
    }

    /**
     * Same lookup as getClasse but takes type argument 1, the rule class, which getRn
     * instantiates.
     */
    private Class<RN> getClasseRN() {
        Type genericSuperclass = getClass().getGenericSuperclass();
        ParameterizedType parametrizedType = (ParameterizedType) genericSuperclass;
        return (Class<RN>) parametrizedType.getActualTypeArguments()[1];
    }

    /**
     * Hook for loading data; subclasses can use getRn and popularTable here. The default leaves
     * the table as it is.
     */
    protected void atualizarDados() throws UnicoMensagemUsuarioException {

    }

    /**
     * Default returns null for every cell; subclasses override it to give specific cells their own
     * renderer.
     */
    protected TableCellRenderer getCellRenderer(int linha, int coluna) {
        return null;
    }

    protected Component prepareRenderer(Component renderer, int row, int column) {
        return null;
    }

    public void popularTable(List<POJO> pojos) {
        getTablePanel().popularTable(pojos);
    }

    @Override
    public void liberarJanela() {
        // Saves the table's view state after the superclass release; a failure is reported rather
        // than rethrown, so closing still completes.
        super.liberarJanela();
        try {
            getTablePanel().gravarVisao();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    /**
     * Created once, through the rule class's no-argument constructor, and cached. Both reflection
     * failures become user-message exceptions so callers only handle one type.
     */
    public RN getRn() throws UnicoMensagemUsuarioException {
        if (this.rn == null) {
            try {
                this.rn = getClasseRN().newInstance();
            } catch (InstantiationException e) {
                throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
            } catch (IllegalAccessException e) {
                throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
            }
        }
        return rn;
    }

    public boolean isLinhaSelecionada() {
        return getTablePanel().isLinhaSelecionada();
    }

    public Long getValorFromLinhaSelecionadaLong(String identifier) {
        return getTablePanel().getValorFromLinhaSelecionadaLong(identifier);
    }

    public UnicoButton getBotaoImprimir() {
        if (botaoImprimir == null) {
            this.botaoImprimir = new UnicoButton(StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
            botaoImprimir.addActionListener(evento -> {
                try {
                    imprimir();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
            // Ctrl+P fires the same action as clicking the button; it is registered only once,
            // when the button is first built, which initComponents triggers.
            configuraTeclaAtalho(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK, botaoImprimir.getActionPerformed());
        }
        return this.botaoImprimir;
    }

    public void removerBotaoImpressao() {
        getPanelBotoes().getPanelPricipal().remove(getBotaoImprimir());
    }

    protected void imprimir() throws UnicoMensagemUsuarioException {
        // Only when the user confirms the dialog is a SaidaRelatorio built from the chosen output,
        // delimiter, landscape option and extension. Preferences are saved only after
        // imprimirTabela returns normally.
        JanelaSaidaImpressao impressao = new JanelaSaidaImpressao(null, false);
        if (impressao.isOk()) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            imprimirTabela(new SaidaRelatorio(impressao.getSaidaImpressao().getSaida(), impressao.getSaidaImpressao().getDelimitador(), impressao.getSaidaImpressao().getRadPaisagem().isSelected(), impressao.getSaidaImpressao().getExtensao()));
            impressao.getSaidaImpressao().gravarPreferencias();
            setCursor(Cursor.getDefaultCursor());
        }
    }

    protected void imprimirTabela(SaidaRelatorio saidaRelatorio) throws UnicoMensagemUsuarioException {

        // Sum of the current widths of every column; zero-width columns add nothing, so the
        // percentages below are shares of the visible width.
        int total = IntStream.range(0, getTablePanel().getTable().getColumnModel().getColumnCount()).flatMap(i -> IntStream.of(getTablePanel().getTable().getColumnModel().getColumn(i).getWidth())).sum();

        List<Map<String, Object>> colunas = new ArrayList<>();

        // only visible columns, each with its share of the total width in percent
        IntStream.range(0, getTablePanel().getTable().getColumnModel().getColumnCount()).forEach(i -> {
            TableColumn column = getTablePanel().getTable().getColumnModel().getColumn(i);
            if (column.getWidth() > 0) {
                Map<String, Object> mapa = new HashMap<>();
                // Width is cast to float so the division is not integer division, and the result
                // is truncated: widths 100 and 200 give total 300, then 33 and 66, so the shares
                // can add up to less than 100.
                mapa.put(StringDecoder.decryptWithFixedKey(""), (int) ((float) column.getWidth() / total * 100));
                mapa.put(StringDecoder.decryptWithFixedKey(""), getTablePanel().getTable().getColumnName(i));
                mapa.put(StringDecoder.decryptWithFixedKey(""), column.getIdentifier());
                colunas.add(mapa);
            }
        });

        // The rule object builds the report from the output settings, the POJO class, the
        // visible-column descriptions and the table's data source, and the result is shown in the
        // report window.
        JanelaRelatorio2.visualizar(getRn().gerarRemessaRelatorio(saidaRelatorio, getClasse(), colunas, getTablePanel().getTablePojo().getFonteDados()));

    }
}
