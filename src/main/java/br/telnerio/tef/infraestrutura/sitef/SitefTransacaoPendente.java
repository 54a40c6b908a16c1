/*
 * Extends the pending-transaction record with a fiscal date-time, which getNomeArquivo passes as
 * text to the parent's join and decodeArray reads back from partes[i].
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.model.TefTransacaoPendente;

import java.time.LocalDateTime;

class SitefTransacaoPendente extends TefTransacaoPendente {

	private LocalDateTime dataHoraFiscal;

	public LocalDateTime getDataHoraFiscal() {
		return dataHoraFiscal;
	}

	public void setDataHoraFiscal(LocalDateTime dataHoraFiscal) {
		this.dataHoraFiscal = dataHoraFiscal;
	}

	@Override
	public String getNomeArquivo() {
		return super.join(toString(dataHoraFiscal));
	}

	@Override
	protected void decodeArray(String[] partes, int i) {
		dataHoraFiscal = toDateTime(partes[i++]);
	}
}
