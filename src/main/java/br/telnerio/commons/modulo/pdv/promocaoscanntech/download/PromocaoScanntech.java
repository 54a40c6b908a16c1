/*
 * Holds one downloaded promotion: id, description, type, validity window, a usage limit, and the
 * DetalhePromocao with its condition, benefit and amounts. CabecalhoPromocao groups these
 * promotions per download.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.download;

import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.TipoPromocaoScanntech;
import java.time.LocalDateTime;

/**
 * Promoção recebida da Scanntech.
 */
public class PromocaoScanntech {

	private Long id;
	private String descricao;
	private TipoPromocaoScanntech tipo;
	/**
	 * inicio and fim are LocalDateTime values that carry no time zone or offset.
	 */
	private LocalDateTime inicio;
	private LocalDateTime fim;
	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int limitePromocao;
	/**
	 * Null until set; the condition, benefit and amounts all hang off this one object.
	 */
	private DetalhePromocao detalhePromocao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public TipoPromocaoScanntech getTipo() {
		return tipo;
	}

	public void setTipo(TipoPromocaoScanntech tipo) {
		this.tipo = tipo;
	}

	public LocalDateTime getInicio() {
		return inicio;
	}

	public void setInicio(LocalDateTime inicio) {
		this.inicio = inicio;
	}

	public LocalDateTime getFim() {
		return fim;
	}

	public void setFim(LocalDateTime fim) {
		this.fim = fim;
	}

	public int getLimitePromocao() {
		return limitePromocao;
	}

	public void setLimitePromocao(int limitePromocao) {
		this.limitePromocao = limitePromocao;
	}

	public DetalhePromocao getDetalhePromocao() {
		return detalhePromocao;
	}

	public void setDetalhePromocao(DetalhePromocao detalhePromocao) {
		this.detalhePromocao = detalhePromocao;
	}
}
