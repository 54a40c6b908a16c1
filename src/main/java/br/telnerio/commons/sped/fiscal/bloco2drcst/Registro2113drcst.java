package br.telnerio.commons.sped.fiscal.bloco2drcst;

import br.telnerio.commons.sped.fiscal.IndicadorOperacaoSaidaDrcst;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.TipoOperacaoSaidaDrcst;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco2drcst;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds one item of one document. Sale value and MVA credit are replaced through
 * setters, not accumulated.
 */
@RegistroSpedFiscalAnotacao(registro = "2113", descricao = "DOCUMENTOS FISCAIS DE VENDAS (MODELO 55) DA "
		+ "MERCADORIA IDENTIFICADA NO REGISTRO 2110, E DOCUMENTO FISCAL LANÇADO NA ENTRADA PELA DEVOLUÇÃO DA MESMA MERCADORIA")
public class Registro2113drcst extends RegistroSped implements RegistroBloco2drcst {

	// Indicador do tipo de operação de saída
	private IndicadorOperacaoSaidaDrcst indicadorOperacaoDrcst;
	/**
	 * The type of outgoing operation is written right after the indicator in the layout, and both
	 * are emitted through appendEnum.
	 */
	private TipoOperacaoSaidaDrcst tipoOperacaoSaida;
	// Caso seja um registro de Nota Fiscal eletrônica, Nfe que contenha os itens
	// referentes a mercadoria nas movimentações de vendas
	private String chaveNfe;
	// Data de emissão do documento fiscal (nota fiscal modelo 55).
	private LocalDate dataEmissao;

	// Data de entrada/saída (DD/MM/AAAA)
	private LocalDate dataEntrada;
	// CNPJ do destinatário , nota Fiscal
	private String cnpjDestinatario;
	// CPF do consumidor Final, nota fiscal.
	private String cpfConsumidorFinal;
	// Informar o número do item nota fiscal.
	private int numeroItem;
	// Quantidade de cada mercadoria contida no documento fiscal eletronico, nota
	// Fiscal
	private BigDecimal quantidade;
	// Unidade de medida da mercadoria
	private String unidadeMedida;
	/**
	 * These numeric fields start at zero so getLayout can format them unset. The field quantidade
	 * has no default and stays null until setQuantidade is called.
	 */
	private BigDecimal fatorConversao = BigDecimal.ZERO;
	// Quantidade da mercadoria na unidade do registro 2110
	private BigDecimal quantidadeConvertida = BigDecimal.ZERO;
	private BigDecimal valorVenda = BigDecimal.ZERO;
	// código fiscal de operações e prestações, da saída ou do item da nota fiscal.
	private String cfop;
	// Valor do crédito de imposto já apropriado na fase anterior (imposto pago por
	// MVA, lançamento correspondente pelo remetente)
	private BigDecimal valorCreditoMva = BigDecimal.ZERO;

	// Lista de Registro2114drcst
	private List<Registro2114drcst> listaRegistro2114drcst2;

	public IndicadorOperacaoSaidaDrcst getIndicadorOperacaoDrcst() {
		return indicadorOperacaoDrcst;
	}

	public void setIndicadorOperacaoDrcst(IndicadorOperacaoSaidaDrcst indicadorOperacaoDrcst) {
		this.indicadorOperacaoDrcst = indicadorOperacaoDrcst;
	}

	public TipoOperacaoSaidaDrcst getTipoOperacaoSaida() {
		return tipoOperacaoSaida;
	}

	public void setTipoOperacaoSaida(TipoOperacaoSaidaDrcst tipoOperacaoSaida) {
		this.tipoOperacaoSaida = tipoOperacaoSaida;
	}

	public String getChaveNfe() {
		return chaveNfe;
	}

	public void setChaveNfe(String chaveNfe) {
		this.chaveNfe = chaveNfe;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public LocalDate getDataEntrada() {
		return dataEntrada;
	}

	public void setDataEntrada(LocalDate dataEntrada) {
		this.dataEntrada = dataEntrada;
	}

	public String getCnpjDestinatario() {
		return cnpjDestinatario;
	}

	public void setCnpjDestinatario(String cnpjDestinatario) {
		this.cnpjDestinatario = cnpjDestinatario;
	}

	public String getCpfConsumidorFinal() {
		return cpfConsumidorFinal;
	}

	public void setCpfConsumidorFinal(String cpfConsumidorFinal) {
		this.cpfConsumidorFinal = cpfConsumidorFinal;
	}

	public int getNumeroItem() {
		return numeroItem;
	}

	public void setNumeroItem(int numeroItem) {
		this.numeroItem = numeroItem;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public String getUnidadeMedida() {
		return unidadeMedida;
	}

	public void setUnidadeMedida(String unidadeMedida) {
		this.unidadeMedida = unidadeMedida;
	}

	public BigDecimal getFatorConversao() {
		return fatorConversao;
	}

	public void setFatorConversao(BigDecimal fatorConversao) {
		this.fatorConversao = fatorConversao;
	}

	public BigDecimal getQuantidadeConvertida() {
		return quantidadeConvertida;
	}

	public void setQuantidadeConvertida(BigDecimal quantidadeConvertida) {
		this.quantidadeConvertida = quantidadeConvertida;
	}

	public BigDecimal getValorVenda() {
		return valorVenda;
	}

	public void setValorVenda(BigDecimal valorVenda) {
		this.valorVenda = valorVenda;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public BigDecimal getValorCreditoMva() {
		return valorCreditoMva;
	}

	public void setValorCreditoMva(BigDecimal valorCreditoMva) {
		this.valorCreditoMva = valorCreditoMva;
	}

	/**
	 * The child list is created on first access, so callers can add 2114 records without a null
	 * check. A later call to setListaRegistro2114drcst2(null) resets it, and the next get creates
	 * a fresh empty list.
	 */
	public List<Registro2114drcst> getListaRegistro2114drcst2() {
		if (listaRegistro2114drcst2 == null) {
			listaRegistro2114drcst2 = new ArrayList<>();
		}
		return listaRegistro2114drcst2;
	}

	public void setListaRegistro2114drcst2(List<Registro2114drcst> listaRegistro2114drcst2) {
		this.listaRegistro2114drcst2 = listaRegistro2114drcst2;
	}

	@Override
	public String getLayout() {
		// The field order and scales here define the 2113 line. There are 5 decimals for
		// quantities, 6 for the conversion factor and 2 for sale value and MVA credit. The 2114
		// children are not written by this method.
		final StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getIndicadorOperacaoDrcst());
		appendEnum(sb, getTipoOperacaoSaida());
		appendString(sb, getChaveNfe());
		appendData(sb, getDataEmissao());
		appendData(sb, getDataEntrada());
		appendCnpj(sb, getCnpjDestinatario());
		appendCpf(sb, getCpfConsumidorFinal());
		// The item number is a primitive int, so it is written as 0 when it is never set rather
		// than left empty.
		appendString(sb, getNumeroItem());
		appendNumero(sb, getQuantidade(), 5);
		appendString(sb, getUnidadeMedida());
		appendNumero(sb, getFatorConversao(), 6);
		appendNumero(sb, getQuantidadeConvertida(), 5);
		appendNumero(sb, getValorVenda(), 2);
		appendString(sb, getCfop());
		appendNumero(sb, getValorCreditoMva(), 2);
		appendFim(sb);
		return sb.toString();
	}

}
