/*
 * Validation exception tied to a record class. equals and hashCode use only that class and the
 * message as passed in, so two errors with the same text for the same record compare equal
 * whatever their identificadorMensagem. This lets hash sets drop duplicate errors.
 */
package br.telnerio.commons.sped.sedifsn;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.Objects;

public class SedifSnException extends UnicoMensagemUsuarioException {

	public static final long serialVersionUID = -3389157405816615493L;

	private final Class<? extends RegistroSedifSn> classe;

	private final String message;

	public SedifSnException(String identificadorMensagem, Class<? extends RegistroSedifSn> classe, String mensagem) {
		super(identificadorMensagem, mensagem);
		this.classe = classe;
		this.message = mensagem;
	}

	public Class<? extends RegistroSedifSn> getClasse() {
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
		SedifSnException other = (SedifSnException) obj;
		return Objects.equals(classe, other.classe) && Objects.equals(message, other.message);
	}
}
