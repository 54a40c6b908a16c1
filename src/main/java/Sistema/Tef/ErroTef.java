/*
 * Immutable pair of an error description and its integer return code.
 */
package Sistema.Tef;

public class ErroTef {
	
	private String descricao;
	
	private int retorno;
	
	public ErroTef(String descricao,int retorno) {
		this.descricao = descricao;
		this.retorno = retorno;
	}

	public String getDescricao() {
		return descricao;
	}
	
	public int getRetorno() {
		return retorno;
	}

}
