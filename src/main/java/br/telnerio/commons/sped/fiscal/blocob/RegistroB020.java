/*
 * Holds one service document entry of block B and turns it into a single output line in getLayout.
 * Callers fill the identifying fields through setters. They build the ISS totals either by setting
 * them or by calling the soma methods repeatedly, each adding to a running BigDecimal.
 * RegistroB025 detail objects are kept in a String-keyed map held by this record, but getLayout
 * writes only this record's own line. A regular document writes every field, while the other
 * situations keep the identifying fields and pass null for the rest, with 21 appends before
 * appendFim in every branch.
 */
package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.contribuicoes.IndicadorOperacaoNotaServico;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SituacaoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.interfaces.InterfaceSituacaoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * Representa o registro "B020". <br>
 * </br>
 * NOTA FISCAL (CÓDIGO 01), NOTA FISCAL DE SERVIÇOS (CÓDIGO 03), NOTA FISCAL DE
 * SERVIÇOS AVULSA (CÓDIGO 3B), NOTA FISCAL DE PRODUTOR (CÓDIGO 04),
 * CONHECIMENTO DE TRANSPORTE RODOVIÁRIO DE CARGAS (CÓDIGO 08), NF-e (CÓDIGO 55)
 * e NFC-e (CÓDIGO 65)
 * 
 */
@RegistroSpedFiscalAnotacao(registro = "B020", descricao = "NOTA FISCAL (CÓDIGO 01), NOTA FISCAL DE "
		+ "SERVIÇOS (CÓDIGO 03), NOTA FISCAL DE SERVIÇOS "
		+ "AVULSA (CÓDIGO 3B), NOTA FISCAL DE PRODUTOR "
		+ "(CÓDIGO 04), CONHECIMENTO DE TRANSPORTE "
		+ "RODOVIÁRIO DE CARGAS (CÓDIGO 08), NF-e (CÓDIGO 55) "
		+ "e NFC-e (CÓDIGO 65)")
