/*
 * A JCheckBox that acts as a form component whose value is an Integer, 1 when checked and 0
 * otherwise, and which also accepts Boolean or Integer input. Construction sets the tooltip, makes
 * Enter move focus to the next field, and updates the status-bar hint on focus changes. Both
 * setValor and aplicaValorDefault end by notifying the registered ValorListeners. setEnabled keeps
 * the box disabled while it is not editable, and validation always reports success.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;

@SuppressWarnings("serial")
public class UnicoCheckBox extends JCheckBox implements UnicoFormComponent {

	public static final long serialVersionUID = 6049539708052342383L;
	private String dica;
	private String nomeCampo;
	private String msgObrigatorio;
	private boolean obrigatorio;
	private Object valorDefault = null;
	private boolean editavel = true;
	/**
	 * HashSet storage means a listener added twice runs once, and listeners run in no defined
	 * order.
	 */
	private Set<ValorListener> listenersValor = new HashSet<ValorListener>();
	private boolean campoNaoConfiguravel;
	
	public UnicoCheckBox(String dica) {
		super();
		this.dica = dica;
		// Both constructors share this setup, so the tooltip and listeners are the same whichever
		// one is used.
		iniciaComponente();
	}
	
	public UnicoCheckBox(String titulo, String dica) {
		super(titulo);
		this.dica =  dica;
		iniciaComponente();
	}
	
	private void iniciaComponente() {
		setToolTipText(dica);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter only moves focus to the next component; it does not toggle the box.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Tecla Enter faz chamada do próximo componente
					((JCheckBox) e.getSource()).transferFocus();
				}
			}
		});
		addFocusListener(new FocusListener() {
		
			@Override
			public void focusLost(FocusEvent e) {
				// Losing focus clears the status-bar hint and size; gaining focus shows this box's
				// dica with an empty size.
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				UnicoStatusBar.setDica(dica);
				UnicoStatusBar.setTamanho("");
			}
		});
	}
	
	/**
	 * Checked gives 1, unchecked gives 0; this is the value getValor returns.
	 */
	public int getValorInteiro() {
		if (isSelected()) {
			return 1;
		} else {
			return 0;
		}
	}
	
	private void setValorInteiro(Integer valor) {
		// Any nonzero value selects the box, so 2 or -1 check it as 1 would; setValor passes only
		// non-null values here.
		setSelected((valor != 0));
		fireStateChanged();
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
	public void setNomeCampo(String nomeCampo) {
		this.nomeCampo = nomeCampo;
	}
	
	@Override
	public void setValor(Object valor) {
		// null unchecks, a Boolean is applied directly, and an Integer goes through
		// setValorInteiro; any other type, such as the String "1", leaves the selection unchanged,
		// but the listeners still run.
		if (valor == null) {
			setSelected(false);
		} else if (valor instanceof Boolean) {
			setSelected((Boolean) valor);
		} else if (valor instanceof Integer) {
			setValorInteiro((Integer) valor);
		} 
		try {	
			// Errors raised by value listeners are shown through tratarErro instead of being
			// thrown to the caller.
			executaListenersValor();
		} catch (UnicoMensagemUsuarioException erro) {
			UnicoTratamentoExcecao.tratarErro(erro);
		}
	}
	
	@Override
	public Object getValor() {
		// Returns an Integer, so a value read here can be passed back to setValor and restores the
		// same state.
		return getValorInteiro();
	}
	
	/**
	 * Retorna o valor como boolean.
	 * 
	 * @return true/false
	 */
	public boolean getValorBoolean() {
		return isSelected();
	}

	@Override
	public void setObrigatorio(String msgObrigatorio) {
		this.msgObrigatorio = msgObrigatorio;
		// Setting a message also marks the field as required.
		this.obrigatorio = true;
		repaint();
	}

	@Override
	public void setObrigatorio(boolean obrigatorio) {
		this.obrigatorio = obrigatorio;
		repaint();
	}

	@Override
	public boolean isObrigatorio() {
		return this.obrigatorio;
	}

	@Override
	public String getMsgObrigatorio() {
		// Without an explicit message, the hint text serves as the required-field message.
		if (msgObrigatorio != null) {
			return this.msgObrigatorio;
		}
		return this.dica;
	}
	
	@Override
	public void setValorDefault(Object valorDefault) {
		this.valorDefault = valorDefault;
	}

	@Override
	public Object getValorDefault() {
		return this.valorDefault;
	}

	@Override
	public void aplicaValorDefault() {
		// A null default unchecks the box and, like any setValor call, notifies the listeners.
		setValor(valorDefault);
	}

	@Override
	public boolean validar() {
		// Always passes; no validators are stored for this component.
		return true;
	}

	@Override
	public void addValidador(UnicoValidadorListener validador) {
		// Não implementado
	}
	
	public void addValorListener(ValorListener listenerValor) {
		listenersValor.add(listenerValor);
	}
	
	private void executaListenersValor() throws UnicoMensagemUsuarioException {
		for (ValorListener listenerValor : listenersValor) {
			listenerValor.afterSetValor();
		}
	}
	
	@Override
	public void insereValidador(int index, UnicoValidadorListener validador) {
		// Não implementado
	}

	@Override
	public UnicoValidadorListener removeValidador(int index) {
		// Não implementado
		return null;
	}

	@Override
	public boolean isValido() {
		return true;
	}

	@Override
	public void marcarInvalido(String mensagem) {
		// Não implementado
	}

	@Override
	public void marcarValido() {
		// Não implementado
	}

	@Deprecated
	@Override
	public void setPermiteSairCampoQuandoInvalido(boolean permiteSairCampoQuandoInvalido) { // NOSONAR
		// Não implementado
	}

	@Override
	public void setValidaComponenteAoGravar(boolean valida) {
		// Não implementado
	}
	
	@Override
	public boolean isValidaComponenteAoGravar() {
		return true;
	}

	@Override
	public boolean isColorirComponenteComFoco() {
		return true;
	}

	@Override
	public void setColorirComponenteComFoco(boolean isColorirComponenteComFoco) {
		// Não implementado
	}

	@Override
	public String getErro() {
		return null;
	}

	@Override
	public void setEditavel(boolean editavel) {
		this.editavel = editavel;
	}

	@Override
	public boolean isEditavel() {
		return editavel;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The box is enabled only when both the argument and editavel are true; changing editavel
		// alone takes effect on the next setEnabled call.
		super.setEnabled(enabled && this.editavel);
	}
	
	@Override
	public boolean isCampoNaoConfiguravel() {
		return campoNaoConfiguravel;
	}
	
	@Override
	public void setCampoNaoConfiguravel(boolean campoNaoConfiguravel) {
		this.campoNaoConfiguravel = campoNaoConfiguravel;
	}
	
	@Override
	public boolean isObrigatorioPorVisao() {
		return false;
	}

	@Override
	public void setObrigatorioPorVisao(boolean obrigatorioPorVisao) {
		// Não implementado
	}
	

	
}
