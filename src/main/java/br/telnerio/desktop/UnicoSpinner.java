/*
 * Wraps a JSpinner as an integer form field with the same hint, Enter-navigation, validation and
 * status-painting behaviour as the slider field. Construction wires the key and focus listeners
 * and hands the component to UtilDesktop.configuraCampo. Validation keeps the first failure
 * message in dicaErro, which isValido, getErro and paint read, and each write is followed by
 * repaint. The required flag also depends on obrigatorioPorVisao, which gates
 * setObrigatorio(boolean), so the order of calls between those two setters matters.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSpinner;

/**
 * Componente especializado para entrada numerica
 */
public class UnicoSpinner extends JSpinner implements UnicoFormComponent<Integer>{
	public static final long serialVersionUID = 4573188029570223225L;
	private String dica;
	protected String dicaErro;
	private String nomeCampo;
	private String msgObrigatorio;
	private boolean obrigatorio;
	/**
	 * While false, setObrigatorio(boolean) leaves obrigatorio unchanged.
	 */
	private boolean obrigatorioPorVisao;
	private Integer valorDefault = 1;

	private List<UnicoValidadorListener> listaValidadores;

	private boolean validaComponenteAoGravar = true;

	private boolean editavel = true;
	private boolean campoNaoConfiguravel;

	public UnicoSpinner() {
		super();
		iniciaComponente();
	}

	/**
	 * The no-argument JSpinner constructor runs implicitly; dica must be set before
	 * iniciaComponente so the tooltip and status hint use it.
	 */
	public UnicoSpinner(String dica) {
		this.dica = dica;
		iniciaComponente();
	}

	private void iniciaComponente() {
		this.setToolTipText(this.dica);
		listaValidadores = new ArrayList<UnicoValidadorListener>();

		addKeyListener(new KeyAdapter() {
			// Enter hands focus to the next component instead of leaving it in the spinner.
			public void keyPressed(java.awt.event.KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER)
					((JSpinner) evento.getSource()).transferFocus();
			}
		});

		addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent evento) {
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
			}

			// Uses the current dica field, so a setDica after construction still reaches the
			// status bar.
			public void focusGained(FocusEvent evento) {
				UnicoStatusBar.setDica(dica);
				UnicoStatusBar.setTamanho("");
			}
		});
		UtilDesktop.configuraCampo(this);
	}

	public String getDica() {
		return this.dica;
	}

	public String getErro() {
		return this.dicaErro;
	}

	public void setDica(String dica) {
		this.dica = dica;
		this.setToolTipText(dica);
	}

	public String getNomeCampo() {
		return nomeCampo;
	}

	public void setNomeCampo(String nomeCampo) {
		this.nomeCampo = nomeCampo;
	}

	public void setValor(Integer valor) {
		this.setValue(valor);
	}

	public Integer getValor() {
		// The cast needs the spinner's model to hold Integer values; any other value type throws
		// ClassCastException.
		return (Integer) this.getValue();
	}

	/**
	 * Sets obrigatorio directly, bypassing the obrigatorioPorVisao gate.
	 */
	public void setObrigatorio(String msgObrigatorio) {
		this.obrigatorio = true;
		this.msgObrigatorio = msgObrigatorio;
	}

	@Override
	public void setObrigatorio(boolean obrigatorio) {
		// Only takes effect once obrigatorioPorVisao is true; otherwise the call is ignored.
		if(this.obrigatorioPorVisao)
			this.obrigatorio = obrigatorio;
	}

	public boolean isObrigatorio() {
		return obrigatorio;
	}

	public String getMsgObrigatorio() {
		return this.msgObrigatorio;
	}

	public void setValorDefault(Integer valorDefault) {
		this.valorDefault = valorDefault;
	}

	public Integer getValorDefault() {
		return this.valorDefault;
	}

	public void aplicaValorDefault() {
		this.setValor(valorDefault);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Draws the status decoration after the spinner itself, from the valid and required flags.
		UtilDesktop.paintStatus(g, this, dicaErro == null, isObrigatorio());
	}

	public boolean validar() {
		// Validates the current value converted to text by Util.all2Atring.
		return validar(Util.all2Atring(getValor()));
	}

	protected boolean validar(String valor) {
		boolean valido = true;

		// Stops at the first validator that throws UnicoMensagemUsuarioException and stores its
		// message. A clean pass writes nothing, so an earlier error stays until marcarValido.
		for (int i = 0; i < listaValidadores.size(); i++) {
			UnicoValidadorListener validador = listaValidadores.get(i);
			try {
				validador.validaCampo(this, valor);
			} catch (UnicoMensagemUsuarioException e) {
				valido = false;
				dicaErro = e.getMessage();
				break;
			}
		}
		this.repaint();
		return valido;
	}

	public void addValidador(UnicoValidadorListener validador) {
		listaValidadores.add(validador);
	}

	public void insereValidador(int posicao, UnicoValidadorListener validador) {
		listaValidadores.add(posicao, validador);
	}

	public UnicoValidadorListener removeValidador(int posicao) {
		return listaValidadores.remove(posicao);
	}

	public boolean isValido() {
		if (null == dicaErro) {
			return true;
		}
		return false;
	}

	public void marcarInvalido(String msg) {
		dicaErro = msg;
		this.repaint();
	}

	public void marcarValido() {
		dicaErro = null;
		this.repaint();
	}

	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(boolean libera) {

	}

	public void setValidaComponenteAoGravar(boolean valida) {
	}

	public boolean isValidaComponenteAoGravar() {
		return validaComponenteAoGravar;
	}

	public boolean isColorirComponenteComFoco() {
		return true;
	}

	public void setColorirComponenteComFoco(boolean colorir) {
	}

	public void setEditavel(boolean editavel) {
		this.editavel = editavel;
	}

	public boolean isEditavel() {
		return this.editavel;
	}

	public void setEnabled(boolean enabled) {
		// Enabled only if both enabled and editavel are true, so a non-editable spinner stays
		// disabled.
		super.setEnabled(enabled && editavel);
	}

	public boolean isCampoNaoConfiguravel() {
		return this.campoNaoConfiguravel;
	}

	public void setCampoNaoConfiguravel(boolean naoConfiguravel) {
		this.campoNaoConfiguravel = naoConfiguravel;
	}

	public boolean isObrigatorioPorVisao() {
		return this.obrigatorioPorVisao;
	}

	public void setObrigatorioPorVisao(boolean obrigatorio) {
		// setObrigatorio runs before the flag changes, so it sees the old gate. From false,
		// setObrigatorioPorVisao(true) leaves obrigatorio unchanged and then opens the gate. From
		// true, setObrigatorioPorVisao(false) first sets obrigatorio to false and then closes the
		// gate.
		this.setObrigatorio(obrigatorio);
		this.obrigatorioPorVisao = obrigatorio;
	}
}
