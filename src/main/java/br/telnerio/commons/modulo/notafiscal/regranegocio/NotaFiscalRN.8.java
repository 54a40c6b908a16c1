package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.AcaoAlterarNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.AcaoExcluirNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreRN;
import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN
{

	public AcaoExcluirNotaFiscal getAcaoExcluirCancelar(NotaFiscal nota, boolean verificarUtilima) throws UnicoMensagemUsuarioException
	{

		if (nota != null)
		{
			String justificativa = null;
			TipoAcaoExcluir acao = TipoAcaoExcluir.EXCLUIR;
			StatusNotaFiscal status;
			if ((status = nota.getStatus()) != null)
			{
				acao = status.getTipoAcaoExcluirNotaFiscal();
				if (!Util.stringNullOrEmpty(status.getJustificativa()))
				{
					justificativa = new StringBuilder().insert(0, XorStringDecoderB.codificarCommons("")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.codificarCommons("")).append(status.getJustificativa()).toString();
				}
			}

			if (nota.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA))
			{
				if (nota.isTransferencia())
				{
					acao = TipoAcaoExcluir.NENHUMA;
					justificativa = new StringBuilder().insert(0, XorStringDecoderB.codificarCommons("")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.codificarCommons("")).toString();
				}
			}
			if (!acao.equals(TipoAcaoExcluir.NENHUMA) && nota.isImpresso() && !nota.getSerie().equals(""))
			{
				acao = TipoAcaoExcluir.CANCELAR;
				justificativa = XorStringDecoderB.codificarCommons("");
			}
			if (acao.equals(TipoAcaoExcluir.EXCLUIR) && verificarUtilima)
			{
				if (nota.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA))
				{
					if (nota.getSerie().equals(""))
					{
						if (!getDao().isUltimaNotaEmitida(nota))
						{
							if (!InutilizacaoNfeRN.getInstance().isNotaFiscalPertenceUmaInutilizacao(nota))
							{
								acao = TipoAcaoExcluir.NENHUMA;
								justificativa = new StringBuilder().insert(0, XorStringDecoderB.codificarCommons("")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.codificarCommons("")).toString();
							}
						}
					}
				}
			}
			if (!acao.equals(TipoAcaoExcluir.NENHUMA) && ModuloManager.getInstance().isAtivo(Modulo.GNRE) && !GnreRN.getInstance().isPermiteExcluir(nota.getId()))
			{
				acao = TipoAcaoExcluir.NENHUMA;
				justificativa = new StringBuilder().insert(0, XorStringDecoderB.codificarCommons("")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.codificarCommons("")).toString();
			}

			if (!acao.equals(TipoAcaoExcluir.NENHUMA) && nota.isTransmissaoPdv() && !PropriedadeRN.getInstance().getPropriedadeBoolean(nota.getIdFilial(), 1000))
			{
				acao = TipoAcaoExcluir.NENHUMA;
				justificativa = new StringBuilder().insert(0, XorStringDecoderB.codificarCommons("")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.codificarCommons("")).toString();
			}

			return new AcaoExcluirNotaFiscal(acao, justificativa);
		}
		return new AcaoExcluirNotaFiscal(TipoAcaoExcluir.NENHUMA, XorStringDecoderB.codificarCommons(""));
	}

	public boolean isPermiteAlterar(Long id) throws UnicoMensagemUsuarioException
	{
		NotaFiscal nota = buscarPorId(id);
		return isPermiteAlterar(nota);
	}

	public boolean incidenciaTributariaSpedNaoValida(Sessao sessao, TipoNotaFiscal tipoNota) throws UnicoMensagemUsuarioException
	{
		if (tipoNota.equals(TipoNotaFiscal.SAIDA) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 166))
		{

			if (FilialRN.getInstance().buscaIncidenciaTributariaMatriz(sessao) == null)
			{
				return true;
			}
		}
		return false;
	}

	public boolean isPermiteAlterar(NotaFiscal nf) throws UnicoMensagemUsuarioException
	{
		return getAcaoPermiteAlterar(nf).isPermite();
	}

	public AcaoAlterarNotaFiscal getAcaoPermiteAlterar(NotaFiscal nf) throws UnicoMensagemUsuarioException
	{
		AcaoAlterarNotaFiscal retorno = new AcaoAlterarNotaFiscal();
		if (nf != null)
		{
			String justificativa = new StringBuilder().insert(0, XorStringDecoderB.codificarCommons("")).append(nf.getNumeroNotaFiscal()).append(XorStringDecoderB.codificarCommons("")).toString();

			StatusNotaFiscal status;
			if ((status = nf.getStatus()) != null && !status.isPermiteAlterar())
			{
				retorno.setPermite(false);
				retorno.setJustificativa(justificativa + XorStringDecoderB.codificarCommons("") + status.getDescricao() + XorStringDecoderB.codificarCommons(""));
			}

			if (retorno.isPermite() && ModuloManager.getInstance().isAtivo(Modulo.GNRE))
			{
				if (!GnreRN.getInstance().isPermiteExcluir(nf.getId()))
				{
					retorno.setPermite(false);
					retorno.setJustificativa(new StringBuilder().insert(0, justificativa).append(XorStringDecoderB.codificarCommons("")).toString());
				}
			}
			if (retorno.isPermite())
			{
				NotaFiscalOrigem origNotafiscalOrigem;
				if ((origNotafiscalOrigem = NotaFiscalOrigemRN.getInstance().buscaOrigem(nf.getId(), 1)) != null)
				{
					boolean permite = !PropriedadeRN.getInstance().getPropriedadeBoolean(FilialRN.getInstance().buscarPorId(nf.getIdFilial()), 325);

					retorno.setPermite(permite);
					if (!permite)
					{
						retorno.setJustificativa(new StringBuilder().insert(0, justificativa).append(XorStringDecoderB.codificarCommons("")).toString());
					}

				}
				else
				{
					NotaFiscalOrigem origNotaFiscalOrigem = NotaFiscalOrigemRN.getInstance().buscaOrigem(nf.getId(), 3);
					if (origNotaFiscalOrigem != null)
					{
						boolean permite = !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO);
						retorno.setPermite(permite);
						if (!permite)
						{
							retorno.setJustificativa(new StringBuilder().insert(0, justificativa).append(XorStringDecoderB.codificarCommons("")).toString());
						}
					}

				}
			}

			if (retorno.isPermite() && nf.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA))
			{
				if (nf.isTransferencia())
				{
					retorno.setPermite(false);
					retorno.setJustificativa(new StringBuilder().insert(0, justificativa).append(XorStringDecoderB.codificarCommons("")).toString());
				}
			}

			if (retorno.isPermite() && nf.isNotaDesagregacaoInsumos())
			{
				retorno.setPermite(false);
				retorno.setJustificativa(new StringBuilder().insert(0, justificativa).append(XorStringDecoderB.codificarCommons("")).toString());
			}

			if (retorno.isPermite() && nf.isImpresso() && !isNotaMei(nf))
			{
				retorno.setPermite(false);
				retorno.setJustificativa(new StringBuilder().insert(0, justificativa).append(XorStringDecoderB.codificarCommons("")).toString());
			}
		}

		return retorno;
	}
	public void verificarSePodeExcluirNotasPorInutilizacao(InutilizacaoNfe inutilizacao) throws UnicoMensagemUsuarioException
	{
		Serie serie;
		List<NotaFiscal> notas;
		if ((serie = SerieRN.getInstance().buscarPorCodigoIdFilial(inutilizacao.getModelo(), inutilizacao.getSerie(), inutilizacao.getIdFilial())) != null)
		{
			if (!Util.listNullOrEmpty((notas = getDao().buscarListaPorFaixaNumeracaoFilialModelo(inutilizacao.getIdFilial(), serie.getId(), inutilizacao.getSequenciaInicial(), inutilizacao.getSequenciaFinal()))))
			{
				for (NotaFiscal n : notas)
				{
					AcaoExcluirNotaFiscal acaoExcluirCancelar = getAcaoExcluirCancelar(n, false);
					if (!acaoExcluirCancelar.getAcao().equals(TipoAcaoExcluir.EXCLUIR))
					{
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.codificarCommons(""), acaoExcluirCancelar.getJustificativa());
					}
				}
			}
		}
	}

	public void excluirNotasPorInutilizacao(Sessao sessao, InutilizacaoNfe inutilizacao) throws UnicoMensagemUsuarioException
	{
		Serie serie;
		List<NotaFiscal> notas;
		if ((serie = SerieRN.getInstance().buscarPorCodigoIdFilial(inutilizacao.getModelo(), inutilizacao.getSerie(), inutilizacao.getIdFilial())) != null)
		{
			if (!Util.listNullOrEmpty((notas = getDao().buscarListaPorFaixaNumeracaoFilialModelo(inutilizacao.getIdFilial(), serie.getId(), inutilizacao.getSequenciaInicial(), inutilizacao.getSequenciaFinal()))))
			{
				for (NotaFiscal n : notas)
				{
					cancelaNotaFiscal(sessao, n.getId(), TipoAcaoExcluir.EXCLUIR, true, new CacheLocal());
				}
			}
		}
	}

	public BigDecimal buscaValorFaturadoPorEntidade(Long id)
	{
		return getDao().buscaValorFaturadoPorEntidade(id);
	}
}
