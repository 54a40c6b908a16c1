package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

public class BaixaNotaFiscalEcommerceMadeiraMadeira {

	private String statusNFEcommerce;
	private NotaFiscalEcommerceMadeiraMadeira notaFiscalEcommerce;

	public String getStatusNFEcommerce() {
		return statusNFEcommerce;
	}

	public void setStatusNFEcommerce(String statusNFEcommerce) {
		this.statusNFEcommerce = statusNFEcommerce;
	}

	public NotaFiscalEcommerceMadeiraMadeira getNotaFiscalEcommerce() {
		return notaFiscalEcommerce;
	}

	public void setNotaFiscalEcommerce(NotaFiscalEcommerceMadeiraMadeira notaFiscalEcommerce) {
		this.notaFiscalEcommerce = notaFiscalEcommerce;
	}
}
