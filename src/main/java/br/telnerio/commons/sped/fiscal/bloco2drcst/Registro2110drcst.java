/*
 * Holds the 2110 record for one item, with a reference to its 0200 item record and its child
 * records 2111, 2112, 2113 and 2120. Three values fall back to figures derived from the 2112
 * children whenever no explicit value was set: quantity, total sales and average unit price. The
 * average is itself derived from the other two. The remaining amounts are plain stored values that
 * start at zero. getLayout renders only this record's own columns, and none of the child
 * collections appear in its output.
 */
package br.telnerio.commons.sped.fiscal.bloco2drcst;

import java.util.ArrayList;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco2drcst;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "2110", descricao = "")
public class Registro2110drcst extends RegistroSped implements RegistroBloco2drcst {

	public static final long serialVersionUID = -3802939872317937257L;

	private String codigoItem;
	private Registro0200 registro0200;
	/**
	 * These three start as null, unlike the zero defaults below, so their getters compute a value
	 * until a setter stores one. Setting null again brings back the computed value.
	 */
	private BigDecimal quantidade;
	private BigDecimal valorTotalVendasConsumidor;
	private BigDecimal valorMedioUnitarioVendaConsumidor;
	/**
	 * Stored amounts default to zero, so getLayout receives null for them only if a setter passes
	 * one.
	 */
	private BigDecimal baseIcmsSTProporcionalVendas = BigDecimal.ZERO;
	private BigDecimal valorDiferencaMaiorBaseIcmsST = BigDecimal.ZERO;
	private BigDecimal valorDiferencaMenorBaseIcmsST = BigDecimal.ZERO;
	private BigDecimal aliquotaEfetivaIcms = BigDecimal.ZERO;
	private BigDecimal valorIcmsSTARestituir = BigDecimal.ZERO;
	private BigDecimal valorIcmsSTComplementar = BigDecimal.ZERO;
	private BigDecimal quantidadeSaidaOutrosEstadosRessarcimento = BigDecimal.ZERO;
	private BigDecimal valorIcmsOperacoesPropriasSaidaOutrosEstados = BigDecimal.ZERO;
	private BigDecimal valorIcmsSTOperacoesSaidaOutrosEstados = BigDecimal.ZERO;
	private BigDecimal quantidadeSaidasDestinadasSimplesNacional = BigDecimal.ZERO;
	private BigDecimal totalCreditosSaidasDesinadasSimplesNacional = BigDecimal.ZERO;
	/**
	 * 2112 children keyed by a String. A repeated key replaces the earlier entry, so each key
	 * contributes once to the quantity and value sums.
	 */
	private Map<String, Registro2112drcst> mapRegistro2112 = new HashMap<>();
	private List<Registro2113drcst> listaRegistro2113 = new ArrayList<>();
	private Registro2120drcst registro2120;
	private List<Registro2111drcst> listaRegistro2111 = new ArrayList<>();

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public Registro0200 getRegistro0200() {
		return registro0200;
	}

	public void setRegistro0200(Registro0200 registro0200) {
		this.registro0200 = registro0200;
	}

