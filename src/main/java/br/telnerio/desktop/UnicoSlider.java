/*
 * Wraps a JSlider as an integer form field. Construction hooks Enter to move focus on, shows the
 * hint in UnicoStatusBar while focused, and then passes the component to
 * UtilDesktop.configuraCampo. validar runs the registered validator chain over the value as text
 * and keeps the first failure message in dicaErro, which isValido, getErro and paint all read.
 * marcarValido and marcarInvalido set that state directly, and each write to dicaErro is followed
 * by repaint so the drawn status stays current.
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

import javax.swing.JSlider;

public class UnicoSlider extends JSlider implements UnicoFormComponent<Integer> {

	private String dica;
	/**
	 * Null means valid; otherwise it holds the message from the last failed validator or from
	 * marcarInvalido.
	 */
	protected String dicaErro;
	private String nomeCampo;
	private String msgObrigatorio;
	private boolean obrigatorio;
	private Integer valorDefault = 1;

	/**
	 * validar checks these in list order; insereValidador and removeValidador take positions in
	 * this list.
	 */
	private List<UnicoValidadorListener> listaValidadores;

	private boolean validaComponenteAoGravar = true;

	private boolean editavel = true;
	private boolean campoNaoConfiguravel;

	public UnicoSlider() {
		super();
		iniciaComponente();
	}

	/**
	 * The no-argument JSlider constructor runs implicitly first; dica is assigned before
	 * iniciaComponente so the tooltip picks it up.
	 */
	public UnicoSlider(String dica) {
		this.dica = dica;
		iniciaComponente();
	}

	private void iniciaComponente() {
		this.setToolTipText(this.dica);
		listaValidadores = new ArrayList<UnicoValidadorListener>();

		// Pressing Enter passes focus on to the next component in the focus order.
		addKeyListener(new KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER)
					((JSlider) evento.getSource()).transferFocus();
			}
		});

		addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent evento) {
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
			}

			// Reads the dica field at event time, so a later setDica shows on the next focus gain.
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
		// JSlider.setValue takes an int, so a null argument throws NullPointerException on
		// unboxing.
		this.setValue(valor);
	}

	public Integer getValor() {
		return (Integer) this.getValue();
	}

	public void setObrigatorio(String msgObrigatorio) {
		this.obrigatorio = true;
		this.msgObrigatorio = msgObrigatorio;
	}

	/**
	 * Marks the field as required or optional according to the argument.
	 */
	@Override
	public void setObrigatorio(boolean obrigatorio) {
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
		// Decorates the painted slider, passing whether it is valid and whether it is required.
		UtilDesktop.paintStatus(g, this, dicaErro == null, isObrigatorio());
	}

	public boolean validar() {
		return validar(Util.all2Atring(getValor()));
	}

	protected boolean validar(String valor) {
		boolean valido = true;

		// The first validator to throw UnicoMensagemUsuarioException stops the loop and its
		// message becomes dicaErro. Only a failure writes dicaErro, so a passing run leaves an
		// earlier message until marcarValido clears it.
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
		// Enabled only when both the argument and editavel are true: after setEditavel(false),
		// setEnabled(true) still disables it. setEditavel alone does not change the enabled state.
		super.setEnabled(enabled && editavel);
	}

	public boolean isCampoNaoConfiguravel() {
		return this.campoNaoConfiguravel;
	}

	public void setCampoNaoConfiguravel(boolean naoConfiguravel) {
		this.campoNaoConfiguravel = naoConfiguravel;
	}

	public boolean isObrigatorioPorVisao() {
		return false;
	}

	public void setObrigatorioPorVisao(boolean obrigatorioPorVisao) {
	}
}
