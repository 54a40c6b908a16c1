/*
 * Validation error tied to the record class that raised it. Equality and hash use only that class
 * and the message text, so two errors about the same class with the same text compare equal even
 * when their identifiers differ.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.Objects;

public class SefException extends UnicoMensagemUsuarioException {

	public static final long serialVersionUID = 4519834106288830164L;

	private final Class<? extends RegistroSef> classe;

	/**
	 * Kept here so that equals and hashCode can compare the message text directly.
	 */
	private final String message;

	public SefException(String identificadorMensagem, Class<? extends RegistroSef> classe, String mensagem) {
		super(identificadorMensagem, mensagem);
		this.classe = classe;
		this.message = mensagem;
	}

	public Class<? extends RegistroSef> getClasse() {
		return classe;
	}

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
		SefException other = (SefException) obj;
		return Objects.equals(classe, other.classe) && Objects.equals(message, other.message);
	}
}
