/*
 * Mutable holder for the outcome of a promotion load: a success flag and a UViewer report, both
 * set by the caller through setters.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.download;

import br.telnerio.commons.core.uviewer.UViewer;

/**
 * Resultado da carga manual de promoções: se tudo foi processado e o relatório das ocorrências.
 */
public class RetornoProcessamentoPromocaoScanntech {

	/**
	 * Starts false, so a result whose flag is never set reads as not processed.
	 */
	private boolean processamentoOk;
	private UViewer relatorio;

	public boolean isProcessamentoOk() {
		return processamentoOk;
	}

	public void setProcessamentoOk(boolean processamentoOk) {
		this.processamentoOk = processamentoOk;
	}

	public UViewer getRelatorio() {
		return relatorio;
	}

	public void setRelatorio(UViewer relatorio) {
		this.relatorio = relatorio;
	}
}
