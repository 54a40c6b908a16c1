package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.envioBoleto;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral.BeneficiarioFinalBB;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral.DescontoBB;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral.JurosBB;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral.MultaBB;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral.PagadorBB;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.time.LocalDate;

public class EnvioBoletoBBRequest extends UniRestRequest {

	/**
	 * Held as a String here, while BaixaBoletoBBRequest keeps a field of the same name as an int,
	 * so code filling both must convert between the two.
	 */
	private String numeroConvenio;
	
	@JsonFormat(pattern = "dd.MM.yyyy")
	private LocalDate dataVencimento;
	
	/**
	 * BigDecimal keeps the exact cents of the amount, which a double could round.
	 */
	private BigDecimal valorOriginal;
	
	/**
	 * Primitive int fields like this one start at 0 and cannot be null, so an unset value looks
	 * the same as an explicit zero.
	 */
	private int numeroCarteira;
	
	private int numeroVariacaoCarteira;
	
	private int codigoModalidade;
	
	/**
	 * Same dotted pattern as dataVencimento, so both dates in the payload share one format.
	 */
	@JsonFormat(pattern = "dd.MM.yyyy")
	private LocalDate dataEmissao;
	
	/**
	 * Stays null unless set, unlike the int fields around it.
	 */
	private BigDecimal valorAbatimento;
	
	/**
	 * This day count, the one below and orgaoNegativador are ints, so leaving any of them unset
	 * gives 0 in the object.
	 */
	private int quantidadeDiasProtesto;
	
	private int quantidadeDiasNegativacao;
	
	private int orgaoNegativador;
	
	/**
	 * The indicador fields, this one, indicadorPermissaoRecebimentoParcial and indicadorPix, are
	 * free Strings; the class enforces no allowed set of values.
	 */
	private String indicadorAceiteTituloVencido;
	
	/**
	 * Another int day count that holds 0 until its setter is called.
	 */
	private int numeroDiasLimiteRecebimento;
	
	/**
	 * codigoAceite is text while codigoTipoTitulo below is numeric, so the two codes are set with
	 * different types.
	 */
	private String codigoAceite;
	
	private int codigoTipoTitulo;
	
	/**
	 * Set on its own, apart from codigoTipoTitulo; nothing here keeps the code and its description
	 * consistent.
	 */
	private String descricaoTipoTitulo;
	
	private String indicadorPermissaoRecebimentoParcial;
	
	private String numeroTituloBeneficiario;
	
	private String campoUtilizacaoBeneficiario;
	
	private String numeroTituloCliente;
	
	/**
	 * Free text with no length or content check in this class.
	 */
	private String mensagemBloquetoOcorrencia;
	
	/**
	 * The three discount slots share the DescontoBB type; each is an independent reference that
	 * stays null until its own setter is called.
	 */
	private DescontoBB desconto;
	
	private DescontoBB segundoDesconto;
	
	private DescontoBB terceiroDesconto;
	
	/**
	 * Interest and fine use their own nested types, JurosBB and MultaBB, and are null by default.
	 */
	private JurosBB jurosMora;
	
	private MultaBB multa;
	
	/**
	 * The setter stores the reference it is given, not a copy, so later changes to that PagadorBB
	 * object show through this request.
	 */
	private PagadorBB pagador;
	
	/**
	 * Null unless set.
	 */
	private BeneficiarioFinalBB beneficiarioFinal;
	
	/**
	 * A String like the other indicador fields, not a boolean.
	 */
	private String indicadorPix;

	public String getNumeroConvenio() {
		return numeroConvenio;
	}

	public void setNumeroConvenio(String numeroConvenio) {
		this.numeroConvenio = numeroConvenio;
	}

