/*
 * Prints the DANFE of one operation from the back office. It loads the operation and its filial,
 * builds the DANFE data, and opens the printer given by the configured model. It then picks the
 * layout from the model and the printer width, sets the header and prints, and always closes the
 * printer.
 */
package evdemex.nfce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalFactory;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.domain.pojo.ConfiguracaoDanfeNfce;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import evdemex.pojo.nfce.DanfeNfce;

/**
 * Impressão, na retaguarda, do DANFE da NFC-e de uma operação na impressora da configuração escolhida (modelo,
 * impressora e avanço de linhas): PDF ou impressora não fiscal, no layout de 32 colunas ou no normal.
 */
public class ImpressaoDanfeNfceRetaguarda {

	private final ConfiguracaoDanfeNfce configuracao;
	private final Long idOperacao;

	public ImpressaoDanfeNfceRetaguarda(ConfiguracaoDanfeNfce configuracao, Long idOperacao) {
		// sem configuração cadastrada, o modelo padrão da configuração (PDF)
		if (configuracao == null) {
			configuracao = new ConfiguracaoDanfeNfce();
			configuracao.setModelo(ModeloImpressoraNaoFiscal.PDF);
		}
		this.configuracao = configuracao;
		this.idOperacao = idOperacao;
	}

	public void imprimir() throws UnicoMensagemUsuarioException {
		// The operation is used without a null check, so the id must exist.
		Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);
		Filial filial = FilialRN.getInstance().buscarPorCodigo(operacao.getFilial());
		DanfeNfce danfe = new GeraDanfeNfce().getDanfe(operacao, filial);
		ImpressoraNaoFiscal impressora = ImpressoraNaoFiscalFactory.getImpressora(configuracao.getModelo());
		impressora.inicializa(configuracao.getImpressora(), configuracao.getAvancoLinhas(), "", false);
		try {
			Integer[] colunas = impressora.getColunas();
			AbstractImpressaoDanfeNfce layout;
			// The PDF model always uses the PDF layout. Other models use the second column size:
			// 32 or less selects the 32-column layout and 48 selects the normal one.
			if (configuracao.getModelo() == ModeloImpressoraNaoFiscal.PDF) {
				layout = new ImpressaoDanfePDF(danfe, colunas);
			} else if (colunas[1].intValue() <= 32) {
				layout = new ImpressaoDanfe32Colunas(danfe, colunas);
			} else {
				layout = new ImpressaoDanfe(danfe, colunas);
			}
			// cabeçalho da filial, como o PDV (InicializaImpressoraNaoFiscal) o põe na impressora antes do DANFE
			impressora.setCabecalho(configuracao.getModelo() == ModeloImpressoraNaoFiscal.PDF ? ImpressaoDanfePDF.getCabecalhoPadrao(filial) : layout.getCabecalhoNfce(filial));
			impressora.imprimir(layout.getDanfe().toString());
		} finally {
			// finaliza runs even when building or printing throws, so the printer is closed on
			// every path.
			impressora.finaliza();
		}
	}
}
