/*
 * Enumerates the three responses to an operator changing an evlarix entry. Each constant carries
 * its number as text and a decoded description, which toString also returns, so anything that
 * renders the constant shows the description.
 */
package evdemex.pdvconf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// O que o PDV faz quando o operador altera um lançamento do evlarix (alterar item, remover a taxa de serviço,
// reimprimir o pedido); a configuração guarda o índice da opção
public enum AcaoAlteracaoEvlarix implements AbstractEnum<String> {

	PERMITIR(0),
	SOLICITAR_SUPERVISOR(1),
	NAO_PERMITIR(2);

	private final String id;
	private final String descricao;

	private AcaoAlteracaoEvlarix(int id) {
		// The id is stored as text; SOLICITAR_SUPERVISOR, for example, holds "1".
		this.id = String.valueOf(id);
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
