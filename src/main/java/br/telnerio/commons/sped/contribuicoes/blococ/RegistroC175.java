/*
 * Accumulates one analytic C175 line for NFC-e documents. CFOP, CST and rate fields are set once
 * per group, while monetary values, base quantities and ICMS are summed across the contributing
 * documents through the soma methods. The benefit-reduction rates and the discounted operation
 * value are exposed through the implemented interfaces. getLayout writes the fields in a fixed
 * order using helpers inherited from RegistroSped. The BigDecimal fields start at zero, so the
 * first soma call adds to zero rather than to null.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.InterfaceReducaoBeneficio_LC214_2025;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

/**
 * Registro C175 - Registro analítico da NFC-e (código 65)
 */

@RegistroSpedFiscalAnotacao(registro = "C175", descricao = "Este registro tem por objetivo representar a escrituração da NFC-e, " +
        "código 65, os documentos fiscais totalizados por CST PIS, CST Cofins, CFOP, alíquota de PIS e alíquota da Cofins.")
public class RegistroC175 extends RegistroSped implements RegistroBlocoCPisCofins,InterfaceReducaoBeneficio_LC214_2025{
	private String cfop; 
	private CstPisCofins cstPisPasep; 
	private CstPisCofins cstCofins; 
	/**
	 * Every BigDecimal amount starts at BigDecimal.ZERO, and the soma methods call add on the
	 * field directly. A null argument to a soma method, or a null stored through a setter before
	 * the next soma call, throws NullPointerException.
	 */
	private BigDecimal aliquotaPisPasep = BigDecimal.ZERO; 
	private BigDecimal aliquotaPisPasepReais = BigDecimal.ZERO;
	private BigDecimal aliquotaCofins = BigDecimal.ZERO;
	private BigDecimal aliquotaCofinsReais = BigDecimal.ZERO;
	private String codigoProduto;	
	private BigDecimal valorOperacao = BigDecimal.ZERO; 
	private BigDecimal valorDesconto = BigDecimal.ZERO;
	private BigDecimal valorBasePisPasep = BigDecimal.ZERO;
	
	private BigDecimal quantidadeBasePisPasep = BigDecimal.ZERO;
	private BigDecimal valorPisPasep = BigDecimal.ZERO; 
	private BigDecimal valorBaseCofins = BigDecimal.ZERO;
	 
	private BigDecimal quantidadeBaseCofins = BigDecimal.ZERO; 
	private BigDecimal valorCofins = BigDecimal.ZERO;
	
	private String codigoContaAnalitica;
	private String infoComplementar;
	/**
	 * These identifiers and the CFOP flag below are only stored and returned; getLayout does not
	 * write them.
	 */
	private Long idReceitaSemContribuicao;
	private Long idContribuicaoSocialApurada;
	private boolean ignorarRegistroViaCfop;
	private BigDecimal icms = BigDecimal.ZERO; 
	
	/**
	 * Reduction rates read back through InterfaceReducaoBeneficio_LC214_2025; nothing in this
	 * class computes them, so they hold exactly what the setters store and stay zero otherwise.
	 */
	private BigDecimal aliquotaPisRedBeneficioProduto = BigDecimal.ZERO;
	private BigDecimal aliquotaCofinsRedBeneficioProduto = BigDecimal.ZERO;
	private BigDecimal aliquotaPisRedBeneficioNcm = BigDecimal.ZERO;
	private BigDecimal aliquotaCofinsRedBeneficioNcm = BigDecimal.ZERO;
	
	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	/**
	 * Replaces a null with zero, as getValorDesconto does too, so getLayout and
	 * getValorOperacaoRedBeneficio always receive a non-null value.
	 */
	public BigDecimal getValorOperacao() {
		if(this.valorOperacao == null){
			valorOperacao = BigDecimal.ZERO;
		}
		return valorOperacao;
	}
	
	/**
	 * No setter exists for the operation value or the discount, so summing is the only way to
	 * change them. Example: calls with 100.00 and then 50.00 leave 150.00.
	 */
	public void somaValorOperacao(BigDecimal valor){
		this.valorOperacao = valorOperacao.add(valor);
	}

	public BigDecimal getValorDesconto() {
		if(valorDesconto == null){
			valorDesconto = BigDecimal.ZERO;
		}
		return valorDesconto;
	}
	
	public void somaValorDesconto(BigDecimal valor){
		this.valorDesconto = valorDesconto.add(valor);
	}

