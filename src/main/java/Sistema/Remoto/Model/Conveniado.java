/*
 * Serializable bean with a no-argument constructor and getter/setter pairs, its fields declared
 * between the accessors rather than grouped. No field has an initializer, so the strings start
 * null, numeroMaximoParcelas at 0 and criticado false until set. The static helpers at the end
 * touch no instance state.
 */
package Sistema.Remoto.Model;

import java.io.Serializable;

public class Conveniado implements Serializable {
	/**
	 * serialVersionUID is package-private; changing its value makes instances serialized earlier
	 * fail to deserialize.
	 */
	static final long serialVersionUID = 1L;

	public Conveniado() {

	}

	public String getCodigoConvenio() {
		return codigoConvenio;
	}

	public void setCodigoConvenio(String codigoConvenio) {
		this.codigoConvenio = codigoConvenio;
	}

	public String getNomeConvenio() {
		return nomeConvenio;
	}

	public void setNomeConvenio(String nomeConvenio) {
		this.nomeConvenio = nomeConvenio;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getCritica() {
		return critica;
	}

	public void setCritica(String critica) {
		this.critica = critica;
	}

	public boolean isCriticado() {
		return criticado;
	}

	/**
	 * criticado and critica are set independently, so nothing keeps the flag and the message
	 * consistent.
	 */
	public void setCriticado(boolean criticado) {
		this.criticado = criticado;
	}

	private String codigoConvenio;

	private String nomeConvenio;

	private String matricula;

	private String nome;

	private String cpf;

	public String getMatricula() {
		return matricula;
	}

	public void setMatricula(String matricula) {
		this.matricula = matricula;
	}

	private int numeroMaximoParcelas;

	private boolean criticado;

	private String critica;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public int getNumeroMaximoParcelas() {
		return numeroMaximoParcelas;
	}

	public void setNumeroMaximoParcelas(int numeroMaximoParcelas) {
		this.numeroMaximoParcelas = numeroMaximoParcelas;
	}

	/**
	 * Same back-to-front alternating XOR walk as ClientCargaBaseFactory.unscramble, but first and
	 * second are built from different expressions with different values.
	 */
	public static String unscramble(String s) {
	
		int key =  ((4 << 4) ^ ((3 << 2) ^ 3));
		int strLen = s.length();
		char[] charArray = new char[strLen];
		int second = ((5 << 4) ^ ((2 << 2) ^ 3));
		int first =  ((2 ^ 5) << 4) ^ (2  ^5); 

		for (int i = strLen - 1; i >= 0; ) {
			charArray[i] = (char) (s.charAt(i) ^ first); i--;
			if (i < 0)
				break;
			charArray[i] = (char) (s.charAt(i) ^ second); i--;
		}

		return new String(charArray);
	}

	/**
	 * decodeString and decodifica return their argument as is.
	 */
	public static String decodeString(String s) {
		return s;
	}

	public static String decodifica(String s) {
		return s;
	}
}
