/*
 * Quantity field that can feed its value from the scale held in Contexto. When pesavel is true and
 * a scale exists, gaining focus registers this field's listener and turns sending on, and losing
 * focus removes the listener and turns sending off. Each reading writes the weight as the value
 * and moves focus on, which in turn detaches the scale.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.periferico.balanca.UnicoBalancaListener;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;

/**
 * Campo default para entrada de quantidades. Semelhante ao comportamento do
 * UnicoNumberField.java, porém com a função de integração para balanças, através
 * da classe UnicoBalancaListener.java.
 */
public class UnicoQuantidadeField extends UnicoNumberField {

	/* = = = = = = = = = = Atributos = = = = = = = = = */

	private boolean pesavel = false;
	/**
	 * Either the listener passed to a constructor or, when that was null, one created lazily by
	 * getBalancaListener.
	 */
	private UnicoBalancaListener balancaListener;

	/* = = = = = = = = = = Construtores = = = = = = = = = */

	public UnicoQuantidadeField(final String dica, final String mascara) {
		this(dica, mascara, null);
	}
	
	public UnicoQuantidadeField(final int inteiros, final int decimais, final String dica) {
		this(inteiros, decimais, dica, null);
	}

	public UnicoQuantidadeField(final int inteiros, final int decimais,
			final String dica, final UnicoBalancaListener listener) {
		super(inteiros, decimais, dica);
		setup(listener);
	}

	public UnicoQuantidadeField(final String dica, final String mascara,
			final UnicoBalancaListener listener) {
		super(dica, mascara);
		setup(listener);
	}

	/**
	 * The scale and pesavel are checked at every focus event, so setPesavel can be changed after
	 * construction.
	 */
	private void setup(final UnicoBalancaListener listener) {
		this.balancaListener = listener;

		addFocusListener(new FocusListener() {

			@Override
			public void focusLost(final FocusEvent evento) {
				if (Contexto.getInstance().getBalanca() != null && isPesavel()) {
					Contexto.getInstance().getBalanca().setListener(null);
					Contexto.getInstance().getBalanca().setEnvia(false);
				}
			}

			@Override
			public void focusGained(final FocusEvent evento) {
				if (Contexto.getInstance().getBalanca() != null && isPesavel()) {
					Contexto.getInstance().getBalanca().setListener(
							getBalancaListener());
					Contexto.getInstance().getBalanca().setEnvia(true);
				}
			}
		});
	}

	private UnicoBalancaListener getBalancaListener() {
		if (balancaListener == null) {
			balancaListener = new UnicoBalancaListener() {

				@Override
				public void setPeso(BigDecimal peso) {
					// Moving focus right after setting the value lets a single reading fill the
					// field and advance the form.
					setValor(peso);
					transferFocus();
				}

				@Override
				public void logar(final String tipo, final String mensagem) {
					// The tipo argument is ignored; every message goes to the scale log.
					LogSistema.escreve(Log.BALANCA, mensagem);
				}

				@Override
				public void erro(final String mensagem) {
				}
			};
		}
		return balancaListener;
	}
	
	public boolean isPesavel() {
		return pesavel;
	}
	
	public void setPesavel(boolean pesavel) {
		this.pesavel = pesavel;
	}	

}
