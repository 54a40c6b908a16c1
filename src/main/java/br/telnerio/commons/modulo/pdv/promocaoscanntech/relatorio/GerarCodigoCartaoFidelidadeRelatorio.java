/*
 * Generates the requested number of loyalty card codes through CartaoFidelidadeConfiguracaoRN and
 * lists them as numbered rows in a UViewer report. It returns a map holding the report remessa and
 * the next card number read afterwards from the configuration.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.modulo.entidade.regranegocio.CartaoFidelidadeConfiguracaoRN;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Gera a quantidade pedida de números de cartão fidelidade (pela configuração do cartão) e a listagem deles para
 * impressão; devolve a listagem e o próximo número da sequência.
 */
public class GerarCodigoCartaoFidelidadeRelatorio {

	public Map<String, Object> geraCodigo(SaidaRelatorio saidaRelatorio, Sessao sessao, int quantidade)
			throws UnicoMensagemUsuarioException {
		// Codes are generated before the report starts, so a failure here throws before any output
		// is written.
		List<String> codigos = CartaoFidelidadeConfiguracaoRN.getInstance().geraCodigoCartaoFidelidade(sessao, quantidade);

		UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});
		viewer.inicioRelatorio();
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		// Row numbering starts at 1 and follows the order of the returned list.
		int sequencia = 1;
		for (String codigo : codigos) {
			viewer.inicioLinha();
			viewer.escreveColuna(sequencia++);
			viewer.escreveColuna(codigo);
			viewer.fimLinha();
		}
		viewer.fimRelatorio();

		// Read after generation; a missing configuration or a missing next number is stored as an
		// empty string rather than null.
		CartaoFidelidadeConfiguracao configuracao = CartaoFidelidadeConfiguracaoRN.getInstance().buscar();
		Map<String, Object> retorno = new HashMap<>();
		retorno.put(XorStringDecoderB.decode(""), configuracao == null || configuracao.getProximoNumeroCartao() == null
				? "" : configuracao.getProximoNumeroCartao().toString());
		retorno.put(XorStringDecoderB.decode(""), viewer.getRemessa());
		return retorno;
	}
}
