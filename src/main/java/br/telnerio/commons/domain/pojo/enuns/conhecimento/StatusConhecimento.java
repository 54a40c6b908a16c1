/*
 * Defines the lifecycle states of a CT-e. Each state fixes an Integer id, five action flags that
 * gate what may be done with the document, a UnicoPaletaCor colour, and the
 * StatusDocumentoFiscalExportacaoXML value used when exporting XML. All values are set once in the
 * constructor and read through getters, and toString returns the descricao from
 * XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.modulo.exportacaoxml.pojo.StatusDocumentoFiscalExportacaoXML;
import unnamed.XorStringDecoderA;

public enum StatusConhecimento implements AbstractEnum<Integer> {

	/**
	 * Flag order is alterar, excluir, cancelar, transmitir, imprimir. Cancelling is allowed only
	 * for CTE_AUTORIZADA and the three contingency states, and only those plus CANCELADA can be
	 * printed.
	 */
	CTE_AUTORIZADA(0, false, false, true, false, true, UnicoPaletaCor.GREEN, StatusDocumentoFiscalExportacaoXML.AUTORIZADO),
	CANCELADA(1, false, false, false, false, true, UnicoPaletaCor.GRAY, StatusDocumentoFiscalExportacaoXML.CANCELADO),
	CTE_NEGADA(2, false, false, false, false, false, UnicoPaletaCor.RED, StatusDocumentoFiscalExportacaoXML.DENEGADO),
	/**
	 * The contingency states export as AUTORIZADO like CTE_AUTORIZADA, yet still allow transmitir,
	 * so the document can be sent after being issued offline.
	 */
	CTE_EMITIDA_CONTINGENCIA_EPEC(3, false, false, true, true, true, UnicoPaletaCor.ORANGE, StatusDocumentoFiscalExportacaoXML.AUTORIZADO),
	CTE_EMITIDA_CONTINGENCIA_FSDA(4, false, false, true, true, true, UnicoPaletaCor.ORANGE, StatusDocumentoFiscalExportacaoXML.AUTORIZADO),
	CTE_EMITIDA_CONTINGENCIA_SVC(5, false, false, true, true, true, UnicoPaletaCor.ORANGE, StatusDocumentoFiscalExportacaoXML.AUTORIZADO),
	/**
	 * NORMAL, CTE_PROBLEMAS_NO_ENVIO and CTE_REJEITADA share the same flags: editable, deletable
	 * and transmittable, with alterar always equal to excluir. Every state not yet authorised
	 * exports as INVALIDO.
	 */
	NORMAL(6, true, true, false, true, false, UnicoPaletaCor.WHITE, StatusDocumentoFiscalExportacaoXML.INVALIDO),
	/**
	 * CTE_AGUARDANDO_PROCESSAMENTO and CTE_NEGADA allow no action at all, while the two recibo
	 * states allow only transmitir.
	 */
	CTE_AGUARDANDO_PROCESSAMENTO(7, false, false, false, false, false, UnicoPaletaCor.YELLOW, StatusDocumentoFiscalExportacaoXML.INVALIDO),
	CTE_PROBLEMAS_NO_ENVIO(8, true, true, false, true, false, UnicoPaletaCor.RED, StatusDocumentoFiscalExportacaoXML.INVALIDO),
	CTE_AGUARDANDO_RECIBO(9, false, false, false, true, false, UnicoPaletaCor.YELLOW, StatusDocumentoFiscalExportacaoXML.INVALIDO),
	CTE_PROBLEMAS_CONSULTA_RECIBO(10, false, false, false, true, false, UnicoPaletaCor.RED, StatusDocumentoFiscalExportacaoXML.INVALIDO),
	CTE_REJEITADA(11, true, true, false, true, false, UnicoPaletaCor.RED, StatusDocumentoFiscalExportacaoXML.INVALIDO);

	private final Integer id;
	private final String descricao;
	private final boolean alterar;
	private final boolean excluir;
	private final boolean cancelar;
	private final boolean transmitir;
	private final boolean imprimir;
	private final UnicoPaletaCor paleta;
	private final StatusDocumentoFiscalExportacaoXML statusExportacao;

	private StatusConhecimento(Integer id, boolean alterar, boolean excluir, boolean cancelar, boolean transmitir, boolean imprimir, UnicoPaletaCor paleta, StatusDocumentoFiscalExportacaoXML statusExportacao) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.alterar = alterar;
		this.excluir = excluir;
		this.cancelar = cancelar;
		this.transmitir = transmitir;
		this.imprimir = imprimir;
		this.paleta = paleta;
		this.statusExportacao = statusExportacao;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isAlterar() {
		return alterar;
	}

	public boolean isExcluir() {
		return excluir;
	}

	public boolean isCancelar() {
		return cancelar;
	}

	public boolean isTransmitir() {
		return transmitir;
	}

	public boolean isImprimir() {
		return imprimir;
	}

	public UnicoPaletaCor getPaleta() {
		return paleta;
	}

	public StatusDocumentoFiscalExportacaoXML getStatusExportacao() {
		return statusExportacao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
