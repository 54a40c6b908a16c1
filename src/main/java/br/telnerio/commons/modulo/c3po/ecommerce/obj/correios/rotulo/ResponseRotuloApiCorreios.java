package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.rotulo;

public class ResponseRotuloApiCorreios {

	private String codigoReciboRotulo;

	public String getCodigoReciboRotulo() {
		return codigoReciboRotulo;
	}

	public void setCodigoReciboRotulo(String codigoReciboRotulo) {
		this.codigoReciboRotulo = codigoReciboRotulo;
	}
}
