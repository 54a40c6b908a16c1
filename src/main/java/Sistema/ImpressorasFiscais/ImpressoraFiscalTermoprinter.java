/*
 * Drives a fiscal printer through DLLG2 native calls on top of the FiscNet base class, sharing its
 * handle, serial port and error-message fields. getLetraMFAdicional sends one parameterized
 * command and reads back a reply. geraNotaFiscalPaulista closes the driver and runs the generator
 * once per day in the date range, writing one file per day. It then reopens the driver with
 * reinicializa and reports the printer as unavailable if that fails.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Control.EcfIndisponivelAcao;
import Sistema.JNA.DLLG2_Gerador;
import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.Terceiros.Serasa;

import br.telnerio.commons.core.util.Util;

import java.time.LocalDate;

public class ImpressoraFiscalTermoprinter extends ImpressoraFiscalFiscNet {
    
    /**
     * Só serve para imprimir no log o nome do driver usado.
     */
    @Override
    protected void logarNomeDriver() {
        this.getPdvControl().getLog().escreve("", LeitorSenhaFactory.decodeString(""));
    }
        
    private boolean reinicializa() {

        // Stores the new handle in the shared field, which every later DLLG2 call uses;
        // geraNotaFiscalPaulista calls this after finaliza to reopen the driver.
        this.handle = DLLG2.DLLG2_IniciaDriver(this.portaSerial);
        if (this.handle == -1) { // falha
            this.mensagemErro = "Impressora fiscal desligada ou sem papel ou sem comunicação";
            return false;
        } else {
            return true; // retorna ok
        }
    }

    @Override
    public String getLetraMFAdicional() {
        String result = "";
        // Clears parameters left by earlier commands, so only the one added next is sent with this
        // command.
        DLLG2.DLLG2_LimpaParams(this.handle);
        DLLG2.DLLG2_AdicionaParam(this.handle, Serasa.decodeText(""), LeitorSenhaFactory.decodeString(""), 7);
        boolean sucesso = this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, Serasa.decodeText("")));
        String retornoBusca;
        // The reply is used only when the command succeeded and the returned text is exactly 21
        // characters; otherwise the empty result is returned.
        if (sucesso &&
                (retornoBusca = buscaRetorno(this.handle, LeitorSenhaFactory.decodeString(""))) != null &&
                retornoBusca.length() == 21) {
            // With a 21-character reply, substring(20) keeps just the last character, so a reply
            // ending in "X" gives "X".
            result = retornoBusca.substring(20);
        }
        return result;
    }
    
    // Converte o código de retorno do gerador em mensagem de erro; retorna true se não houve erro
    private boolean trataRetornoDLL_Gerador(int retorno) {
        // ok
        if (retorno == 0) {
            // Only code 0 clears the message; every other code, including unlisted ones, leaves a
            // non-null message, so the method returns false.
            this.mensagemErro = null;
        } else if (retorno == -1) {
            this.mensagemErro = "Erro ao executar comando EmiteLeituraX";
        } else if (retorno == -2) {
            this.mensagemErro = "Erro ao executar comando EmiteLeituraMF";
        } else if (retorno == -3) {
            this.mensagemErro = "Erro ao executar comando EmiteLeituraFitaDetalhe";
        } else if (retorno == -4) {
            this.mensagemErro = "Comando Inexistente";
        } else if (retorno == -5) {
            this.mensagemErro = "Erro ao obter dados de impressão";
        } else if (retorno == -6) {
            this.mensagemErro = "Erro ao acessar o arquivo";
        } else if (retorno == -7) {
            this.mensagemErro = "Erro ao executar comando. Data inválida";
        } else if (retorno == -8) {
            this.mensagemErro = "Não existe redução executada na data informada";
        } else if (retorno == -9) {
            this.mensagemErro = "Modelo não permitido";
        } else if (retorno == -10) {
            this.mensagemErro = "Comando inválido";
        } else if (retorno == -11) {
            this.mensagemErro = "Biblioteca não foi encontrada";
        } else if (retorno == -12) {
            this.mensagemErro = "";
        } else if (retorno == -13) {
            this.mensagemErro = "Nome do arquivo inválido";
        } else if (retorno == -14) {
            this.mensagemErro = "Intervalo de data não permitido";
        } else if (retorno == -15) {
            this.mensagemErro = "Caminho de origem não permitido";
        } else if (retorno == -16) {
            this.mensagemErro = "Caminho de destino não permitido";
        } else {
            this.mensagemErro = "Erro desconhecido";
        }
        if (this.mensagemErro == null) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
	public boolean geraNotaFiscalPaulista(LocalDate dataInicial, LocalDate dataFinal, String caminhoDestino) {
		// Read once before the driver is finalized, then reused for every day in the loop.
		String modelo = this.getModelo();
		String numeroSerie = this.getNumeroSerie();
		
		// Finaliza o driver; ele é reiniciado ao final.
		this.finaliza();
		
		boolean podeContinuar = true;
		// Walks day by day, including dataFinal, so 01/03 to 03/03 runs three times. It stops
		// early after any code other than 0 or -8. If dataInicial is after dataFinal, no file is
		// generated and true is returned.
		for (LocalDate dataAtual = dataInicial; dataAtual.compareTo(dataFinal) <= 0 && podeContinuar; dataAtual = dataAtual.plusDays(1)) {
			String dataFormatada = Util.formataDataHora(dataAtual, "dd/MM/yyyy");
			String caminhoArquivo = caminhoDestino + this.getNomeArquivoNotaFiscalPaulista(numeroSerie, dataAtual);
			// The generator is called with the serial port and model, not with the driver handle.
			int codigoRetorno = DLLG2_Gerador.INSTANCE.Gera_AtoCotepe1704(this.portaSerial, modelo, caminhoArquivo, dataFormatada);
			if (codigoRetorno == -8) {
				// sem redução na data: descarta o arquivo e segue para a próxima data
				Util.excluirArquivo(caminhoArquivo);
			} else {
				// A failing day ends the loop and its file is deleted, while files from earlier
				// days are kept.
				podeContinuar = this.trataRetornoDLL_Gerador(codigoRetorno);
				if (!podeContinuar) {
					Util.excluirArquivo(caminhoArquivo);
				}				
			}
		}
		
		// Runs whether or not generation succeeded; a failed restart triggers EcfIndisponivelAcao
		// but does not change the returned value.
		if (!this.reinicializa()) {
			this.getPdvControl().executaAcao(new EcfIndisponivelAcao());
		}
		// True when each day either produced a file or had no reduction.
		return podeContinuar;
	}

}
