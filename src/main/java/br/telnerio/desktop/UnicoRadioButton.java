/*
 * Radio button form component for UnicoFormComponent. It stores a hint, field name, required flag
 * and default value, and reports its state as the Integer 1 or 0. Enter and Down move focus
 * forward, Up moves it back, and focus shows or clears the hint in UnicoStatusBar. Its validar and
 * isValido return true, and the validator methods store nothing.
 */
package br.telnerio.desktop;

import br.telnerio.desktop.sistema.UnicoStatusBar;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JRadioButton;

public class UnicoRadioButton extends JRadioButton implements UnicoFormComponent {

	public static final long serialVersionUID = 4758513016192001780L;

	/**
	 * Used as the tooltip, as the status bar hint on focus and as the fallback message in
	 * getMsgObrigatorio.
	 */
	private String dica;

    private String nomeCampo;

    private String msgObrigatorio;

    private boolean obrigatorio;

    /**
     * Null by default; aplicaValorDefault with null leaves the selection unchanged, since setValor
     * ignores it.
     */
    private Object valorDefault = null;

    /**
     * Combined into setEnabled; changing it does not alter the enabled state until setEnabled is
     * called again.
     */
    private boolean editavel = true;

    private boolean campoNaoConfiguravel;

    public UnicoRadioButton(final String dica) {
        super();
        this.dica = dica;
        iniciaComponente();
    }

    public UnicoRadioButton(final String dica, final String texto) {
        super(texto);
        this.dica = dica;
        iniciaComponente();
    }

    private void iniciaComponente() {
        setToolTipText(dica);

        addKeyListener(new KeyAdapter() {

            @Override
			public void keyPressed(final KeyEvent evento) {

                final int tecla = evento.getKeyCode();

                switch (tecla) {
                	case KeyEvent.VK_ENTER:
                	    ((JRadioButton) evento.getSource()).transferFocus();
                	    break;
                	case KeyEvent.VK_DOWN:
                	    ((JRadioButton) evento.getSource()).transferFocus();
                	    break;
                	case KeyEvent.VK_UP:
                	    ((JRadioButton) evento.getSource()).transferFocusBackward();
                	    break;
					default:
						break;
                }

            }

        });

        addFocusListener(new FocusListener() {

			@Override
			public void focusGained(final FocusEvent evento) {
				// The size slot is blanked both on focus gain and on focus loss, so this component
				// never shows a size.
				UnicoStatusBar.setDica(UnicoRadioButton.this.dica);
				UnicoStatusBar.setTamanho("");
			}

			@Override
			public void focusLost(final FocusEvent evento) {
				UnicoStatusBar.setDica("");
				UnicoStatusBar.setTamanho("");
			}
		});

    }

    /**
     * Retorna o valor 0 ou 1 de acordo com o estado do botão
     *
     * @return
     */
    private int getValorInteiro() {

        if (isSelected()) {
            return 1;
        }
        return 0;
    }

    /**
     * Seta o estado do botão de acordo com o Valor 0 ou 1
     */
    private void setValorInteiro(final Integer valor) {

    	// Reached only from setValor with an Integer instance, so valor is not null here. Any
    	// nonzero value, e.g. 2 or -1, selects the button.
    	setSelected(valor==0? false:true);

    }

    public String getDica() {
        return dica;
    }

    public void setDica(final String dica) {
        this.dica = dica;
        setToolTipText(dica);
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    public void setNomeCampo(final String nomeCampo) {
        this.nomeCampo = nomeCampo;
    }

    /**
     * Only Boolean and Integer change the state; null or any other type is ignored.
     */
    public void setValor(final Object valor) {

        // Chama o método especifico de acordo com o tipo do objeto
        if (valor instanceof Boolean) {
            setSelected((Boolean) valor);
        } else if (valor instanceof Integer) {
            setValorInteiro((Integer) valor);
        }
    }

    /**
     * Always an Integer, even after a Boolean was set, e.g. setValor(true) then getValor() gives
     * 1.
     */
    public Object getValor() {
        return getValorInteiro();
    }

    /**
     * Setting a message also marks the field required.
     */
    public void setObrigatorio(final String mensagem) {
        msgObrigatorio = mensagem;
        obrigatorio = true;
        repaint();
    }

    public void setObrigatorio(final boolean obrigatorio) {
        this.obrigatorio = obrigatorio;
        repaint();
    }

    public boolean isObrigatorio() {
        return obrigatorio;
    }

    /**
     * Falls back to the hint when no required message was given.
     */
    public String getMsgObrigatorio() {

        if (msgObrigatorio != null) {
            return msgObrigatorio;
        }
        return dica;

    }

    public void setValorDefault(final Object valorDefault) {
        this.valorDefault = valorDefault;
    }

    public Object getValorDefault() {
        return valorDefault;
    }

    public void aplicaValorDefault() {
        setValor(valorDefault);
    }

    public boolean validar() {
        return true;
    }

    public void addValidador(final UnicoValidadorListener listener) {
    }

    public void insereValidador(final int pos, final UnicoValidadorListener listener) {
    }

    public UnicoValidadorListener removeValidador(final int pos) {
        return null;
    }

    public boolean isValido() {
        return true;
    }

    public void marcarInvalido(final String mensagem) {
    }

    public void marcarValido() {
    }

    /**
     * Depreciado, o método não tem efeito.
     */
    @Deprecated
    public void setPermiteSairCampoQuandoInvalido(final boolean permite) {
    }

    public void setValidaComponenteAoGravar(final boolean validar) {
    }

    public boolean isValidaComponenteAoGravar() {
        return true;
    }

    public boolean isColorirComponenteComFoco() {
        return true;
    }

    public void setColorirComponenteComFoco(final boolean colorir) {
    }

    public String getErro() {
        return null;
    }

    public void setEditavel(final boolean berificador) {
        this.editavel = berificador;
    }

    public boolean isEditavel() {
        return editavel;
    }

    /**
     * The requested state is ANDed with editavel, e.g. editavel false and enabled true passes
     * false to super.
     */
    @Override
    public void setEnabled(final boolean enabled) {
    	super.setEnabled(enabled && editavel);
    }

    public boolean isCampoNaoConfiguravel() {
        return campoNaoConfiguravel;
    }

    public void setCampoNaoConfiguravel(final boolean campoNaoConfiguravel) {
        this.campoNaoConfiguravel = campoNaoConfiguravel;
    }

	public boolean isObrigatorioPorVisao() {
		return false;
	}

	public void setObrigatorioPorVisao(boolean obrigatorioPorVisao) {
	}

}
