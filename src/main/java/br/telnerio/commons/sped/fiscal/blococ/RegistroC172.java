package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

/**
 * <p>
 * <strong>C172 - OPERAÇÕES COM ISSQN
 * (CÓDIGO 01)</strong>
 * </p>
 * 
 *Informa a base de cálculo do ISSQN, a alíquota e o valor do imposto.
 */
@RegistroSpedFiscalAnotacao(registro = "C172", descricao = "Operações com ISSQN (Código 01)")
public class RegistroC172 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -4631794057150921812L;
	private BigDecimal valorBaseISS;
	private BigDecimal aliquota;
	private BigDecimal valorISS;

	/**
	 * @return the aliquota
	 */
	public BigDecimal getAliquota() {
		return aliquota;
	}

	/**
	 * @param aliquota the aliquota to set
	 */
	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	/**
	 * @return the valorBaseISS
	 */
	public BigDecimal getValorBaseISS() {
		return valorBaseISS;
	}

	/**
	 * @param valorBaseISS the valorBaseISS to set
	 */
	public void setValorBaseISS(BigDecimal valorBaseISS) {
		this.valorBaseISS = valorBaseISS;
	}

	/**
	 * @return the valorISS
	 */
	public BigDecimal getValorISS() {
		return valorISS;
	}

	/**
	 * @param valorISS the valorISS to set
	 */
	public void setValorISS(BigDecimal valorISS) {
		this.valorISS = valorISS;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		this.appendString(sb, this.getRegistro());
		this.appendNumero(sb, this.getValorBaseISS(), 2);
		this.appendNumero(sb, this.getAliquota(), 2);
		this.appendNumero(sb, this.getValorISS(), 2);
		this.appendFim(sb);
		return sb.toString();
	}
}
