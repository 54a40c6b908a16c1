package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.combobox.CheckBoxListComboBox;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

/**
 * Campo check box list combobox utilizando enum
 *
 * @param <E>
 */
@SuppressFBWarnings(value = "FI_FINALIZER_NULLS_FIELDS", justification = "Código foi deixado por garantia")
public class UnicoEnumCheckBoxListComboBox<E> extends CheckBoxListComboBox implements UnicoFormComponent {
	
	public static final long serialVersionUID = -150594649781313329L;
	
	private String dica;
	private String nomeCampo;
	private boolean showPopupOnFocus = false;
	// Configuração de obrigatório
	private String msgObrigatorio;
	private boolean obrigatorio;
	private boolean obrigatorioPorVisao;
	// valor default
	private Object valorDefault = null;

	// Configuração de validador
	private String dicaErro;
	private List<UnicoValidadorListener> listaValidadores;
	//Field para regular a validação deste componente ao ser gravado
	private boolean validaComponenteAoGravar = true;
	//Field para regular a colorização do componente quando em foco
	private boolean colorirComponenteComFoco = true;

	private DefaultComboBoxModel model;

	private boolean editavel = true;

	private final Class<E> classe;
	
    private boolean campoNaoConfiguravel;

	/**
	 * Construtora simplificada com a enum que será a origem dos dados
	 * 
	 * @param enumNomeCompleto
	 *            <Class> Classe da enum
	 * @param descricao
	 *            <String> Descrição a ser apresentada como dica de tela
	 */
	public UnicoEnumCheckBoxListComboBox(Class<E> enumNomeCompleto, String descricao) {
		this(enumNomeCompleto, descricao, null);
	}

