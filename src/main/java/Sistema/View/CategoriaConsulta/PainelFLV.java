/*
 * Shows a scrollable product grid that is chosen by category and then narrowed by the first letter
 * of each product name, with paging driven from outside. A category button loads that category's
 * products once, keeps them in mapDados, rebuilds the letter buttons and resets paging. A letter
 * button filters the loaded list, and selecting a cell passes the product to the listener to sell.
 * proximaPagina and paginaAnterior move the vertical scrollbar by a fixed pixel offset, and
 * habilitarBotoes reports to the listener which directions remain. calcularParametros must run
 * before any component is built, because the renderer and the paging maths read its values.
 */
package Sistema.View.CategoriaConsulta;

import Sistema.Componentes.Button;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Control.PdvControl;
import Sistema.Periferico.Monitoramento.ProvedorMonitoramentoFactory;
import Sistema.RN.GerenciadorImagem;
import Sistema.Util.AtualizadorBuildPdv;
import Sistema.Util.FontePdv;
import Sistema.View.BotaoMenu;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.UnicoQueryExecutor;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CategoriaConsultaPdv;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;
import br.telnerio.commons.modulo.produto.regranegocio.CategoriaConsultaPdvRN;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import evdemex.AparenciaEvdeMex;

public class PainelFLV extends RoundedPanel {

    /**
     * Shared controller, used here for the configuration that picks the image source, the error
     * log and the monitor resolution read by calcularParametros.
     */
    private final PdvControl pc = PdvControl.getPdvControl();
    private RoundedPanel panelLetras;
    private RoundedPanel panelCategorias;
    private JList<CategoriaConsultaProduto> listaConsulta;
    private Label labelPaginacao;
    private Scroll scroll;

    /**
     * Cell size handed to the list renderer; like the paging fields below, it is fixed once by
     * calcularParametros.
     */
    private Dimension dimRender;
    private int qtdColunas;
    private int qtdLinhas;
    /**
     * Pixel distance the scrollbar moves for one full page; dividing it by qtdLinhas gives the
     * height of one row.
     */
    private int offSetPagina;
    private int qtdPorPagina;
    /**
     * One-based index of the visible page; atualizarPaginas resets it to 1 whenever the list model
     * is replaced.
     */
    private int paginaAtual;
    /**
     * Number of pages for the current list model, or 0 when the list is empty.
     */
    private int totalPagina;

    /**
     * Product lists cached by category id, so a category is queried only on its first click;
     * nothing here removes entries.
     */
    private Map<Long, List<CategoriaConsultaProduto>> mapDados = new HashMap<>();
    /**
     * Full product list of the selected category. Letter filtering always starts from this list,
     * never from the shown model, so filters do not stack.
     */
    private List<CategoriaConsultaProduto> produtos = Collections.emptyList();

    private ListenerPainelFLV listener;

    /**
     * Placeholder image bytes returned by getImagemDownload for files whose name matches the
     * configured suffix.
     */
    private byte[] semimg = IconeEvlarix.SEM_IMAGEM.getBytes();

    public PainelFLV(ListenerPainelFLV painelListener) {
        this.listener = painelListener;
        // Must come first, since getListaConsulta passes dimRender to the renderer while
        // initComponents builds the scroll pane.
        calcularParametros();
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        RoundedPanel panel = new RoundedPanel();
        panel.setLayout(new BorderLayout(10, 10));
        panel.add(criarPanelNorth(), AtualizadorBuildPdv.IIiIiiiIIIII(""));
        panel.add(getScroll(), ProvedorMonitoramentoFactory.IIiIiiiIIIII(""));

        add(getPanelCategorias(), AtualizadorBuildPdv.IIiIiiiIIIII(""));
        add(panel, ProvedorMonitoramentoFactory.IIiIiiiIIIII(""));

        // Runs after both panels are attached, because it may load the first category into the
        // list and label.
        criarBotoesCategoria(getPanelCategorias());
    }

