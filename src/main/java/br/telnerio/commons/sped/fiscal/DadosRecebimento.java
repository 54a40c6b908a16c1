/*
 * Groups the payment details of one received title under its fiscal origin. Origin, origin id,
 * document and date are fixed by the constructor. The detail list starts empty and is filled
 * through getDetalhes, as GeradorRecebimento1601 does once for each query row sharing those four
 * values.
 */
package br.telnerio.commons.sped.fiscal;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Recebimento de um titulo cuja origem e um documento fiscal (1 venda do PDV, 2 nota fiscal, -9 conhecimento).
 */
public class DadosRecebimento {

	private final int origem;
	private final Long idOrigem;
	private final String documento;
	private final LocalDate dataRecebimento;
	private final List<DadosRecebimentoDetalhe> detalhes = new ArrayList<>();

	public DadosRecebimento(int origem, Long idOrigem, String documento, LocalDate dataRecebimento) {
		this.origem = origem;
		this.idOrigem = idOrigem;
		this.documento = documento;
		this.dataRecebimento = dataRecebimento;
	}

	public int getOrigem() {
		return origem;
	}

	public Long getIdOrigem() {
		return idOrigem;
	}

	public String getDocumento() {
		return documento;
	}

	public LocalDate getDataRecebimento() {
		return dataRecebimento;
	}

	public List<DadosRecebimentoDetalhe> getDetalhes() {
		return detalhes;
	}
}