	public LocalDate getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(LocalDate dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public BigDecimal getValorOriginal() {
		return valorOriginal;
	}

	public void setValorOriginal(BigDecimal valorOriginal) {
		this.valorOriginal = valorOriginal;
	}

	public int getNumeroCarteira() {
		return numeroCarteira;
	}

	public void setNumeroCarteira(int numeroCarteira) {
		this.numeroCarteira = numeroCarteira;
	}

	public int getNumeroVariacaoCarteira() {
		return numeroVariacaoCarteira;
	}

	public void setNumeroVariacaoCarteira(int numeroVariacaoCarteira) {
		this.numeroVariacaoCarteira = numeroVariacaoCarteira;
	}

	public int getCodigoModalidade() {
		return codigoModalidade;
	}

	public void setCodigoModalidade(int codigoModalidade) {
		this.codigoModalidade = codigoModalidade;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public BigDecimal getValorAbatimento() {
		return valorAbatimento;
	}

	public void setValorAbatimento(BigDecimal valorAbatimento) {
		this.valorAbatimento = valorAbatimento;
	}

	public int getQuantidadeDiasProtesto() {
		return quantidadeDiasProtesto;
	}

	public void setQuantidadeDiasProtesto(int quantidadeDiasProtesto) {
		this.quantidadeDiasProtesto = quantidadeDiasProtesto;
	}

	public int getQuantidadeDiasNegativacao() {
		return quantidadeDiasNegativacao;
	}

	public void setQuantidadeDiasNegativacao(int quantidadeDiasNegativacao) {
		this.quantidadeDiasNegativacao = quantidadeDiasNegativacao;
	}

	public int getOrgaoNegativador() {
		return orgaoNegativador;
	}

	public void setOrgaoNegativador(int orgaoNegativador) {
		this.orgaoNegativador = orgaoNegativador;
	}

	public String getIndicadorAceiteTituloVencido() {
		return indicadorAceiteTituloVencido;
	}

	public void setIndicadorAceiteTituloVencido(String indicadorAceiteTituloVencido) {
		this.indicadorAceiteTituloVencido = indicadorAceiteTituloVencido;
	}

	public int getNumeroDiasLimiteRecebimento() {
		return numeroDiasLimiteRecebimento;
	}

	public void setNumeroDiasLimiteRecebimento(int numeroDiasLimiteRecebimento) {
		this.numeroDiasLimiteRecebimento = numeroDiasLimiteRecebimento;
	}

	public String getCodigoAceite() {
		return codigoAceite;
	}

	public void setCodigoAceite(String codigoAceite) {
		this.codigoAceite = codigoAceite;
	}

	public int getCodigoTipoTitulo() {
		return codigoTipoTitulo;
	}

	public void setCodigoTipoTitulo(int codigoTipoTitulo) {
		this.codigoTipoTitulo = codigoTipoTitulo;
	}

	public String getDescricaoTipoTitulo() {
		return descricaoTipoTitulo;
	}

	public void setDescricaoTipoTitulo(String descricaoTipoTitulo) {
		this.descricaoTipoTitulo = descricaoTipoTitulo;
	}

	public String getIndicadorPermissaoRecebimentoParcial() {
		return indicadorPermissaoRecebimentoParcial;
	}

	public void setIndicadorPermissaoRecebimentoParcial(String indicadorPermissaoRecebimentoParcial) {
		this.indicadorPermissaoRecebimentoParcial = indicadorPermissaoRecebimentoParcial;
	}

	public String getNumeroTituloBeneficiario() {
		return numeroTituloBeneficiario;
	}

	public void setNumeroTituloBeneficiario(String numeroTituloBeneficiario) {
		this.numeroTituloBeneficiario = numeroTituloBeneficiario;
	}

	public String getCampoUtilizacaoBeneficiario() {
		return campoUtilizacaoBeneficiario;
	}

	public void setCampoUtilizacaoBeneficiario(String campoUtilizacaoBeneficiario) {
		this.campoUtilizacaoBeneficiario = campoUtilizacaoBeneficiario;
	}

	public String getNumeroTituloCliente() {
		return numeroTituloCliente;
	}

	public void setNumeroTituloCliente(String numeroTituloCliente) {
		this.numeroTituloCliente = numeroTituloCliente;
	}

	public String getMensagemBloquetoOcorrencia() {
		return mensagemBloquetoOcorrencia;
	}

	public void setMensagemBloquetoOcorrencia(String mensagemBloquetoOcorrencia) {
		this.mensagemBloquetoOcorrencia = mensagemBloquetoOcorrencia;
	}

	public DescontoBB getDesconto() {
		return desconto;
	}

	public void setDesconto(DescontoBB desconto) {
		this.desconto = desconto;
	}

	public DescontoBB getSegundoDesconto() {
		return segundoDesconto;
	}

	public void setSegundoDesconto(DescontoBB segundoDesconto) {
		this.segundoDesconto = segundoDesconto;
	}

	public DescontoBB getTerceiroDesconto() {
		return terceiroDesconto;
	}

	public void setTerceiroDesconto(DescontoBB terceiroDesconto) {
		this.terceiroDesconto = terceiroDesconto;
	}

	public JurosBB getJurosMora() {
		return jurosMora;
	}

	public void setJurosMora(JurosBB jurosMora) {
		this.jurosMora = jurosMora;
	}

	public MultaBB getMulta() {
		return multa;
	}

	public void setMulta(MultaBB multa) {
		this.multa = multa;
	}

	public PagadorBB getPagador() {
		return pagador;
	}

	public void setPagador(PagadorBB pagador) {
		this.pagador = pagador;
	}

	public BeneficiarioFinalBB getBeneficiarioFinal() {
		return beneficiarioFinal;
	}

	public void setBeneficiarioFinal(BeneficiarioFinalBB beneficiarioFinal) {
		this.beneficiarioFinal = beneficiarioFinal;
	}

	public String getIndicadorPix() {
		return indicadorPix;
	}

	public void setIndicadorPix(String indicadorPix) {
		this.indicadorPix = indicadorPix;
	}			
	
}
