/*
 * Each constant stores its version number in a final field read through getVersao; NCM is the only
 * constant, at version 1.
 */
package recursos;

/**
 * Recursos de dados distribuídos com o sistema, com a versão da tabela que acompanha esta versão.
 */
public enum TipoRecurso {

	NCM(1);

	private final int versao;

	TipoRecurso(int versao) {
		this.versao = versao;
	}

	public int getVersao() {
		return versao;
	}
}
