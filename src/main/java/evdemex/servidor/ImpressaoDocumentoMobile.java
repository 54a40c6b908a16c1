/*
 * Builds the print request for a SAT CF-e extract that the server returns to a mobile terminal. It
 * loads the operation's filial and asks GeraExtratoCfe for the extract by number, filial and SAT
 * series. ImpressaoExtratoCfeMobile renders that extract at fixed widths, and the text goes into a
 * PrintRequest as UTF-8 bytes along with the filial's header and logo. Two per-filial
 * PdvConfGlobalRN integers, each defaulting to 0, turn on hiding sensitive data and printing the
 * logo first, only when they equal 1.
 */
package evdemex.servidor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.PrintRequest;

import java.nio.charset.StandardCharsets;

import evdemex.dto.doceletronico.ExtratoCfeRequest;
import evdemex.dto.pdv.replicacao.OperacaoMobileRequest;
import evdemex.nfce.ImpressaoDanfe;
import evdemex.pojo.sat.ExtratoCfe;
import evdemex.servidor.nfce.funcoes.EmissaoDanfeNfceMobile;
import evdemex.servidor.sat.GeraExtratoCfe;
import evdemex.servidor.sat.funcoes.ImpressaoExtratoCfeMobile;

import unnamed.XorStringDecoderB;

/**
 * Extrato do CF-e SAT emitido para um terminal móvel, montado no servidor e devolvido ao terminal para impressão.
 */
public class ImpressaoDocumentoMobile {

	/**
	 * Three column widths of 48, passed to the mobile receipt layout.
	 */
	private static final Integer[] COLUNAS_MOBILE = {48, 48, 48};

	public PrintRequest getImpressaoCfeMobile(OperacaoMobileRequest request) throws UnicoMensagemUsuarioException {
		Operacao operacao = request.getOperacao();
		// The filial supplies the configuration ids, the header and the logo used below.
		Filial filial = FilialRN.getInstance().buscarPorCodigo(operacao.getFilial());

		ExtratoCfeRequest extratoRequest = new ExtratoCfeRequest();
		extratoRequest.setNumero(operacao.getNumeroNfce());
		extratoRequest.setFilial(operacao.getFilial());
		extratoRequest.setSatSerie(operacao.getSatSerie());
		// Only a stored value of 1 hides the data; any other value, or the default 0, shows it.
		extratoRequest.setOcultarDadosSensiveis(PdvConfGlobalRN.getInstance().getInt(XorStringDecoderB.decode(""), 0, filial.getId()) == 1);
		ExtratoCfe extrato = new GeraExtratoCfe(extratoRequest).getExtratoCfe();

		PrintRequest printRequest = new PrintRequest();
		printRequest.setCabecalho(ImpressaoDanfe.getCabecalhoPadrao(filial));
		printRequest.setLogoTipo(EmissaoDanfeNfceMobile.getLogoTipo(filial.getId()));
		// The rendered receipt text is sent as UTF-8 bytes.
		printRequest.setData(new ImpressaoExtratoCfeMobile(extrato, COLUNAS_MOBILE).getComprovante().toString().getBytes(StandardCharsets.UTF_8));
		printRequest.setDescription(XorStringDecoderB.decode("") + operacao.getSatSerie() + XorStringDecoderB.decode("") + operacao.getNumeroNfce());
		printRequest.setImprimirLogoInicio(PdvConfGlobalRN.getInstance().getInt(XorStringDecoderB.decode(""), 0, filial.getId()) == 1);
		printRequest.setDataHora(DataHoraFactory.getDataHora());
		return printRequest;
	}
}
