/*
 * Links the envelope to the ERP response; getErpResponse returns null until setErpResponse is
 * called.
 */
package br.telnerio.commons.domain.pojo.systax;

/**
 * Corpo (Body) do envelope SOAP devolvido pela Systax.
 */
public class SystaxSOAPBody {

	private SystaxErpResponse erpResponse;

	public SystaxErpResponse getErpResponse() {
		return erpResponse;
	}

	public void setErpResponse(SystaxErpResponse valor) {
		erpResponse = valor;
	}
}
