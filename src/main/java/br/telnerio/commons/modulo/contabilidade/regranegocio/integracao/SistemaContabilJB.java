/*
 * Turns accounting entries into a text export and reads plan-of-accounts text back in.
 * exportarDados writes two lines per entry, credit first and then debit, each built by
 * validaInformacoes, and stores the bytes in the Malote behind the returned Remessa. leArquivo
 * gathers the lines of every file in a Remessa; buscaConfiguracaoPlanoContas and
 * importarPlanoContasContabil then parse those lines into level widths and ContaContabil objects.
 * The one piece of shared state is numeroEmpresa: only getNomeArquivoExportacao assigns it, and
 * validaInformacoes reads it, so each line's company code is whatever the last call to
 * getNomeArquivoExportacao left there.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio.integracao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoLancamentoContaCorrente;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * The suppressed default-encoding warning matches the PrintStream in exportarDados, which is built
 * without a charset. The numeroEmpresa field makes instances stateful, so calls on one instance
 * affect each other.
 */
@SuppressFBWarnings(
	value = "DM_DEFAULT_ENCODING",
	justification =
	"Mantido por compatibilidade"
)
public class SistemaContabilJB
	implements SistemaContabil
{
	/**
	 * Holds the company number with dots removed. validaInformacoes copies it into codigoEmpresa
	 * and into numeroLancamento.
	 */
	private String numeroEmpresa = "";

	/**
	 * Returns null without reading arquivo, so callers must handle a null list.
	 */
	@Override
	public List<HierarquiaPlanoContas> importarPlanoContasGerencial(Remessa arquivo)
		throws UnicoMensagemUsuarioException
	{
		return null;
	}

	/**
	 * The record layout is the 17 numbered fields, in the same order for both lines of an entry.
	 * Between the two lines only creditoDebeito and codigoContaContabil can differ, because those
	 * are the only fields in validaInformacoes that depend on tipoCD.
	 */
	@Override
	public Remessa exportarDados(
		String identificacaoLoteLancamentoJB,
		List<IntegracaoContabilLancamento> listaContabilizacao,
		String extensaoTransmissao)
		throws UnicoMensagemUsuarioException
	{
		Malote malote = new Malote();
		Remessa result = new Remessa(malote);

		try
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// No charset is given, so bytes follow the platform default, while leArquivo always
			// decodes as UTF-8.
			PrintStream pStr = new PrintStream(buffer);

			// With a null list no lines are written, but an empty file is still added to the
			// malote.
			if (listaContabilizacao != null)
			{
				Iterator<IntegracaoContabilLancamento> iter;
				IntegracaoContabilLancamento lancamento;
				ObjetoJBsoftware objetoJBsoftware;

				for (iter = listaContabilizacao.iterator(); iter.hasNext();)
				{
					lancamento = iter.next();

					//== CREDITO
					objetoJBsoftware = validaInformacoes(lancamento, TipoLancamentoContaCorrente.CREDITO);
					//01
					pStr
						.append(XorStringDecoderB.decryptWithFixedKey(""));
					//02
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.codigoEmpresa, 5) + "");
					//03
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.codigoFilial, 5) + "");
					//04
					pStr.append(objetoJBsoftware.dataLancamentoContabil + "");
					//05
					pStr.append(Util.padl(objetoJBsoftware.numeroLancamento, 25) + "");
					//06
					pStr.append('"' + Util.padl(objetoJBsoftware.creditoDebeito, 2) + '"' + "");
					//07
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.codigoContaContabil, 6) + "");
					//08
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.codigoSubContaContabil, 5) + "");
					//09
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.valorDocumento, 16) + "");
					//10
					pStr.append(objetoJBsoftware.acao + "");
					//11
					pStr.append(objetoJBsoftware.primeiraHistcta + "");
					//12
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.codigoHistorico, 4) + "");
					//13
					pStr.append('"'
						+ Util.stringLeft(Util.padl(objetoJBsoftware.complementoHistorico, 200), 199) + '"' + "");
					//14
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.grupoLCTO, 18) + "");
					//15
					pStr.append('"' + Util.padl(objetoJBsoftware.cnpj, 14) + '"' + "");
					//16
					pStr.append('"' + Util.padl(objetoJBsoftware.inscricaoEstatudal, 14) + '"' + "");
					//17
					pStr.append(objetoJBsoftware.tipoCnpj + "");
					// The separator ends each record, so an entry's credit and debit lines are
					// always adjacent.
					pStr.append(Util.lineSeparator);

					//== DEBITO
					objetoJBsoftware = validaInformacoes(lancamento, TipoLancamentoContaCorrente.DEBITO);
					//01
					pStr.append(XorStringDecoderB.decryptWithFixedKey(""));
					//02
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.codigoEmpresa, 5) + "");
					//03
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.codigoFilial, 5) + "");
					//04
					pStr.append(objetoJBsoftware.dataLancamentoContabil + "");
					//05
					pStr.append(Util.padl(objetoJBsoftware.numeroLancamento, 25) + "");
					//06
					pStr.append('"' + Util.padl(objetoJBsoftware.creditoDebeito, 2) + '"' + "");
					//07
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.codigoContaContabil, 6) + "");
					//08
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.codigoSubContaContabil, 5) + "");
					//09
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.valorDocumento, 16) + "");
					//10
					pStr.append(objetoJBsoftware.acao + "");
					//11
					pStr.append(objetoJBsoftware.primeiraHistcta + "");
					//12
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.codigoHistorico, 4) + "");
					//13
					pStr.append('"'
						+ Util.stringLeft(Util.padl(objetoJBsoftware.complementoHistorico, 200), 199) + '"' + "");
					//14
					pStr.append(Util.zeroEsquerda(objetoJBsoftware.grupoLCTO, 18) + "");
					//15
					pStr.append('"' + Util.padl(objetoJBsoftware.cnpj, 14) + '"' + "");
					//16
					pStr.append('"' + Util.padl(objetoJBsoftware.inscricaoEstatudal, 14) + '"' + "");
					//17
					pStr.append(objetoJBsoftware.tipoCnpj + "");
					pStr.append(Util.lineSeparator);

				}
			}

			// Flushing and closing before malote.inclui ensures every appended byte is in buffer
			// when it is handed over.
			pStr.flush();
			pStr.close();
			buffer.close();

			// This call also reassigns numeroEmpresa from its first argument, which affects the
			// lines built by the next export.
			malote.inclui(getNomeArquivoExportacao("", null), buffer);
		}
		catch (IOException e)
		{
			// The IOException is kept as the cause of the user-facing exception.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}

		return result;

	}

	/**
	 * Lines from all files are appended in the order malote.getConteudo returns them. An empty
	 * malote gives an empty list.
	 */
	@Override
	public List<String> leArquivo(Remessa arquivo)
		throws UnicoMensagemUsuarioException
	{
		BufferedReader in;
		String linha;

		List<String> linhas = new ArrayList<String>();

		Malote malote;
		ByteArrayInputStream fileStream;
		InputStreamReader inReader;

		malote = arquivo.getMalote();

		try
		{
			for (String pathArquivo : malote.getConteudo())
			{
				fileStream = new ByteArrayInputStream(malote.extrai(pathArquivo));
				inReader = new InputStreamReader(fileStream, StandardCharsets.UTF_8);
				in = new BufferedReader(inReader);
				linha = null;
				while ((linha = in.readLine()) != null)
				{ linhas.add(linha); }
			}
		}
		catch (IOException e)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""));
		}
		return linhas;
	}

	/**
	 * Derives each level's width as the longest segment seen at that level. For example, codes
	 * split into segments 1,01 and 1,1,001 give widths {1:1, 2:2, 3:3}, so there are 3 levels.
	 */
	@Override
	public ConfiguracaoContabilidade buscaConfiguracaoPlanoContas(List<String> linhas)
		throws UnicoMensagemUsuarioException
	{
		ConfiguracaoContabilidade configuracao = new ConfiguracaoContabilidade();
		int nivel = 1;
		int tamanhoNivel;
		Map<Integer, Integer> mapNiveisTamanho = new HashMap<Integer, Integer>();
		String codigoExtenso;
		String[] listaCodigos;

		for (String linha : linhas)
		{
			// Each line must have at least 15 characters, or substring throws
			// StringIndexOutOfBoundsException.
			codigoExtenso = linha.substring(0, 15).trim();
			listaCodigos =
				codigoExtenso.contains(XorStringDecoderB.decryptWithFixedKey("")) ? codigoExtenso
					.split(XorStringDecoderB.decryptWithFixedKey("")) : new String[] { codigoExtenso };

			for (nivel = 1; nivel <= listaCodigos.length; nivel++)
			{
				tamanhoNivel = listaCodigos[nivel - 1].length();

				if (tamanhoNivel > mapNiveisTamanho.getOrDefault(nivel, 0))
				{ mapNiveisTamanho.put(nivel, tamanhoNivel); }
			}
		}

		// Every line adds levels 1..n with no gaps, so the map's size equals the deepest level
		// found.
		configuracao.setNumeroNiveisPlano(mapNiveisTamanho.size());

		for (Map.Entry<Integer, Integer> entry : mapNiveisTamanho.entrySet())
		{
			// Sets one property per level, named by a decoded prefix plus the level number.
			// ConfiguracaoContabilidade must accept every level that occurs.
			BeanUtil.set(configuracao, XorStringDecoderB.decryptWithFixedKey("") + entry.getKey(), entry.getValue());
		}

		return configuracao;
	}

	/**
	 * Joins every segment except the last with no separator. For example, segments 1,01,003 give
	 * "101"; a single segment gives an empty string.
	 */
	private String getCodigoContaPai(String[] listaCodigos)
	{
		StringBuilder codigoExtensoPai = new StringBuilder();
		int nivel;

		if (listaCodigos.length > 1)
		{
			for (nivel = 0; nivel < (listaCodigos.length - 1); nivel++)
			{ codigoExtensoPai.append(listaCodigos[nivel]); }
		}

		return codigoExtensoPai.toString();
	}

	/**
	 * Only lines whose first character is a digit become accounts; an empty line would throw at
	 * charAt(0).
	 */
	@Override
	public List<ContaContabil> importarPlanoContasContabil(List<String> linhas)
		throws UnicoMensagemUsuarioException
	{
		String codigoExtensoConta;
		String codigoReduzidoConta;
		String nomeConta;
		String tipoContaAnalitica;
		String[] listaCodigos;
		List<ContaContabil> contasContabeis = new ArrayList<ContaContabil>();
		ContaContabil contaContabil;

		for (String linha : linhas)
		{
			if (Character.isDigit(linha.charAt(0)))
			{
				// Reads columns 0, 1, 2 and 14 of the split line, so account lines need at least
				// 15 columns.
				codigoExtensoConta = linha.split("")[0];
				codigoReduzidoConta = linha.split("")[1];
				nomeConta = linha.split("")[2];
				tipoContaAnalitica = String.valueOf(linha.split("")[14].charAt(0));
				listaCodigos =
					codigoExtensoConta.contains(XorStringDecoderB.decryptWithFixedKey("")) ? codigoExtensoConta
						.split(XorStringDecoderB.decryptWithFixedKey("")) : new String[] { codigoExtensoConta };
				contaContabil = new ContaContabil();

				contaContabil.setCodigoReduzido(codigoReduzidoConta);
				// When segments hold only digits, a parent's digit-only codigoExtenso equals the
				// child's joined parent code, which lets the two be matched.
				contaContabil.setCodigoExtenso(Util.apenasNumeros(codigoExtensoConta));
				contaContabil.setCodigoExtensoContaPaiImportacao(getCodigoContaPai(listaCodigos));
				contaContabil.setDataCadastro(DataHoraFactory.getData());
				// Both dates are the same value at import.
				contaContabil.setDataUltimaAlteracao(contaContabil.getDataCadastro());
				contaContabil.setDescricao(nomeConta);
				contaContabil.setGrupoEncerraExercicio(false);
				contaContabil.setGrupoTemCentroCusto(false);
				contaContabil.setInativa(false);
				// The nature comes from the first segment, passed through zeroEsquerda with width
				// 2.
				contaContabil.setNatureza(NaturezaContaContabil.getById(Util.zeroEsquerda(listaCodigos[0], 2)));

				// Segments are stored by level in properties named by a decoded prefix plus the
				// level number.
				for (int nivel = 1; nivel <= listaCodigos.length; nivel++)
				{ BeanUtil.set(contaContabil, XorStringDecoderB.decryptWithFixedKey("") + nivel, listaCodigos[nivel - 1]); }

				// An account is ANALITICA only when the first character of column 14 equals the
				// literal; every other value makes it SINTETICA.
				contaContabil.setTipoContaContabil(tipoContaAnalitica.equals("") ? TipoContaContabil.ANALITICA
					: TipoContaContabil.SINTETICA);
				contaContabil.setNivelConta(listaCodigos.length);

				contasContabeis.add(contaContabil);
			}
		}

		return contasContabeis;
	}

	/**
	 * Besides building the name, this method overwrites numeroEmpresa. The name embeds
	 * System.currentTimeMillis(), so calls in different milliseconds produce different names.
	 */
	@Override
	public String getNomeArquivoExportacao(String numeroDaEmpresa, LocalDate dataLancamento)
	{

		numeroEmpresa = Util.removeChar(numeroDaEmpresa, '.');

		return XorStringDecoderB.decryptWithFixedKey("") + System.currentTimeMillis()
			+ XorStringDecoderB.decryptWithFixedKey("");
	}

	/**
	 * Fields it does not assign, such as filial data when getFilial() is null or tipoCnpj for
	 * other person types, keep whatever ObjetoJBsoftware starts with.
	 */
	public ObjetoJBsoftware validaInformacoes(IntegracaoContabilLancamento obj, TipoLancamentoContaCorrente tipoCD)
	{
		ObjetoJBsoftware retorno = new ObjetoJBsoftware();
		String DD;
		String MM;
		String AAAA;

		retorno.codigoEmpresa = numeroEmpresa;
		if (obj.getFilial() != null)
		{
			// codigoFilial must be set before numeroLancamento is built below, because the entry
			// number includes it.
			retorno.codigoFilial = obj.getFilial().getCodigo();
			retorno.cnpj = Util.apenasNumeros(obj.getFilial().getCnpj());
			retorno.inscricaoEstatudal = Util.apenasNumeros(obj.getFilial().getInscricaoEstadual());
		}
		if (obj.getEntidade() != null && obj.getEntidade().getTipoPessoa() != null)
		{
			if (obj.getEntidade().getTipoPessoa().equals(TipoPessoa.FISICA))
			{
				retorno.tipoCnpj = "";
			}
			else if (obj.getEntidade().getTipoPessoa().equals(TipoPessoa.JURIDICA))
			{
				retorno.tipoCnpj = "";
			}
		}
		retorno.dataLancamentoContabil = "";
		if (obj.getData() != null)
		{
			// The date is laid out as day, month, then four-digit year. If getData() is null, the
			// field keeps the literal set above.
			DD = converteComZero(obj.getData().getDayOfMonth());
			MM = converteComZero(obj.getData().getMonthValue());
			AAAA = Integer.toString(obj.getData().getYear());

			retorno.dataLancamentoContabil = DD + MM + AAAA;
		}
		// Joins the document number, numeroEmpresa and codigoFilial with decoded separators.
		retorno.numeroLancamento = obj.getNumeroDocumento() + XorStringDecoderB.decryptWithFixedKey("")
			+ numeroEmpresa + XorStringDecoderB.decryptWithFixedKey("") + retorno.codigoFilial;
		retorno.codigoContaContabil = "";
		// CREDITO is matched by id and DEBITO by identity; any other tipoCD leaves creditoDebeito
		// unset and the account literal unchanged.
		if (tipoCD.getId().equals(TipoLancamentoContaCorrente.CREDITO.getId()))
		{
			retorno.creditoDebeito = "";
			if (obj.getContaCredito() != null)
			{
				retorno.codigoContaContabil = obj.getContaCredito().getCodigoReduzido();
			}
		}
		else if (tipoCD == TipoLancamentoContaCorrente.DEBITO)
		{
			retorno.creditoDebeito = "";
			if (obj.getContaDebito() != null)
			{
				retorno.codigoContaContabil = obj.getContaDebito().getCodigoReduzido();
			}
		}
		retorno.codigoSubContaContabil = "";
		// BigDecimal-style toString output is used as-is; a null value falls back to the literal.
		retorno.valorDocumento = obj.getValor() != null ? obj.getValor().toString() : "";
		retorno.acao = "";
		retorno.primeiraHistcta = "";
		retorno.codigoHistorico = "";
		// The history text passes through removerAcentos with its flag set to true before field 13
		// sizes it.
		retorno.complementoHistorico = Util.removerAcentos(obj.getHistorico(), true);
		retorno.grupoLCTO = "";
		return retorno;
	}

	/**
	 * Callers pass the day of month or month number, so input lies in 1..31, and values under 10
	 * take the prefixing branch.
	 */
	private String converteComZero(int numero)
	{

		String stringNumero = Integer.toString(numero);

		if (numero < 10)
		{
			stringNumero = "" + Integer.toString(numero);
		}

		return stringNumero;

	}
}
