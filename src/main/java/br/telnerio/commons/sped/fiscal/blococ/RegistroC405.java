package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C405", descricao = "")
public class RegistroC405 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = 4836319527393313173L;

	private LocalDate dataMovimento;
	private int cro;
	private int crz;
	private int ultimoCOO;
	private BigDecimal grandeTotalFinal;
	private BigDecimal valorVendaBruta;
	private String cuponsFiscais;
	private BigDecimal totalizadoresParcial;
	private Map<String, RegistroC490> tributacoes = new HashMap<>();
	private Map<String, BigDecimal> mapValidacaoReducaoZ = new HashMap<>();
	private String ecf;
	private BigDecimal totalizacaoPisCofins;

	public LocalDate getDataMovimento() {
		return dataMovimento;
	}

	public void setDataMovimento(LocalDate dataMovimento) {
		this.dataMovimento = dataMovimento;
	}

	public int getCro() {
		return cro;
	}

	public void setCro(int cro) {
		this.cro = cro;
	}

	public int getCrz() {
		return crz;
	}

	public void setCrz(int crz) {
		this.crz = crz;
	}

	public int getUltimoCOO() {
		return ultimoCOO;
	}

	public void setUltimoCOO(int ultimoCOO) {
		this.ultimoCOO = ultimoCOO;
	}

	public BigDecimal getGrandeTotalFinal() {
		return grandeTotalFinal;
	}

	public void setGrandeTotalFinal(BigDecimal grandeTotalFinal) {
		this.grandeTotalFinal = grandeTotalFinal;
	}

	public BigDecimal getValorVendaBruta() {
		return valorVendaBruta;
	}

	public void setValorVendaBruta(BigDecimal valorVendaBruta) {
		this.valorVendaBruta = valorVendaBruta;
	}

	public String getCuponsFiscais() {
		return cuponsFiscais;
	}

	public void setCuponsFiscais(String cuponsFiscais) {
		this.cuponsFiscais = cuponsFiscais;
	}

	public BigDecimal getTotalizadoresParcial() {
		return totalizadoresParcial;
	}

	public void setTotalizadoresParcial(BigDecimal totalizadoresParcial) {
		this.totalizadoresParcial = totalizadoresParcial;
	}

	public Map<String, RegistroC490> getTributacoes() {
		return tributacoes;
	}

	public Map<String, BigDecimal> getMapValidacaoReducaoZ() {
		return mapValidacaoReducaoZ;
	}

	public String getEcf() {
		return ecf;
	}

	public void setEcf(String ecf) {
		this.ecf = ecf;
	}

	public BigDecimal getTotalizacaoPisCofins() {
		return totalizacaoPisCofins;
	}

	public void setTotalizacaoPisCofins(BigDecimal totalizacaoPisCofins) {
		this.totalizacaoPisCofins = totalizacaoPisCofins;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataMovimento());
		appendString(sb, getCro());
		appendString(sb, getCrz());
		appendString(sb, getUltimoCOO());
		appendNumero(sb, getGrandeTotalFinal(), 2);
		appendNumero(sb, getValorVendaBruta(), 2);
		appendString(sb, getCuponsFiscais());
		appendNumero(sb, getTotalizadoresParcial(), 2);
		appendString(sb, getEcf());
		appendNumero(sb, getTotalizacaoPisCofins(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
