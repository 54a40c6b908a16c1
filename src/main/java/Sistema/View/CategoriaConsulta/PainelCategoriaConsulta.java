/*
 * Builds a point-of-sale product lookup panel with a column of category buttons, a row of
 * letter-group buttons and a wrapping list of product tiles with a page counter. Choosing a
 * category, by click or function key, queries its products, replaces the list model and rebuilds
 * the letter buttons from the first letters of the loaded names. Choosing a letter group filters
 * that loaded list in memory. The field produtos holds the last query result and is the source for
 * both letter buttons and filtering. Paging moves the vertical scrollbar by fixed pixel steps and
 * reports next/previous availability to the listener, which also receives the id and code of any
 * selected tile.
 */
package Sistema.View.CategoriaConsulta;

import Sistema.Componentes.Button;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Control.PdvControl;
import Sistema.NFCE.ImpressaoComprovanteNfce;
import Sistema.RN.Operacao.VendeItem;
import Sistema.Util.FontePdv;
import Sistema.View.BotaoMenu;

import br.telnerio.commons.core.sql.UnicoQueryExecutor;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CategoriaConsultaPdv;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.CategoriaConsultaPdvRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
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

public class PainelCategoriaConsulta extends RoundedPanel {

	private final PdvControl pc = PdvControl.getPdvControl();

	/**
	 * A page step of 402 pixels is exactly three of the 134-pixel row steps below.
	 */
	private static final int OFFSET_PAGINA = 402;
	private static final int OFFSET_LINHA = 134;

	private RoundedPanel panelLetras;
	private RoundedPanel panelCategorias;
	private JList<CategoriaConsultaProduto> listaConsulta;
	private Scroll scroll;
    private Label labelPaginacao;
	private Label labelPesquisa;

	/**
	 * Fixed at construction from the monitor resolution setting: 16 or 24 tiles per page.
	 */
	private final int qtdPorPagina;
	private final Dimension dimRender;

	/**
	 * paginaAtual is 1-based; totalPagina is 0 when the list is empty, which hides the counter and
	 * disables both paging directions.
	 */
	private int paginaAtual;
	private int totalPagina;

	/**
	 * Next shortcut number to give a category button; it starts at 1 and is incremented once per
	 * button, so after construction it equals the category count plus one.
	 */
	private int teclaFuncao = 1;

	private ListenerPainelCategoriaConsulta listener;

	/**
	 * Starts empty so that building letter buttons before any query yields no buttons.
	 */
	private List<CategoriaConsultaProduto> produtos = Collections.emptyList();

	/**
	 * qtdPorPagina and dimRender must be set before initComponents, because building the list
	 * needs the renderer size and loading the first category already computes page counts from
	 * qtdPorPagina.
	 */
	public PainelCategoriaConsulta(ListenerPainelCategoriaConsulta listener) {
		this.listener = listener;
		qtdPorPagina = getQtdPorPagina();
		dimRender = getTamanhoRender();
		initComponents();
	}
	private void initComponents() {
		setLayout(new BorderLayout());

		JPanel panelConsulta = new RoundedPanel();
		panelConsulta.setLayout(new BorderLayout(5, 5));
		panelConsulta.add(criarPanelNorth(), VendeItem.IIiIiiiIIIII(""));
		panelConsulta.add(getScroll(), ImpressaoComprovanteNfce.IIiIiiiIIIII(""));
		panelConsulta.add(getLabelPesquisa(), VendeItem.IIiIiiiIIIII(""));


		add(getPanelCategorias(), ImpressaoComprovanteNfce.IIiIiiiIIIII(""));
		add(panelConsulta, VendeItem.IIiIiiiIIIII(""));

		// Category buttons are created last because this may load the first category, which needs
		// the list, scroll pane, letter panel and paging label to exist.
		criarBotoesCategoria(getPanelCategorias());
	}

    private RoundedPanel getPanelCategorias() {
		if(panelCategorias == null) {
            panelCategorias = new RoundedPanel();
            panelCategorias.setLayout(new BoxLayout(panelCategorias, BoxLayout.PAGE_AXIS));
            panelCategorias.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		}


		return panelCategorias;
	}

