/*
 * A multi-selection check-box list that joins the form framework: it holds its items in its own
 * DefaultListModel, reports the checked ones, shows its hint or error in the status bar while
 * focused, and tracks validity through an ordered list of validators. validar runs the validators
 * in order and stores the message of the first one that throws in dicaErro, which paint, isValido
 * and the focus listener then read. The constructor registers a validator that demands at least
 * one checked item. The field has no single value, so setValor and getValor do nothing.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.swing.CheckBoxList;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "FI_FINALIZER_NULLS_FIELDS", justification="Código foi deixado por garantia")
public class UnicoCheckBoxList<E> extends CheckBoxList implements UnicoFormComponent  {
	/**
	 * Hint shown as tooltip and status-bar text; it is also the fallback for getMsgObrigatorio and
	 * is appended to the message of the required-selection validator.
	 */
	private String dica;
	private String nomeCampo;

	// Campos para facilitar validação obrigatório.
	private String msgObrigatorio;
	private boolean obrigatorio;
    /**
     * Once true, setObrigatorio(boolean) ignores every call, which locks the required flag.
     */
    private boolean obrigatorioPorVisao;
	
	// Valor padrao para o campo.
	private Object valorDefault = null;
	
	/**
	 * Null means valid; otherwise it holds the message of the failed validation or the reason
	 * given to marcarInvalido.
	 */
	private String dicaErro;
	private List<UnicoValidadorListener> listaValidadores;
	
	private boolean validaComponenteAoGravar=true;
	/**
	 * Same model passed to setModel, so setDados refills what is displayed.
	 */
	private DefaultListModel model;
	
	private boolean colorirComponenteComFoco = true;
	
	private boolean editavel = true;
	
	private boolean campoNaoConfiguravel;
	
	public UnicoCheckBoxList(final String dica) {
		this.dica = dica;
		listaValidadores = new ArrayList<>();
		setToolTipText(dica);
		
		model = new DefaultListModel();
		setModel(model);
		// Lets the user check any combination of items, not only one.
		getCheckBoxListSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		FocusListener focusListener = new FocusListener() {
			@Override
			public void focusGained(FocusEvent fe) {
				// While the field is invalid, the error message takes the place of the hint.
				if (dicaErro == null) UnicoStatusBar.setDica(dica);
				else UnicoStatusBar.setErro(dicaErro);
				
				UnicoStatusBar.setTamanho("");
			}
			
			@Override
			public void focusLost(FocusEvent fe) {
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
			}
		};
		
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter moves focus to the next component.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) ((Component) e.getSource()).transferFocus();
			}
		});
		
		addFocusListener(focusListener);
		
		// Registered before any caller's validator, so it runs first unless insereValidador(0,
		// ...) puts another ahead of it.
		validarItemSelecionado();
		UtilDesktop.configuraCampo(this);
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
	
	// Metodos envolvendo modelo da lista
	@SuppressWarnings("unchecked")
	public void setDados(List<E> dados) {
		// Remove todos os elementos da lista.
		model.removeAllElements();
		// A null list leaves the list empty.
		if (dados != null) {
			// Atualiza a lista.
			for (E item : dados) {
				model.addElement(item);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<E> getDadosSelecionados() {
		List<E> lista = new ArrayList<>();
		// Reads the checked values, not the highlighted row selection; the cast to E is unchecked.
		for (Object object : getCheckBoxListSelectedValues()) {
			lista.add((E)object);
		}
		return lista;
	}
	
	@Override
	public String getDica() {
		return dica;
	}
	
	@Override
	public void setDica(String dica) {
		this.dica = dica;
		setToolTipText(dica);
	}
	
	@Override
	public String getNomeCampo() {
		return nomeCampo;
	}
	
	@Override
	public void setNomeCampo(String campo) {
		nomeCampo = campo;
	}
	
	@Override
    public void setValor(Object valor) {
        // Campo nao possui valor.
    }
	
	@Override
	public Object getValor() {
	    // Campo nao possui valor.
		return null;
	}
	
	@Override
	public void setObrigatorio(String msgObrigatorio) {
		this.msgObrigatorio = msgObrigatorio;
		// The message is stored even when obrigatorioPorVisao makes the delegated call ignore the
		// flag.
		setObrigatorio(true);
	}
	
	@Override
	public void setObrigatorio(boolean obrigatorio) {
	    if (!this.obrigatorioPorVisao) {
    		this.obrigatorio = obrigatorio;
    		if (obrigatorio) UtilDesktop.configuraCampo(this);
	    }
	}
	
	@Override
	public boolean isObrigatorio() {
		return obrigatorio;
	}
	
	@Override
	public String getMsgObrigatorio() {
		// With no message set, the hint stands in for it.
		return msgObrigatorio != null ? msgObrigatorio : dica;
	}
	
	// Metodos para gerenciamento do valor padrao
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
		// setValor ignores its argument here, so this leaves the checked items unchanged.
		setValor(valorDefault);
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		
		boolean status = false;
		// status is true only when there is no error text; paintStatus also gets the required
		// flag.
		if (dicaErro == null) status = true;
		UtilDesktop.paintStatus(g, this, status, isObrigatorio());
	}
	
	@Override
	public boolean validar() {
		boolean status = true;
		// Stops at the first validator that throws, so later ones don't run and can't overwrite
		// dicaErro. A run with no failure leaves dicaErro as it was; marcarValido clears it.
		for (int i = 0 ; i < listaValidadores.size() ; i++) {
			UnicoValidadorListener validador = (UnicoValidadorListener) listaValidadores.get(i);
			try {
				// Validators receive null as the auxiliary text.
				validador.validaCampo(this, null);
			} catch (UnicoMensagemUsuarioException e) {
				dicaErro = e.getMessage();
				status = false;
				break;
			}
		}
		
		repaint();
		return status;
	}
	
	@Override
	public void addValidador(UnicoValidadorListener validador) {
		listaValidadores.add(validador);		
	}
	
	@Override
	public void insereValidador(int posicao, UnicoValidadorListener validador) {
		// posicao must lie between 0 and the list size, or ArrayList throws
		// IndexOutOfBoundsException.
		listaValidadores.add(posicao, validador);		
	}
	
	@Override
	public UnicoValidadorListener removeValidador(int posicao) {
		// Removing index 0 removes the required-selection validator if it is still first.
		return (UnicoValidadorListener) listaValidadores.remove(posicao);		
	}
	
	@Override
	public boolean isValido() {
		if (dicaErro == null) return true;
		return false;
	}
	
	@Override
	public void marcarInvalido(String motivo) {
		dicaErro = motivo;
		repaint();
	}
	
	@Override
	public void marcarValido() {
		dicaErro = null;
		repaint();
	}
	
	@Override
	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(boolean permitirSairQuandoInvalido) {}
	
	@Override
	public void setValidaComponenteAoGravar(boolean validaComponenteAoGravar) {
		this.validaComponenteAoGravar = validaComponenteAoGravar;
	}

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
	public String getErro() {
		return dicaErro;
	}

	@Override
	public void setEditavel(boolean editavel) {
		this.editavel = editavel;
	}

	@Override
	public boolean isEditavel() {		
		return this.editavel;
	}
	
	/**
	 * Método para adicionar um validador padrão no componente, para que ele obrigue o usuário a selecionar um ítem
	 */
	public void validarItemSelecionado(){
		// Passes when at least one checkbox index is checked and throws otherwise, with the hint
		// at the end of the message. Each call adds one more copy.
		this.addValidador(new UnicoValidadorListener() {
			@Override
			public void validaCampo(UnicoFormComponent componente, String chavePropriedade) throws UnicoMensagemUsuarioException {
				//Captura os índices selecionados
				int[] indices = UnicoCheckBoxList.this.getCheckBoxListSelectedIndices();
				//Se tiver algum ítem selecionado, valida normalmente
				if(indices != null && indices.length != 0){
					return;
				//Senão, dispara uma exceção
				}else{
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")+UnicoCheckBoxList.this.dica);
				}
			}
		});
	}

	@Override
	public void setCampoNaoConfiguravel(boolean campoNaoConfiguravel) {
		this.campoNaoConfiguravel = campoNaoConfiguravel;
	}

	@Override
	public boolean isCampoNaoConfiguravel() {
		return this.campoNaoConfiguravel;
	}

	@Override
	public boolean isObrigatorioPorVisao() {
		return obrigatorioPorVisao;
	}

	@Override
	public void setObrigatorioPorVisao(boolean obrigatorioPorVisao) {
		// setObrigatorio runs before the lock changes. From an unlocked state, passing true sets
		// obrigatorio and then locks it. From a locked state, passing false leaves obrigatorio as
		// it was and only unlocks it.
		setObrigatorio(obrigatorioPorVisao);
		this.obrigatorioPorVisao = obrigatorioPorVisao;
	}

	/**
	 * Método para selecionar todos os itens do UnicoCheckBoxList
	 */
	public void selecionaTodos() {
		// Checks the range from index 0 to size-1; on an empty model the end index is -1.
		this.getCheckBoxListSelectionModel().addSelectionInterval(0, this.getModel().getSize()-1);
	}
	
	/**
	 * Método para limpar a seleção atual dos itens do UnicoCheckBoxList
	 */
	public void limparSelecao() {
		this.getCheckBoxListSelectionModel().clearSelection();
	}

}
