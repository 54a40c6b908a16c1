/*
 * Abstract base for every divergence found between a stored operation and the same operation read
 * from the file. The constructor fixes a description built from the given parts, and toString
 * returns it. Subclasses decide whether the divergence can be fixed (isCorrigivel) and how
 * (corrigir).
 */
package evdemex.importacao.erroanalises;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Operacao;

/**
 * Uma divergência achada ao comparar uma operação gravada na base com a mesma operação lida do arquivo do
 * Ato COTEPE/ICMS 17/04 (o que o ECF registrou). A descrição junta as partes informadas; a correção leva a
 * base ao valor registrado pelo ECF.
 */
public abstract class ErroAnalise {

	private final Operacao operacao;
	private final String descricao;

	/**
	 * Each part is appended as text, so a null part becomes "null" and a null array gives an empty
	 * description. For example, the parts ("Item ", 3, ": qtd") give "Item 3: qtd".
	 */
	protected ErroAnalise(Operacao operacao, Object... partes) {
		this.operacao = operacao;
		StringBuilder texto = new StringBuilder();
		if (partes != null) {
			for (Object parte : partes) {
				texto.append(parte);
			}
		}
		this.descricao = texto.toString();
	}

	/** A operação gravada na base. */
	public Operacao getOperacao() {
		return operacao;
	}

	public String getDescricao() {
		return descricao;
	}

	/** Se a divergência pode ser corrigida na base automaticamente. */
	public abstract boolean isCorrigivel();

	/** Corrige na base a divergência, deixando a operação gravada igual ao registrado pelo ECF. */
	public abstract void corrigir(Sessao sessao) throws UnicoMensagemUsuarioException;

	@Override
	public String toString() {
		return descricao;
	}
}