    private void criarBotoesCategoria(RoundedPanel painel) {
        List<CategoriaConsultaPdv> lista = CategoriaConsultaPdvRN.getInstance().buscarListaAtivos();
        // With no active categories, a 200-pixel strut keeps the column width, the letter row
        // shows only a strut because produtos is still empty, and the counter reports no pages.
        if(lista.isEmpty()) {
            painel.add(Box.createHorizontalStrut(200));
			criarBotoesLetras(getPanelLetras());
			habilitarBotoes();
        }
        else {
			painel.add(Box.createVerticalGlue());
			painel.add(Box.createVerticalStrut(10));
			for (CategoriaConsultaPdv c : lista) {
				painel.add(criarBotaoCategoria(c, teclaFuncao++));
				painel.add(Box.createVerticalStrut(10));
			}
			painel.add(Box.createVerticalGlue());
            // Index 2 is the first category button, after the leading glue and strut, so the first
            // category is highlighted and loaded at startup.
            carregarDados((Button) painel.getComponent(2));
		}
    }

	private JPanel criarPanelNorth() {
		RoundedPanel panelPaginacao = new RoundedPanel();
		panelPaginacao.setLayout(new BorderLayout());
		panelPaginacao.add(getLabelPaginacao(), ImpressaoComprovanteNfce.IIiIiiiIIIII(""));
		panelPaginacao.setPreferredSize(new Dimension(100, 0));

		JPanel panelNorth = new JPanel(new BorderLayout());
		panelNorth.add(getPanelLetras(), VendeItem.IIiIiiiIIIII(""));
		panelNorth.add(panelPaginacao, ImpressaoComprovanteNfce.IIiIiiiIIIII(""));
		return panelNorth;
	}

