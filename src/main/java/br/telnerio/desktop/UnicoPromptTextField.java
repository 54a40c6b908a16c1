/*
 * Binds a code field to a PromptControler. When the field permanently loses focus,
 * buscarValorDigitado filters by the typed text and accepts a single match; otherwise it opens the
 * prompt or marks the field invalid. F11, F2 or the side button open either a UnicoPromptWindow,
 * whose selection is read right after it is shown, or a "trabalhar com" program window, whose
 * result comes back through UnicoPromptTextFieldRetornoPromptListener. Every value change ends in
 * aplicarValor, which stores the object, writes the code into the field and displays, and notifies
 * listeners. The buscando flag stops a search from re-entering itself, and static accessors give
 * package helpers the private state.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.swing.JideButton;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import unnamed.XorStringDecoderA;

/**
 * Campo de código com prompt: o usuário digita o código (coluna principal do
 * {@link PromptControler}) e o objeto é buscado; F11 ou o botão ao lado abrem a
 * pesquisa (a janela de prompt ou a janela "trabalhar com" do cadastro). A
 * descrição do objeto escolhido aparece em {@link #getTextDisplay()}.
 */
public class UnicoPromptTextField<E extends AbstractPojo, R> extends UnicoTextField implements ComponenteComBotaoPrompt {

	public static final long serialVersionUID = -2236118476932481025L;

	/** Prompt na janela de pesquisa {@link UnicoPromptWindow}. */
	public static final int TIPO_PROMPT_JANELA = 0;

	/** Prompt na janela "trabalhar com" do cadastro ({@link #setIdTrabalharCom(Integer)}). */
	public static final int TIPO_PROMPT_TRABALHAR_COM = 1;

	/** O que fazer quando o código digitado não encontra objeto. */
	public enum COMPORTAMENTO_AO_NAO_ENCONTRAR_OBJETO {
		CHAMAR_PROMPT, MENSAGEM_ERRO
	}

	private PromptControler<E, R> promptControler;
	private UnicoPromptWindow<E> promptWindow;
	private E valor;
	private UnicoTextField textDisplay;
	private UnicoTextField codigoDisplay;
	private JComponent btnCadastro;
	/**
	 * The default opens the prompt whenever a typed code does not resolve to exactly one object.
	 */
	private COMPORTAMENTO_AO_NAO_ENCONTRAR_OBJETO comportamentoAoNaoEncontrarObjeto = COMPORTAMENTO_AO_NAO_ENCONTRAR_OBJETO.CHAMAR_PROMPT;
	private Integer idTrabalharCom;
	private int tipoPrompt = TIPO_PROMPT_JANELA;
	/**
	 * True when the value came from the prompt window, false when it came from a typed search.
	 */
	private boolean valorRetornadoDePrompt;
	private boolean pularParaProximoCampoAoFecharPrompt = true;
	private boolean atualizarGrid = true;
	private boolean exibirBotaoPrompt = true;
	/**
	 * Guards against re-entry while a search runs, because setValor and chamaPrompt can move focus
	 * and fire focusLost again.
	 */
	private boolean buscando;
	private AcaoSelecaoPromptListener acaoSelecaoPromptListener;
	private final List<UnicoPromptListener<E>> promptListeners = new ArrayList<>();
	/**
	 * A HashSet ignores a listener added twice and notifies in no set order, unlike
	 * promptListeners.
	 */
	private final Set<ValorListener> listenersValor = new HashSet<>();

