/*
 * Prints a MEI receipt for an operation on the configured non-fiscal printer, choosing the layout
 * from the operation and the printer. imprimirUltimo fetches one operation id with a query
 * filtered on ModeloNotaFiscal.MEI_PDV. It then loads the full operation and passes it to
 * imprimir.
 */
package Sistema.MEI;

import Sistema.Control.PdvControl;
import Sistema.RN.ComprovanteCancelamentoNaoFiscal;
import Sistema.RN.GeraDanfeMei;
import Sistema.RN.Operacao.ProcessaCfe;
import Sistema.Remoto.ClientPafFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalPDF;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import evdemex.pojo.nfce.DanfeNfce;

@SuppressWarnings("restriction")
public class ImpressaoComprovanteMei {
	
	/**
	 * The controller is looked up once per instance and supplies the printer for every call.
	 */
	private PdvControl pc = PdvControl.getPdvControl();

	public void imprimir(Operacao operacao) throws UnicoMensagemUsuarioException {
		// Without a non-fiscal printer nothing is built, and the method throws a user-facing
		// exception.
		if (pc.getImpressoraNaoFiscal() == null) {
			throw new UnicoMensagemUsuarioException(ProcessaCfe.decodeXorText(""), ClientPafFactory.decodeString(""));
		}
		Integer[] colunas = pc.getImpressoraNaoFiscal().getColunas();
		DanfeNfce danfe = new GeraDanfeMei().getDanfe(operacao);
		StringBuilder comprovante;
		// Order matters here. A cancelled operation always gets the cancellation receipt, even on
		// a PDF printer, and only after that are the PDF check and then the width check made. With
		// colunas[1] at 32 the narrow layout is used, and at 48 the wide one.
		if (operacao.isCancelado()) {
			comprovante = new ComprovanteCancelamentoNaoFiscal(danfe, colunas).getComprovante();
		} else if (pc.getImpressoraNaoFiscal() instanceof ImpressoraNaoFiscalPDF) {
			comprovante = new ComprovanteMeiPDF(danfe, colunas).getDanfe();
		} else if (colunas[1] <= 32) {
			comprovante = new ComprovanteMei32Colunas(danfe, colunas).getDanfe();
		} else {
			comprovante = new ComprovanteMei(danfe, colunas).getDanfe();
		}

		pc.getImpressoraNaoFiscal().imprimir(comprovante.toString());
	}
	
	public void imprimirUltimo() throws UnicoMensagemUsuarioException {
		USelect select = new USelect(ProcessaCfe.decodeXorText(""));
		select.add(new ColunaSQL(ClientPafFactory.decodeString("")));
		select.add(new Referencia(ProcessaCfe.decodeXorText("")));
		select.add(new Condicao(ClientPafFactory.decodeString(""), Operador.IGUAL, ModeloNotaFiscal.MEI_PDV.getId()));
		select.add(new Ordem(ProcessaCfe.decodeXorText(""), Boolean.TRUE));
		select.setLimit(1);

		Long utlimaOperacao = null;
		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			utlimaOperacao = sql.getLong(ClientPafFactory.decodeString(""));
		}
		// The cursor is closed before the operation is loaded, so the query is finished before
		// imprimir runs. If the query returns no row, the exception below is thrown.
		sql.close();
		if (utlimaOperacao != null) {
			imprimir(OperacaoRN.getInstance().buscarOperacaoCompletaPorId(utlimaOperacao));
		} else {
			throw new UnicoMensagemUsuarioException(ProcessaCfe.decodeXorText(""), ClientPafFactory.decodeString(""));
		}
	}
	

}
