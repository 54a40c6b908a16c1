/*
 * Describes one media upload: arquivoMida, the file name and three Long type codes. The codes take
 * values like the getId results of TipoMidiaMagazord, PlataformaMidiaMagazord and
 * TipoArquivoMidiaMagazord, each of which returns 1L.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia;

public class MidiaEcommerceMagazord {

	/**
	 * The field and its accessors spell arquivoMida, without the second i, so the bean property
	 * carries that name.
	 */
	private String arquivoMida;
	private String nomeArquivoMidia;
	private Long tipoMidia;
	private Long plataformaMidia;
	private Long tipoArquivoMidia;

	public String getArquivoMida() {
		return arquivoMida;
	}

	public void setArquivoMida(String arquivoMida) {
		this.arquivoMida = arquivoMida;
	}

	public String getNomeArquivoMidia() {
		return nomeArquivoMidia;
	}

	public void setNomeArquivoMidia(String nomeArquivoMidia) {
		this.nomeArquivoMidia = nomeArquivoMidia;
	}

	public Long getTipoMidia() {
		return tipoMidia;
	}

	public void setTipoMidia(Long tipoMidia) {
		this.tipoMidia = tipoMidia;
	}

	public Long getPlataformaMidia() {
		return plataformaMidia;
	}

	public void setPlataformaMidia(Long plataformaMidia) {
		this.plataformaMidia = plataformaMidia;
	}

	public Long getTipoArquivoMidia() {
		return tipoArquivoMidia;
	}

	public void setTipoArquivoMidia(Long tipoArquivoMidia) {
		this.tipoArquivoMidia = tipoArquivoMidia;
	}
}
