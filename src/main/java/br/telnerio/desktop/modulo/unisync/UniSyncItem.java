package br.telnerio.desktop.modulo.unisync;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Date;

/**
 * Representa o registro efetivo de alteracao para uma entidade.
 */
@SuppressFBWarnings(value = "EI_EXPOSE_REP", justification = "nao mais utilizado")
public class UniSyncItem {

	private long id;

	/** Acao efetuada. */
	private UniSyncAcao acao;

	/** Tabela onde foi feita a alteracao. */
	private String tabela;

	/** id em que foi feita a alteracao. */
	private Long idalteracao;

	/** data em que a alteracao foi gerada. */
	private Date data;

	/**
	 * SQLscript com o texto da sentenca.
	 */
	private String sentencasql;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSentencasql() {
		return sentencasql;
	}

	public void setSentencasql(String script) {
		sentencasql = script;
	}

	public String getTabela() {
		return tabela;
	}

	public void setTabela(String tabela) {
		this.tabela = tabela;
	}

	public UniSyncAcao getAcao() {
		return acao;
	}

	public void setAcao(UniSyncAcao acao) {
		this.acao = acao;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Long getIdalteracao() {
		return idalteracao;
	}

	public void setIdalteracao(Long idalteracao) {
		this.idalteracao = idalteracao;
	}

}
