/*
 * Exception that carries one SINTEGRA pending issue: the record type, the record description and a
 * message, with an identifier handed to the parent. getMessage returns the stored message.
 * Equality and hashing use only the three fields, so two exceptions for the same record and
 * message are equal and collapse into one entry in a HashSet.
 */
package br.telnerio.commons.sped.sintegra;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.Objects;

/**
 * Pendencia encontrada na geracao do SINTEGRA: o tipo do registro, a sua descricao e a mensagem saem no relatorio de excecoes.
 */
public class SintegraException extends UnicoMensagemUsuarioException {

	public static final long serialVersionUID = -2843016934587219405L;

	private final String tipoRegistro;

	private final String descricaoRegistro;

	private final String mensagem;

	public SintegraException(String identificadorMensagem, String tipoRegistro, String descricaoRegistro, String mensagem) {
		// The message also goes to the parent, but getMessage below returns the field, so the text
		// shown does not depend on how the parent stores it.
		super(identificadorMensagem, mensagem);
		this.tipoRegistro = tipoRegistro;
		this.descricaoRegistro = descricaoRegistro;
		this.mensagem = mensagem;
	}

	public String getTipoRegistro() {
		return tipoRegistro;
	}

	public String getDescricaoRegistro() {
		return descricaoRegistro;
	}

	@Override
	public String getMessage() {
		return mensagem;
	}

	@Override
	public int hashCode() {
		// The identifier given to the constructor is not part of the hash or of equality.
		return Objects.hash(tipoRegistro, descricaoRegistro, mensagem);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing getClass, rather than using instanceof, keeps a subclass instance from
		// equalling an instance of this class.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		SintegraException other = (SintegraException) obj;
		return Objects.equals(tipoRegistro, other.tipoRegistro) && Objects.equals(descricaoRegistro, other.descricaoRegistro)
				&& Objects.equals(mensagem, other.mensagem);
	}
}
