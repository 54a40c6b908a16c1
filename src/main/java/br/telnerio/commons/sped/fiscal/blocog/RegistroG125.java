/*
 * Holds one asset-movement record (G125) and writes it as a single layout line. The fields appear
 * in this order: record code, asset code, date, movement type code, four ICMS amounts, installment
 * number and installment value. The getters for the five amounts replace a null field with zero,
 * and getDocumentosFiscais replaces a null list with an empty one, so getLayout never hands a null
 * amount to appendNumero. getLayout writes only this record's own fields, and the G130 entries
 * kept in documentosFiscais do not appear in its output.
 */
package br.telnerio.commons.sped.fiscal.blocog;

import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoMovimentoCIAP;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoG;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "G125", descricao = "Movimentação de bem ou componente do ativo imobilizado")
public class RegistroG125 extends RegistroSped implements RegistroBlocoG {
	
	/**
	 * Codigo do bem.
	 */
	private String codigoBem;
	
	/**
	 * Data em que o bem foi incorporado
	 */
	private LocalDate data;
	
	/**
	 * Tipo de movimento do bem 
	 */
	private TipoMovimentoCIAP tipoMovimento;
	
	/**
	 * Valor do ICMS da operacao própria que se apropria para o bem
	 */
	private BigDecimal valorIcmsOperacaoPropria;
	
	/**
	 * Valor do ICMS de substituicao tributaria que se apropria para o bem
	 */
	private BigDecimal valorIcmsStOperacaoPropria;
	
	/**
	 * Valor do ICMS do frete que se apropria para o bem
	 */
	private BigDecimal valorIcmsFrete;
	
	/**
	 * Valor do ICMS de diferencial de aliquota que se apropria para o bem
	 */
	private BigDecimal valorIcmsDiferencialAliquota;
	
	/**
	 * Numero da parcela 
	 */
	private Integer numeroParcela;
	
	/**
	 * Valor  da parcela
	 */
	private BigDecimal valorParcela;
	
	/**
	 * Relacionamento com documentos fiscais
	 */
	private List<RegistroG130> documentosFiscais;

	public String getCodigoBem() {
		return codigoBem;
	}

	public void setCodigoBem(String codigoBem) {
		this.codigoBem = codigoBem;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public TipoMovimentoCIAP getTipoMovimento() {
		return tipoMovimento;
	}

	public void setTipoMovimento(TipoMovimentoCIAP tipoMovimento) {
		this.tipoMovimento = tipoMovimento;
	}

	/**
	 * Reading stores ZERO back into the field, so after a setter is given null the next read turns
	 * it into zero again. The other four amount getters follow the same pattern.
	 */
	public BigDecimal getValorIcmsOperacaoPropria() {
		if(valorIcmsOperacaoPropria == null) {
			this.valorIcmsOperacaoPropria = BigDecimal.ZERO;
		}
		return valorIcmsOperacaoPropria;
	}

	public void setValorIcmsOperacaoPropria(BigDecimal valorIcmsOperacaoPropria) {
		this.valorIcmsOperacaoPropria = valorIcmsOperacaoPropria;
	}

	public BigDecimal getValorIcmsStOperacaoPropria() {
		if(valorIcmsStOperacaoPropria == null) {
			this.valorIcmsStOperacaoPropria = BigDecimal.ZERO;
		}
		return valorIcmsStOperacaoPropria;
	}

	public void setValorIcmsStOperacaoPropria(BigDecimal valorIcmsStOperacaoPropria) {
		this.valorIcmsStOperacaoPropria = valorIcmsStOperacaoPropria;
	}

	public BigDecimal getValorIcmsFrete() {
		if(valorIcmsFrete == null) {
			this.valorIcmsFrete = BigDecimal.ZERO;
		}
		return valorIcmsFrete;
	}

	public void setValorIcmsFrete(BigDecimal valorIcmsFrete) {
		this.valorIcmsFrete = valorIcmsFrete;
	}

	public BigDecimal getValorIcmsDiferencialAliquota() {
		if(valorIcmsDiferencialAliquota == null) {
			this.valorIcmsDiferencialAliquota = BigDecimal.ZERO;
		}
		return valorIcmsDiferencialAliquota;
	}

	public void setValorIcmsDiferencialAliquota(BigDecimal valorIcmsDiferencialAliquota) {
		this.valorIcmsDiferencialAliquota = valorIcmsDiferencialAliquota;
	}

	public Integer getNumeroParcela() {
		return numeroParcela;
	}

	public void setNumeroParcela(Integer numeroParcela) {
		this.numeroParcela = numeroParcela;
	}

	public BigDecimal getValorParcela() {
		if(valorParcela == null) {
			this.valorParcela = BigDecimal.ZERO;
		}
		return valorParcela;
	}

	public void setValorParcela(BigDecimal valorParcela) {
		this.valorParcela = valorParcela;
	}
	
	/**
	 * Creates and keeps an empty ArrayList on first access, so the caller receives this object's
	 * own list and anything added through it stays. setDocumentosFiscais replaces the list
	 * outright, and a null passed there becomes a fresh empty list on the next read.
	 */
	public List<RegistroG130> getDocumentosFiscais() {
		if(documentosFiscais == null) {
			this.documentosFiscais = new ArrayList<>();
		}
		return documentosFiscais;
	}

	public void setDocumentosFiscais(List<RegistroG130> documentosFiscais) {
		this.documentosFiscais = documentosFiscais;
	}
	
	@Override
	public String getLayout() {
		StringBuilder layout = new StringBuilder();
		
		appendString(layout, getRegistro());
		appendString(layout, getCodigoBem());
		appendData(layout, getData());
		// A missing movement type is written as an empty field instead of throwing. Otherwise the
		// enum's SPED code is written, not the enum itself.
		appendString(layout, getTipoMovimento() != null ? getTipoMovimento().getCodigoSped() : "");
		appendNumero(layout, getValorIcmsOperacaoPropria());
		appendNumero(layout, getValorIcmsStOperacaoPropria());
		appendNumero(layout, getValorIcmsFrete());
		appendNumero(layout, getValorIcmsDiferencialAliquota());
		// Both null and 0 produce an empty field. For example, numeroParcela 3 writes 3, while 0
		// writes "". The two branches differ in type, so appendString receives either a String or
		// an Integer.
		appendString(layout, (getNumeroParcela() == null || getNumeroParcela() == 0)  ? "" : getNumeroParcela());
		appendNumero(layout, getValorParcela());
		appendFim(layout);
		
		return layout.toString();
	}

}
