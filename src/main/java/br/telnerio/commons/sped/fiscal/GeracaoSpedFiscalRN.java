/*
 * Turns the many generation options chosen by the user into one GeradorSpedFiscalModel and hands
 * it to a GeradorSpedFiscal, returning the Remessa it produces. The filial always comes from the
 * given session. A few model flags are derived here from combinations of options rather than
 * copied, so the generator sees a consistent set. Besides the shared instance, nothing is kept
 * between calls.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;

import java.time.LocalDate;
import java.util.List;

/**
 * Gera o arquivo do SPED Fiscal (completo, somente bloco K, DRCST ou exportacao para a contabilidade) da filial da sessao.
 */
public class GeracaoSpedFiscalRN {

	private static GeracaoSpedFiscalRN instance;

	/**
	 * Creates the single instance lazily on the first call; later calls return the same object.
	 */
	public static GeracaoSpedFiscalRN getInstance() {
		if (instance == null) {
			instance = new GeracaoSpedFiscalRN();
		}
		return instance;
	}

	public Remessa geraArquivo(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo, FinalidadeArquivo finalidade, boolean gravarEventoCartao,
			TipoCalculoCusto tipoCalculoCusto, MotivoInventario motivoInventario, LocalDate dataInventario, TipoGeracaoInventario tipoGeracaoInventario,
			boolean enviarInativos, boolean geraRegistroCST900, boolean gerarRegistro1400, Sessao sessao, boolean exportacao, List<TipoProduto> tiposProduto,
			List<TipoProduto> tiposProdutoBlocoK, boolean enviarInativosBlocoK, boolean gerarRegistro0210, boolean geraSomenteBlocoK, boolean gerarDrcst,
			boolean validarSaltoNumeracao, boolean geraDesmontagemBlocoK, boolean enviarCodigoBarras0220, boolean gerarRegistro1601, TipoBlocoK tipoBlocoK,
			List<Tipo1601> tipos1601, TipoOperacao1601 tipoOperacao1601, TipoImpressao1601 tipoImpressao1601, boolean sufixoCfop)
			throws UnicoMensagemUsuarioException {

		GeradorSpedFiscalModel model = new GeradorSpedFiscalModel();
		model.setSessao(sessao);
		// sessao must not be null, because both the session and its filial are read from it.
		model.setFilial(sessao.getFilial());
		model.setDataInicial(dataInicial);
		model.setDataFinal(dataFinal);
		model.setNomeArquivo(nomeArquivo);
		model.setFinalidadeArquivo(finalidade);
		model.setGeraDadosCartaoCreditoDebito(gravarEventoCartao);
		model.setTipoCalculoCusto(tipoCalculoCusto);
		model.setMotivoInventario(motivoInventario);
		model.setDataInventario(dataInventario);
		model.setTipoGeracaoInventario(tipoGeracaoInventario);
		model.setEnviarProdutosInativos(enviarInativos);
		model.setSubstituiCsonPor900(geraRegistroCST900);
		model.setGerar1400(gerarRegistro1400);
		// Export only applies to a complete file. For example, exportacao true with
		// geraSomenteBlocoK true yields false, and so does exportacao true with gerarDrcst true.
		model.setExportacaoJB(exportacao && !geraSomenteBlocoK && !gerarDrcst);
		model.setTiposProduto(tiposProduto);
		model.setTiposProdutoBlocoK(tiposProdutoBlocoK);
		model.setEnviarInativosBlocoK(enviarInativosBlocoK);
		model.setGerar0210(gerarRegistro0210);
		model.setGeraSomenteBlocoK(geraSomenteBlocoK);
		model.setGerarDrcst(gerarDrcst);
		model.setValidarSaltoNumeracao(validarSaltoNumeracao);
		model.setGeraDadosDesmontagemBlocoK(geraDesmontagemBlocoK);
		model.setEnviarCodigoBarras0220(enviarCodigoBarras0220);
		model.setGerarRegistro1601(gerarRegistro1601);
		model.setTipoBlocoK(tipoBlocoK);
		model.setLista1601(tipos1601);
		model.setTipoOperacao1601(tipoOperacao1601);
		model.setTipoImpressao1601(tipoImpressao1601);
		model.setSufixoCfop(sufixoCfop);
		// Whether accounts are informed depends on the license feature, not on a parameter of this
		// method.
		model.setInformarContaContabil(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL));
		// O ICMS efetivo (C180/C185) e lido ja na geracao do bloco C; a sub-apuracao do ICMS ST que o consolida roda na mesma
		// condicao (arquivo completo, a partir de 2020, com o registro 1250 ligado no parametro da filial).
		model.setGerarDiferencialIcmsSTRS(!geraSomenteBlocoK && !gerarDrcst && model.is2020()
				&& sessao.getFilial().getParametroSpedFiscal() != null && sessao.getFilial().getParametroSpedFiscal().isGerarRegistro1250());

		// The generator is created fresh for each call and receives the finished model before
		// gerar runs.
		GeradorSpedFiscal gerador = new GeradorSpedFiscal(1);
		gerador.setModel(model);
		return gerador.gerar();
	}
}
