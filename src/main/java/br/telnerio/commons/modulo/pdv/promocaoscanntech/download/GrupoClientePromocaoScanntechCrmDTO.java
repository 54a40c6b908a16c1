/*
 * Names one CRM customer group by its group code and type, as listed in a CondicaoPromocao.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.download;

/**
 * Grupo de clientes do CRM da Scanntech ao qual uma promoção se aplica.
 */
public class GrupoClientePromocaoScanntechCrmDTO {

	private String codigoGrupoScanntech;
	/**
	 * Kept as free text; nothing here checks its value.
	 */
	private String tipo;

	public String getCodigoGrupoScanntech() {
		return codigoGrupoScanntech;
	}

	public void setCodigoGrupoScanntech(String codigoGrupoScanntech) {
		this.codigoGrupoScanntech = codigoGrupoScanntech;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
