/*
 * Writes the daily ECF movement text file for a single date. gerar picks the path from the PDV's
 * network mode, and both paths fill a RegistroPafRequest the same way before GeraRegistrosPaf
 * writes the file. In network mode the records are first requested from the server, with a local
 * export as the fallback when that call fails. The finished file can then be sent to the server
 * when a configuration flag is on.
 */
package Requisitos.RN;

import Requisitos.RN.GeracaoArquivo.PafEcf.GeraRegistrosPaf;

import Sistema.Control.PdvControl;
import Sistema.Remoto.ClientPaf;
import Sistema.Remoto.ClientPafFactory;
import Sistema.EvdeMexSistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.time.LocalDate;

import evdemex.dto.pdv.paf.RegistroPafRequest;
import evdemex.geracaoarquivo.pafecf.RegistroPafHelper;
import evdemex.geracaoarquivo.pafecf.RegistroPafR;

public class MovimentoEcf {

	private final PdvControl pc = PdvControl.getPdvControl();
	private final ClientPaf client = ClientPafFactory.getIt(pc);
	
	public void gerar(LocalDate dataMovimento) {

		pc.getPainelInfo().setaMensagem("Gerando arquivo movimento ecf");

		// The file name joins the app directory, the pafecf folder, the national ECF code, the
		// formatted serial number and the date as eight digits in ddMMyyyy order, ending in .txt.
		File arquivo = new File(Util.getAppDir() + "/pafecf/" + pc.getEcfCodigoNacional() + pc.getImpressoraFiscalUtil().getNumeroSerieFormatado() + Util.formataDataHora(dataMovimento, "ddMMyyyy") + ".txt");

		if (pc.isModoOperacaoRede()) {
			gerarMovimentoRede(arquivo, dataMovimento);
		} else {
			gerarMovimentoLocal(arquivo, dataMovimento);
		}

		// Shown after either path, whether or not the file was actually written.
		pc.exibeMensagem("COM1721", "Foi gerado o arquivo "+arquivo);
	}

	private void gerarMovimentoRede(File arquivo, LocalDate dataMovimento) {
		
		// Start and end are both the given date, so the request covers exactly one day.
		RegistroPafRequest request = new RegistroPafRequest();
		
		request.setDataInicial(dataMovimento);
		request.setDataFinal(dataMovimento);
		request.setParam(EvdeMexSistema.getParametrosArquivoPaf());
		request.setEcfSerie(pc.getEcfNumeroSerie());
		request.setSessao(pc.getSessao());

		// The server call and RegistroPafR share one try, so a failing server call also skips
		// RegistroPafR. The error is logged, and the helper's offline export fills the request
		// instead.
		try {

			client.registrosPaf(request);

			new RegistroPafR(request).gerar();

		} catch (UnicoMensagemUsuarioException e) {

			pc.getLog().escreveErro("SYSERR  ", e);

			new RegistroPafHelper(request).exportarMovimentoEcfSemComunicacaoServidor();

		}
		
		// Runs after both the success and the fallback branch, so a file is attempted either way.
		new GeraRegistrosPaf(arquivo, request).gerar();

		// Replication needs the file to exist and Pdv.ReplicarArquivoMovimentoEcf to be exactly 1;
		// the default of 0 turns it off. The status text is cleared afterwards.
		if (arquivo.exists() && pc.getConfiguracao().getInt("Pdv.ReplicarArquivoMovimentoEcf", 0) == 1) { 
			pc.getPainelInfo().setaMensagem("Enviando arquivo movimento ecf para o servidor");
			pc.getMonitorArquivosPaf().replicarArquivoMovimentEcf(arquivo);
			pc.getPainelInfo().setaMensagem("");
		}

	}

	private void gerarMovimentoLocal(File arquivo, LocalDate dataMovimento) {

		RegistroPafRequest request = new RegistroPafRequest();
		
		request.setDataInicial(dataMovimento);
		request.setDataFinal(dataMovimento);
		request.setParam(EvdeMexSistema.getParametrosArquivoPaf());
		request.setEcfSerie(pc.getEcfNumeroSerie());
		request.setSessao(pc.getSessao());

		// Local mode makes no server call; the helper's local export feeds the request before the
		// file is written.
		new RegistroPafHelper(request).exportarMovimentoEcfLocal();
		
		new GeraRegistrosPaf(arquivo, request).gerar();

	}
}
