package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contabil.IndicadorSituacaoEspecial;
import br.telnerio.commons.sped.contribuicoes.TipoEscrituracao;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "0000", descricao = "")
public class Registro0000 extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = 6460611531585520876L;

	private String codigoVersao;
	private String codigoMunicipio;
	private String cnpj;
	private LocalDate dataFinal;
	private LocalDate dataInicial;
	private String nome;
	private String suframa;
	private String uf;
	private TipoEscrituracao tipoEscrituracao;
	private String numeroReciboAnteriorASerRetificado;
	private IndicadorSituacaoEspecial indicadorSituacaoEspecial;

	public String getCodigoVersao() {
		return codigoVersao;
	}

	public void setCodigoVersao(String codigoVersao) {
		this.codigoVersao = codigoVersao;
	}

	public String getCodigoMunicipio() {
		return codigoMunicipio;
	}

	public void setCodigoMunicipio(String codigoMunicipio) {
		this.codigoMunicipio = codigoMunicipio;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSuframa() {
		return suframa;
	}

	public void setSuframa(String suframa) {
		this.suframa = suframa;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public TipoEscrituracao getTipoEscrituracao() {
		return tipoEscrituracao;
	}

	public void setTipoEscrituracao(TipoEscrituracao tipoEscrituracao) {
		this.tipoEscrituracao = tipoEscrituracao;
	}

	public String getNumeroReciboAnteriorASerRetificado() {
		return numeroReciboAnteriorASerRetificado;
	}

	public void setNumeroReciboAnteriorASerRetificado(String numeroReciboAnteriorASerRetificado) {
		this.numeroReciboAnteriorASerRetificado = numeroReciboAnteriorASerRetificado;
	}

	public IndicadorSituacaoEspecial getIndicadorSituacaoEspecial() {
		return indicadorSituacaoEspecial;
	}

	public void setIndicadorSituacaoEspecial(IndicadorSituacaoEspecial indicadorSituacaoEspecial) {
		this.indicadorSituacaoEspecial = indicadorSituacaoEspecial;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoVersao());
		appendString(sb, getCodigoMunicipio());
		appendString(sb, getCnpj());
		appendData(sb, getDataFinal());
		appendData(sb, getDataInicial());
		appendString(sb, getNome());
		appendString(sb, getSuframa());
		appendString(sb, getUf());
		appendEnum(sb, getTipoEscrituracao());
		appendString(sb, getNumeroReciboAnteriorASerRetificado());
		appendEnum(sb, getIndicadorSituacaoEspecial());
		appendFim(sb);
		return sb.toString();
	}
}