	private RoundedPanel getPanelLetras() {
		if(panelLetras == null) {
			panelLetras = new RoundedPanel();
			panelLetras.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 10));
		}
		return panelLetras;
	}

    private Label getLabelPaginacao() {
        if(labelPaginacao == null) {
            labelPaginacao = new Label();
            labelPaginacao.setFont(FontePdv.NEGRITO_24);
			labelPaginacao.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return labelPaginacao;
    }

    private Label getLabelPesquisa() {
    	if(labelPesquisa == null) {
			labelPesquisa = new Label();
			labelPesquisa.setText(VendeItem.IIiIiiiIIIII(""));
			labelPesquisa.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
			labelPesquisa.setFont(FontePdv.derivar(Font.BOLD, 20f));
		}

    	return labelPesquisa;
	}

	/**
	 * tecla is the number matched by processarTeclaCategoria; the action command carries the
	 * category id as decimal text, which carregarDados parses back into a long.
	 */
	private Button criarBotaoCategoria(CategoriaConsultaPdv c, int tecla) {
		Dimension dim = new Dimension(200, 90);

		BotaoMenu btCategoria = new BotaoMenu();
        btCategoria.setTitulo(c.getDescricao());
        btCategoria.setAtalho(tecla);
        btCategoria.setFont(FontePdv.NEGRITO_18);
		btCategoria.setFocusable(false);
		btCategoria.setPreferredSize(dim);
		btCategoria.setMaximumSize(dim);
		btCategoria.setMinimumSize(dim);
		btCategoria.setActionCommand(Long.toString(c.getId()));
		btCategoria.setBackground(AparenciaEvdeMex.getTema().getCorBotaoNeutroFundo());
		btCategoria.setCorMoldura(AparenciaEvdeMex.getTema().getCorBotaoNeutroFundo());
		btCategoria.addActionListener(bt -> carregarDados((Button) bt.getSource()));
		return btCategoria;
	}

	/**
	 * letra is a LetraBotao text; the same text goes into the action command, which toArrayLetras
	 * expands into the letters to filter by.
	 */
	private Button criarBotaoLetra(final String letra) {
		Dimension dim = new Dimension(100, 50);

		BotaoMenu btLetra = new BotaoMenu();
		btLetra.setTitulo(letra);
		btLetra.setAtalho(ImpressaoComprovanteNfce.IIiIiiiIIIII("") + letra.charAt(0));
		btLetra.setFocusable(false);
		btLetra.setPreferredSize(dim);
		btLetra.setMaximumSize(dim);
		btLetra.setMinimumSize(dim);
		btLetra.setActionCommand(letra);
		btLetra.setBackground(AparenciaEvdeMex.getTema().getCorBotaoNeutroFundo());
		btLetra.setCorMoldura(AparenciaEvdeMex.getTema().getCorBotaoNeutroFundo());
		btLetra.setFont(FontePdv.NEGRITO_16);
		btLetra.setFontAtalho(FontePdv.NEGRITO_12);
		btLetra.addActionListener(a -> filtrarLetra((Button) a.getSource()));

		return btLetra;
	}

	private JList<CategoriaConsultaProduto> getListaConsulta() {
		if(listaConsulta == null) {
			// The default locationToIndex returns the nearest cell even for a point in empty
			// space, such as the blank area after the last tile of a wrapped row; this override
			// returns -1 there so such a click selects nothing.
			listaConsulta = new JList<CategoriaConsultaProduto>() {
				// Retorna -1 quando o ponto não está sobre nenhuma célula
				@Override
				public int locationToIndex(Point p)
				{
					int index   = super.locationToIndex(p);
					int indexOk = index;
					Rectangle rec   = getCellBounds(index, index);
					if(indexOk != -1 && rec != null && !rec.contains(p)) {
						indexOk = -1;
					}
					return indexOk;
				}
			};

			// HORIZONTAL_WRAP together with a visible row count of -1 makes tiles flow left to
			// right and wrap at the viewport width.
			listaConsulta.setLayoutOrientation(JList.HORIZONTAL_WRAP);
			listaConsulta.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			listaConsulta.setCellRenderer(new CategoriaConsultaCellRenderer(dimRender));
			listaConsulta.setVisibleRowCount(-1);
			listaConsulta.setOpaque(false);
			listaConsulta.setFocusable(false);
			listaConsulta.setDragEnabled(true);


			// Replacing the model clears the selection and fires this listener with no selected
			// value, hence the null check; since events fire only on change, clicking the tile
			// that is already selected sells nothing until the model is replaced.
			listaConsulta.addListSelectionListener(event -> {
				CategoriaConsultaProduto selecionado = listaConsulta.getSelectedValue();
				if(selecionado != null) {
					listener.vender(selecionado.getId(), selecionado.getCodigo());
				}
			});

		}

		return listaConsulta;
	}

	private Scroll getScroll() {
		if(scroll == null) {
			scroll = new Scroll(false);
			scroll.setViewportView(getListaConsulta());
		}
		return scroll;
	}

	/**
	 * The page number is clamped after incrementing, so on the last page nothing scrolls. When a
	 * full page step would pass the scroll maximum, only one row step is taken; for example, value
	 * 0, extent 500 and maximum 700 give 902 > 700, so the bar moves to 134.
	 */
	public void proximaPagina() {
		paginaAtual++;
		if(paginaAtual > totalPagina) {
			paginaAtual = totalPagina;
			return;
		}

		BoundedRangeModel scrollModel = getScroll().getVerticalScrollBar().getModel();
		int novoValor = scrollModel.getValue() + OFFSET_PAGINA;

		if((novoValor + scrollModel.getExtent()) > scrollModel.getMaximum()) {
			novoValor = scrollModel.getValue() + OFFSET_LINHA;
		}

		scrollModel.setValue(novoValor);
		habilitarBotoes();
	}

	/**
	 * JScrollBar.setValue clamps to the minimum, so stepping back from a value below 402 lands at
	 * the top.
	 */
	public void paginaAnterior() {
		paginaAtual--;

		if(paginaAtual < 1) {
			paginaAtual = 1;
			return;
		}

		JScrollBar scrollModel = getScroll().getVerticalScrollBar();
		scrollModel.setValue(scrollModel.getValue() - OFFSET_PAGINA);
		habilitarBotoes();
	}

	/**
	 * Only category buttons reach here, since the action command must parse as a category id; the
	 * null name makes getProdutos filter by category.
	 */
	private void carregarDados(Button bt) {
		desmarcarBotoes(getPanelCategorias());
		Color c = AparenciaEvdeMex.getTema().getCorBotaoFundo();
		bt.setBackground(c);
		bt.setCorMoldura(c);
		criarModel(getProdutos(Long.parseLong(bt.getActionCommand()), null));
	}

	/**
	 * The model must be set before atualizarPaginas, which counts its size. This list becomes the
	 * new source for letter buttons and filtering, paging restarts at page 1 and the view returns
	 * to the top.
	 */
	private void criarModel(List<CategoriaConsultaProduto> produtos) {
		this.produtos = produtos;
		DefaultListModel<CategoriaConsultaProduto> model = new DefaultListModel<>();

		for(CategoriaConsultaProduto p : this.produtos) {
			model.addElement(p);
		}

		getListaConsulta().setModel(model);
		criarBotoesLetras(getPanelLetras());
		atualizarPaginas();
		getScroll().getVerticalScrollBar().setValue(0);
	}

	/**
	 * Filters the full last query result rather than the shown model, so choosing another group
	 * replaces the earlier filter instead of narrowing it. Letter buttons are not rebuilt here.
	 */
	private void filtrarLetra(Button b) {
		desmarcarBotoes(getPanelLetras());
		Color c = AparenciaEvdeMex.getTema().getCorBotaoFundo();
		b.setBackground(c);
		b.setCorMoldura(c);


		char[] letras = toArrayLetras(b.getActionCommand());

		DefaultListModel<CategoriaConsultaProduto> model = new DefaultListModel<>();
		produtos.stream().filter(p -> filtrarProdutoPorLetra(p, letras)).forEach(model::addElement);

		getListaConsulta().setModel(model);
		atualizarPaginas();
		getScroll().getVerticalScrollBar().setValue(0);
	}

	/**
	 * Arrays.binarySearch requires letras in ascending order, which toArrayLetras guarantees;
	 * names with no characters never match.
	 */
	private boolean filtrarProdutoPorLetra(CategoriaConsultaProduto p, char[] letras) {
		String nome = p.getNome();
		if(nome.isEmpty())
			return false;

		char c = Character.toUpperCase(nome.charAt(0));
		if(Arrays.binarySearch(letras, c) > -1) {
			return true;
		}

		return false;
	}


	/**
	 * Collects distinct uppercase first letters from A to Z in order; names starting with other
	 * characters get no button. For the seven letters A to G, two letters go on each button,
	 * grouped from the end as G–F, E–D, C–B and A, and the reversed loop adds them as A, B–C, D–E,
	 * F–G. With no letters, a 50-pixel strut keeps the row height.
	 */
	private void criarBotoesLetras(JPanel painel) {
		painel.removeAll();
		List<Character> letras = produtos.stream()
				.filter(produto -> !produto.getNome().isEmpty())
				.map(produto -> Character.toUpperCase(produto.getNome().charAt(0)))
				.filter(c -> c >= 'A' && c <= 'Z')
				.distinct()
				.sorted()
				.collect(Collectors.toList());

		if(letras.isEmpty()) {
			painel.add(Box.createVerticalStrut(50));
			painel.revalidate();
			painel.repaint();
			return;
		}

		int qtdLetrasPorBotao = getQtdLetrasPorBotao(letras);
		List<LetraBotao> letrasBotoes = addLetraBotao(new ArrayList<>(), letras, letras.size() - 1, qtdLetrasPorBotao);
		for (int i = letrasBotoes.size() - 1; i >= 0; i--) {
			LetraBotao letraBotao = letrasBotoes.get(i);


			painel.add(criarBotaoLetra(letraBotao.toString()));
		}
		painel.revalidate();
		painel.repaint();
	}

	/**
	 * Only Button children are reset; struts and glue in the panel are skipped.
	 */
	private void desmarcarBotoes(JPanel painel) {
		Color novaCor = AparenciaEvdeMex.getTema().getCorBotaoNeutroFundo();
		LineBorder novaBorda = new LineBorder(novaCor);
		for(int i = 0; i < painel.getComponentCount(); i++) {
			if(painel.getComponent(i) instanceof Button) {
				Button b = (Button) painel.getComponent(i);
				b.setBackground(novaCor);
				b.setBorder(novaBorda);
			}
		}
	}

	// Agrupa as letras em botões, da última para a primeira
	private List<LetraBotao> addLetraBotao(List<LetraBotao> letrasBotoes, List<Character> letras, int pos, int qtdLetrasPorBotao) {
		LetraBotao letraBotao = new LetraBotao();
		letrasBotoes.add(letraBotao);

		letraBotao.setUltimo(letras.get(pos));
		int qtdColocada = 0;
		for(int i = pos; i >= 0 && qtdColocada < qtdLetrasPorBotao; i--) {
			qtdColocada++;
			letraBotao.setPrimeiro(letras.get(i));
		}

		int posOutro = pos - qtdColocada;
		if(posOutro >= 0) {
			addLetraBotao(letrasBotoes, letras, posOutro, qtdLetrasPorBotao);
		}

		return letrasBotoes;
	}

	/**
	 * Ceiling of the letter count over five, which keeps the buttons to five at most: 7 letters
	 * give 2 per button, 10 give 2 and 26 give 6, making groups of 6, 6, 6, 6 and 2.
	 */
	private int getQtdLetrasPorBotao(List<Character> letras) {
		int qtdBotoes = 5;
		if((letras.size() % qtdBotoes) == 0) {
			return letras.size() / qtdBotoes;
		}
		else {
			return (letras.size() / qtdBotoes) + 1;
		}
	}

	/**
	 * A non-empty name adds a contains condition in place of the category condition, so a name
	 * search spans all categories. Each result row becomes one CategoriaConsultaProduto with id,
	 * code, name and image bytes, kept in query order.
	 */
	private List<CategoriaConsultaProduto> getProdutos(Long categoria, String nomeProduto) {
		USelect select = new USelect(VendeItem.IIiIiiiIIIII(""));
		select.add(new ColunaSQL(ImpressaoComprovanteNfce.IIiIiiiIIIII("")));
		select.add(new ColunaSQL(VendeItem.IIiIiiiIIIII("")));
		select.add(new ColunaSQL(ImpressaoComprovanteNfce.IIiIiiiIIIII("")));
		select.add(new ColunaSQL(VendeItem.IIiIiiiIIIII("")));
		select.add(new Referencia(ImpressaoComprovanteNfce.IIiIiiiIIIII("")));
		select.add(new Referencia(VendeItem.IIiIiiiIIIII("")));
		select.add(new Referencia(ImpressaoComprovanteNfce.IIiIiiiIIIII("")));
		select.add(new Condicao(VendeItem.IIiIiiiIIIII(""), Operador.IGUAL, 0));
		select.add(new Condicao(ImpressaoComprovanteNfce.IIiIiiiIIIII(""), Operador.IGUAL, 1));
		select.add(new Ordem(VendeItem.IIiIiiiIIIII("")));

		if(!Util.stringNullOrEmpty(nomeProduto)) {
			select.add(new Condicao(ImpressaoComprovanteNfce.IIiIiiiIIIII(""), Operador.CONTEM, nomeProduto));
		}
		else {
			select.add(new Condicao(VendeItem.IIiIiiiIIIII(""), Operador.IGUAL, categoria));
		}

		List<CategoriaConsultaProduto> produtos = new ArrayList<>();
		UnicoQueryExecutor.executar(select, resultSet -> {
			CategoriaConsultaProduto p = new CategoriaConsultaProduto();
			p.setId(resultSet.getLong(VendeItem.IIiIiiiIIIII("")));
			p.setCodigo(resultSet.getString(ImpressaoComprovanteNfce.IIiIiiiIIIII("")));
			p.setNome(resultSet.getString(VendeItem.IIiIiiiIIIII("")));
			p.setImg(resultSet.getBytes(ImpressaoComprovanteNfce.IIiIiiiIIIII("")));

			produtos.add(p);
		});
		return produtos;
	}

	/**
	 * Ceiling division of the item count by the page size; for example, 25 items at 24 per page
	 * give 2 pages.
	 */
	private void atualizarPaginas() {
		int qtdItens = getListaConsulta().getModel().getSize();
		totalPagina = 0;
		paginaAtual = 1;
		if(qtdItens > 0) {
			totalPagina = qtdItens / qtdPorPagina;
			if((qtdItens % qtdPorPagina) != 0)
				totalPagina++;
		}
		habilitarBotoes();
	}

	/**
	 * Next is enabled only before the last page and previous only after the first; with 0 pages
	 * both are off.
	 */
	public void habilitarBotoes() {
		if(totalPagina == 0) {
			getLabelPaginacao().setText(ImpressaoComprovanteNfce.IIiIiiiIIIII(""));
		}
		else {
			getLabelPaginacao().setText(String.join(VendeItem.IIiIiiiIIIII(""), Integer.toString(paginaAtual), Integer.toString(totalPagina)));
		}
		listener.habilitarBotoes(paginaAtual < totalPagina, paginaAtual > 1);
	}


	/**
	 * A product found by code that is a quick item with a non-zero consultation category is sold
	 * at once. Otherwise the text runs a name search: no results for non-empty text shows a
	 * message and keeps the current list, while results clear the category highlight and replace
	 * the list.
	 */
	public void pesquisar(String c) {
		Produto p = ProdutoRN.getInstance().buscarPorCodigo(c);
		if(p != null && p.isItemRapido() && !Util.longNullOuZero(p.getIdCategoriaConsultaPdv())) {
			listener.vender(p.getId(),p.getCodigo());
		}
		else {
			List<CategoriaConsultaProduto> rs = getProdutos(null, c);
			if(rs.isEmpty() && !Util.stringNullOrEmpty(c)) {
				pc.exibeMensagem(ImpressaoComprovanteNfce.IIiIiiiIIIII(""), String.join("", VendeItem.IIiIiiiIIIII(""), c, ImpressaoComprovanteNfce.IIiIiiiIIIII("")));
			}
			else {
				desmarcarBotoes(panelCategorias);
				criarModel(rs);
			}

		}
	}

	/**
	 * Mirrors the text of the input panel into the search label, with a default text whenever the
	 * input is empty.
	 */
	public void setEscreveSaidaListener() {
		pc
				.getPainelEntradaSaida()
				.setEscreveSaidaListener(texto -> {
					getLabelPesquisa().setText(!Util.stringNullOrEmpty(texto) ? texto : ImpressaoComprovanteNfce.IIiIiiiIIIII(""));
				});
	}

	/**
	 * F1 maps to 1, F2 to 2 and so on; for F3, VK_F3 - VK_F1 + 1 = 3. The event is consumed only
	 * when a button with that shortcut exists.
	 */
	public void processarTeclaCategoria(KeyEvent ke) {
		int id = ke.getKeyCode() - KeyEvent.VK_F1 + 1;

		for(int i = 0; i < panelCategorias.getComponentCount(); i++) {
			if(panelCategorias.getComponent(i) instanceof BotaoMenu) {
				BotaoMenu bt = (BotaoMenu) panelCategorias.getComponent(i);
				if(bt.getAtalho() == id) {
					carregarDados(bt);
					ke.consume();
					break;
				}
			}
		}
	}

	/**
	 * VK_A to VK_Z equal the character codes of 'A' to 'Z', so the cast yields the letter, which
	 * is compared with the first character of each button title. Any letter key is consumed, even
	 * when no button matches.
	 */
	public void processarTeclaLetra(KeyEvent ke) {
		int keyCode = ke.getKeyCode();

		if(keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z) {
			char keyChar = (char) keyCode;
			for(int i = 0; i < panelLetras.getComponentCount(); i++) {
				if(panelLetras.getComponent(i) instanceof BotaoMenu) {
					BotaoMenu b = (BotaoMenu) panelLetras.getComponent(i);

					if(keyChar == b.getTitulo().charAt(0)) {
						filtrarLetra(b);
						break;
					}
				}
			}
			ke.consume();
		}
	}

	/**
	 * One part yields that single character; two parts yield the inclusive range between their
	 * first characters, ascending. For example, parts B and D give an array of length 3 holding B,
	 * C and D.
	 */
	private char[] toArrayLetras(String letraJunta) {
		String[] letras = letraJunta.split(VendeItem.IIiIiiiIIIII(""));
		if(letras.length == 1) {
			return new char[]{letraJunta.charAt(0)};
		}

		char inico = letras[0].charAt(0);
		char fim = letras[1].charAt(0);
		char[] letrasInterv = new char[fim - inico + 1];
		char atual = inico;
		int itr = 0;

		while(atual <= fim) {
			letrasInterv[itr++] = atual++;
		}

		return letrasInterv;
	}

	/**
	 * Tile size passed to the cell renderer: 178 by 94 pixels, or 184 wide when the resolution
	 * setting is 2.
	 */
	private Dimension getTamanhoRender() {
		int largura = 178;
		int altura = 94;

		if(pc.getPdv().getResolucaoMonitor() == 2) {
			largura = 184;
		}

		return new Dimension(largura, altura);
	}

	private int getQtdPorPagina() {
		if(pc.getPdv().getResolucaoMonitor() == 2) {
			return 16;
		}
		return 24;
	}

	/**
	 * Returns the next unassigned function-key number, one past the last category shortcut.
	 */
	public int getTeclaFuncao() {
		return teclaFuncao;
	}
}
