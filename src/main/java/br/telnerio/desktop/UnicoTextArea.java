package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;
import br.telnerio.desktop.util.UtilDesktop;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "FI_FINALIZER_NULLS_FIELDS", justification = "Código foi deixado por garantia")
public class UnicoTextArea extends JTextArea implements UnicoFormComponent {

	public static final long serialVersionUID = 8669401863978979570L;

	private String dica;

	private String dicaErro = null;

	private String nomeCampo;

	private Object valorDefault = null;

	private String msgObrigatorio;

	private boolean obrigatorio;

	private boolean obrigatorioPorVisao;

	private boolean campoNaoConfiguravel;

	private List<UnicoValidadorListener> listaValidadores;

	private boolean permiteSairCampoQuandoInvalido = true;

	private boolean validaComponenteAoGravar = true;

	private int tamanhoMaximo = 50000;

	private boolean colorirComponenteComFoco = true;

	// Quando linhas e colunas forem positivos, o documento recebe um filtro de tamanho máximo
	private int linhas;

	private int colunas;

	private boolean editavel = true;

	/** Indica se o documento deve descartar caracteres não permitidos */
	private boolean removerCaracteresNaoPermitidos = true;

	private int comportamentoDigitacao;

	/**
	 * Cria uma nova instância de UnicoTextArea.
	 *
	 * @param texto - texto para dica.
	 */
	public UnicoTextArea(String texto) {
		this.dica = texto;
		initComponent();
	}

	/**
	 * Cria uma nova instância de UnicoTextArea.
	 *
	 * @param texto - texto para dica.
	 * @param removerNaoPermitidos - Remove caracteres não permitidos
	 */
	public UnicoTextArea(String texto, boolean removerNaoPermitidos) {
		this.dica = texto;
		this.removerCaracteresNaoPermitidos = removerNaoPermitidos;
		initComponent();
	}

	/**
	 * Cria uma nova instância de UnicoTextArea.
	 *
	 * @param texto - texto para dica.
	 * @param linhas - quantidade de linhas.
	 * @param colunas - quantidade de colunas.
	 */
	public UnicoTextArea(String texto, int linhas, int colunas) {
		this.dica = texto;
		this.linhas = linhas;
		this.colunas = colunas;
		initComponent();
	}

	private void initComponent() {
		setToolTipText(dica);

		// seta o tamanho maximo campo texto.
		listaValidadores = new ArrayList<>();
		setDocument(new JTextFieldLimit(tamanhoMaximo));
		setWrapStyleWord(true);
		setLineWrap(true);
		if (linhas > 0 && colunas > 0) {
			AbstractDocument ad = ((AbstractDocument) getDocument());
			ad.setDocumentFilter(new MaximumSizeFilter(linhas, colunas));
		}
		setColumns(10);

		// Ctrl+Enter insere uma quebra de linha na posição do cursor.
		getKeymap().addActionForKeyStroke(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK), new AbstractAction() {

					@Override
					public void actionPerformed(ActionEvent evento) {
						int posCursor = -1;
						if ((posCursor = ((JTextArea) evento.getSource()).getCaretPosition()) > -1) {
							((JTextArea) evento.getSource()).insert(Util.newLine(), posCursor);
						} else {
							((JTextArea) evento.getSource()).append(Util.newLine());
						}
					}
				});

