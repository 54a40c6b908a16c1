package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

/**
 * <p><b>C160 - Volumes Transportados</b></p>
 * 
 * Este registro especifica o volume, os pesos, o transportador, a placa 
 * e a UF do veículo das mercadorias transportadas.
 */
@RegistroSpedFiscalAnotacao(registro = "C160", descricao = "Volumes transportados")
public class RegistroC160 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -6295807560998931478L;
	private String codigoTransportadora;
	private String placaVeiculo;
	private BigDecimal quantidadeVolumes;
	private BigDecimal pesoBruto;
	private BigDecimal pesoLiquido;
	private String estadoVeiculo;

	/**
	 * @return the codigoTransportadora
	 */
	public String getCodigoTransportadora() {
		return codigoTransportadora;
	}

	/**
	 * @param codigoTransportadora
	 *            the codigoTransportadora to set
	 */
	public void setCodigoTransportadora(String codigoTransportadora) {
		this.codigoTransportadora = codigoTransportadora;
	}

	/**
	 * @return the estadoVeiculo
	 */
	public String getEstadoVeiculo() {
		return estadoVeiculo;
	}

	/**
	 * @param estadoVeiculo
	 *            the estadoVeiculo to set
	 */
	public void setEstadoVeiculo(String estadoVeiculo) {
		this.estadoVeiculo = estadoVeiculo;
	}

	/**
	 * @return the pesoBruto
	 */
	public BigDecimal getPesoBruto() {
		return pesoBruto;
	}

	/**
	 * @param pesoBruto
	 *            the pesoBruto to set
	 */
	public void setPesoBruto(BigDecimal pesoBruto) {
		this.pesoBruto = pesoBruto;
	}

	/**
	 * @return the pesoLiquido
	 */
	public BigDecimal getPesoLiquido() {
		return pesoLiquido;
	}

	/**
	 * @param pesoLiquido
	 *            the pesoLiquido to set
	 */
	public void setPesoLiquido(BigDecimal pesoLiquido) {
		this.pesoLiquido = pesoLiquido;
	}

	/**
	 * @return the placaVeiculo
	 */
	public String getPlacaVeiculo() {
		return placaVeiculo;
	}

	/**
	 * @param placaVeiculo
	 *            the placaVeiculo to set
	 */
	public void setPlacaVeiculo(String placaVeiculo) {
		this.placaVeiculo = placaVeiculo;
	}

	/**
	 * @return the quantidadeVolumes
	 */
	public BigDecimal getQuantidadeVolumes() {
		return quantidadeVolumes;
	}

	/**
	 * @param quantidadeIdentificacao
	 *            the quantidadeIdentificacao to set
	 */
	public void setQuantidadeVolumes(BigDecimal quantidadeIdentificacao) {
		this.quantidadeVolumes = quantidadeIdentificacao;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		this.appendString(sb, this.getRegistro());
		this.appendString(sb, this.getCodigoTransportadora());
		this.appendString(sb, this.getPlacaVeiculo());
		this.appendNumero(sb, this.getQuantidadeVolumes(), 0);
		this.appendNumero(sb, this.getPesoBruto(), 2);
		this.appendNumero(sb, this.getPesoLiquido(), 2);
		this.appendString(sb, this.getEstadoVeiculo());
		this.appendFim(sb);
		return sb.toString();
	}
}
