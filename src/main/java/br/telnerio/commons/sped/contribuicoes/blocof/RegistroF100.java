/*
 * Holds one F100 line of bloco F. It covers an operation with participant, item, date and value,
 * then separate CST, base, aliquot and tax for PIS and for COFINS, then the credit base code,
 * credit origin and account code. All fields are plain properties set one by one. getLayout writes
 * them in the register's own column order, which differs from the order the fields are declared
 * in.
 */
package br.telnerio.commons.sped.contribuicoes.blocof;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.OrigemCredito;
import br.telnerio.commons.sped.contribuicoes.TipoOperacaoGeradoraContribuicao;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoFPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "F100", descricao = "")
public class RegistroF100 extends RegistroSped implements RegistroBlocoFPisCofins {

	public static final long serialVersionUID = -4163840856813511131L;

	private TipoOperacaoGeradoraContribuicao operacaoGeradoraContribuicao;
	private CstPisCofins cstPis;
	private BigDecimal aliquotaPis;
	private BigDecimal aliquotaCofins;
	private BigDecimal valorBasePis;
	private CstPisCofins cstCofins;
	private BigDecimal valorBaseCofins;
	private String codigoItem;
	private String codigoParticipante;
	private String descricaoOperacao;
	private BigDecimal valorPis;
	private BigDecimal valorCofins;
	private OrigemCredito origemCredito;
	private LocalDate dataOperacao;
	private BigDecimal valorOperacao;
	private String baseCalculoCredito;
	/**
	 * This id is kept on the object but is not written by getLayout.
	 */
	private Long idReceitaSemContribuicao;
	private String codigoConta;

	public TipoOperacaoGeradoraContribuicao getOperacaoGeradoraContribuicao() {
		return operacaoGeradoraContribuicao;
	}

	public void setOperacaoGeradoraContribuicao(TipoOperacaoGeradoraContribuicao operacaoGeradoraContribuicao) {
		this.operacaoGeradoraContribuicao = operacaoGeradoraContribuicao;
	}

	public CstPisCofins getCstPis() {
		return cstPis;
	}

	public void setCstPis(CstPisCofins cstPis) {
		this.cstPis = cstPis;
	}

	public BigDecimal getAliquotaPis() {
		return aliquotaPis;
	}

	public void setAliquotaPis(BigDecimal aliquotaPis) {
		this.aliquotaPis = aliquotaPis;
	}

	public BigDecimal getAliquotaCofins() {
		return aliquotaCofins;
	}

	public void setAliquotaCofins(BigDecimal aliquotaCofins) {
		this.aliquotaCofins = aliquotaCofins;
	}

	public BigDecimal getValorBasePis() {
		return valorBasePis;
	}

	public void setValorBasePis(BigDecimal valorBasePis) {
		this.valorBasePis = valorBasePis;
	}

	public CstPisCofins getCstCofins() {
		return cstCofins;
	}

	public void setCstCofins(CstPisCofins cstCofins) {
		this.cstCofins = cstCofins;
	}

	public BigDecimal getValorBaseCofins() {
		return valorBaseCofins;
	}

	public void setValorBaseCofins(BigDecimal valorBaseCofins) {
		this.valorBaseCofins = valorBaseCofins;
	}

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	public String getDescricaoOperacao() {
		return descricaoOperacao;
	}

	public void setDescricaoOperacao(String descricaoOperacao) {
		this.descricaoOperacao = descricaoOperacao;
	}

	public BigDecimal getValorPis() {
		return valorPis;
	}

	public void setValorPis(BigDecimal valorPis) {
		this.valorPis = valorPis;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}

	public OrigemCredito getOrigemCredito() {
		return origemCredito;
	}

	public void setOrigemCredito(OrigemCredito origemCredito) {
		this.origemCredito = origemCredito;
	}

	public LocalDate getDataOperacao() {
		return dataOperacao;
	}

	public void setDataOperacao(LocalDate dataOperacao) {
		this.dataOperacao = dataOperacao;
	}

	public BigDecimal getValorOperacao() {
		return valorOperacao;
	}

	public void setValorOperacao(BigDecimal valorOperacao) {
		this.valorOperacao = valorOperacao;
	}

	public String getBaseCalculoCredito() {
		return baseCalculoCredito;
	}

	public void setBaseCalculoCredito(String baseCalculoCredito) {
		this.baseCalculoCredito = baseCalculoCredito;
	}

	public Long getIdReceitaSemContribuicao() {
		return idReceitaSemContribuicao;
	}

	public void setIdReceitaSemContribuicao(Long idReceitaSemContribuicao) {
		this.idReceitaSemContribuicao = idReceitaSemContribuicao;
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Enum-typed fields go through appendEnum, while codes, dates and amounts each use their
		// own helper.
		appendEnum(sb, getOperacaoGeradoraContribuicao());
		appendString(sb, getCodigoParticipante());
		appendString(sb, getCodigoItem());
		appendData(sb, getDataOperacao());
		appendNumero(sb, getValorOperacao(), 2);
		// The PIS group comes first and the COFINS group after it, each written as CST, base,
		// aliquot with four decimals, and tax.
		appendEnum(sb, getCstPis());
		// Base and aliquot use appendNumeroEmBranco while the tax amount uses appendNumero, and
		// the COFINS group repeats the same pairing of helpers.
		appendNumeroEmBranco(sb, getValorBasePis(), 2);
		appendNumeroEmBranco(sb, getAliquotaPis(), 4);
		appendNumero(sb, getValorPis(), 2);
		appendEnum(sb, getCstCofins());
		appendNumeroEmBranco(sb, getValorBaseCofins(), 2);
		appendNumeroEmBranco(sb, getAliquotaCofins(), 4);
		appendNumero(sb, getValorCofins(), 2);
		// The credit base code and the credit origin follow both tax groups, before the account
		// code.
		appendString(sb, getBaseCalculoCredito());
		appendEnum(sb, getOrigemCredito());
		appendString(sb, getCodigoConta());
		// COD_CCUS: o registro nao guarda centro de custo
		appendString(sb, "");
		// The operation description is the last column, after the empty one.
		appendString(sb, getDescricaoOperacao());
		appendFim(sb);
		return sb.toString();
	}
}
