/*
 * Turns financial records into printed output on the desktop. The shared FinanceiroImpressao
 * builds each report from the current session and the given records. This class then either writes
 * the returned bytes to a local file that the operating system opens, or passes a Remessa to
 * JanelaRelatorio2 for preview. The contract print first resolves its layout lines from stored
 * generic text, or failing that from a file in the application directory. Depending on the method,
 * errors are shown to the user, thrown as user-message exceptions or wrapped as UnicoException.
 */
package br.telnerio.desktop.modulo.financeiro.impressao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.TextoGenericoCommonRN;
import br.telnerio.commons.modulo.financeiro.impressao.FinanceiroImpressao;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Desktop;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FinanceiroImpressaoDesktop
{
	private static FinanceiroImpressaoDesktop instance;

	/**
	 * Creates the single shared instance on the first call and returns that same object
	 * afterwards.
	 */
	public static FinanceiroImpressaoDesktop getInstance()
	{
		if (instance == null)
		{
			instance = new FinanceiroImpressaoDesktop();
		}

		return instance;
	}

	public void imprimirCarnePagamento(List<FinanceiroDado> financeiroDados) throws UnicoMensagemUsuarioException
	{
		try
		{
			byte[] bytes = FinanceiroImpressao.getInstance().imprimirCarnePagamento(Contexto.getInstance().getSessao(), financeiroDados);
			Entidade entidade;

			// The entity of the first record supplies the code used in the file name, so the list
			// must hold at least one element; if no entity is found, that part of the name is left
			// empty.
			entidade = EntidadeCommonRN.getInstance().buscarPorId(financeiroDados.get(0).getIdEntidade());

			String nomeArquivo = new StringBuilder().append(XorStringDecoderA.decode("")).append(entidade!=null ? entidade.getCodigo() : "").append(XorStringDecoderA.decode("")).toString();

			// The relative name resolves against the working directory, and an existing file is
			// overwritten; close must run before the open below so that every byte is flushed.
			BufferedOutputStream imageoutput = new BufferedOutputStream(new FileOutputStream(nomeArquivo));
			imageoutput.write(bytes);
			imageoutput.close();

			// Hands the written file to the operating system's default application for its type.
			Desktop.getDesktop().open(new File(nomeArquivo));			
		}
		catch (IOException e)
		{
			// Any write or open failure becomes a user-message exception, which callers must
			// handle.
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),	XorStringDecoderA.decode(""));
		}

	}

	public void imprimirParcelamento(List<FinanceiroDado> financeiroDados)
	{
		try
		{
			Remessa remessa = FinanceiroImpressao.getInstance().imprimirParcelamento(Contexto.getInstance().getSessao(), financeiroDados);

			JanelaRelatorio2.visualizar(remessa);
		}
		catch (UnicoMensagemUsuarioException e)
		{
			UnicoTratamentoExcecao.tratarErro(e);
			
			// After the standard error handling, the user also sees an information message that
			// ends with the exception text.
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + e.getMessage());
		}

	}
	
	public void imprimirContrato(List<FinanceiroDado> financeiroDados)
	{
		try
		{
			List<String> layoutContratoParcelamento;
			
			String conteudoTextoGenerico = TextoGenericoCommonRN.getInstance().buscarConteudoTextoGenericoPorLocalUso(LocalUsoTextoGenerico.RELATORIO_CONTRATO);

			// Stored text takes priority; the file is read only when nothing is stored for the
			// contract use.
			if(Util.stringNullOrEmpty(conteudoTextoGenerico))
			{
				File arquivo = new File(Util.getArquivo(Util.getDiretorioAplicacao(), XorStringDecoderA.decode("")));
				
				if (!arquivo.exists())
				{
					MensagemSistema.showMensagemErro(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
					// Without a layout there is nothing to print, so the method stops after the
					// error message.
					return;
				}	
				
				layoutContratoParcelamento = Files.readAllLines(arquivo.toPath(), Charset.forName(XorStringDecoderA.decode("")));
			}
			else
			{
				// Surrounding whitespace is trimmed before splitting on Util.newLine(), giving one
				// list entry per layout line.
				layoutContratoParcelamento = Arrays.asList(conteudoTextoGenerico.trim().split(Util.newLine()));
			}
			
			Remessa remessa = FinanceiroImpressao.getInstance().imprimirContrato(Contexto.getInstance().getSessao(), layoutContratoParcelamento, financeiroDados);

			JanelaRelatorio2.visualizar(remessa);
		}
		catch (UnicoMensagemUsuarioException e)
		{
			UnicoTratamentoExcecao.tratarErro(e);			
		}
		catch (IOException e) 
		{
			// Read errors are wrapped with their cause and, unlike user-message errors, propagate
			// to the caller.
			throw new UnicoException(XorStringDecoderA.decode(""), e);
		}

	}

	

}
