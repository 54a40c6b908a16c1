/*
 * Nested inside SystaxErpResponse, and reached from the top as SystaxSOAP to SystaxSOAPBody to
 * SystaxErpResponse to this body. It is a plain holder with no AbstractPojo base and no
 * serialVersionUID, unlike the persisted beans in this package.
 */
package br.telnerio.commons.domain.pojo.systax;

import java.util.List;

/**
 * Corpo da resposta da consulta de produtos: a situacao, o ponteiro da consulta e os cenarios tributarios com os produtos.
 */
public class SystaxErpBody {

	private SystaxStatus status;
	private String ponteiro;
	private List<SystaxCenario> cenarios;

	public SystaxStatus getStatus() {
		return status;
	}

	public void setStatus(SystaxStatus valor) {
		status = valor;
	}

	public String getPonteiro() {
		return ponteiro;
	}

	public void setPonteiro(String valor) {
		ponteiro = valor;
	}

	public List<SystaxCenario> getCenarios() {
		return cenarios;
	}

	public void setCenarios(List<SystaxCenario> valor) {
		cenarios = valor;
	}
}