	public UnicoPromptTextField(int tamanho, String dica) {
		super(tamanho, dica);
		addAncestorListener(new UnicoPromptTextFieldBotaoPromptListener(this));
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evento) {
				// F11 and F2 both open the prompt with the current text; consuming the event stops
				// further handling of the key.
				if (evento.getKeyCode() == KeyEvent.VK_F11 || evento.getKeyCode() == KeyEvent.VK_F2) {
					evento.consume();
					abrirPrompt(getText());
				}
			}
		});
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evento) {
				// Temporary focus loss, such as the window being deactivated, is ignored so that
				// it does not start a search.
				if (!evento.isTemporary()) {
					buscarValorDigitado();
				}
			}
		});
	}

	/* ---------------------------------------------------------------- prompt */

	public PromptControler<E, R> getPromptControler() {
		return promptControler;
	}

	public void setPromptControler(PromptControler<E, R> promptControler) {
		this.promptControler = promptControler;
		// Dropping the window makes getPromptWindow rebuild it on the new controller's grid.
		this.promptWindow = null;
	}

	/**
	 * Janela de pesquisa do prompt, criada sobre o grid do controlador.
	 */
	public UnicoPromptWindow<E> getPromptWindow() {
		if (promptWindow == null && promptControler != null) {
			promptWindow = new UnicoPromptWindow<>(promptControler.getGridControler());
		}
		return promptWindow;
	}

	public void setColunaVisivel(String nomeCampoColuna, boolean visivel) {
		if (getPromptWindow() != null) {
			getPromptWindow().setColunaVisivel(nomeCampoColuna, visivel);
		}
	}

	public void setAtualizarGrid(boolean atualizarGrid) {
		this.atualizarGrid = atualizarGrid;
	}

	public boolean isAtualizarGrid() {
		return atualizarGrid;
	}

	public void setTipoPrompt(int tipoPrompt) {
		this.tipoPrompt = tipoPrompt;
	}

	public int getTipoPrompt() {
		return tipoPrompt;
	}

	public Integer getIdTrabalharCom() {
		return idTrabalharCom;
	}

	public void setIdTrabalharCom(Integer idTrabalharCom) {
		this.idTrabalharCom = idTrabalharCom;
	}

	public void setComportamentoAoNaoEncontrarObjeto(COMPORTAMENTO_AO_NAO_ENCONTRAR_OBJETO comportamento) {
		this.comportamentoAoNaoEncontrarObjeto = comportamento;
	}

	public COMPORTAMENTO_AO_NAO_ENCONTRAR_OBJETO getComportamentoAoNaoEncontrarObjeto() {
		return comportamentoAoNaoEncontrarObjeto;
	}

	public boolean isPularParaProximoCampoAoFecharPrompt() {
		return pularParaProximoCampoAoFecharPrompt;
	}

	public void setPularParaProximoCampoAoFecharPrompt(boolean pular) {
		this.pularParaProximoCampoAoFecharPrompt = pular;
	}

	public void setAdicionarBotaoCadastro(boolean exibirBotaoPrompt) {
		this.exibirBotaoPrompt = exibirBotaoPrompt;
	}

	private void abrirPrompt(String texto) {
		if (!isEnabled() || !isEditavel()) {
			return;
		}
		try {
			chamaPrompt(texto);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	/**
	 * Abre a pesquisa com o texto digitado como filtro inicial e aplica o objeto escolhido.
	 */
	protected void chamaPrompt(String textoDigitado) throws UnicoMensagemUsuarioException {
		// The "trabalhar com" path needs idTrabalharCom; without it the prompt window is used even
		// when tipoPrompt asks otherwise.
		if (tipoPrompt == TIPO_PROMPT_TRABALHAR_COM && idTrabalharCom != null) {
			chamaTrabalharCom(textoDigitado);
			return;
		}
		UnicoPromptWindow<E> janela = getPromptWindow();
		if (janela == null) {
			return;
		}
		// Captured before the window can change valor, so the selection listener receives the
		// before and after values, and is also called when nothing was chosen.
		E valorAnterior = valor;
		janela.setValorPesquisaInicial(textoDigitado);
		// With atualizarGrid the grid is queried again with the typed text; otherwise only the
		// initial filter is applied.
		if (atualizarGrid) {
			janela.atualizaGrid(textoDigitado);
		} else {
			janela.atribuiFiltroInicial();
		}
		janela.setVisible(true);
		E selecionado = janela.getObjetoSelecionado();
		if (selecionado != null) {
			// The object goes through setValor(Object), which reaches aplicarValor, before focus
			// moves on.
			setValor((Object) selecionado);
			valorRetornadoDePrompt = true;
			if (pularParaProximoCampoAoFecharPrompt) {
				UtilDesktop.setFocoNoProximoComponente(this);
			} else {
				UtilDesktop.setFocoNoComponente(this);
			}
		}
		if (acaoSelecaoPromptListener != null) {
			acaoSelecaoPromptListener.aposSelecaoPrompt(valorAnterior, selecionado);
		}
	}

	private void chamaTrabalharCom(String textoDigitado) throws UnicoMensagemUsuarioException {
		Janela janelaPai = getJanelaPai();
		// The program is looked up by idTrabalharCom in the command bar, and its window is
		// switched to prompt mode.
		Janela janelaTrabalharCom = UnicoCommandBar.getInstance().getPrograma().get(idTrabalharCom).getJanela();
		janelaTrabalharCom.setModoPrompt("");
		if (!Util.stringNullOrEmpty(textoDigitado)) {
			janelaTrabalharCom.setValorInicialPesquisa(textoDigitado);
		}
		manipularJanelaTrabalharCom(janelaTrabalharCom);
		if (janelaPai != null) {
			// The parent window's id is recorded in the window being opened, and this field is
			// recorded as the parent's last focused component.
			janelaTrabalharCom.setIdJanelaPai(janelaPai.getId());
			janelaPai.setUltimoComponenteComFoco(this);
		}
		// The result arrives later through the document listener, so this path returns at once and
		// never calls acaoSelecaoPromptListener.
		TrabalharComFrame.addDocument(janelaTrabalharCom)
				.addDocumentComponentListener(new UnicoPromptTextFieldRetornoPromptListener(this, janelaTrabalharCom, janelaPai));
	}

	/**
	 * Ajustes na janela "trabalhar com" antes de abri-la como prompt (filtros, grid); as subclasses estendem.
	 */
	protected void manipularJanelaTrabalharCom(Janela janelaTrabalharCom) {
		// The table of the "trabalhar com" window receives the controller's grid, so the prompt
		// uses the same grid setup.
		if (janelaTrabalharCom instanceof JanelaTrabalharCom && promptControler != null) {
			((JanelaTrabalharCom<?>) janelaTrabalharCom).getTablePanel().setGridControler(promptControler.getGridControler());
		}
	}

	/**
	 * Janela que contém o campo; nulo quando ele não está numa janela.
	 */
	public Janela getJanelaPai() {
		Component componente = this;
		// Walks up the parent chain to the nearest Janela.
		while ((componente = componente.getParent()) != null) {
			if (componente instanceof Janela) {
				return (Janela) componente;
			}
		}
		return null;
	}

	/** Botão que abre o prompt, posto ao lado do campo por {@link UnicoPromptTextFieldBotaoPromptListener}. */
	public JComponent getBtnCadastro() {
		if (btnCadastro == null) {
			JideButton botao = new JideButton(IconesFactory.getImageIcon(IconesFactory.Botoes.PESQUISAR_F11));
			// The height is 20 until the field has been laid out.
			botao.setSize(18, getHeight() > 0 ? getHeight() : 20);
			// The button cannot take focus, so clicking it causes no permanent focus loss on the
			// field and does not start a search before the prompt opens.
			botao.setRequestFocusEnabled(false);
			botao.setFocusable(false);
			botao.setEnabled(isEnabled());
			botao.addActionListener(evento -> abrirPrompt(getText()));
			btnCadastro = botao;
		}
		return btnCadastro;
	}

	private boolean isExibirBotaoCadastro() {
		if (!exibirBotaoPrompt) {
			return false;
		}
		if (tipoPrompt == TIPO_PROMPT_TRABALHAR_COM && idTrabalharCom != null) {
			// The button is hidden when the user's permission for that program is ACESSO_NEGADO.
			return Contexto.getInstance().getPermissao(idTrabalharCom) != TipoPermissao.ACESSO_NEGADO;
		}
		return true;
	}

	/* --------------------------------------------------------------- valor */

	/**
	 * Busca o objeto pelo código digitado; sem objeto, abre o prompt ou marca o campo com erro.
	 */
	private void buscarValorDigitado() {
		if (buscando || promptControler == null || !isEditavel()) {
			return;
		}
		String texto = getValorString();
		if (texto == null) {
			// A null text clears a held object, so erasing the code also clears the displays.
			if (valor != null) {
				setValor((Object) null);
			}
			return;
		}
		// If the text still equals the held object's main column, no query runs, so leaving the
		// field unchanged costs nothing.
		if (valor != null && texto.equals(promptControler.getValorColunaPrincipal(valor))) {
			return;
		}
		buscando = true;
		try {
			promptControler.executaFiltros(texto);
			List<E> encontrados = promptControler.getObjetosEncontrados();
			// Only exactly one match is accepted; for example, "12" matching both 12 and 120 opens
			// the prompt filtered by "12".
			if (encontrados != null && encontrados.size() == 1) {
				setValor((Object) encontrados.get(0));
				valorRetornadoDePrompt = false;
			} else if (COMPORTAMENTO_AO_NAO_ENCONTRAR_OBJETO.CHAMAR_PROMPT.equals(comportamentoAoNaoEncontrarObjeto)) {
				chamaPrompt(texto);
			} else {
				// The object and text are cleared before the mark is set, and aplicarValor(null)
				// never calls marcarValido, so the mark stays.
				setValor((Object) null);
				marcarInvalido(XorStringDecoderA.decode(""));
			}
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		} finally {
			// The flag is reset even when the prompt or filter throws, so later searches still
			// run.
			buscando = false;
		}
	}

	@Override
	public E getValor() {
		return valor;
	}

	/**
	 * Aceita o objeto do prompt, o id dele (Long) ou nulo para limpar o campo.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void setValor(Object novoValor) {
		// Null and Long are looked up by id, other Numbers are converted to Long (Integer 7
		// becomes 7L), a String is typed and searched, and anything else is taken as the object.
		if (novoValor == null || novoValor instanceof Long) {
			setValor((Long) novoValor);
			return;
		}
		if (novoValor instanceof Number) {
			setValor(Long.valueOf(((Number) novoValor).longValue()));
			return;
		}
		if (novoValor instanceof String) {
			setValorString((String) novoValor);
			return;
		}
		aplicarValor((E) novoValor);
	}

	/**
	 * Busca o objeto pelo id; nulo limpa o campo.
	 */
	@SuppressWarnings("unchecked")
	public void setValor(Long id) {
		E objeto = null;
		// The lookup needs the controller, its grid controller and its business rule; if any is
		// missing, the field is cleared.
		if (id != null && promptControler != null && promptControler.getGridControler() != null
				&& promptControler.getGridControler().getRegraNegocio() != null) {
			objeto = (E) promptControler.getGridControler().getRegraNegocio().buscarPorId(id);
		}
		aplicarValor(objeto);
	}

	/**
	 * Digita o código no campo e busca o objeto correspondente.
	 */
	public void setValorString(String codigo) {
		super.setValor(codigo);
		// Searches as if the user had left the field; during a running search only the text
		// changes.
		buscarValorDigitado();
	}

	private void aplicarValor(E objeto) {
		// valor is stored before the listeners run, so they can read it through getValor.
		this.valor = objeto;
		String codigo = null;
		String descricao = null;
		if (objeto != null && promptControler != null) {
			codigo = promptControler.getValorColunaPrincipal(objeto);
			descricao = promptControler.getValorColunaSecundaria(objeto);
		}
		super.setValor(codigo);
		getTextDisplay().setValor(descricao);
		getCodigoDisplay().setValor(codigo);
		if (objeto != null) {
			marcarValido();
		}
		// Prompt listeners run first, in the order added, then value listeners; a user-message
		// error stops the remaining ones and is shown.
		try {
			for (UnicoPromptListener<E> listener : promptListeners) {
				listener.carregarDados(objeto);
			}
			for (ValorListener listener : listenersValor) {
				listener.afterSetValor();
			}
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	public Long getValorLong() {
		return valor == null ? null : valor.getId();
	}

	public boolean isValorRetornadoDePrompt() {
		return valorRetornadoDePrompt;
	}

	public void setValorRetornadoDePrompt(boolean valorRetornadoDePrompt) {
		this.valorRetornadoDePrompt = valorRetornadoDePrompt;
	}

	public void addPromptListener(UnicoPromptListener<E> listener) {
		promptListeners.add(listener);
	}

	public void addValorListener(ValorListener valorListener) {
		listenersValor.add(valorListener);
	}

	@Override
	public void setAcaoSelecaoPromptListener(AcaoSelecaoPromptListener<?> acaoSelecaoPromptListener) {
		this.acaoSelecaoPromptListener = acaoSelecaoPromptListener;
	}

	@Override
	public int getLarguraReal() {
		int largura = getWidth();
		// The button's width counts only once it has been placed in a parent.
		if (btnCadastro != null && btnCadastro.getParent() != null) {
			largura += btnCadastro.getWidth();
		}
		return largura;
	}

	/* ------------------------------------------------------------- displays */

	/** Campo somente leitura com a descrição do objeto escolhido. */
	public UnicoTextField getTextDisplay() {
		if (textDisplay == null) {
			textDisplay = new UnicoTextField(255, getDica());
			textDisplay.setEditable(false);
			textDisplay.setFocusable(false);
			textDisplay.setCampoNaoConfiguravel(true);
		}
		return textDisplay;
	}

	/** Campo somente leitura com o código do objeto escolhido. */
	public UnicoTextField getCodigoDisplay() {
		if (codigoDisplay == null) {
			codigoDisplay = new UnicoTextField(60, getDica());
			codigoDisplay.setEditable(false);
			codigoDisplay.setFocusable(false);
			codigoDisplay.setCampoNaoConfiguravel(true);
		}
		return codigoDisplay;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (btnCadastro != null) {
			btnCadastro.setEnabled(isEnabled());
		}
	}

	@Override
	public void setVisible(boolean visivel) {
		super.setVisible(visivel);
		if (btnCadastro != null) {
			btnCadastro.setVisible(visivel);
		}
	}

	/* ------------------------------- acesso usado pelas classes auxiliares */

	static boolean isExibirBotaoCadastroDoCampo(UnicoPromptTextField<?, ?> campo) {
		return campo.isExibirBotaoCadastro();
	}

	static JComponent getBtnCadastroDoCampo(UnicoPromptTextField<?, ?> campo) {
		return campo.btnCadastro;
	}

	static JComponent setBtnCadastroDoCampo(UnicoPromptTextField<?, ?> campo, JComponent botao) {
		campo.btnCadastro = botao;
		return botao;
	}

	static COMPORTAMENTO_AO_NAO_ENCONTRAR_OBJETO getComportamentoAoNaoEncontrarObjetoDoCampo(UnicoPromptTextField<?, ?> campo) {
		return campo.comportamentoAoNaoEncontrarObjeto;
	}

	static boolean isPularParaProximoCampoAoFecharPromptDoCampo(UnicoPromptTextField<?, ?> campo) {
		return campo.pularParaProximoCampoAoFecharPrompt;
	}

	static AcaoSelecaoPromptListener getAcaoSelecaoPromptListenerDoCampo(UnicoPromptTextField<?, ?> campo) {
		return campo.acaoSelecaoPromptListener;
	}
}