	/**
	 * Returns the explicit quantity if one was set. Otherwise it sums
	 * getQuantidadeVendaConsumidorConvertida over all 2112 children, and it recomputes this on
	 * every call. Each child must return a non-null value, because BigDecimal.add throws on null.
	 * With no children the result is zero.
	 */
	public BigDecimal getQuantidade() {
		if (quantidade != null) {
			return quantidade;
		}
		// Quantidade vendida a consumidor final no periodo, na unidade do 2110 (soma dos 2112)
		BigDecimal soma = BigDecimal.ZERO;
		for (Registro2112drcst registro2112 : mapRegistro2112.values()) {
			soma = soma.add(registro2112.getQuantidadeVendaConsumidorConvertida());
		}
		return soma;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	/**
	 * Same fallback as getQuantidade, summing getValorVendaConsumidor instead. Children of 60.00
	 * and 40.00 with no explicit total give 100.00.
	 */
	public BigDecimal getValorTotalVendasConsumidor() {
		if (valorTotalVendasConsumidor != null) {
			return valorTotalVendasConsumidor;
		}
		// Valor vendido a consumidor final no periodo (soma dos 2112)
		BigDecimal soma = BigDecimal.ZERO;
		for (Registro2112drcst registro2112 : mapRegistro2112.values()) {
			soma = soma.add(registro2112.getValorVendaConsumidor());
		}
		return soma;
	}

	public void setValorTotalVendasConsumidor(BigDecimal valorTotalVendasConsumidor) {
		this.valorTotalVendasConsumidor = valorTotalVendasConsumidor;
	}

	/**
	 * An explicit value wins. Otherwise the total from getValorTotalVendasConsumidor is divided by
	 * getQuantidade to six decimals with HALF_EVEN rounding, so 100.00 over 3 gives 33.333333. A
	 * zero quantity returns zero instead of dividing, which would otherwise throw
	 * ArithmeticException.
	 */
	public BigDecimal getValorMedioUnitarioVendaConsumidor() {
		if (valorMedioUnitarioVendaConsumidor != null) {
			return valorMedioUnitarioVendaConsumidor;
		}
		// Valor total das vendas a consumidor final dividido pela quantidade vendida
		BigDecimal quantidadeTotal = getQuantidade();
		// compareTo is used rather than equals because BigDecimal.equals treats 0 and 0.00000 as
		// different. A summed quantity of 0.00000 must also take this branch.
		if (quantidadeTotal.compareTo(BigDecimal.ZERO) == 0) {
			return BigDecimal.ZERO;
		}
		return getValorTotalVendasConsumidor().divide(quantidadeTotal, 6, RoundingMode.HALF_EVEN);
	}

	public void setValorMedioUnitarioVendaConsumidor(BigDecimal valorMedioUnitarioVendaConsumidor) {
		this.valorMedioUnitarioVendaConsumidor = valorMedioUnitarioVendaConsumidor;
	}

	public BigDecimal getBaseIcmsSTProporcionalVendas() {
		return baseIcmsSTProporcionalVendas;
	}

	public void setBaseIcmsSTProporcionalVendas(BigDecimal baseIcmsSTProporcionalVendas) {
		this.baseIcmsSTProporcionalVendas = baseIcmsSTProporcionalVendas;
	}

	public BigDecimal getValorDiferencaMaiorBaseIcmsST() {
		return valorDiferencaMaiorBaseIcmsST;
	}

	public void setValorDiferencaMaiorBaseIcmsST(BigDecimal valorDiferencaMaiorBaseIcmsST) {
		this.valorDiferencaMaiorBaseIcmsST = valorDiferencaMaiorBaseIcmsST;
	}

	public BigDecimal getValorDiferencaMenorBaseIcmsST() {
		return valorDiferencaMenorBaseIcmsST;
	}

	public void setValorDiferencaMenorBaseIcmsST(BigDecimal valorDiferencaMenorBaseIcmsST) {
		this.valorDiferencaMenorBaseIcmsST = valorDiferencaMenorBaseIcmsST;
	}

	/**
	 * Only this getter and none of the other stored amounts in this class turns null into zero.
	 */
	public BigDecimal getAliquotaEfetivaIcms() {
		// Vem da aliquota do 0200, que pode nao estar informada
		return aliquotaEfetivaIcms == null ? BigDecimal.ZERO : aliquotaEfetivaIcms;
	}

	public void setAliquotaEfetivaIcms(BigDecimal aliquotaEfetivaIcms) {
		this.aliquotaEfetivaIcms = aliquotaEfetivaIcms;
	}

	public BigDecimal getValorIcmsSTARestituir() {
		return valorIcmsSTARestituir;
	}

	public void setValorIcmsSTARestituir(BigDecimal valorIcmsSTARestituir) {
		this.valorIcmsSTARestituir = valorIcmsSTARestituir;
	}

	public BigDecimal getValorIcmsSTComplementar() {
		return valorIcmsSTComplementar;
	}

	public void setValorIcmsSTComplementar(BigDecimal valorIcmsSTComplementar) {
		this.valorIcmsSTComplementar = valorIcmsSTComplementar;
	}

	public BigDecimal getQuantidadeSaidaOutrosEstadosRessarcimento() {
		return quantidadeSaidaOutrosEstadosRessarcimento;
	}

	public void setQuantidadeSaidaOutrosEstadosRessarcimento(BigDecimal quantidadeSaidaOutrosEstadosRessarcimento) {
		this.quantidadeSaidaOutrosEstadosRessarcimento = quantidadeSaidaOutrosEstadosRessarcimento;
	}

	public BigDecimal getValorIcmsOperacoesPropriasSaidaOutrosEstados() {
		return valorIcmsOperacoesPropriasSaidaOutrosEstados;
	}

	public void setValorIcmsOperacoesPropriasSaidaOutrosEstados(BigDecimal valorIcmsOperacoesPropriasSaidaOutrosEstados) {
		this.valorIcmsOperacoesPropriasSaidaOutrosEstados = valorIcmsOperacoesPropriasSaidaOutrosEstados;
	}

	public BigDecimal getValorIcmsSTOperacoesSaidaOutrosEstados() {
		return valorIcmsSTOperacoesSaidaOutrosEstados;
	}

	public void setValorIcmsSTOperacoesSaidaOutrosEstados(BigDecimal valorIcmsSTOperacoesSaidaOutrosEstados) {
		this.valorIcmsSTOperacoesSaidaOutrosEstados = valorIcmsSTOperacoesSaidaOutrosEstados;
	}

	public BigDecimal getQuantidadeSaidasDestinadasSimplesNacional() {
		return quantidadeSaidasDestinadasSimplesNacional;
	}

	public void setQuantidadeSaidasDestinadasSimplesNacional(BigDecimal quantidadeSaidasDestinadasSimplesNacional) {
		this.quantidadeSaidasDestinadasSimplesNacional = quantidadeSaidasDestinadasSimplesNacional;
	}

	public BigDecimal getTotalCreditosSaidasDesinadasSimplesNacional() {
		return totalCreditosSaidasDesinadasSimplesNacional;
	}

	public void setTotalCreditosSaidasDesinadasSimplesNacional(BigDecimal totalCreditosSaidasDesinadasSimplesNacional) {
		this.totalCreditosSaidasDesinadasSimplesNacional = totalCreditosSaidasDesinadasSimplesNacional;
	}

	/**
	 * Live map: callers fill it directly, and the derived getters read whatever it holds at the
	 * moment they are called.
	 */
	public Map<String, Registro2112drcst> getMapRegistro2112() {
		return mapRegistro2112;
	}

	public List<Registro2113drcst> getListaRegistro2113() {
		return listaRegistro2113;
	}

	/**
	 * Replaces the whole list, so a list obtained earlier from getListaRegistro2113 is no longer
	 * the one this record holds.
	 */
	public void setListaRegistro2113(List<Registro2113drcst> listaRegistro2113) {
		this.listaRegistro2113 = listaRegistro2113;
	}

	public Registro2120drcst getRegistro2120() {
		return registro2120;
	}

	public void setRegistro2120(Registro2120drcst registro2120) {
		this.registro2120 = registro2120;
	}

	/**
	 * There is no setter; entries are added to this list in place.
	 */
	public List<Registro2111drcst> getListaRegistro2111() {
		return listaRegistro2111;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoItem());
		// Quantity columns pass 5 as appendNumero's last argument and money columns pass 2. The
		// average price passes 3, although its fallback is computed to six decimals.
		appendNumero(sb, getQuantidade(), 5);
		appendNumero(sb, getValorTotalVendasConsumidor(), 2);
		// This call sums the 2112 children again for both quantity and total. If the map changed
		// between this line and the two above, these columns would not agree with each other.
		appendNumero(sb, getValorMedioUnitarioVendaConsumidor(), 3);
		appendNumero(sb, getBaseIcmsSTProporcionalVendas(), 2);
		appendNumero(sb, getValorDiferencaMaiorBaseIcmsST(), 2);
		appendNumero(sb, getValorDiferencaMenorBaseIcmsST(), 2);
		appendNumero(sb, getAliquotaEfetivaIcms(), 2);
		appendNumero(sb, getValorIcmsSTARestituir(), 2);
		appendNumero(sb, getValorIcmsSTComplementar(), 2);
		appendNumero(sb, getQuantidadeSaidaOutrosEstadosRessarcimento(), 5);
		appendNumero(sb, getValorIcmsOperacoesPropriasSaidaOutrosEstados(), 2);
		appendNumero(sb, getValorIcmsSTOperacoesSaidaOutrosEstados(), 2);
		appendNumero(sb, getQuantidadeSaidasDestinadasSimplesNacional(), 5);
		appendNumero(sb, getTotalCreditosSaidasDesinadasSimplesNacional(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
