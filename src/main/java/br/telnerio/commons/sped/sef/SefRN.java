/*
 * Entry point for file generation: copies the caller's parameters and the session's branch into a
 * GeradorSefModel, passes that model and the product types to a new GeradorSef and returns the
 * Remessa produced by its gerar call.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.sped.fiscal.FinalidadeArquivo;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.time.LocalDate;
import java.util.List;

/**
 * Gera o arquivo do SEF (lancamentos, controles de estoque ou extrato de documentos) da filial da sessao.
 */
public class SefRN {

	private static SefRN instance;

	/**
	 * Created on the first call and returned on every later call; gerarSef uses only locals, so
	 * all callers share one instance with no state.
	 */
	public static SefRN getInstance() {
		if (instance == null) {
			instance = new SefRN();
		}
		return instance;
	}

	public Remessa gerarSef(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo, FinalidadeArquivo finalidadeArquivo, TipoCalculoCusto tipoCalculo,
			IndicadorConteudo conteudo, IndicadorInventario indicadorInventario, IndicadorDocumento indicadorDocumento, boolean enviarProdutosInativos, Sessao sessao,
			List<TipoProduto> tiposProduto) throws UnicoMensagemUsuarioException {
		// A fresh model and generator are built on each call, so nothing carries over from one
		// generation to the next.
		GeradorSefModel model = new GeradorSefModel();
		model.setSessao(sessao);
		// The branch is taken from the session, so sessao must not be null here.
		model.setFilial(sessao.getFilial());
		model.setDataInicial(dataInicial);
		model.setDataFinal(dataFinal);
		// The stock date is the end of the period rather than a separate parameter.
		model.setDataEstoque(dataFinal);
		model.setNomeArquivo(nomeArquivo);
		model.setFinalidadeArquivo(finalidadeArquivo);
		model.setTipoCalculo(tipoCalculo);
		model.setConteudo(conteudo);
		model.setIndicadorInventario(indicadorInventario);
		model.setIndicadorDocumento(indicadorDocumento);
		model.setEnviarProdutosInativos(enviarProdutosInativos);

		GeradorSef gerador = new GeradorSef();
		gerador.setModel(model);
		gerador.setTiposProduto(tiposProduto);
		return gerador.gerar();
	}
}