	/**
	 * Contrutora com dados dinamicos
	 * 
	 * @param enumNomeCompleto
	 *            <Class> Classe da enum, usada quando a lista for vazia
	 * @param descricao
	 *            <String> Descrição a ser apresentada como dica de tela
	 * @param lista
	 *            <List<Object>> Lista com objetos
	 */
	public UnicoEnumCheckBoxListComboBox(Class<E> enumNomeCompleto, String descricao, List lista) {

		dica = descricao;
		listaValidadores = new ArrayList<UnicoValidadorListener>();
		setToolTipText(descricao);
		setEditable(false);
		classe = enumNomeCompleto;

		// Cria um modelo combobox vazio
		model = new DefaultComboBoxModel<>();
		setModel(model);

		Object[] values = !Util.listNullOrEmpty(lista) ? lista.toArray() : enumNomeCompleto.getEnumConstants();

		for (Object obj : values) {
			model.addElement(obj);
		}

		setValor(null);

		FocusListener focusListener = new FocusListener() {

			@Override
			public void focusGained(FocusEvent evento) {
				if (UnicoEnumCheckBoxListComboBox.this.dicaErro == null) {
					UnicoStatusBar.setDica(dica);
				} else {
					UnicoStatusBar.setErro(dicaErro);
				}
				UnicoStatusBar.setTamanho("");
				if (showPopupOnFocus && !isPopupVisible()) {
					showPopup();
				}
			}

			@Override
			public void focusLost(FocusEvent evento) {
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
			}
		};

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
					((Component) evento.getSource()).transferFocus();
				}
			}
		});

		getEditor().getEditorComponent().addFocusListener(focusListener);

		addFocusListener(focusListener);
		getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
					((Component) evento.getSource()).transferFocus();
					return;
				}
				if (!isPopupVisible() && evento.getKeyCode() != KeyEvent.VK_ESCAPE) {
					showPopup();
				}
			}
		});

		addValidador((componente, valorCampo) -> {
			if (isObrigatorio() && (valorCampo == null || valorCampo.equalsIgnoreCase(""))) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("") + getMsgObrigatorio() + XorStringDecoderA.decode(""));
			}
		});
		
		UtilDesktop.configuraCampo(this);
	}

	public boolean isShowPopupOnFocus() {
		return showPopupOnFocus;
	}

	/**
	 * @param showPopupOnFocus
	 *            the showPopupOnFocus to set
	 */
	public void setShowPopupOnFocus(boolean showPopupOnFocus) {
		this.showPopupOnFocus = showPopupOnFocus;
	}

	@Override
	public String getDica() {
		return dica;
	}

	/**
	 * Configura a dica do componente
	 *
	 * @param dica
	 */
	@Override
	public void setDica(java.lang.String dica) {
		this.dica = dica;
		this.setToolTipText(dica);
	}

	/**
	 * @return nomeCampo
	 */
	@Override
	public String getNomeCampo() {
		return nomeCampo;
	}

	/**
	 * @param nome
	 *            the nomeCampo to set
	 */
	@Override
	public void setNomeCampo(String nome) {
		this.nomeCampo = nome;
	}

	/**
	 * Configura o valor do componente
	 *
	 * @param valor
	 *            do componente
	 */
    @SuppressWarnings("unchecked")
	@Override
	public void setValor(Object valor) {

		if (valor != null) {
			dicaErro = null;
			if (valor instanceof List) {
				List<E> list = (List<E>) valor;
				setValorSelecionado(list);
			}
		} else {
			setValorSelecionado(null);
		}

	}

	private void setValorSelecionado(List<E> lista) {
		boolean encontrou = false;

		List<Object> listSelecionado = new ArrayList<>();
		if (getModel().getSize() > 0 && lista != null) {
			for (Object object : lista) {
				for (int i = 0; i < getModel().getSize(); i++) {
					Object item = getModel().getElementAt(i);
					if (object.equals(item)) {
						listSelecionado.add(item);
						encontrou = true;
						break;
					}
				}
			}
		}

		if (!encontrou) {
			setSelectedIndex(-1);
		} else {
			setSelectedObjects(listSelecionado.toArray());
		}
	}

	private List<E> getValorSelecionado() {
		if (getSelectedObjects() != null) {
			List<E> seleccionados = new ArrayList<>();
			Object[] itensSelecionados = getSelectedObjects();
			for (int i = 0; i < itensSelecionados.length; i++) {
				seleccionados.add((E) itensSelecionados[i]);
			}
			return seleccionados;
		}
		return null;
	}

	/**
	 * Retorna a lista concatenada com o separador padrão
	 * 
	 * @return
	 */
	public String getListaSelecionadaString() {
		return getListaSelecionadaString(XorStringDecoderA.decode(""));
	}

	/**
	 * Retorna a lista concatena com o caracter passado
	 * 
	 * @param caracter
	 * @return
	 */
	public String getListaSelecionadaString(String caracter) {
		String ids = "";
		List<E> selecionados = getValorSelecionado();
		if (selecionados != null) {
			ids = Util.list2String(selecionados.stream().map(c -> ((AbstractEnum) c).getId()).collect(Collectors.toList()), caracter);
		}
		return ids;
	}

	public <T> List<T> getListaIdsSelecionados() {
		List<T> lista = new ArrayList<>();
		List<E> selecionados = getValorSelecionado();
		if (selecionados != null) {
			lista = (List<T>) selecionados.stream().map(c -> ((AbstractEnum) c).getId()).collect(Collectors.toList());
		}
		return lista;
	}

	public void setListaIdSelecionado(List<Object> lista) {

		Class tipoGenerico = AbstractEnum.getTipoGenerico(classe);

		List<Object> listaEnum = lista != null ? (List<Object>) lista.stream().map(c -> {
			Object valor = c;
			if (!Util.stringNullOrEmpty(Util.apenasNumeros(c.toString()))) {
				if (tipoGenerico == Integer.class) {
					valor = Integer.parseInt(c.toString());
				}
			}
			return valor;
		}).collect(Collectors.toList()) : new ArrayList<Object>();

		List<Object> listSelecionado = new ArrayList<Object>();
		if (getModel().getSize() > 0) {
			for (int i = 0; i < getModel().getSize(); i++) {
				AbstractEnum enume = (AbstractEnum) getModel().getElementAt(i);
				if (listaEnum.contains(enume.getId())) {
					listSelecionado.add(enume);
				}

			}
		}

		if (listSelecionado.size() == 0) {
			setSelectedIndex(-1);
		} else {
			setSelectedObjects(listSelecionado.toArray());
		}

	}

	@Override
	public List<E> getValor() {
		return getValorSelecionado();
	}

	/**
	 * Configura a obrigatoriedade do campo
	 * 
	 * @param msgObrigatorio
	 */
	@Override
	public void setObrigatorio(String msgObrigatorio) {
		this.msgObrigatorio = msgObrigatorio;
		setObrigatorio(true);

	}

	/**
	 * Configura componente como obrigatório
	 * 
	 * @param obrigatorio
	 */
	@Override
	public void setObrigatorio(boolean obrigatorio) {
		if (!obrigatorioPorVisao) {
			this.obrigatorio = obrigatorio;
			if (obrigatorio) {
				UtilDesktop.configuraCampo(this);
			}
		}
	}

	@Override
	public boolean isObrigatorio() {
		return obrigatorio;
	}

	/**
	 * Retorno da mensagem a ser exibida caso seja obrigatório e o usuário não
	 * informe um valor
	 * 
	 * @return msgObrigatorio
	 */
	@Override
	public String getMsgObrigatorio() {
		if (msgObrigatorio != null){
			return msgObrigatorio;
		} else{
			return dica;
		}
	}

	/**
	 * Configuração do valor default
	 * 
	 * @param valorDefault
	 *            do valor default
	 */
	@Override
	public void setValorDefault(Object valorDefault) {
		this.valorDefault = valorDefault;
	}

	/**
	 * Retorno do valor default
	 */
	@Override
	public Object getValorDefault() {
		return valorDefault;
	}

	@Override
	public void aplicaValorDefault() {
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		boolean valid = dicaErro == null;
		UtilDesktop.paintStatus(g, this, valid, isObrigatorio());
	}

	@Override
	public boolean validar() {
		return true;
	}

	@Override
	public void addValidador(UnicoValidadorListener validador) {
		listaValidadores.add(validador);
	}

	@Override
	public void insereValidador(int index, UnicoValidadorListener validador) {
		listaValidadores.add(index, validador);
	}

	@Override
	public UnicoValidadorListener removeValidador(int index) {
		return listaValidadores.remove(index);
	}

	@Override
	public boolean isValido() {
		if (dicaErro == null)
			return true;
		else
			return false;
	}

	@Override
	public void marcarInvalido(String mensagem) {
		dicaErro = mensagem;
		UnicoEnumCheckBoxListComboBox.this.repaint();
	}

	@Override
	public void marcarValido() {
		dicaErro = null;
		UnicoEnumCheckBoxListComboBox.this.repaint();
	}

	@Override
	@java.lang.Deprecated
	public void setPermiteSairCampoQuandoInvalido(boolean permiteSairCampoQuandoInvalido) {
	}

	/**
	 * Define se o componente poderá ser validado antes de salvar
	 * 
	 * @param validaComponenteAoGravar
	 */
	@Override
	public void setValidaComponenteAoGravar(boolean validaComponenteAoGravar) {
		this.validaComponenteAoGravar = validaComponenteAoGravar;
	}

	/**
	 * Retorna se o componente poderá ser validado antes de salvar
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isValidaComponenteAoGravar() {
		return validaComponenteAoGravar;
	}

	@Override
	public boolean isColorirComponenteComFoco() {
		return colorirComponenteComFoco;
	}

	@Override
	public void setColorirComponenteComFoco(boolean colorirComponenteComFoco) {
		this.colorirComponenteComFoco = colorirComponenteComFoco;
	}

	@Override
	protected void finalize() {
		if (listaValidadores != null) {
			listaValidadores.clear();
			listaValidadores = null;
		}
	}
	
	@Override
	public String getErro(){
		return dicaErro;
	}

	@Override
	public void setEditavel(boolean editavel) {
		this.editavel = editavel;
		
	}

	@Override
	public boolean isEditavel() {
		return editavel;
	}

	/**
	 * @see java.awt.Component#setEnabled(boolean)
	 * 
	 * @param enabled
	 *            the enabled to set
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled && this.editavel);
	}

    @Override
    public boolean isCampoNaoConfiguravel() {
        return this.campoNaoConfiguravel;
    }

    @Override
    public void setCampoNaoConfiguravel(boolean campoNaoConfiguravel) {
        this.campoNaoConfiguravel = campoNaoConfiguravel;
    }

	@Override
	public boolean isObrigatorioPorVisao() {
		return obrigatorioPorVisao;
	}

	@Override
	public void setObrigatorioPorVisao(boolean obrigatorio) {
		this.setObrigatorio(obrigatorio);
		this.obrigatorioPorVisao = obrigatorio;
		
	}
	
}