	public CstPisCofins getCstPisPasep() {
		return cstPisPasep;
	}

	public void setCstPisPasep(CstPisCofins cstPisPasep) {
		this.cstPisPasep = cstPisPasep;
	}

	public BigDecimal getValorBasePisPasep() {
		return valorBasePisPasep;
	}
	
	public void somaValorBasePisPasep(BigDecimal valor){
		valorBasePisPasep = valorBasePisPasep.add(valor);
	}

	public BigDecimal getAliquotaPisPasep() {
		return aliquotaPisPasep;
	}

	public void setAliquotaPisPasep(BigDecimal aliquotaPisPasep) {
		this.aliquotaPisPasep = aliquotaPisPasep;
	}

	public BigDecimal getQuantidadeBasePisPasep() {
		return quantidadeBasePisPasep;
	}
	
	public void somaQuantidadeBasePisPasep(BigDecimal valor){
		quantidadeBasePisPasep = quantidadeBasePisPasep.add(valor);
	}

	public BigDecimal getValorPisPasep() {
		return valorPisPasep;
	}
	
	public void somaValorPisPasep(BigDecimal valor){
		valorPisPasep = valorPisPasep.add(valor);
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
	
	public void somaValorBaseCofins(BigDecimal valor){
		valorBaseCofins = valorBaseCofins.add(valor);
	}

	public BigDecimal getQuantidadeBaseCofins() {
		return quantidadeBaseCofins;
	}
	
	public void somaQuantidadeBaseCofins(BigDecimal valor){
		quantidadeBaseCofins = quantidadeBaseCofins.add(valor);
	}

	/**
	 * These setters replace the summed totals outright. Calling one after soma calls discards what
	 * was accumulated, and later soma calls add to the new value.
	 */
	public void setQuantidadeBaseCofins(BigDecimal quantidadeBaseCofins) {
		this.quantidadeBaseCofins = quantidadeBaseCofins;
	}

	public void setQuantidadeBasePisPasep(BigDecimal quantidadeBasePisPasep) {
		this.quantidadeBasePisPasep = quantidadeBasePisPasep;
	}

	public void setValorBaseCofins(BigDecimal valorBaseCofins) {
		this.valorBaseCofins = valorBaseCofins;
	}

	public void setValorBasePisPasep(BigDecimal valorBasePisPasep) {
		this.valorBasePisPasep = valorBasePisPasep;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}
	
	public void somaValorCofins(BigDecimal valor){
		valorCofins = valorCofins.add(valor);
	}

	public String getCodigoContaAnalitica() {
		return codigoContaAnalitica;
	}

	public void setCodigoContaAnalitica(String codigoContaAnalitica) {
		this.codigoContaAnalitica = codigoContaAnalitica;
	}

	public String getInfoComplementar() {
		return infoComplementar;
	}

	public void setInfoComplementar(String infoComplementar) {
		this.infoComplementar = infoComplementar;
	}

	public BigDecimal getAliquotaPisPasepReais() {
		return aliquotaPisPasepReais;
	}

	public void setAliquotaPisPasepReais(BigDecimal aliquotaPisPasepReais) {
		this.aliquotaPisPasepReais = aliquotaPisPasepReais;
	}

	public BigDecimal getAliquotaCofins() {
		return aliquotaCofins;
	}

	public void setAliquotaCofins(BigDecimal aliquotaCofins) {
		this.aliquotaCofins = aliquotaCofins;
	}

	public BigDecimal getAliquotaCofinsReais() {
		return aliquotaCofinsReais;
	}

	public void setAliquotaCofinsReais(BigDecimal aliquotaCofinsReais) {
		this.aliquotaCofinsReais = aliquotaCofinsReais;
	}

	@Override
	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public Long getIdReceitaSemContribuicao() {
		return idReceitaSemContribuicao;
	}

	public void setIdReceitaSemContribuicao(Long idReceitaSemContribuicao) {
		this.idReceitaSemContribuicao = idReceitaSemContribuicao;
	}

	public Long getIdContribuicaoSocialApurada() {
		return idContribuicaoSocialApurada;
	}

	public void setIdContribuicaoSocialApurada(Long idContribuicaoSocialApurada) {
		this.idContribuicaoSocialApurada = idContribuicaoSocialApurada;
	}

	/**
	 * Like the base setters, this replaces any amount summed so far rather than adding to it.
	 */
	public void setValorPisPasep(BigDecimal valorPisPasep) {
		this.valorPisPasep = valorPisPasep;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}

	@Override
	public BigDecimal getAliquotaPisRedBeneficioProduto() {
		return aliquotaPisRedBeneficioProduto;
	}

	public void setAliquotaPisRedBeneficioProduto(BigDecimal aliquotaPisRedBeneficioProduto) {
		this.aliquotaPisRedBeneficioProduto = aliquotaPisRedBeneficioProduto;
	}

	@Override
	public BigDecimal getAliquotaCofinsRedBeneficioProduto() {
		return aliquotaCofinsRedBeneficioProduto;
	}

	public void setAliquotaCofinsRedBeneficioProduto(BigDecimal aliquotaCofinsRedBeneficioProduto) {
		this.aliquotaCofinsRedBeneficioProduto = aliquotaCofinsRedBeneficioProduto;
	}

	@Override
	public BigDecimal getAliquotaPisRedBeneficioNcm() {
		return aliquotaPisRedBeneficioNcm;
	}

	public void setAliquotaPisRedBeneficioNcm(BigDecimal aliquotaPisRedBeneficioNcm) {
		this.aliquotaPisRedBeneficioNcm = aliquotaPisRedBeneficioNcm;
	}

	@Override
	public BigDecimal getAliquotaCofinsRedBeneficioNcm() {
		return aliquotaCofinsRedBeneficioNcm;
	}
	
	/**
	 * Satisfies the interface's PIS CST accessor by returning the same cstPisPasep value, so both
	 * getters agree.
	 */
	@Override
	public CstPisCofins getCstPis() {
		return getCstPisPasep();
	}

	public void setAliquotaCofinsRedBeneficioNcm(BigDecimal aliquotaCofinsRedBeneficioNcm) {
		this.aliquotaCofinsRedBeneficioNcm = aliquotaCofinsRedBeneficioNcm;
	}

	@Override
	public boolean isIgnorarRegistroViaCfop() {
		return ignorarRegistroViaCfop;
	}

	public void setIgnorarRegistroViaCfop(boolean ignorarRegistroViaCfop) {
		this.ignorarRegistroViaCfop = ignorarRegistroViaCfop;
	}

	@Override
	public BigDecimal getIcms() {
		return icms;
	}
	
	/**
	 * Sums ICMS from the contributing documents; the total is read through getIcms but is not
	 * written into the C175 line.
	 */
	public void somaIcms(BigDecimal valorIcms) {
		this.icms = icms.add(valorIcms);
	}
	
	/**
	 * Gives the operation value net of discount for the benefit-reduction interface. With 150.00
	 * summed operation and 10.00 discount this returns 140.00. Both getters turn null into zero,
	 * so subtract always has non-null operands.
	 */
	@Override
	public BigDecimal getValorOperacaoRedBeneficio() {
		return getValorOperacao().subtract(this.getValorDesconto());
	}

	/**
	 * The append order is the field order of the C175 line, so moving, adding or removing a call
	 * shifts every later field. Money values use 2 decimals, rates 4 and quantities 3. Rates and
	 * quantities go through appendNumeroEmBranco, while amounts go through appendNumero.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		
		appendString(sb, getRegistro());
		appendString(sb, getCfop());
		appendNumero(sb, getValorOperacao(), 2);
		appendNumero(sb, getValorDesconto(), 2);
		appendEnum(sb, getCstPisPasep());
		appendNumero(sb, getValorBasePisPasep(), 2);
		appendNumeroEmBranco(sb, getAliquotaPisPasep(), 4);
		appendNumeroEmBranco(sb, getQuantidadeBasePisPasep(), 3);
		appendNumeroEmBranco(sb, getAliquotaPisPasepReais(), 4);
		appendNumero(sb, getValorPisPasep(), 2);
		appendEnum(sb, getCstCofins());
		appendNumero(sb, getValorBaseCofins(), 2);
		appendNumeroEmBranco(sb, getAliquotaCofins(), 4);
		appendNumeroEmBranco(sb, getQuantidadeBaseCofins(), 3);
		appendNumeroEmBranco(sb, getAliquotaCofinsReais(), 4);
		appendNumero(sb, getValorCofins(), 2);
		appendString(sb, getCodigoContaAnalitica());
		appendString(sb, getInfoComplementar());
		// appendFim closes the line after the last field, the complementary information.
		appendFim(sb);
		
		return sb.toString();
	}
}