		// Enter passa o foco para o próximo componente.
		getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent evento) {
				((JTextArea) evento.getSource()).transferFocus();
			}
		});

		addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent evento) {
				if (dicaErro == null) {
					UnicoStatusBar.setDica(dica);
				} else {
					UnicoStatusBar.setErro(dicaErro);
				}
				mostraTamanho();
				TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtual(evento.getComponent());
			}

			@Override
			public void focusLost(FocusEvent e) {
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
				TecladoVirtualUnicoManager.getInstance().desabilitarTecladoVirtual();
			}
		});

		// Abre o teclado virtual ao clicar no campo, quando o teclado virtual estiver em uso
		if (TecladoVirtualUnicoManager.getInstance().isUltilizaTecladoVirtual()) {
			addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evento) {
					TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtual(evento.getComponent());
				}
			});
		}

		// valida o conteúdo ao sair do campo
		setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(final JComponent input) {
				boolean result = validar(((JTextArea) input).getText());
				if (permiteSairCampoQuandoInvalido) {
					return true;
				}
				return result;
			}
		});

		// verificador da obrigatoriedade
		addValidador(new UnicoValidadorListener() {

			@Override
			public void validaCampo(final UnicoFormComponent campo, final String valor) throws UnicoMensagemUsuarioException {
				if (isObrigatorio() && (valor == null || valor.equalsIgnoreCase(""))) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode("") + getMsgObrigatorio() + XorStringDecoderA.decode(""));
				}
			}
		});

		UtilDesktop.configuraCampo(this);

	}


	/**
	 * Recupera o tamanho máximo para o campo texto.
	 *
	 * @return tamanho - Tamanho do campo texto.
	 */
	public int getTamanhoMaximo() {
		return tamanhoMaximo;
	}

	/**
	 * Define o tamanho máximo para o campo texto. Alem disso atualiza o limite de caracteres do documento
	 *
	 * @param tamanhoMaximo - Tamanho do campo texto.
	 */
	public void setTamanhoMaximo(final int tamanhoMaximo) {
		this.tamanhoMaximo = tamanhoMaximo;
		((JTextFieldLimit) getDocument()).setLimit(tamanhoMaximo);
	}

	/**
	 * Mostra o tamanho atual e o tamanho máximo do campo.
	 */
	final void mostraTamanho() {
		if (this.tamanhoMaximo > 0) {
			UnicoStatusBar.setTamanho(getDocument().getLength() + XorStringDecoderA.decode("") + tamanhoMaximo);
		} else {
			UnicoStatusBar.setTamanho("");
		}

	}
	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#getValor()
	 */
	@Override
	public Object getValor() {
		return this.getText();
	}

	/**
	 * Recupera o texto resultante do campo.
	 *
	 * @return Texto conteudo do campo.
	 */
	public String getValorSring() {
		return (String) getValor();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#setValor(java.lang.Object)
	 */
	@Override
	public void setValor(final Object valor) {
		this.setText((String) valor);
		if (valor != null) {
			dicaErro = null;
		}
	}

	@Override
	public String getDica() {
		return this.dica;
	}

	@Override
	public void setDica(final String dica) {
		this.dica = dica;
		this.setToolTipText(dica);
	}

	@Override
	public String getNomeCampo() {
		return nomeCampo;
	}

	@Override
	public void setNomeCampo(final String nomeCampo) {
		this.nomeCampo = nomeCampo;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#setObrigatorio(java.lang.String)
	 */
	@Override
	public void setObrigatorio(final String msgObrigatorio) {
		this.msgObrigatorio = msgObrigatorio;
		setObrigatorio(true);
	}

	/*
	 * (non-Javadoc)
	 * @see br.telnerio.desktop.UnicoFormComponent#setObrigatorio(boolean)
	 */
	@Override
	public void setObrigatorio(final boolean obrigatorio) {
		if (!obrigatorioPorVisao) {
			this.obrigatorio = obrigatorio;
			repaint();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#isObrigatorio()
	 */
	@Override
	public boolean isObrigatorio() {
		return this.obrigatorio;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#getMsgObrigatorio()
	 */
	@Override
	public String getMsgObrigatorio() {
		if (msgObrigatorio != null) {
			return msgObrigatorio;
		} else {
			return dica;
		}
	}

	@Override
	public void setValorDefault(Object valorDefault) {
		this.valorDefault = valorDefault;
	}

	@Override
	public Object getValorDefault() {
		return valorDefault;
	}

	@Override
	public void aplicaValorDefault() {
		setValor(valorDefault);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#validar()
	 */
	@Override
	public boolean validar() {
		return validar(this.getText());
	}

	/**
	 * Valida o conteudo do campo.
	 * @param valor - Valor a ser validado.
	 * @return <code>true</code> - Se válido.
	 */
	private boolean validar(final String valor) {
		dicaErro = null; // reinicializacao
		boolean valido = true;
		for (int i = 0; valido && i < listaValidadores.size(); i++) {

			UnicoValidadorListener validador = listaValidadores.get(i);
			try {
				validador.validaCampo(this, valor);
			} catch (UnicoMensagemUsuarioException ex) {
				dicaErro = ex.getMessage();
				valido = false;
			}
		}
		this.repaint();
		return valido;
	}

	/**
	 * Pinta o componente e a indicação de status da borda
	 *
	 * @param g - Graphics
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		UtilDesktop.paintStatus(g, this, dicaErro == null, isObrigatorio());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#addValidador(br.telnerio.desktop.UnicoValidadorListener)
	 */
	@Override
	public void addValidador(final UnicoValidadorListener listener) {
		listaValidadores.add(listener);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#insereValidador(int, br.telnerio.desktop.UnicoValidadorListener)
	 */
	@Override
	public void insereValidador(final int indice, final UnicoValidadorListener listener) {
		listaValidadores.add(indice, listener);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#removeValidador(int)
	 */
	@Override
	public UnicoValidadorListener removeValidador(final int indice) {
		return listaValidadores.remove(indice);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#isValido()
	 */
	@Override
	public boolean isValido() {
		return (dicaErro == null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#marcarInvalido(java.lang.String)
	 */
	@Override
	public void marcarInvalido(String mensagemErro) {
		dicaErro = mensagemErro;
		this.repaint();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#marcarValido()
	 */
	@Override
	public void marcarValido() {
		dicaErro = null;
		this.repaint();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#setPermiteSairCampoQuandoInvalido(boolean)
	 */
	@Override
	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(final boolean permiteSairCampoQuandoInvalido) {
		this.permiteSairCampoQuandoInvalido = permiteSairCampoQuandoInvalido;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#setValidaComponenteAoGravar(boolean)
	 */
	@Override
	public void setValidaComponenteAoGravar(final boolean validaComponenteAoGravar) {
		this.validaComponenteAoGravar = validaComponenteAoGravar;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#isValidaComponenteAoGravar()
	 */
	@Override
	public boolean isValidaComponenteAoGravar() {
		return this.validaComponenteAoGravar;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#isColorirComponenteComFoco()
	 */
	@Override
	public boolean isColorirComponenteComFoco() {
		return colorirComponenteComFoco;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#setColorirComponenteComFoco(boolean)
	 */
	@Override
	public void setColorirComponenteComFoco(final boolean colorirComponenteComFoco) {
		this.colorirComponenteComFoco = colorirComponenteComFoco;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() { // NOSONAR finalize
		if (listaValidadores != null) {
			listaValidadores.clear();
			listaValidadores = null;
		}
	}

	@Override
	public String getErro() {
		return dicaErro;
	}

	@Override
	public void setEditavel(final boolean editavel) {
		this.editavel = editavel;
	}

	@Override
	public boolean isEditavel() {
		return editavel;
	}

	@Override
	public void setEnabled(final boolean habilitado) {
		super.setEnabled(habilitado && editavel);

		if (habilitado) {
			setBackground(new Color(255, 255, 255));
			setForeground(new Color(0, 0, 0));
		} else {
			setBackground(new Color(240, 240, 240));
			setForeground(new Color(109, 109, 109));
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#isCampoNaoConfiguravel()
	 */
	@Override
	public boolean isCampoNaoConfiguravel() {
		return campoNaoConfiguravel;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.telnerio.desktop.UnicoFormComponent#setCampoNaoConfiguravel(boolean)
	 */
	@Override
	public void setCampoNaoConfiguravel(boolean campoNaoConfiguravel) {
		this.campoNaoConfiguravel = campoNaoConfiguravel;
	}

	@Override
	public boolean isObrigatorioPorVisao() {
		return obrigatorioPorVisao;
	}

	@Override
	public void setObrigatorioPorVisao(boolean obrigatorioPorVisao) {
		this.setObrigatorio(obrigatorioPorVisao);
		this.obrigatorioPorVisao = obrigatorioPorVisao;
	}


	/**
	 * Documento do campo texto que limita a quantidade de caracteres
	 * e, quando configurado, descarta caracteres não permitidos
	 */
	class JTextFieldLimit extends PlainDocument {

		private int limit;

		JTextFieldLimit(int limit) {
			super();
			this.limit = limit;
		}

		public void setLimit(final int limit) {
			this.limit = limit;
		}

		@Override
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {

			if (str == null) {
				return;
			}

			if (removerCaracteresNaoPermitidos) {
				// Descarta o texto quando contido na sequência decodificada
				if (XorStringDecoderA.decode("").contains(str)) {
					return;
				}
				// Textos com mais de um caractere (ex.: colados) têm as ocorrências do padrão removidas
				if (str.length() > 1) {
					str = str.replaceAll(XorStringDecoderA.decode(""), "");
				}
			}

			if (limit == 0 || (getLength() + str.length()) <= limit) {
				super.insertString(offset, str, attr);
				mostraTamanho();
			}
		}

		@Override
		public void remove(int offs, int len) throws BadLocationException {
			if (len > 0) {
				super.remove(offs, len);
				mostraTamanho();
			}
		}
	}

}