public class RegistroB020 extends RegistroSped implements RegistroBlocoB,
		InterfaceSituacaoDocumentoFiscal {

	/** Indicador do tipo de serviço prestado */
	private IndicadorOperacaoNotaServico tipoServico;

	/** Indicador do emitente do documento fiscal */
	private TipoEmitente indicadorEmitente;

	/** Código do participante (campo 03 do Registro 0150) */
	private String codigoParticipante;

	/** Código do modelo do documento fiscal (campo 02 do Registro 0400) */
	private ModeloNotaFiscal codigoModelo;

	/** Código da situação do documento fiscal */
	private SituacaoDocumentoFiscal codigoSituacaoDocumento;

	/** Série do documento fiscal */
	private String serieDocumento;

	/** Número do documento fiscal */
	private String numeroDocumento;

	/** Chave de acesso da NF-e */
	private String chaveDocumento;

	/** Data da emissão do documento fiscal */
	private LocalDate dataEmissaoDocumento;

	/** Código IBGE do municipio onde o serviço foi prestado (tabela IBGE) */
	private String codigoMunicipioServico;

	/** Valor total do documento fiscal */
	private BigDecimal valorTotalDocumento;

	/** Parcela correspondente ao "Valor Contábil" */
	private BigDecimal valorMaterialTerceiros;

	/** Parcela correspondente ao "Valor Contábil" */
	private BigDecimal valorSubempreitada;

	/**
	 * Valor correspondente às operações isentas (não tributadas em razão da
	 * natureza da operação, item contido na lista de serviços do município,
	 * específico para determinadas operações, etc) de ISS
	 */
	private BigDecimal valorOperacaoIsentaISS = BigDecimal.ZERO;

	/** Parcela correspondente a "Dedução" (redução) da base de cálculo */
	private BigDecimal valorDeducaoBase;

	/** Parcela correspondente ao "Valor Contábil" deduzido das exclusões */
	private BigDecimal valorBaseISS = BigDecimal.ZERO;

	/** Parcela correspondente à base de cálculo de retenção ou substituição */
	private BigDecimal valorBaseRetencaoISS;

	/** Parcela correspondente ao ISS Retido */
	private BigDecimal valorISSRetido;

	/** Parcela correspondente ao ISS Próprio */
	private BigDecimal valorISSDestacado = BigDecimal.ZERO;

	/** Código da observação do lançamento fiscal */
	private String codigoObservacaoLancamento;

	/** Registros do tipo B025 */
	private Map<String, RegistroB025> registrosB025 = new HashMap<String, RegistroB025>();

	/**
	 * Returns the field itself rather than a copy, so entries the caller adds belong to this
	 * record; it starts as an empty HashMap.
	 */
	public Map<String, RegistroB025> getRegistrosB025() {
		return registrosB025;
	}

	/**
	 * Replaces the whole map; passing null makes getRegistrosB025 return null afterwards.
	 */
	public void setRegistrosB025(Map<String, RegistroB025> registrosB025) {
		this.registrosB025 = registrosB025;
	}

	public IndicadorOperacaoNotaServico getTipoServico() {
		return tipoServico;
	}

	public void setTipoServico(IndicadorOperacaoNotaServico tipoServico) {
		this.tipoServico = tipoServico;
	}

	public TipoEmitente getIndicadorEmitente() {
		return indicadorEmitente;
	}

	public void setIndicadorEmitente(TipoEmitente indicadorEmitente) {
		this.indicadorEmitente = indicadorEmitente;
	}

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	public ModeloNotaFiscal getCodigoModelo() {
		return codigoModelo;
	}

	/**
	 * getLayout dereferences this value in every branch, so a null model throws
	 * NullPointerException when the line is built.
	 */
	public void setCodigoModelo(ModeloNotaFiscal codigoModelo) {
		this.codigoModelo = codigoModelo;
	}

	public SituacaoDocumentoFiscal getCodigoSituacaoDocumento() {
		return codigoSituacaoDocumento;
	}

	/**
	 * Also selects which of the three layouts getLayout writes; it must be set before getLayout
	 * because the branch test calls equals on it.
	 */
	public void setCodigoSituacaoDocumento(
			SituacaoDocumentoFiscal codigoSituacaoDocumento) {
		this.codigoSituacaoDocumento = codigoSituacaoDocumento;
	}

	public String getSerieDocumento() {
		return serieDocumento;
	}

	public void setSerieDocumento(String serieDocumento) {
		this.serieDocumento = serieDocumento;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public String getChaveDocumento() {
		return chaveDocumento;
	}

	public void setChaveDocumento(String chaveDocumento) {
		this.chaveDocumento = chaveDocumento;
	}

	public LocalDate getDataEmissaoDocumento() {
		return dataEmissaoDocumento;
	}

	public void setDataEmissaoDocumento(LocalDate dataEmissaoDocumento) {
		this.dataEmissaoDocumento = dataEmissaoDocumento;
	}

	public String getCodigoMunicipioServico() {
		return codigoMunicipioServico;
	}

	public void setCodigoMunicipioServico(String codigoMunicipioServico) {
		this.codigoMunicipioServico = codigoMunicipioServico;
	}

	public BigDecimal getValorTotalDocumento() {
		return valorTotalDocumento;
	}

	public void setValorTotalDocumento(BigDecimal valorTotalDocumento) {
		this.valorTotalDocumento = valorTotalDocumento;
	}

	public BigDecimal getValorMaterialTerceiros() {
		return valorMaterialTerceiros;
	}

	public void setValorMaterialTerceiros(BigDecimal valorMaterialTerceiros) {
		this.valorMaterialTerceiros = valorMaterialTerceiros;
	}

	public BigDecimal getValorSubempreitada() {
		return valorSubempreitada;
	}

	public void setValorSubempreitada(BigDecimal valorSubempreitada) {
		this.valorSubempreitada = valorSubempreitada;
	}

	/**
	 * This class offers no setter for this total; it only changes through
	 * somaValorOperacaoIsentaISS, starting from zero.
	 */
	public BigDecimal getValorOperacaoIsentaISS() {
		return valorOperacaoIsentaISS;
	}

	/**
	 * Each call adds valor to the running total, e.g. 10.00 then 2.50 leaves 12.50; BigDecimal.add
	 * throws NullPointerException on a null argument.
	 */
	public void somaValorOperacaoIsentaISS(BigDecimal valor) {
		this.valorOperacaoIsentaISS = this.valorOperacaoIsentaISS.add(valor);
	}

	public BigDecimal getValorDeducaoBase() {
		return valorDeducaoBase;
	}

	public void setValorDeducaoBase(BigDecimal valorDeducaoBase) {
		this.valorDeducaoBase = valorDeducaoBase;
	}

	public BigDecimal getValorBaseISS() {
		return valorBaseISS;
	}

	/**
	 * Overwrites the accumulated base; setting null here makes a later somaValorBaseISS fail,
	 * because add is then called on null.
	 */
	public void setValorBaseISS(BigDecimal valorBaseISS) {
		this.valorBaseISS = valorBaseISS;
	}

	/**
	 * Starting from the default zero, somaValorBaseISS(100.00) followed by somaValorBaseISS(50.50)
	 * leaves the base at 150.50.
	 */
	public void somaValorBaseISS(BigDecimal valor) {
		this.valorBaseISS = this.valorBaseISS.add(valor);
	}

	public BigDecimal getValorBaseRetencaoISS() {
		return valorBaseRetencaoISS;
	}

	public void setValorBaseRetencaoISS(BigDecimal valorBaseRetencaoISS) {
		this.valorBaseRetencaoISS = valorBaseRetencaoISS;
	}

	public BigDecimal getValorISSRetido() {
		return valorISSRetido;
	}

	public void setValorISSRetido(BigDecimal valorISSRetido) {
		this.valorISSRetido = valorISSRetido;
	}

	public BigDecimal getValorISSDestacado() {
		return valorISSDestacado;
	}

	public void setValorISSDestacado(BigDecimal valorISSDestacado) {
		this.valorISSDestacado = valorISSDestacado;
	}

	/**
	 * Follows the same rule as the other soma methods: the amount grows by valor on each call, and
	 * a null argument, or a null left by the setter, throws.
	 */
	public void somaValorISSDestacado(BigDecimal valor) {
		this.valorISSDestacado = this.valorISSDestacado.add(valor);
	}

	public String getCodigoObservacaoLancamento() {
		return codigoObservacaoLancamento;
	}

	public void setCodigoObservacaoLancamento(
			String codigoObservacaoLancamento) {
		this.codigoObservacaoLancamento = codigoObservacaoLancamento;
	}

	/**
	 * The branch is chosen by situation, and every branch keeps the same column positions, so
	 * adding or removing an append in one branch without the others shifts the columns.
	 */
	@Override
	public String getLayout() {
		StringBuilder linha = new StringBuilder();
		// equals is called on the situation itself, so a null situation throws
		// NullPointerException before anything is written.
		if (this.getCodigoSituacaoDocumento().equals(
				SituacaoDocumentoFiscal.DOCUMENTO_REGULAR)) {
			appendString(linha, getRegistro());
			appendEnum(linha, getTipoServico());
			appendEnum(linha, getIndicadorEmitente());
			appendString(linha, getCodigoParticipante());
			// The value of the model's getModeloSpedFiscal is written, not the enum itself; a null
			// model throws here.
			appendString(linha, getCodigoModelo().getModeloSpedFiscal());
			appendEnum(linha, getCodigoSituacaoDocumento());
			appendString(linha, getSerieDocumento());
			appendString(linha, getNumeroDocumento());
			appendString(linha, getChaveDocumento());
			// Only the regular branch writes the emission date, through appendData; the other
			// branches pass null to appendString in this position.
			appendData(linha, getDataEmissaoDocumento());
			appendString(linha, getCodigoMunicipioServico());
			// All nine amounts pass a scale argument of 2; fields without a zero default reach
			// appendNumero as null if never set.
			appendNumero(linha, getValorTotalDocumento(), 2);
			appendNumero(linha, getValorMaterialTerceiros(), 2);
			appendNumero(linha, getValorSubempreitada(), 2);
			// The exempt amount, the ISS base and the ISS destacado default to zero, so they reach
			// appendNumero as zero even without any soma call.
			appendNumero(linha, getValorOperacaoIsentaISS(), 2);
			appendNumero(linha, getValorDeducaoBase(), 2);
			appendNumero(linha, getValorBaseISS(), 2);
			appendNumero(linha, getValorBaseRetencaoISS(), 2);
			appendNumero(linha, getValorISSRetido(), 2);
			appendNumero(linha, getValorISSDestacado(), 2);
			appendString(linha, getCodigoObservacaoLancamento());
			appendFim(linha);
		} else if (this.getCodigoSituacaoDocumento().equals(
				SituacaoDocumentoFiscal.NFE_NUMERACAO_INUTILIZADA)) {
			// Branch for NFE_NUMERACAO_INUTILIZADA: only type, emitter, model, situation, series
			// and number carry values; every other slot, including the access key, receives null.
			appendString(linha, getRegistro());
			appendEnum(linha, getTipoServico());
			appendEnum(linha, getIndicadorEmitente());
			appendString(linha, null);
			appendString(linha, getCodigoModelo().getModeloSpedFiscal());
			appendEnum(linha, getCodigoSituacaoDocumento());
			appendString(linha, getSerieDocumento());
			appendString(linha, getNumeroDocumento());
			appendString(linha, null);
			appendString(linha, null);
			appendString(linha, null);
			// Empty amounts use the two-argument appendNumero overload, unlike the scale-2 calls
			// in the regular branch.
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendString(linha, null);
			appendFim(linha);
		} else {
			// Every other situation follows the same pattern as the numbering branch but keeps the
			// access key; date, municipality, all amounts and the note code are null.
			appendString(linha, getRegistro());
			appendEnum(linha, getTipoServico());
			appendEnum(linha, getIndicadorEmitente());
			appendString(linha, null);
			appendString(linha, getCodigoModelo().getModeloSpedFiscal());
			appendEnum(linha, getCodigoSituacaoDocumento());
			appendString(linha, getSerieDocumento());
			appendString(linha, getNumeroDocumento());
			// This is the only difference from the numbering branch: the access key is written
			// here instead of null.
			appendString(linha, getChaveDocumento());
			appendString(linha, null);
			appendString(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendNumero(linha, null);
			appendString(linha, null);
			appendFim(linha);
		}
		// Each branch has already called appendFim, so the returned string is one complete line.
		return linha.toString();
	}

	/**
	 * Exposes the situation under the interface method, so code working with
	 * InterfaceSituacaoDocumentoFiscal can read it without knowing this class.
	 */
	@Override
	public SituacaoDocumentoFiscal getSituacaoDocumento() {
		return getCodigoSituacaoDocumento();
	}
}
