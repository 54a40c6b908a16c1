/*
 * Validation error tied to the record class that raised it. It passes a message id and the text to
 * the parent user-message exception.
 */
package br.telnerio.commons.sped.contabil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.Objects;

public class SpedContabilException extends UnicoMensagemUsuarioException {

	public static final long serialVersionUID = 7702341955028331468L;

	private final Class<? extends RegistroSpedContabil> classe;

	/**
	 * Kept as its own copy of the text so equals and hashCode can compare it.
	 */
	private final String message;

	public SpedContabilException(String identificadorMensagem, Class<? extends RegistroSpedContabil> classe, String mensagem) {
		super(identificadorMensagem, mensagem);
		this.classe = classe;
		this.message = mensagem;
	}

	public Class<? extends RegistroSpedContabil> getClasse() {
		return classe;
	}

	/**
	 * Equality uses the record class and the message text but not the message id. The same text
	 * from the same record class therefore counts once in hash-based collections.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(classe, message);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		SpedContabilException other = (SpedContabilException) obj;
		return Objects.equals(classe, other.classe) && Objects.equals(message, other.message);
	}
}
