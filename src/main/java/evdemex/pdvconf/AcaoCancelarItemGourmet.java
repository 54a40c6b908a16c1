/*
 * Lists three supervisor-password policies for cancelling a gourmet item, each identified by its
 * number as text. fromId turns a stored number back into a constant.
 */
package evdemex.pdvconf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// Quando o cancelamento de um item lançado no gourmet pede a senha do supervisor
public enum AcaoCancelarItemGourmet implements AbstractEnum<String> {

	NAO_SOLICITAR_SUPERVISOR(0),
	SUPERVISOR_SE_CONFIRMADO(1),
	SUPERVISOR_SEMPRE(2);

	private final String id;
	private final String descricao;

	private AcaoCancelarItemGourmet(int id) {
		this.id = String.valueOf(id);
		this.descricao = XorStringDecoderA.decode("");
	}

	// opção gravada na configuração (o índice da opção); sem configuração, não pede supervisor
	public static AcaoCancelarItemGourmet fromId(int id) {
		// Matching compares the text forms, so fromId(1) finds SUPERVISOR_SE_CONFIRMADO, while a
		// number outside 0 to 2, such as 5, falls through to the fallback below.
		for (AcaoCancelarItemGourmet acao : values()) {
			if (acao.id.equals(String.valueOf(id))) {
				return acao;
			}
		}
		return NAO_SOLICITAR_SUPERVISOR;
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
