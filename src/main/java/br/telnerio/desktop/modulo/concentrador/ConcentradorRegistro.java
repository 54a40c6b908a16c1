/*
 * Describes one change to a table row: the table, the action, a change id, the responsible point,
 * a timestamp in milliseconds and the row values. The values array is cloned when stored and again
 * on every read. Holders therefore cannot swap the array's slots, although the value objects
 * themselves are shared.
 */
package br.telnerio.desktop.modulo.concentrador;

import java.io.Serializable;

/*
 * Classe que conterá um registro de um update, insert ou delete
 */ 
public class ConcentradorRegistro implements Serializable {

	public static final long serialVersionUID = 1L;
		
	private String tabela;
	
	private Long idAlteracao;
	
	private Long numeroPontoResponsavel;
	
	private Long millisAlteracao;

	private String acao;
	
	private Object[] valores;

	/**
	 * The idSequencia argument is stored as idAlteracao.
	 */
	public ConcentradorRegistro(String tabela, String acao, Long idSequencia, Long numeroPontoResponsavel, Long millisAlteracao, Object[] valores) {
		this.tabela = tabela;
		this.acao = acao;
		this.idAlteracao = idSequencia;
		this.numeroPontoResponsavel = numeroPontoResponsavel;
		this.millisAlteracao = millisAlteracao;
		this.valores = (valores != null ? valores.clone() : null);
	}

	public String getAcao() {
		return acao;
	}

	public Long getIdAlteracao() {
		return idAlteracao;
	}

	public Long getNumeroPontoResponsavel() {
		return numeroPontoResponsavel;
	}

	public String getTabela() {
		return tabela;
	}

	public Long getMillisAlteracao() {
		return millisAlteracao;
	}

	public Object[] getValores() {
		if (valores != null) {
			return valores.clone();
		} else {
			return null;
		}
	}

}