    private RoundedPanel getPanelCategorias() {
        if (this.panelCategorias == null) {
            this.panelCategorias = new RoundedPanel();
            this.panelCategorias.setLayout(new BoxLayout(this.panelCategorias, BoxLayout.Y_AXIS));
            this.panelCategorias.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        }

        return this.panelCategorias;
    }

    private void criarBotoesCategoria(RoundedPanel painel) {
        List<CategoriaConsultaPdv> categoriaList = CategoriaConsultaPdvRN.getInstance().buscarListaAtivos();
        if (categoriaList.isEmpty()) {
            // With no categories, a 200-pixel strut keeps the side column as wide as a category
            // button. The letter row and page label are still built from the empty product list.
            painel.add(Box.createHorizontalStrut(200));
            criarBotoesLetras(getPanelLetras());
            habilitarBotoes();
            return;
        }

        painel.add(Box.createVerticalGlue());
        painel.add(Box.createVerticalStrut(10));

        for (CategoriaConsultaPdv categoriaConsultaPdv : categoriaList) {
            painel.add(criarBotaoCategoria(categoriaConsultaPdv));
            painel.add(Box.createVerticalStrut(10));
        }

        painel.add(Box.createVerticalGlue());

        // Index 2 is the first category button, after the glue and strut added above, so the first
        // category loads when the panel opens. Changing the order of the adds above would break
        // this cast.
        carregarDados((Button) painel.getComponent(2));
    }

    private JPanel criarPanelNorth() {
        RoundedPanel panelLabel = new RoundedPanel();
        panelLabel.setLayout(new BorderLayout());
        panelLabel.add(getLabelPaginacao(), AtualizadorBuildPdv.IIiIiiiIIIII(""));
        panelLabel.setPreferredSize(new Dimension(100, 0));

        JPanel result = new JPanel(new BorderLayout());
        result.add(getPanelLetras(), ProvedorMonitoramentoFactory.IIiIiiiIIIII(""));
        result.add(panelLabel, AtualizadorBuildPdv.IIiIiiiIIIII(""));
        return result;
    }

