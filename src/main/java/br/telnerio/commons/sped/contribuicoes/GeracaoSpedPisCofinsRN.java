/*
 * Builds one GeradorPisCofinsModel from the caller's period, bookkeeping options and session,
 * passes it to GeradorSpedPisCofins and returns that generator's Remessa. The model's empresa is
 * the head office found by the session branch's company id. When there is no id, or no head office
 * is found, the session branch itself is used, and the presumed-profit indicator is then read from
 * that empresa's SPED parameters.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.sped.contabil.IndicadorSituacaoEspecial;
import br.telnerio.commons.sped.contribuicoes.interfaces.EnvioNotasEntrada;

import java.time.LocalDate;

/**
 * Gera o arquivo do SPED Contribuicoes (PIS/COFINS) da empresa da filial da sessao, com todas as suas filiais.
 */
public class GeracaoSpedPisCofinsRN {

	/**
	 * Created on the first getInstance call and reused afterwards. The class keeps no other state,
	 * so the shared instance carries nothing between calls.
	 */
	private static GeracaoSpedPisCofinsRN instance;

	public static GeracaoSpedPisCofinsRN getInstance() {
		if (instance == null) {
			instance = new GeracaoSpedPisCofinsRN();
		}
		return instance;
	}

	public Remessa geraSped(String nomeArquivo, LocalDate dataInicial, LocalDate dataFinal, TipoEscrituracao tipoEscrituracao, String numeroReciboAnterior,
			IndicadorSituacaoEspecial indicadorSituacaoEspecial, EnvioNotasEntrada envioNotasEntrada, Sessao sessao) throws UnicoMensagemUsuarioException {
		Filial filial = sessao.getFilial();
		Filial empresa = null;
		// A null or zero idEmpresa skips the lookup and leaves empresa null.
		if (!Util.longNullOuZero(filial.getIdEmpresa())) {
			empresa = FilialCommonRN.getInstance().buscaMatrizPorEmpresa(filial.getIdEmpresa());
		}

		GeradorPisCofinsModel model = new GeradorPisCofinsModel();
		model.setSessao(sessao);
		model.setEmpresa(empresa != null ? empresa : filial);
		model.setFiliais(FilialCommonRN.getInstance().getFiliaisPorEmpresaDaFilialAtual(sessao));
		model.setDataInicial(dataInicial);
		model.setDataFinal(dataFinal);
		model.setNomeArquivo(nomeArquivo);
		model.setTipoEscrituracao(tipoEscrituracao);
		model.setNumeroReciboAnterior(numeroReciboAnterior);
		model.setIndicadorSituacaoEspecial(indicadorSituacaoEspecial);
		model.setEnvioNotasEntrada(envioNotasEntrada);
		// Whether accounting accounts are reported depends only on whether the
		// SPED_CONTRIBUICOES_CONTA_CONTABIL functionality is active.
		model.setInformarContaContabil(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL));
		// os geradores preenchem os documentos individualizados (C100/C170, C400), nenhum os consolidados (C190/C490)
		model.setTipoApuracao(TipoApuracao.INDIVIDUALIZADOS);
		// Must come after setEmpresa, because it reads the chosen empresa. If
		// getParametroSpedPisCofins returns null there, this throws NullPointerException.
		model.setEscrituracaoLucroPresumido(model.getEmpresa().getParametroSpedPisCofins().getIndicadorLucroPresumido());

		return new GeradorSpedPisCofins().gerar(model);
	}
}
