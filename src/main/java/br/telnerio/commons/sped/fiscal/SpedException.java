/*
 * Validation error tied to the record class that raised it. It keeps its own copy of the message,
 * so equality and hashing depend only on that class and message text. Two errors with the same
 * class and text are therefore equal in hash-based collections, whatever identifier each was built
 * with.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public class SpedException extends UnicoMensagemUsuarioException {

	public static final long serialVersionUID = -1321656861711129483L;

	private final Class<? extends RegistroSped> classe;

	private String message;

	/**
	 * Copies the class and message of another exception under a new identifier; a null argument
	 * throws NullPointerException.
	 */
	public SpedException(String identificadorMensagem, SpedException spedException) {
		this(identificadorMensagem, spedException.getClasse(), spedException.getMessage());
	}

	public SpedException(String identificadorMensagem, Class<? extends RegistroSped> classe, String mensagem) {
		super(identificadorMensagem, mensagem);
		this.classe = classe;
		this.message = mensagem;
	}

	public Class<? extends RegistroSped> getClasse() {
		return classe;
	}

	@Override
	public String getIdentificadorMensagem() {
		// Returns a fixed literal whatever identifier was passed to the constructor.
		return "";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((classe == null) ? 0 : classe.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares runtime class, then classe, then message, each null-safe; the identifier is
		// ignored, which matches hashCode.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SpedException other = (SpedException) obj;
		if (classe == null) {
			if (other.classe != null)
				return false;
		} else if (!classe.equals(other.classe))
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		return true;
	}

}
