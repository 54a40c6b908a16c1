package br.telnerio.commons.core.uviewer;

public class UViewerLimiteLinhasExcelException extends RuntimeException {
}
