package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import unnamed.StringDecoder;

/**
 * Essa classe tem o intuito de atualizar o campo codigoTOM das Cidades que
 * possuem esse campo vazio.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class AtualizaCodigoTOMCidades {

	/**
	 * Método main
	 * 
	 * @param args
	 *            argumentos
	 */
	public static void main(String[] args) {
		ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusTask(StringDecoder.decode("")));

		if (ConnectionSql.getConnectionSql() == null) {
			JOptionPane.showMessageDialog(null, //
					StringDecoder.decode(""), //
					null, //
					JOptionPane.WARNING_MESSAGE); //
		}
		
		AtualizaCodigoTOMCidades.atualiza();
	}

	/**
	 * Método que atualiza o campo <strong>codigoTOM</strong> da classe
	 * <strong>Cidades</strong>.
	 */
	public static void atualiza() {

		final JanelaProgresso progressBar = new JanelaProgresso();
		progressBar.setTitle(StringDecoder.decode(""));
		progressBar.getProgressBar().setStringPainted(true);
		progressBar.getProgressBar().setIndeterminate(false);

		final SwingWorker<Boolean, Void> importar = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws UnicoMensagemUsuarioException {

				List<Cidade> listaCidade = CidadeCommonRN.getInstance().buscarLista();
				if (listaCidade != null) {
					progressBar.getProgressBar().setMaximum(listaCidade.size());
					int cont = 1;

					for (Cidade cidade : listaCidade) {
						progressBar.getProgressBar().setValue(cont);
						cont++;

						if (cidade.getCodigoTOM() == null || cidade.getCodigoTOM().trim().equals("")) {

							// Verifica se exite o estado
							Estado e = EstadoCommonRN.getInstance().buscarPorId(cidade.getIdEstado());
							if (e != null && !e.getCodigo().equals(StringDecoder.decode(""))) {

								// Monta o caminho do arquivo do estado
								String arquivo;

								arquivo = StringDecoder.decode("") + Util.fileSeparator + StringDecoder.decode("");
								arquivo += Util.fileSeparator + e.getCodigo() + StringDecoder.decode("");

								try {
									FileInputStream fstream = new FileInputStream(Util.getArquivo(arquivo));
									InputStreamReader iread = new InputStreamReader(fstream);
									BufferedReader ibuff = new BufferedReader(iread);

									String conteudo;
									while ((conteudo = ibuff.readLine()) != null) {
										if (conteudo.contains(StringDecoder.decode("")) /*validação para pular linha*/) {
											String[] registro = conteudo.split(StringDecoder.decode(""));

											/*
											 * Verifica se a linha do arquivo possui tamanho mínimo para efetuar a leitura e
											 * o nome das cidades são iguais a que está sendo verificada.
											 */
											if (registro != null && registro.length >= 2 && Util
													.removerAcentos(cidade.getNome()).equalsIgnoreCase(Util.removerAcentos(registro[0]))) {

												cidade.setCodigoTOM(validaCodigoTom(registro[1]));
												CidadeCommonRN.getInstance().alterar(cidade, Contexto.getInstance().getSessao());

												break; // sai do laço que busca o códig oTom da cidade
											}
										}

									}
									ibuff.close();
									iread.close();
									fstream.close();
								} catch (IOException e1) {
									MensagemSistema.showMensagemErro(StringDecoder.decode(""),
											StringDecoder.decode("") + arquivo);
									progressBar.setVisible(false);
									return false;
								}
							}
						}
					}
				}
				progressBar.setVisible(false);

				return true;
			}
		};
		importar.execute();
		progressBar.setVisible(true);
	}

	private static String validaCodigoTom(String codigoTom) {
		// Mantém apenas os caracteres permitidos e completa com zeros à esquerda
		String result = "";
		if (codigoTom != null) {
			String permitidos = StringDecoder.decode("");
			int posicao = 0;

			while (posicao < codigoTom.length()) {
				if (permitidos.contains(codigoTom.substring(posicao, posicao + 1))) {
					result += codigoTom.substring(posicao, posicao + 1);
				}
				posicao++;
			}
		}

		result = Util.zeroEsquerda(result, 4);
		return result;
	}

}
