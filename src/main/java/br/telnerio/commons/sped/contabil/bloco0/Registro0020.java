/*
 * Describes one establishment. It holds the matriz/filial indicator, identifiers and location, and
 * getLayout writes them in a fixed order.
 */
package br.telnerio.commons.sped.contabil.bloco0;

import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBloco0;

@RegistroSpedContabilAnotacao(registro = "0020", descricao = "")
public class Registro0020 extends RegistroSpedContabil implements RegistroSpedContabilBloco0 {

	public static final long serialVersionUID = -2017966185845432915L;

	private String cnpj;
	private Long codigoMunicipio;
	/**
	 * Mapped to a digit in getLayout instead of being written through appendEnum.
	 */
	private IndicadorFilial descentralizacao;
	private String inscricaoEstadual;
	private String inscricaoMunicipal;
	private String numeroIdetificacaoJunta;
	private String uf;

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public Long getCodigoMunicipio() {
		return codigoMunicipio;
	}

	public void setCodigoMunicipio(Long codigoMunicipio) {
		this.codigoMunicipio = codigoMunicipio;
	}

	public IndicadorFilial getDescentralizacao() {
		return descentralizacao;
	}

	public void setDescentralizacao(IndicadorFilial descentralizacao) {
		this.descentralizacao = descentralizacao;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public String getInscricaoMunicipal() {
		return inscricaoMunicipal;
	}

	public void setInscricaoMunicipal(String inscricaoMunicipal) {
		this.inscricaoMunicipal = inscricaoMunicipal;
	}

	public String getNumeroIdetificacaoJunta() {
		return numeroIdetificacaoJunta;
	}

	public void setNumeroIdetificacaoJunta(String numeroIdetificacaoJunta) {
		this.numeroIdetificacaoJunta = numeroIdetificacaoJunta;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// IND_DEC: 0 - matriz (sede), 1 - filial
		if (getDescentralizacao() == IndicadorFilial.MATRIZ) {
			appendString(sb, "0");
		} else if (getDescentralizacao() == IndicadorFilial.FILIAL) {
			appendString(sb, "1");
		} else {
			// Null, or any other IndicadorFilial value, falls through to this literal, so the
			// field is still written and the following fields keep their positions.
			appendString(sb, "");
		}
		// The remaining fields use the same helpers as Registro0000, from CNPJ through municipal
		// registration, followed by numeroIdetificacaoJunta.
		appendCnpj(sb, getCnpj());
		appendString(sb, getUf());
		appendString(sb, getInscricaoEstadual());
		// The Long code is written via toString through the Object overload.
		appendString(sb, getCodigoMunicipio());
		appendString(sb, getInscricaoMunicipal());
		appendString(sb, getNumeroIdetificacaoJunta());
		appendFim(sb);
		return sb.toString();
	}
}