    private RoundedPanel getPanelLetras() {
        if (this.panelLetras == null) {
            this.panelLetras = new RoundedPanel();
            this.panelLetras.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 10));
        }

        return this.panelLetras;
    }

    private Label getLabelPaginacao() {
        if (this.labelPaginacao == null) {
            this.labelPaginacao = new Label();
            this.labelPaginacao.setFont(FontePdv.NEGRITO_24);
            this.labelPaginacao.setHorizontalAlignment(SwingConstants.CENTER);
        }

        return this.labelPaginacao;
    }

    private Button criarBotaoCategoria(CategoriaConsultaPdv categoriaConsultaPdv) {
        // The category id travels as the action command text, and carregarDados parses it back
        // with Long.parseLong.
        Button button = criarBotao(categoriaConsultaPdv.getDescricao(), new Dimension(200, 88), Long.toString(categoriaConsultaPdv.getId()));
        button.setFont(FontePdv.NEGRITO_24);
        button.addActionListener(evento -> this.carregarDados((Button) evento.getSource()));
        return button;
    }

    private Button criarBotaoLetra(String letra) {
        // The visible text also serves as the action command, so toArrayLetra parses the same text
        // the user sees.
        Button button = criarBotao(letra, new Dimension(100, 50), letra);
        button.setFont(FontePdv.NEGRITO_16);
        button.addActionListener(evento -> this.filtrarLetra((Button) evento.getSource()));
        return button;
    }

    private Button criarBotao(String texto, Dimension dim, String actionCommand) {
        Button btn = new BotaoMenu(texto);
        btn.setFocusable(false);
        btn.setPreferredSize(dim);
        btn.setMaximumSize(dim);
        btn.setMinimumSize(dim);
        btn.setActionCommand(actionCommand);
        btn.setBackground(AparenciaEvdeMex.getTema().getCorBotaoNeutroFundo());
        btn.setCorMoldura(AparenciaEvdeMex.getTema().getCorBotaoNeutroFundo());
        return btn;
    }

    private JList<CategoriaConsultaProduto> getListaConsulta() {
        if (this.listaConsulta == null) {
            this.listaConsulta = new JList<>();
            this.listaConsulta.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            this.listaConsulta.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // A value of -1 with HORIZONTAL_WRAP lets the list fit as many cells per row as the
            // viewport width allows.
            this.listaConsulta.setVisibleRowCount(-1);
            this.listaConsulta.setSelectionBackground(Color.BLUE);
            this.listaConsulta.setOpaque(false);
            this.listaConsulta.setFocusable(false);
            this.listaConsulta.setDragEnabled(true);
            this.listaConsulta.setCellRenderer(new FlvCellRenderer(this.dimRender));
            this.listaConsulta.addListSelectionListener(evento -> {
                CategoriaConsultaProduto categoria = this.listaConsulta.getSelectedValue();
                // A troca do modelo limpa a seleção e dispara o evento sem item selecionado
                if (categoria == null) {
                    return;
                }
                // Passes both the id and the code of the chosen product to the listener.
                this.listener.vender(categoria.getId(), categoria.getCodigo());
            });
        }
        return this.listaConsulta;
    }

    private Scroll getScroll() {
        if (this.scroll == null) {
            this.scroll = new Scroll(false);
            this.scroll.setViewportView(getListaConsulta());
        }
        return this.scroll;
    }

    /**
     * Moves forward one page. The index is clamped at totalPagina, and on the last page the method
     * returns without scrolling.
     */
    public void proximaPagina() {
        this.paginaAtual += 1;
        if (this.paginaAtual > this.totalPagina) {
            this.paginaAtual = this.totalPagina;
            return;
        }

        BoundedRangeModel modelScrol = getScroll().getVerticalScrollBar().getModel();
        int value = modelScrol.getValue() + this.offSetPagina;
        // A full jump would go past the end, so the scroll moves only by the rows the new page
        // actually holds. With 173-pixel rows, 6 columns and 20 items, going to page 2 leaves max
        // = 20 - 18 = 2, which is one row, so the value grows by 173.
        if (value + modelScrol.getExtent() > modelScrol.getMaximum()) {
            int max = getListaConsulta().getModel().getSize() - (this.paginaAtual - 1) * this.qtdPorPagina;
            int linhas = max / this.qtdColunas;
            if (max % this.qtdColunas != 0) {
                linhas += 1;
            }
            value = modelScrol.getValue() + ((offSetPagina / qtdLinhas) * linhas);
        }
        modelScrol.setValue(value);

        habilitarBotoes();
    }

    /**
     * Moves back one page, clamped at 1. The last page may have been reached by a partial jump, so
     * leaving it sets an absolute position; other pages step back a full offset.
     */
    public void paginaAnterior() {
        this.paginaAtual -= 1;
        if (this.paginaAtual < 1) {
            this.paginaAtual = 1;
            return;
        }

        JScrollBar verticalScrollBar = getScroll().getVerticalScrollBar();
        if (this.paginaAtual + 1 == this.totalPagina) {
            // Example: leaving page 3 of 3 with an offset of 519 sets the value to (2 - 1) * 519 =
            // 519.
            verticalScrollBar.setValue((this.paginaAtual - 1) * this.offSetPagina);
        } else {
            verticalScrollBar.setValue(verticalScrollBar.getValue() - this.offSetPagina);
        }
        habilitarBotoes();
    }

    private void carregarDados(Button button) {
        // Only the buttons of the category panel are reset, so the highlight marks one category at
        // a time.
        this.desmarcaBotoes(getPanelCategorias());

        Color color = AparenciaEvdeMex.getTema().getCorBotaoAutoatendimentoFundo();
        button.setBackground(color);;
        button.setCorMoldura(color);

        // The query runs only when this id is not cached yet. If the query or the row mapping
        // throws, computeIfAbsent stores nothing, so the next click tries again.
        this.produtos = this.mapDados.computeIfAbsent(Long.parseLong(button.getActionCommand()), id -> {

            List<CategoriaConsultaProduto> result = new ArrayList<>();
            USelect select = new USelect(ProvedorMonitoramentoFactory.IIiIiiiIIIII(""));
            select.add(new ColunaSQL(AtualizadorBuildPdv.IIiIiiiIIIII("")));
            select.add(new ColunaSQL(ProvedorMonitoramentoFactory.IIiIiiiIIIII("")));
            select.add(new ColunaSQL(AtualizadorBuildPdv.IIiIiiiIIIII("")));
            select.add(new ColunaSQL(ProvedorMonitoramentoFactory.IIiIiiiIIIII("")));
            select.add(new ColunaSQL(AtualizadorBuildPdv.IIiIiiiIIIII("")));
            select.add(new Referencia(ProvedorMonitoramentoFactory.IIiIiiiIIIII("")));
            select.add(new Referencia(AtualizadorBuildPdv.IIiIiiiIIIII("")));
            select.add(new Referencia(ProvedorMonitoramentoFactory.IIiIiiiIIIII("")));
            // Two fixed equality conditions, plus the clicked category id, limit the rows; the
            // ordering comes from the query, not from Java.
            select.add(new Condicao(AtualizadorBuildPdv.IIiIiiiIIIII(""), Operador.IGUAL, 0));
            select.add(new Condicao(ProvedorMonitoramentoFactory.IIiIiiiIIIII(""), Operador.IGUAL, 1));
            select.add(new Condicao(AtualizadorBuildPdv.IIiIiiiIIIII(""), Operador.IGUAL, id));
            select.add(new Ordem(ProvedorMonitoramentoFactory.IIiIiiiIIIII("")));

            UnicoQueryExecutor.executar(select, sql -> {
                // Each result row becomes one grid item with id, code, name and image bytes, and
                // the bytes may be null.
                CategoriaConsultaProduto categoriaConsultaProduto = new CategoriaConsultaProduto();
                categoriaConsultaProduto.setId(sql.getLong(AtualizadorBuildPdv.IIiIiiiIIIII("")));
                categoriaConsultaProduto.setCodigo(sql.getString(ProvedorMonitoramentoFactory.IIiIiiiIIIII("")));
                categoriaConsultaProduto.setNome(sql.getString(AtualizadorBuildPdv.IIiIiiiIIIII("")));
                categoriaConsultaProduto.setImg(getImagem(sql));
                result.add(categoriaConsultaProduto);
            });

            return result;
        });

        DefaultListModel model = new DefaultListModel();
        this.produtos.forEach(p -> model.addElement(p));
        // Replacing the model clears the selection, which the selection listener skips because the
        // value is null.
        getListaConsulta().setModel(model);
        // Letter buttons depend on the category's initials, so they are rebuilt for each category.
        criarBotoesLetras(getPanelLetras());
        atualizarPaginas();
        // Scrolls back to the top so the scroll position matches page 1 set by atualizarPaginas.
        getScroll().getVerticalScrollBar().setValue(0);
    }

    private void filtrarLetra(Button button) {
        desmarcaBotoes(getPanelLetras());

        Color color = AparenciaEvdeMex.getTema().getCorBotaoAutoatendimentoFundo();
        button.setBackground(color);
        button.setCorMoldura(color);

        char[] codigoList = toArrayLetra(button.getActionCommand());

        DefaultListModel model = new DefaultListModel();
        // Filters the whole category list, so picking another letter button replaces the earlier
        // filter instead of narrowing it.
        this.produtos.stream()
                .filter(p -> this.filtrarProdutoPorLetra(p, codigoList))
                .forEach(model::addElement);
        getListaConsulta().setModel(model);
        atualizarPaginas();
        getScroll().getVerticalScrollBar().setValue(0);
    }

    private boolean filtrarProdutoPorLetra(CategoriaConsultaProduto p, char[] codigoList) {
        String nome = p.getNome();
        // An empty name has no initial and is never shown under a letter filter.
        if (nome.isEmpty()) {
            return false;
        }

        char letra = Character.toUpperCase(nome.charAt(0));
        // binarySearch needs a sorted array; toArrayLetra always builds an ascending range, which
        // meets this.
        return Arrays.binarySearch(codigoList, letra) > -1;
    }

    private void criarBotoesLetras(JPanel painel) {
        painel.removeAll();

        // Collects the distinct upper-case initials A to Z, sorted. Names that start with other
        // characters get no button.
        List<Character> letraList = this.produtos.stream()
                .filter(p -> !p.getNome().isEmpty())
                .map(p -> Character.toUpperCase(p.getNome().charAt(0)))
                .filter(letra -> letra >= 'A' && letra <= 'Z')
                .distinct()
                .sorted()
                .collect(Collectors.toList());

        if (letraList.isEmpty()) {
            // With no letters, a 50-pixel strut keeps the letter row at its height.
            painel.add(Box.createVerticalStrut(50));
        } else {
            // Groups are built from the last letter backwards, then added in reverse so the
            // buttons run from A towards Z. Example: 12 letters give a divisor of 3 and four
            // buttons covering indexes 0–2, 3–5, 6–8 and 9–11.
            int divisor = this.getQtdLetrasPorBotao(letraList);
            List<LetraBotao> list = this.addLetraBotao(new ArrayList<>(), letraList, letraList.size() - 1, divisor);
            int inicio = list.size() - 1;
            while (inicio >= 0) {
                LetraBotao letraBotao = list.get(inicio--);
                painel.add(criarBotaoLetra(letraBotao.toString()));
            }
        }

        // Buttons are replaced after the panel is shown, so the layout must be redone and the
        // panel repainted.
        painel.revalidate();
        painel.repaint();
    }

    private void desmarcaBotoes(JPanel panel) {
        Color color = AparenciaEvdeMex.getTema().getCorBotaoNeutroFundo();
        LineBorder border = new LineBorder(color);
        for (int i = 0; i < panel.getComponentCount(); i++) {
            // Struts and glue share the panel, so only Button children are reset.
            if (panel.getComponent(i) instanceof Button) {
                Button b = (Button) panel.getComponent(i);
                b.setBackground(color);
                b.setBorder(border);
            }
        }
    }

    /**
     * Builds the groups from index inicio down to 0. Each group takes up to divisor letters: the
     * last letter is set once, and primeiro is overwritten until it holds the lowest letter of the
     * group. Any short remainder ends up in the group with the first letters. Recursion continues
     * while letters remain, and depth never exceeds five.
     */
    private List<LetraBotao> addLetraBotao(List<LetraBotao> result, List<Character> letras, int inicio, int divisor) {
        LetraBotao aux = new LetraBotao();
        result.add(aux);
        aux.setUltimo(letras.get(inicio));
        int count = 0;
        int indice = inicio;
        while (indice >= 0 && count < divisor) {
            aux.setPrimeiro(letras.get(indice--));
            count++;
        }

        inicio -= count;
        if (inicio >= 0) {
            this.addLetraBotao(result, letras, inicio, divisor);
        }

        return result;
    }

    /**
     * Letters per button, ceil(size / 5), so there are never more than five letter buttons.
     * Example: 7 letters give 2 per button and four buttons; 26 give 6 per button and five
     * buttons.
     */
    private int getQtdLetrasPorBotao(List<Character> letras) {
        final int qtdBotoesLetras = 5;
        if (letras.size() % qtdBotoesLetras == 0) {
            return letras.size() / qtdBotoesLetras;
        }

        return (letras.size() / qtdBotoesLetras) + 1;
    }

    private byte[] getImagem(Sql sql) {
        // A configuration value of 1 selects images from the download manager; any other value
        // reads them from the query row.
        if (this.pc.getConfiguracao().getInt(AtualizadorBuildPdv.IIiIiiiIIIII("")) == 1) {
            return this.getImagemDownload(sql);
        }

        return this.getImagemBanco(sql);
    }

    private byte[] getImagemBanco(Sql sql) {
        String local = sql.getString(ProvedorMonitoramentoFactory.IIiIiiiIIIII(""));
        // A non-empty path column means the image is read from that file. A read failure is logged
        // and gives null rather than falling back to the bytes column.
        if (!Util.stringNullOrEmpty(local)) {
            try {
                return Util.file2ByteArray(new File(local));
            } catch (UnicoMensagemUsuarioException e) {
                this.pc.getLog().escreveErro("", e);
            }
            return null;
        }

        return sql.getBytes(AtualizadorBuildPdv.IIiIiiiIIIII(""));
    }

    private byte[] getImagemDownload(Sql sql) {
        // Looks the image up by a numeric column of the row. A missing file or a failed read gives
        // null.
        File file = GerenciadorImagem.getInstance().getImagem(sql.getLong(ProvedorMonitoramentoFactory.IIiIiiiIIIII("")));
        if (file != null) {
            if (file.getName().endsWith(AtualizadorBuildPdv.IIiIiiiIIIII(""))) {
                return semimg;
            }

            try {
                return Util.file2ByteArray(file);
            } catch (UnicoMensagemUsuarioException e) {
                this.pc.getLog().escreveErro("", e);
            }
        }

        return null;
    }

    private void atualizarPaginas() {
        int qtd = getListaConsulta().getModel().getSize();
        this.totalPagina = 0;
        this.paginaAtual = 1;
        if (qtd > 0) {
            // Pages = ceil(items / items per page); for example, 20 items at 18 per page give 2
            // pages.
            totalPagina = qtd / this.qtdPorPagina;
            if (qtd % this.qtdPorPagina != 0) {
                this.totalPagina += 1;
            }
        }
        this.habilitarBotoes();
    }

    /**
     * Altera a label de número de páginas e chama o método habilitarBotoes()
     * passando 'true' para o parâmetro 'proximo' se paginaAtual menor que
     * totalPagina, caso contrário 'false' e 'true' para o parâmetro 'anterior'
     * se paginaAtual maior que 1, caso contrário 'false'
     */
    public void habilitarBotoes() {
        // With no pages, the label shows a fixed text instead of current and total joined by a
        // separator.
        if (totalPagina == 0) {
            this.getLabelPaginacao().setText(ProvedorMonitoramentoFactory.IIiIiiiIIIII(""));
        } else {
            this.getLabelPaginacao().setText(String.join(AtualizadorBuildPdv.IIiIiiiIIIII(""), Integer.toString(this.paginaAtual), Integer.toString(this.totalPagina)));
        }

        this.listener.habilitarBotoes(this.paginaAtual < this.totalPagina, this.paginaAtual > 1);
    }

    private char[] toArrayLetra(String str) {
        // Text with one part stands for one letter. Otherwise the first characters of the first
        // two parts bound an inclusive range, so parts "A" and "C" give A, B, C in ascending
        // order.
        String[] itens = str.split(ProvedorMonitoramentoFactory.IIiIiiiIIIII(""));
        if (itens.length == 1) {
            return new char[]{str.charAt(0)};
        }
        char inicio = itens[0].charAt(0);
        char fim = itens[1].charAt(0);
        char[] result = new char[fim - inicio + 1];
        int i = 0;
        while (inicio <= fim) {
            result[i++] = inicio++;
        }
        return result;
    }

    private void calcularParametros() {
        // Each known resolution code sets its own cell size, page offset and grid. Pages hold 12
        // items (4×3) for code 2, 35 (7×5) for code 4 and 18 (6×3) otherwise, with row heights of
        // 173, 167 and 173 pixels respectively.
        int resolucao = this.pc.getPdv().getResolucaoMonitor();
        if (resolucao == 2) {
            this.dimRender = new Dimension(186, 126);
            this.offSetPagina = 519;
            this.qtdColunas = 4;
            this.qtdLinhas = 3;
        } else if (resolucao == 4) {
            this.dimRender = new Dimension(228, 120);
            this.offSetPagina = 835;
            this.qtdColunas = 7;
            this.qtdLinhas = 5;
        } else {
            this.dimRender = new Dimension(176, 126);
            this.offSetPagina = 519;
            this.qtdColunas = 6;
            this.qtdLinhas = 3;
        }
        this.qtdPorPagina = this.qtdColunas * this.qtdLinhas;
    }
}
